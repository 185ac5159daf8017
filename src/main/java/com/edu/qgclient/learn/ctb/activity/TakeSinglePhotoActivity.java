/*
 * Creates a new wrong-question record from photos, starting with the camera in topic mode as soon
 * as the screen opens. Each camera result is uploaded to OSS, first fetching access keys from the
 * server when no OSS client exists yet, and the resulting URL reaches the main thread through
 * uiHandler. A topic upload then calls addCtImage, whose returned list supplies the record id that
 * submitCtb saves together with the form values and successPicUrl. After a successful save a
 * dialog either opens the list for the chosen grade and subject or resets the form and reopens the
 * camera. picPath gates the OK button and ctbCtList gates submitCtb.
 */
package com.edu.qgclient.learn.ctb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.bumptech.glide.Glide;
import com.edu.qgclient.R;
import com.edu.qgclient.learn.ctb.dialog.ImageTipDialog;
import com.edu.qgclient.publics.entity.httpentity.GradeAndSubjectData;
import com.edu.qgclient.learn.ctb.entity.ReasonEntity;
import com.edu.qgclient.learn.ctb.httpentity.CtbCtListEntity;
import com.edu.qgclient.learn.ctb.httpentity.ErrorListWrapperEntity;
import com.edu.qgclient.learn.ctb.util.GradeAndSubjectUtil;
import com.edu.qgclient.learn.ctb.util.SharedPrefsUtil;
import com.edu.qgclient.learn.ctb.util.ReasonListController;
import com.edu.qgclient.learn.ctb.view.MyRecyclerView;
import com.edu.qgclient.learn.ctb.view.image.ImageDisplayView;
import com.edu.qgclient.learn.ctb.view.image2.ImageCacheCleaner;
import com.edu.qgclient.publics.application.MyApplication;
import com.edu.qgclient.publics.base.BaseActivity;
import com.edu.qgclient.publics.config.ApiKeys;
import com.edu.qgclient.publics.entity.httpentity.AccessKeyIdEntity;
import com.edu.qgclient.publics.helper.ToastHelper;
import com.edu.qgclient.publics.upload.OssPathBuilder;
import com.edu.qgclient.publics.upload.OssUploader;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * 拍单张照片页面
 */
