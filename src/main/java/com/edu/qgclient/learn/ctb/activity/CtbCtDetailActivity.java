/*
 * Shows one wrong-question record passed in the launching intent under CONTENT: its upload date,
 * read-only mastery and importance ratings, grade and subject, reason, source, and the question
 * and answer images loaded with Glide. The title bar offers back, edit (opens EditCtbCtActivity
 * with the same record) and delete. Delete asks for confirmation, calls ServerApi.deleteCt and
 * posts the deleted id over EventBus as a TextEntity. onEventMainThread keeps the screen in step
 * with other screens: a TextEntity with this record's id closes it, and a CtInfoEntity with the
 * same id replaces the record and redraws it. Tapping an image opens DisplayImageActivity with the
 * URL kept in that view's tag.
 */
package com.edu.qgclient.learn.ctb.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.qgclient.R;
import com.edu.qgclient.publics.entity.httpentity.GradeAndSubjectData;
import com.edu.qgclient.learn.ctb.httpentity.CtbCtListEntity;
import com.edu.qgclient.learn.ctb.util.GradeAndSubjectUtil;
import com.edu.qgclient.learn.ctb.util.SharedPrefsUtil;
import com.edu.qgclient.learn.ctb.view.image.ImageDisplayView;
import com.edu.qgclient.publics.base.BaseActivity;
import com.edu.qgclient.publics.callback.DataCallback;
import com.edu.qgclient.publics.dialog.OkCancelDialog;
import com.edu.qgclient.publics.model.CtInfoEntity;
import com.edu.qgclient.publics.model.EntityMarker;
import com.edu.qgclient.publics.model.TextEntity;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvolia.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 错题详情
 */

public class CtbCtDetailActivity extends BaseActivity implements View.OnClickListener, ImageDisplayView.CircleClickListener {

    /**
     * The record on screen; it is replaced when a CtInfoEntity with the same id arrives.
     */
    private CtbCtListEntity.CtInfo ctInfo;

    private TextView uploadTimeText;
    private RatingBar skillRating;
    private RatingBar importantRating;

    private ImageDisplayView errorImageView;
    private ImageDisplayView successImageView;

    private EditText sourceEdit;

    private TextView wrongReasonText;

    private OkCancelDialog deleteDialog;
    private ImageView editButton;

