/*
 * Lets the user edit a wrong-question record that arrives in the intent under "CONTENT", then save
 * it to the server or delete it there. onCreate finds the views, sets the listeners and then fills
 * the form in initData from the record and from grade and subject lists cached as JSON in shared
 * preferences. Camera results return through onActivityResult and are uploaded by uploadPhoto,
 * which updates topicImgUrl or rightAnswerImgUrl. submitCtb sends rightAnswerImgUrl with the form
 * values, while topicImgUrl only decides whether the OK button may submit. Saving and deleting
 * each post an EventBus event and then close the screen.
 */
package com.edu.qgclient.learn.ctb.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.qgclient.R;
import com.edu.qgclient.publics.entity.httpentity.GradeAndSubjectData;
import com.edu.qgclient.learn.ctb.entity.ReasonEntity;
import com.edu.qgclient.learn.ctb.httpentity.CtbCtListEntity;
import com.edu.qgclient.learn.ctb.httpentity.ErrorListWrapperEntity;
import com.edu.qgclient.learn.ctb.httpentity.UploadInfo;
import com.edu.qgclient.learn.ctb.util.GradeAndSubjectUtil;
import com.edu.qgclient.learn.ctb.util.SharedPrefsUtil;
import com.edu.qgclient.learn.ctb.util.ReasonListController;
import com.edu.qgclient.learn.ctb.view.MyRecyclerView;
import com.edu.qgclient.learn.ctb.view.image.ImageDisplayView;
import com.edu.qgclient.learn.ctb.view.image2.ImageCacheCleaner;
import com.edu.qgclient.publics.base.BaseActivity;
import com.edu.qgclient.publics.callback.DataCallback;
import com.edu.qgclient.publics.dialog.OkCancelDialog;
import com.edu.qgclient.publics.model.CtInfoEntity;
import com.edu.qgclient.publics.model.TextEntity;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvolia.utils.LogUtils;
import com.lanvolia.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 错题编辑页面
 */