public class TakeSinglePhotoActivity extends BaseActivity implements View.OnClickListener, ReasonListController.OnReasonSelectListener, ImageDisplayView.CircleClickListener {
    private TextView wrongReasonTextView;
    private TextView uploadTimeTextView;
    private RatingBar importantRatingBar;
    private RatingBar skillRatingBar;
    private EditText sourceEditText;
    private ImageDisplayView errorImageView;
    private ImageDisplayView successImageView;
    /**
     * Local file of the last camera photo; onUploadResult deletes it after a successful upload.
     */
    private String localPicPath = "";
    private ReasonListController reasonAdapter;
    /**
     * Holds the remote URL of the uploaded topic image, not a local path; an empty value means no
     * topic image.
     */
    private String picPath = "";
    /**
     * Empty when there is no answer image, and submitCtb then sends the empty string.
     */
    private String successPicUrl = "";//上传成功后的图片路径，用于提交服务器
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * A Handler created without a Looper binds to the thread that constructs the activity, the
     * main thread, so onUploadResult runs there even when the OSS callback does not; what carries
     * the slot type and obj the URL.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int type = msg.what;
            String url = (String) msg.obj;
            onUploadResult(type, url);
        }
    };
    /**
     * Filled by the addCtImage response; submitCtb saves the first entry's id and does nothing
     * while this is null or empty.
     */
    private CtbCtListEntity ctbCtList = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = View.inflate(this, R.layout.activity_pick_photo, null);
        this.setContentView(contentView);
        this.initViews(contentView);
        this.setListeners();
        this.initData();
        // The camera opens immediately in topic mode, with type 0.
        CameraActivity.start(this, 0);
    }

    private void initData() {

        // Shows today's date until addCtImage returns the server's add_time.
        uploadTimeTextView.setText(dateFormat.format(new Date()));

        String gradeJsonList = SharedPrefsUtil.getString2(this, "GRADE", "SP_FILE_NAME_GRADE");
        Type type = new TypeToken<List<GradeAndSubjectData.Grade>>() {
        }.getType();
        List<GradeAndSubjectData.Grade> grade = new Gson().fromJson(gradeJsonList, type);

        String subjectJsonList = SharedPrefsUtil.getString2(this, "SUBJECT", "SP_FILE_NAME_GRADE");
        Type subjectType = new TypeToken<List<GradeAndSubjectData.Subject>>() {
        }.getType();
        List<GradeAndSubjectData.Subject> subject = new Gson().fromJson(subjectJsonList, subjectType);
        GradeAndSubjectData gradeAndSubjectData = new GradeAndSubjectData();
        gradeAndSubjectData.setGrade(grade);
        gradeAndSubjectData.setSubject(subject);

        if (gradeAndSubjectData.getGrade() != null && gradeAndSubjectData.getGrade().size() > 0) {
            GradeAndSubjectUtil.getInstance(this.getClass().getSimpleName()).setSelectable(true);
            // No grade or subject is preselected for a new record.
            GradeAndSubjectUtil.getInstance(this.getClass().getSimpleName()).bindData(gradeAndSubjectData, true, null, null);
        }
    }

    private void initViews(View view) {
        this.initTitleBar();
        GradeAndSubjectUtil.getInstance(this.getClass().getSimpleName()).init(this, view);
        this.errorImageView = (ImageDisplayView) this.findViewById(R.id.error_imageview);
        this.successImageView = (ImageDisplayView) this.findViewById(R.id.sucess_imageview);
        this.sourceEditText = (EditText) this.findViewById(R.id.source);
        this.wrongReasonTextView = (TextView) this.findViewById(R.id.wrong_reason);
        this.uploadTimeTextView = (TextView) this.findViewById(R.id.tv_upload_time);
        this.importantRatingBar = (RatingBar) this.findViewById(R.id.rb_important_status);
        this.skillRatingBar = (RatingBar) this.findViewById(R.id.rb_skill_status);
        this.reasonAdapter = new ReasonListController((MyRecyclerView) this.findViewById(R.id
                .listview), this);
    }

    private void initTitleBar() {
        this.titleView = (TextView) this.findViewById(R.id.title_textview);
        this.titleView.setText(this.getString(R.string.ct_edit));
        this.leftIcon = (ImageView) this.findViewById(R.id.left_imageview);
        this.leftIcon.setVisibility(View.VISIBLE);
        this.leftIcon.setOnClickListener(this);
        this.leftIcon.setImageResource(R.drawable.selector_back_black_bg);
    }

    public void setListeners() {
        this.errorImageView.setCircleClickListener(this);
        this.successImageView.setCircleClickListener(this);
        this.wrongReasonTextView.setOnClickListener(this);
        this.findViewById(R.id.ok_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_imageview:
                this.finish();
                break;
            case R.id.wrong_reason:
                this.wrongReasonTextView.setSelected(!this.wrongReasonTextView.isSelected());
                this.reasonAdapter.setVisible(this.wrongReasonTextView.isSelected());
                break;
            case R.id.ok_button:
                // Even with a topic URL, submitCtb still returns silently if addCtImage has not
                // yet filled ctbCtList or has failed.
                if (picPath.isEmpty()) {
                    ToastHelper.show(this, this.getString(R.string.no_pic));
                    return;
                }
                this.submitCtb();
                break;
        }
    }

    @Override
    public void onDelete(View view, int index) {
        if (view.getId() == R.id.sucess_imageview) {
            successPicUrl = "";
            this.successImageView.setTag(null);
        } else {
            // Dropping ctbCtList together with the topic image stops submitCtb from saving the old
            // record until a new topic image is uploaded.
            this.ctbCtList = null;
            picPath = "";
            this.errorImageView.setTag(null);
        }
    }

    @Override
    public void onImageClick(View view, int index) {
        if (view.getTag() == null) return;
        String url = (String) view.getTag();
        this.startActivity(new Intent(this, DisplayImageActivity.class).putExtra("DISPLAY_IMAGE_URL", url));
    }

    @Override
    public void onTakePhoto(boolean isAnswerSlot) {
        // onUploadResult sends type 0 to the topic slot and any other type, such as 2, to the
        // answer slot.
        if (isAnswerSlot) {
            CameraActivity.start(this, 2);
        } else {
            CameraActivity.start(this, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request 3000 and result 3001 pair is handled; a missing type defaults to 3 and
        // so goes to the answer slot.
        if (data == null) return;
        // picture taken in CameraActivity
        if (requestCode == 3000 && resultCode == 3001) {
            this.localPicPath = data.getStringExtra("CAMERA_PIC_PATH");
            int type = data.getIntExtra("CAMERA_PIC_TYPE", 3);
            // the OSS client needs access keys from the server first
            if (MyApplication.getInstance().getOssClient() == null) {
                ServerApi.getInstance().getOssAccessKey(this, new JsonResponseCallback<AccessKeyIdEntity>(this) {
                    @Override
                    public void onSuccess(AccessKeyIdEntity o) {
                        onKeyLoaded(o);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        TakeSinglePhotoActivity.this.dismissDialog();
                    }

                    public void onKeyLoaded(AccessKeyIdEntity entity) {
                        ApiKeys.accessKeyId = entity.getNewid();
                        ApiKeys.accessKeySecret = entity.getNewkey();
                        MyApplication.getInstance().initOssClient();
                        TakeSinglePhotoActivity.this.uploadToOss(type);
                    }
                });
            } else {
                uploadToOss(type);
            }
        }
    }

    /**
     * Runs on the main thread through uiHandler; a topic upload also calls loadCtbInfo, so each
     * new topic image requests a new record from the server.
     */
    private void onUploadResult(int type, String url) {
        ImageView imageView;
        // type 0 is the topic image, anything else the right answer image
        if (type == 0) {
            picPath = url;
            this.errorImageView.setTag(picPath);
            imageView = this.errorImageView.showPhotoView(false);
            loadCtbInfo();
        } else {
            successPicUrl = url;
            this.successImageView.setTag(successPicUrl);
            imageView = this.successImageView.showPhotoView(false);
        }
        Glide.with(this).load(url).into(imageView);
        // The local photo is deleted only after a successful upload; on failure it stays on disk.
        ImageCacheCleaner.deleteFile(localPicPath);
    }

    /**
     * The object path is built from the user's uid, and on success the public URL is a fixed
     * prefix plus that same path. The loading dialog is dismissed in both outcomes, and a failure
     * changes no state.
     */
    private void uploadToOss(final int type) {
        this.showLoading(this.getString(R.string.loadContent));
        final String path = OssPathBuilder.qgctPicPath(MyApplication.getInstance().getUserInfo()
                .getUid());
        OssUploader.upload(path, localPicPath, new OSSCompletedCallback() {
            @Override
            public void onSuccess(OSSRequest request, OSSResult result) {
                Message msg = Message.obtain();
                msg.what = type;
                msg.obj = "http://pic.example/" + path;
                uiHandler.sendMessage(msg);
                TakeSinglePhotoActivity.this.dismissDialog();
            }

            @Override
            public void onFailure(OSSRequest request, ClientException clientExcepion,
                                  ServiceException serviceException) {
                TakeSinglePhotoActivity.this.dismissDialog();
            }
        });
    }

    /**
     * Registers the uploaded topic URL with the server. Failures are ignored, so ctbCtList keeps
     * its earlier value, which is null after a delete or reset.
     */
    private void loadCtbInfo() {
        ServerApi.getInstance().addCtImage(this, picPath, new JsonResponseCallback<CtbCtListEntity>(this) {
            @Override
            public void onSuccess(CtbCtListEntity o) {
                onCtbLoaded(o);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            public void onCtbLoaded(CtbCtListEntity entity) {
                ctbCtList = entity;
                if (ctbCtList != null && ctbCtList.getCtlist() != null && ctbCtList.getCtlist()
                        .size() > 0) {
                    // Shows the server's add_time for the first entry as it arrives, without the
                    // date-only formatting applied at startup.
                    uploadTimeTextView.setText(ctbCtList.getCtlist().get(0).getAdd_time());
                }
            }
        });
    }

    /**
     * Unlike the edit screen, success does not close the activity; it shows a dialog offering
     * another photo or the list.
     */
    private void submitCtb() {
        if (ctbCtList == null || ctbCtList.getCtlist() == null || ctbCtList.getCtlist().isEmpty()) return;
        String grade = GradeAndSubjectUtil.getInstance(this.getClass().getSimpleName()).getSelectedGradeId();
        String subject = GradeAndSubjectUtil.getInstance(this.getClass().getSimpleName()).getSelectedSubjectId();
        // Source and reason are trimmed, and the ratings are sent as float strings, for example 2
        // stars becomes "2.0".
        String source = ("" + sourceEditText.getText().toString()).trim();
        String reason = ("" + wrongReasonTextView.getText().toString()).trim();
        String important = "" + importantRatingBar.getRating();
        String skill = "" + skillRatingBar.getRating();
        this.showLoading(this.getString(R.string.uploading_ct));
        ServerApi.getInstance().saveErrorCt(this, this.ctbCtList.getCtlist().get(0).getId(), grade,
                subject, successPicUrl, source, reason, important, skill, "", new JsonResponseCallback<ErrorListWrapperEntity>(this) {
                    @Override
                    public void onSuccess(ErrorListWrapperEntity o) {
                        onSubmitted(o);
                    }

                    public void onSubmitted(ErrorListWrapperEntity entity) {
                        TakeSinglePhotoActivity.this.showUploadSuccessDialog(grade, subject);
                    }

                    @Override
                    public void finishLoading() {
                        super.finishLoading();
                        TakeSinglePhotoActivity.this.dismissDialog();
                    }
                });
    }

    /**
     * The dialog cannot be cancelled or dismissed by touching outside it, so the user must choose
     * one of its two buttons.
     */
    private void showUploadSuccessDialog(final String grade, final String subject) {
        ImageTipDialog dialog = new ImageTipDialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(this.getString(R.string.upload_sucess));
        dialog.setLeftText(this.getString(R.string.again));
        dialog.setRightText(this.getString(R.string.view));
        dialog.setPhone(MyApplication.getInstance().getUserInfo().getCampusinfo().getContact_phone());
        dialog.setImage(this.getResources().getDrawable(R.drawable.dialog_img4));
        dialog.setListener(new ImageTipDialog.OkCancelListener() {
            @Override
            public void onRightClick() {
                if (MyApplication.getInstance().getUserInfo() != null) {
                    Intent intent = new Intent(TakeSinglePhotoActivity.this, CTListActivity.class);
                    // A null or non-numeric grade id throws NumberFormatException and is sent as
                    // 0; the click does nothing when no user info is present.
                    int gradeInt = 0;
                    try {
                        gradeInt = Integer.valueOf(grade);
                    } catch (NumberFormatException ignored) {
                    }
                    intent.putExtra("GRADE", gradeInt);
                    intent.putExtra("SUBJECT", subject);
                    TakeSinglePhotoActivity.this.startActivity(intent);
                    TakeSinglePhotoActivity.this.finish();
                }
            }

            @Override
            public void onLeftClick() {
                // Clears the form and reopens the camera in topic mode, so the next record starts
                // from a new topic photo.
                TakeSinglePhotoActivity.this.resetForm();
                TakeSinglePhotoActivity.this.onTakePhoto(false);
            }
        });
        dialog.show();
    }

    /**
     * The grade and subject selection and the upload time are not cleared. They carry
     * over to the next photo until a new topic upload replaces them.
     */
    private void resetForm() {
        picPath = "";
        // Clearing the loaded record stops a second save from overwriting the previous record's
        // id.
        ctbCtList = null;
        errorImageView.resetState();
        sourceEditText.setText("");
        wrongReasonTextView.setText("");
        importantRatingBar.setRating(0);
        skillRatingBar.setRating(0);
        successPicUrl = "";
        successImageView.resetState();
    }

    @Override
    public void onReasonSelected(ReasonEntity model) {
        // The chosen reason replaces any text already in the field, and the list is hidden.
        this.wrongReasonTextView.setText(model.getName());
        this.reasonAdapter.setVisible(false);
    }
}