    /**
     * Parses the server timestamp with dateTimeFormat and reformats it with dateFormat to a date
     * only.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");


    //=============================页面初始化和加载方法开始============================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View rootView = View.inflate(this, R.layout.activity_ctb_ct_detail, null);
        setContentView(rootView);
        initViews(rootView);

        loadCtInfo();
    }

    private void initViews(View rootView) {
        initTitleBar();
        // The helper is looked up by this class's simple name; showCtInfo fetches it with the same
        // key, so both calls reach the same instance.
        GradeAndSubjectUtil.getInstance(getClass().getSimpleName())
                .init(this, rootView);

        errorImageView = (ImageDisplayView) findViewById(R.id.error_imageview);
        successImageView = (ImageDisplayView) findViewById(R.id.sucess_imageview);
        sourceEdit = (EditText) findViewById(R.id.source);
        wrongReasonText = (TextView) findViewById(R.id.wrong_reason);
        uploadTimeText = (TextView) findViewById(R.id.tv_upload_time);

        importantRating = (RatingBar) findViewById(R.id.rb_important_status);
        skillRating = (RatingBar) findViewById(R.id.rb_skill_status);

        // TYPE_NULL stops the soft keyboard from opening, so the source field only displays text.
        sourceEdit.setInputType(InputType.TYPE_NULL);
        // Removes any drawables the layout puts on the reason text.
        wrongReasonText.setCompoundDrawables(null, null, null, null);

        TextView gradeText = (TextView) findViewById(R.id.tv_select_grade);
        TextView subjectText = (TextView) findViewById(R.id.tv_select_subject);
        gradeText.setText(R.string.str_grade);
        subjectText.setText(R.string.str_subject);

        errorImageView.setCircleClickListener(this);
        successImageView.setCircleClickListener(this);
    }

    private void initTitleBar() {
        // titleView, leftView, rightView and rightIcon are inherited fields; only editButton
        // belongs to this class.
        titleView = (TextView) findViewById(R.id.title_textview);
        leftView = (TextView) findViewById(R.id.left_textview);
        rightView = (TextView) findViewById(R.id.right_textview);

        rightIcon = (ImageView) findViewById(R.id.right_imageview);
        editButton = (ImageView) findViewById(R.id.right_imageview_2);

        titleView.setText(getString(R.string.ct_detail));
        leftView.setText(getString(R.string.return_home));

        Drawable drawable = getResources().getDrawable(R.drawable.selector_back_black_bg);
        // setCompoundDrawables draws with the bounds as given, so they are first set from the
        // drawable's minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        leftView.setCompoundDrawables(drawable, null, null, null);

        rightIcon.setVisibility(View.VISIBLE);
        editButton.setVisibility(View.VISIBLE);

        rightIcon.setImageResource(R.drawable.selector_ct_detail_del_green);
        editButton.setImageResource(R.drawable.selector_ct_detail_edit);

        leftView.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        editButton.setOnClickListener(this);
    }

    private void loadCtInfo() {
        // The launcher must supply CONTENT; showCtInfo and the click handlers read ctInfo.
        ctInfo = (CtbCtListEntity.CtInfo) getIntent().getSerializableExtra("CONTENT");
        showCtInfo();
    }

    private void showCtInfo() {
        String timeStr = "";
        try {
            // Keeps only the yyyy-MM-dd part; an unparsable timestamp leaves the label empty.
            timeStr = dateFormat.format(dateTimeFormat.parse(ctInfo.getAdd_time()));
        } catch (ParseException e) {
        }
        uploadTimeText.setText(timeStr);

        //设置掌握状态
        Integer know_status = 0;
        try {
            // A missing or non-numeric status falls back to 0 stars; the same applies to the
            // importance status below.
            know_status = Integer.valueOf(ctInfo.getKnow_status());
        } catch (Exception e) {
        }
        skillRating.setRating(know_status);
        //设置重要状态
        Integer important_status = 0;
        try {
            important_status = Integer.valueOf(ctInfo.getImportant_status());
        } catch (Exception e) {
        }
        importantRating.setRating(important_status);

        // Indicator mode makes both rating bars display-only.
        skillRating.setIsIndicator(true);
        importantRating.setIsIndicator(true);

        //设置年级与科目
        String gradeString = SharedPrefsUtil.getString2(this,
                "GRADE", "SP_FILE_NAME_GRADE");
        Type gradeType = new TypeToken<List<GradeAndSubjectData.Grade>>() {
        }.getType();
        List<GradeAndSubjectData.Grade> gradeList = new Gson().fromJson(gradeString, gradeType);

        String subjectString = SharedPrefsUtil.getString2(this, "SUBJECT", "SP_FILE_NAME_GRADE");
        Type subjectType = new TypeToken<List<GradeAndSubjectData.Subject>>() {
        }.getType();
        List<GradeAndSubjectData.Subject> subjectList = new Gson().fromJson(subjectString, subjectType);

        GradeAndSubjectData gradeAndSubjectData = new GradeAndSubjectData();
        gradeAndSubjectData.setGrade(gradeList);
        gradeAndSubjectData.setSubject(subjectList);
        if (gradeAndSubjectData.getGrade() != null && gradeAndSubjectData.getGrade().size() > 0) {
            GradeAndSubjectUtil.getInstance(CtbCtDetailActivity.class.getSimpleName()).setSelectable(true);
            // Hands the cached lists and this record's grade and subject to the shared helper.
            GradeAndSubjectUtil.getInstance(CtbCtDetailActivity.class.getSimpleName())
                    .bindData(gradeAndSubjectData, false, ctInfo.getGrade(), ctInfo.getSubject());
        }


        String reason = ctInfo.getUser_reason();
        // An empty reason or source is shown as a single space.
        String reason_text = TextUtils.isEmpty(reason) ? " " : reason;
        wrongReasonText.setText(reason_text);

        String source = ctInfo.getSource_desc();
        String source_text = TextUtils.isEmpty(source) ? " " : source;
        sourceEdit.setText(source_text);

        // showPhotoView returns the inner ImageView that Glide fills; the URL goes into the
        // container's tag so onImageClick can open it.
        ImageView iv = errorImageView.showPhotoView(true);
        String topicImgUrl = ctInfo.getTopic_img();
        errorImageView.setTag(topicImgUrl);
        Glide.with(this)
                .load(topicImgUrl)
                .into(iv);

        String answerImgUrl = ctInfo.getRight_anwser_img();
        // Without an answer image the answer slot is hidden entirely.
        if(TextUtils.isEmpty(answerImgUrl)){
            successImageView.setVisibility(View.GONE);
        }else {
            successImageView.setVisibility(View.VISIBLE);
            iv = successImageView.showPhotoView(true);
            successImageView.setTag(answerImgUrl);
            Glide.with(this)
                    .load(answerImgUrl)
                    .into(iv);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //================================事件监听处理方法======================

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_textview:
                finish();
                break;
            case R.id.right_imageview_2:
                Intent intent = new Intent(this, EditCtbCtActivity.class);
                intent.putExtra("CONTENT", ctInfo);
                startActivity(intent);
                break;
            case R.id.right_imageview:
                //删除此ct
                if (ctInfo == null) {
                    return;
                }
                if (deleteDialog == null) {
                    deleteDialog = new OkCancelDialog(this);
                }
                deleteDialog.setMessage("确定删除？");
                deleteDialog.setCallback(new DataCallback() {
                    @Override
                    public void onResult(Object clickedId, Object extra) {
                        // Only the dialog's right_view button triggers the deletion.
                        if ((int) clickedId == R.id.right_view) {//确定删除ct
                            String ctId = ctInfo.getId();
                            ServerApi.getInstance()
                                    .deleteCt(CtbCtDetailActivity.this, "1", ctId, new JsonResponseCallback(CtbCtDetailActivity.this) {
                                        @Override
                                        public void onSuccess(Object result) {
                                            ToastUtils.showText(CtbCtDetailActivity.this, "删除成功");
                                            // Here "this" is the JsonResponseCallback, not the
                                            // activity.
                                            EventBus.getDefault().unregister(this);
                                            TextEntity entity = new TextEntity();
                                            entity.text = ctInfo.getId();
                                            // Posting the id lets listening screens drop the
                                            // record; this activity's own onEventMainThread also
                                            // matches it.
                                            EventBus.getDefault().post(entity);
                                            CtbCtDetailActivity.this.finish();
                                        }
                                    });
                        }
                    }
                });
                deleteDialog.show();

                break;
            default:
                break;
        }
    }

    //======================接收事件==================
    /**
     * 在主线程中接收事件
     *
     * @param entity
     */
    @Override
    public void onEventMainThread(EntityMarker entity) {
        super.onEventMainThread(entity);
        if (entity instanceof TextEntity) {
            if (ctInfo == null) {
                return;
            }
            // Only the deletion of the record shown here closes the screen; ids of other records
            // are ignored.
            if (ctInfo.getId().equals(((TextEntity) entity).text)) {
                finish();
            }
        } else if (entity instanceof CtInfoEntity) {
            if (ctInfo == null) {
                return;
            }
            String id = ctInfo.getId();
            CtInfoEntity infoEntity = (CtInfoEntity) entity;
            String otherId = infoEntity.ctInfo.getId();
            // An edit of the same record replaces it and redraws every field through showCtInfo.
            if (id.equals(otherId)) {
                ctInfo = infoEntity.ctInfo;
                showCtInfo();
            }
        }
    }

    @Override
    public void onDelete(View v, int position) {

    }

    @Override
    public void onImageClick(View v, int position) {
        // A container with no tag has no image URL, so tapping it does nothing.
        if (v.getTag() == null) {
            return;
        }
        String uri = (String) v.getTag();
        startActivity(new Intent(this, DisplayImageActivity.class)
                .putExtra("DISPLAY_IMAGE_URL", uri));
    }

    @Override
    public void onTakePhoto(boolean isAnswerSlot) {

    }

}