public class EditCtbCtActivity extends BaseActivity implements View.OnClickListener, ReasonListController.OnReasonSelectListener, ImageDisplayView.CircleClickListener {
    private TextView wrongReasonTextView;
    private TextView uploadTimeTextView;
    private RatingBar importantRatingBar;
    private RatingBar skillRatingBar;
    private EditText sourceEditText;
    private ImageDisplayView errorImageView;
    private ImageDisplayView successImageView;
    /**
     * Local file of the last camera photo; uploadPhoto reads it and deletes the file only after a
     * successful upload.
     */
    private String cameraPicPath = "";
    private ReasonListController reasonAdapter;
    private ImageView editImageView;
    private CtbCtListEntity.CtInfo ctInfo;
    /**
     * An empty value means no topic image, and the OK button then refuses to submit.
     */
    private String topicImgUrl = "";
    /**
     * Stays empty when there is no answer image, and submitCtb then sends the empty string.
     */
    private String rightAnswerImgUrl = "";
    private OkCancelDialog confirmDialog;
    /**
     * initData parses add_time with this full pattern and re-formats it with dateFormat, so the
     * time part is dropped and only the date is shown.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * The order matters: initViews must fill the view fields before setListeners and initData
     * dereference them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = View.inflate(this, R.layout.activity_edit_ctb_ct, null);
        this.setContentView(contentView);
        this.initViews(contentView);
        this.setListeners();
        this.initData();
    }

    private void initViews(View view) {
        this.initTitleBar();
        // The helper is keyed by this class's simple name and is bound to the inflated layout
        // here, before initData binds data to it.
        GradeAndSubjectUtil.getInstance(this.getClass().getSimpleName()).init(this, view);
        this.errorImageView = (ImageDisplayView) this.findViewById(R.id.error_imageview);
        this.successImageView = (ImageDisplayView) this.findViewById(R.id.sucess_imageview);
        this.sourceEditText = (EditText) this.findViewById(R.id.source);
        this.wrongReasonTextView = (TextView) this.findViewById(R.id.wrong_reason);
        this.uploadTimeTextView = (TextView) this.findViewById(R.id.tv_upload_time);
        this.importantRatingBar = (RatingBar) this.findViewById(R.id.rb_important_status);
        this.skillRatingBar = (RatingBar) this.findViewById(R.id.rb_skill_status);
        // Passing this as the listener routes a chosen reason to onReasonSelected.
        this.reasonAdapter = new ReasonListController((MyRecyclerView) this.findViewById(R.id.listview), this);
    }

    private void initTitleBar() {
        // titleView, leftView, rightView and rightIcon are inherited fields; only leftView (back)
        // and rightIcon (delete) get click listeners, and the edit icon is shown with its disabled
        // image and no listener.
        this.titleView = (TextView) this.findViewById(R.id.title_textview);
        this.leftView = (TextView) this.findViewById(R.id.left_textview);
        this.rightView = (TextView) this.findViewById(R.id.right_textview);
        this.rightIcon = (ImageView) this.findViewById(R.id.right_imageview);
        this.editImageView = (ImageView) this.findViewById(R.id.right_imageview_2);
        this.titleView.setText(this.getString(R.string.edit_ct));
        this.leftView.setText(this.getString(R.string.return_home));
        // setCompoundDrawables draws using the drawable's own bounds, so without setBounds the
        // back arrow would have zero size.
        Drawable drawable = this.getResources().getDrawable(R.drawable.selector_back_black_bg);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        this.leftView.setCompoundDrawables(drawable, null, null, null);
        this.rightIcon.setVisibility(View.VISIBLE);
        this.editImageView.setVisibility(View.VISIBLE);
        this.rightIcon.setImageResource(R.drawable.selector_ct_detail_del_green);
        this.editImageView.setImageResource(R.drawable.ic_ct_detail_edit_disable);
        this.leftView.setOnClickListener(this);
        this.rightIcon.setOnClickListener(this);
    }

    public void setListeners() {
        this.errorImageView.setCircleClickListener(this);
        this.successImageView.setCircleClickListener(this);
        this.wrongReasonTextView.setOnClickListener(this);
        this.findViewById(R.id.ok_button).setOnClickListener(this);
    }

    private void initData() {
        // Requires the intent to carry a CtInfo under "CONTENT"; every later line reads from it.
        this.ctInfo = (CtbCtListEntity.CtInfo) this.getIntent().getSerializableExtra("CONTENT");
        String uploadTime = "";
        try {
            // An add_time that does not match the full pattern throws ParseException and leaves
            // the upload time blank.
            uploadTime = this.dateFormat.format(this.dateTimeFormat.parse(this.ctInfo.getAdd_time()));
        } catch (ParseException ignored) {
        }
        this.uploadTimeTextView.setText(uploadTime);
        // Defaults to 0, so a null or non-numeric know_status leaves zero stars; a value of "3"
        // gives three stars.
        Integer status = 0;
        try {
            status = Integer.valueOf(this.ctInfo.getKnow_status());
        } catch (Exception ignored) {
        }
        this.skillRatingBar.setRating(status);
        // Reset so that a failed important_status parse shows 0 rather than the skill value.
        status = 0;
        try {
            status = Integer.valueOf(this.ctInfo.getImportant_status());
        } catch (Exception ignored) {
        }

        this.importantRatingBar.setRating(status);
        // Grades and subjects are read as JSON from the same prefs file; when a key is missing
        // Gson returns null for it, and the bind below is skipped.
        String gradeJsonList = SharedPrefsUtil.getString2(this, "GRADE",
                "SP_FILE_NAME_GRADE");
        Type type = new TypeToken<List<GradeAndSubjectData.Grade>>() {
        }.getType();
        List<GradeAndSubjectData.Grade> grade = new Gson().fromJson(gradeJsonList, type);
        String subjectJsonList = SharedPrefsUtil.getString2(this, "SUBJECT",
                "SP_FILE_NAME_GRADE");
        Type subjectType = new TypeToken<List<GradeAndSubjectData.Subject>>() {
        }.getType();
        List<GradeAndSubjectData.Subject> subjectNameList = new Gson().fromJson(subjectJsonList, subjectType);
        GradeAndSubjectData data = new GradeAndSubjectData();
        data.setGrade(grade);
        data.setSubject(subjectNameList);

        // Binds only when at least one grade exists, preselecting the record's current grade and
        // subject.
        if (data.getGrade() != null && data.getGrade().size() > 0) {
            GradeAndSubjectUtil.getInstance(EditCtbCtActivity.class.getSimpleName()).setSelectable(true);
            GradeAndSubjectUtil.getInstance(EditCtbCtActivity.class.getSimpleName()).bindData(data, true,
                    this.ctInfo.getGrade(), this.ctInfo.getSubject());
        }

        // Null reason and source become empty strings so the fields show nothing rather than
        // "null".
        String userReason = this.ctInfo.getUser_reason();
        if (userReason == null) {
            userReason = "";
        }
        wrongReasonTextView.setText(userReason);
        String sourceDesc = this.ctInfo.getSource_desc();
        if (sourceDesc == null) {
            sourceDesc = "";
        }
        sourceEditText.setText(sourceDesc);
        ImageView imageView = this.errorImageView.showPhotoView(true);
        topicImgUrl = this.ctInfo.getTopic_img();
        // The tag holds the image URL so onImageClick can open it full screen; a null tag disables
        // that.
        this.errorImageView.setTag(this.topicImgUrl);
        Glide.with(this).load(this.topicImgUrl).into(imageView);
        imageView = successImageView.showPhotoView(false);
        String answerImg = ctInfo.getRight_anwser_img();
        // Without an answer image the slot is reset, and rightAnswerImgUrl keeps its empty value.
        if (!TextUtils.isEmpty(answerImg)) {
            this.rightAnswerImgUrl = answerImg;
            this.successImageView.setTag(this.rightAnswerImgUrl);
            Glide.with(this).load(this.rightAnswerImgUrl).into(imageView);
        } else {
            successImageView.resetState();
        }
    }

    /**
     * Reads the selected grade and subject ids, trims source and reason, and sends the ratings as
     * float strings, for example 3 stars becomes "3.0", together with the record id.
     */
    private void submitCtb() {
        String grade = GradeAndSubjectUtil.getInstance(this.getClass().getSimpleName()).getSelectedGradeId();
        String subject = GradeAndSubjectUtil.getInstance(this.getClass().getSimpleName()).getSelectedSubjectId();
        String source = ("" + this.sourceEditText.getText().toString()).trim();
        String reason = ("" + this.wrongReasonTextView.getText().toString()).trim();
        String important = "" + this.importantRatingBar.getRating();
        String skill = "" + this.skillRatingBar.getRating();
        this.showLoading(this.getString(R.string.uploading_ct));
        ServerApi.getInstance().saveErrorCt(this, this.ctInfo.getId(), grade, subject, this
                .rightAnswerImgUrl, source, reason, important, skill, "", new
                JsonResponseCallback<ErrorListWrapperEntity>(this) {
            @Override
            public void onSuccess(ErrorListWrapperEntity o) {
                // On success the returned list is posted as a CtInfoEntity so listeners can
                // refresh, and the screen closes.
                onSubmitted(o);
            }

            public void onSubmitted(ErrorListWrapperEntity entity) {
                CtInfoEntity model = new CtInfoEntity();
                model.ctInfo = entity.getCtlist();
                EventBus.getDefault().post(model);
                EditCtbCtActivity.this.finish();
            }

            @Override
            public void finishLoading() {
                super.finishLoading();
                EditCtbCtActivity.this.dismissDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request 3000 and result 3001 pair is handled; any other result, or a missing
        // intent, is ignored.
        if (data == null) return;
        // picture taken in CameraActivity
        if (requestCode == 3000 && resultCode == 3001) {
            this.cameraPicPath = data.getStringExtra("CAMERA_PIC_PATH");
            // A missing type defaults to 3, which uploadPhoto treats like any non-zero type, as
            // the answer image.
            int type = data.getIntExtra("CAMERA_PIC_TYPE", 3);
            uploadPhoto(type);
        }
    }

    /**
     * Uploads the file at cameraPicPath through the server API; the type chosen when the camera
     * was opened decides which slot receives the returned URL.
     */
    private void uploadPhoto(int type) {
        this.showLoading(this.getString(R.string.loadContent));
        ServerApi.getInstance().uploadCtbImage(this, new File(cameraPicPath), new JsonResponseCallback<UploadInfo>(this) {
            @Override
            public void onSuccess(UploadInfo o) {
                onUploaded(o);
            }

            public void onUploaded(UploadInfo entity) {
                LogUtils.log(entity.getUrl());
                ImageView imageView;
                // type 0 is the topic image, anything else the right answer image
                if (type == 0) {
                    topicImgUrl = entity.getUrl();
                    errorImageView.setTag(topicImgUrl);
                    imageView = errorImageView.showPhotoView(false);
                } else {
                    rightAnswerImgUrl = entity.getUrl();
                    successImageView.setTag(rightAnswerImgUrl);
                    imageView = successImageView.showPhotoView(false);
                }
                Glide.with(EditCtbCtActivity.this).load(entity.getUrl()).into(imageView);
                // The local photo is deleted only here, after success, so a failed upload leaves
                // it on disk.
                ImageCacheCleaner.deleteFile(cameraPicPath);
            }

            @Override
            public void finishLoading() {
                super.finishLoading();
                EditCtbCtActivity.this.dismissDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_textview:
                this.finish();
                break;
            case R.id.right_imageview:
                // Nothing happens without a loaded record, because the delete needs its id.
                if (ctInfo == null) return;
                // The dialog is created once and reused; each click replaces its callback.
                if (confirmDialog == null) {
                    confirmDialog = new OkCancelDialog(this);
                }
                confirmDialog.setMessage("确定删除？");
                confirmDialog.setCallback(new DataCallback() {
                    @Override
                    public void onResult(Object clickedId, Object extra) {
                        int id = (int) clickedId;
                        // Only the confirm button, right_view, deletes; any other id just closes
                        // the dialog.
                        if (id == R.id.right_view) {
                            String ctId = ctInfo.getId();
                            ServerApi.getInstance().deleteCt(EditCtbCtActivity.this, "1", ctId, new
                                    JsonResponseCallback(EditCtbCtActivity.this) {
                                        @Override
                                        public void onSuccess(Object o) {
                                            // After a successful delete the record id is posted as
                                            // a TextEntity so list screens can drop it, and this
                                            // screen closes.
                                            ToastUtils.showText(EditCtbCtActivity.this, "删除成功");
                                            TextEntity model = new TextEntity();
                                            model.text = ctInfo.getId();
                                            EventBus.getDefault().post(model);
                                            EditCtbCtActivity.this.finish();
                                        }
                                    });
                        }
                    }
                });
                confirmDialog.show();
                break;
            case R.id.wrong_reason:
                // The selected state doubles as the open flag of the reason list, so each tap
                // toggles it.
                this.wrongReasonTextView.setSelected(!this.wrongReasonTextView.isSelected());
                this.reasonAdapter.setVisible(this.wrongReasonTextView.isSelected());
                break;
            case R.id.ok_button:
                // Submitting is blocked while the topic image has been deleted.
                if (TextUtils.isEmpty(topicImgUrl)) {
                    ToastUtils.showTextResource(this, R.string.no_pic);
                    return;
                }
                this.submitCtb();
                break;
        }
    }

    @Override
    public void onReasonSelected(ReasonEntity model) {
        // The chosen reason replaces any text already in the field, and the list is hidden.
        this.wrongReasonTextView.setText(model.getName());
        this.reasonAdapter.setVisible(false);
    }

    @Override
    public void onDelete(View view, int index) {
        // Any view other than the answer slot is treated as the topic slot.
        if (view.getId() == R.id.sucess_imageview) {
            rightAnswerImgUrl = "";
            this.successImageView.setTag(null);
        } else {
            topicImgUrl = "";
            this.errorImageView.setTag(null);
        }
    }

    @Override
    public void onImageClick(View view, int index) {
        if (view.getTag() == null) return;
        String url = (String) view.getTag();
        this.startActivity(new Intent(this, DisplayImageActivity.class).putExtra("DISPLAY_IMAGE_URL", url));
    }

    /**
     * uploadPhoto sends type 0 to the topic slot and any other type, such as 2, to the answer
     * slot.
     */
    @Override
    public void onTakePhoto(boolean isAnswerSlot) {
        if (isAnswerSlot) {
            CameraActivity.start(this, 2);
        } else {
            CameraActivity.start(this, 0);
        }
    }
}
