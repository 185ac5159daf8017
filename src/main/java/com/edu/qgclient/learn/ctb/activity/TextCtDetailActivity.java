/*
 * Shows a single saved wrong-answer question in two WebViews (question and answer), with its
 * subject, source and date, and lets the user reveal the answer or delete the question. The
 * question object arrives as a serializable intent extra and is kept in a field, so both the
 * display code and the delete callback read the same object. After each page finishes loading, a
 * script reports the page height back through a JavaScript bridge, and the matching WebView is
 * resized to fit it. A confirmed delete calls the server, posts the deleted id on the event bus
 * and closes the screen.
 */
package com.edu.qgclient.learn.ctb.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.ctb.httpentity.FzCtListEntity;
import com.edu.qgclient.learn.ctb.httpentity.JyfCtListEntity;
import com.edu.qgclient.publics.base.BaseActivity;
import com.edu.qgclient.publics.callback.DataCallback;
import com.edu.qgclient.publics.dialog.OkCancelDialog;
import com.edu.qgclient.publics.model.TextEntity;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.lanvolia.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TextCtDetailActivity extends BaseActivity implements View.OnClickListener{

    private WebView questionWebView;
    private WebView answerWebView;
    private TextView subjectTextView;
    private TextView sourceTextView;
    private TextView dateTextView;
    private Button lookAnswerButton;
    private OkCancelDialog deleteDialog;
    /**
     * Holds the intent's "CONTENT" extra, which is either a FzCtListEntity.CtInfo or a
     * JyfCtListEntity.Question; both the display and delete paths branch on which one it is, and
     * any other type, including null, matches neither branch.
     */
    private Object ctContent;

    /**
     * Converts the stored timestamp into a date-only string, so a value in "yyyy-MM-dd HH:mm:ss"
     * form is shown with its time part dropped.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Starts true, so the first press of the answer button shows the answer; onClick flips it
     * after every press.
     */
    private boolean answerHidden = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_ct_detail);
        initViews();
    }

    private void initViews() {
        initTitleBar();

        questionWebView = (WebView) findViewById(R.id.wv_question);
        answerWebView = (WebView) findViewById(R.id.wv_answer);
        subjectTextView = (TextView) findViewById(R.id.tv_subject);
        sourceTextView = (TextView) findViewById(R.id.tv_source);
        dateTextView = (TextView) findViewById(R.id.tv_date);

        lookAnswerButton = (Button) findViewById(R.id.bt_look_answer);
        lookAnswerButton.setOnClickListener(this);

        // Both views get the same settings, so the question and the answer render and zoom alike.
        configureWebView(questionWebView);
        configureWebView(answerWebView);

        // One client instance is shared by both WebViews; it tells them apart only by the view id
        // that the injected script passes back.
        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL here keeps any link navigation inside the
                // same WebView.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The view's own id is placed into the script, so resize() receives both that id
                // and the body height in CSS pixels and can find the right view to resize.
                view.loadUrl("javascript:Detail.resize(" + view.getId() + ", document.body.getBoundingClientRect().height)");
                super.onPageFinished(view, url);
            }
        };

        questionWebView.setWebViewClient(webViewClient);
        answerWebView.setWebViewClient(webViewClient);
        // The bridge must be registered under the name "Detail" because the script in
        // onPageFinished calls Detail.resize.
        questionWebView.addJavascriptInterface(this, "Detail");
        answerWebView.addJavascriptInterface(this, "Detail");

        loadContent();
    }

    private void configureWebView(WebView webView) {
        //启用JavaScript
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //设置支持DomStorage
        webSettings.setDomStorageEnabled(true);
        //缩小内容以适应屏幕宽度
        webSettings.setLoadWithOverviewMode(true);
        //设置是否使用WebView推荐的"viewport"，webview全屏加载仅适用于支持viewport的页面
        webSettings.setUseWideViewPort(true);
        //设置显示或隐藏内置的缩放控件
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        //设置能够缩放
        webSettings.setSupportZoom(true);
        webSettings.setDefaultTextEncodingName("utf-8");
    }

    /**
     * Sets up the title bar: the left label with its back icon closes the screen, and the right
     * icon, made visible here, starts a delete.
     */
    private void initTitleBar(){
        titleView = (TextView) findViewById(R.id.title_textview);
        leftView = (TextView) findViewById(R.id.left_textview);
        rightView = (TextView) findViewById(R.id.right_textview);
        rightIcon = (ImageView) findViewById(R.id.right_imageview);

        titleView.setText(getString(R.string.ct_detail));
        leftView.setText(getString(R.string.return_home));
        Drawable drawableLeft = getResources().getDrawable(
                R.drawable.selector_back_black_bg);
        // A compound drawable is not drawn until it has bounds, so they are set to its intrinsic
        // minimum size.
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(),
                drawableLeft.getMinimumHeight());
        leftView.setCompoundDrawables(drawableLeft, null, null, null);

        leftView.setOnClickListener(this);
        rightIcon.setOnClickListener(this);

        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(R.drawable.selector_ct_detail_del_green);
    }

    /**
     * Every field starts as an empty string, so if the extra is neither known type the texts and
     * both pages come out empty instead of null.
     */
    private void loadContent(){
        ctContent = getIntent().getSerializableExtra("CONTENT");

        String questionContent = "";
        String answerContent = "";
        String subRealName = "";
        String ctSource = "";
        String addTime = "";

        if(ctContent instanceof FzCtListEntity.CtInfo){
            questionContent = ((FzCtListEntity.CtInfo)ctContent).getTopichtml();
            answerContent = ((FzCtListEntity.CtInfo)ctContent).getAnswerthtml();
            subRealName = ((FzCtListEntity.CtInfo)ctContent).getSubjectname();
            ctSource = ((FzCtListEntity.CtInfo)ctContent).getCtdatafrom();
            addTime = ((FzCtListEntity.CtInfo)ctContent).getFzaddtime();
        }else if(ctContent instanceof JyfCtListEntity.Question){
            questionContent = ((JyfCtListEntity.Question)ctContent).getTopichtml();
            answerContent = ((JyfCtListEntity.Question)ctContent).getAnswerthtml();
            subRealName = ((JyfCtListEntity.Question)ctContent).getSubjectname();
            ctSource = ((JyfCtListEntity.Question)ctContent).getCtdatafrom();
            addTime = ((JyfCtListEntity.Question)ctContent).getJyfaddtime();
        }

        subjectTextView.setText(subRealName);
        sourceTextView.setText(ctSource);
        String dateStr = "";
        // If the time cannot be parsed (empty or in another format), the exception is swallowed
        // and the date label is left blank.
        try {
            Date date = dateTimeFormat.parse(addTime);
            dateStr = dateFormat.format(date);
        } catch (Exception ignored) {
        }
        dateTextView.setText(dateStr);

        // The pattern matches inline background colours, for example style="background-color:
        // #ff0000, and rewrites them to style="background-color: #ffffff, so the HTML shows on
        // white.
        questionContent = questionContent.replaceAll("style=\"background-color:[ |#]+\\w{3,6}", "style=\"background-color: #ffffff");
        answerContent = answerContent.replaceAll("style=\"background-color:[ |#]+\\w{3,6}", "style=\"background-color: #ffffff");

        // A null base URL loads the HTML as inline data; onPageFinished then fires and starts the
        // height report.
        questionWebView.loadDataWithBaseURL(null, questionContent, "text/html", "utf-8", null);
        answerWebView.loadDataWithBaseURL(null, answerContent, "text/html", "utf-8", null);
    }

    /**
     * Called from JavaScript on a thread other than the UI thread, which is why the layout change
     * is posted with runOnUiThread.
     */
    @JavascriptInterface
    public void resize(final int viewId, final float height) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The page height is in CSS pixels and is scaled by display density, so a height
                // of 300 on a 2.0-density screen becomes 600 px; the width is set to the full
                // screen width.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        getResources().getDisplayMetrics().widthPixels,
                        (int) (height * getResources().getDisplayMetrics().density));
                findViewById(viewId).setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.right_imageview:
                // Without a loaded question there is nothing to delete, so the dialog is not
                // shown.
                if(ctContent != null){
                    // The dialog is created once and reused, but its message and callback are set
                    // again on every press.
                    if (deleteDialog == null) {
                        deleteDialog = new OkCancelDialog(this);
                    }
                    deleteDialog.setMessage("确定删除？");
                    deleteDialog.setCallback(new DataCallback(){
                        @Override
                        public void onResult(Object data, Object tag) {
                            // The callback gets the id of the pressed button, and only
                            // R.id.right_view counts as confirming the delete.
                            int which = (int) data;
                            if(which == R.id.right_view){
                                // The server tells the two question kinds apart by type code: "2"
                                // for CtInfo and "3" for Question.
                                String ctType = null;
                                String ctId = null;
                                if(ctContent instanceof FzCtListEntity.CtInfo){
                                    ctType = "2";
                                    ctId = ((FzCtListEntity.CtInfo)ctContent).getFzid();
                                }else if(ctContent instanceof JyfCtListEntity.Question){
                                    ctType = "3";
                                    ctId = ((JyfCtListEntity.Question)ctContent).getJyfid();
                                }
                                // Kept in a final local so the asynchronous success callback can
                                // read the id after the call returns.
                                final String deletedCtId = ctId;
                                ServerApi.getInstance().deleteCt(TextCtDetailActivity.this, ctType, ctId, new JsonResponseCallback(TextCtDetailActivity.this){
                                    @Override
                                    public void onSuccess(Object result) {
                                        ToastUtils.showText(TextCtDetailActivity.this, "删除成功");
                                        TextEntity entity = new TextEntity();
                                        entity.text = deletedCtId;
                                        // Posting the id lets any subscriber drop the deleted item
                                        // before this screen finishes.
                                        EventBus.getDefault().post(entity);
                                        TextCtDetailActivity.this.finish();
                                    }
                                });
                            }
                        }
                    });
                    deleteDialog.show();
                }
                break;
            case R.id.left_textview:
                finish();
                break;
            case R.id.bt_look_answer:
                // The button label always names the next action, so showing the answer sets the
                // label to the hide text and the reverse.
                if(answerHidden){
                    lookAnswerButton.setText(R.string.hide_answer);
                    answerWebView.setVisibility(View.VISIBLE);
                }else{
                    lookAnswerButton.setText(R.string.look_answer);
                    answerWebView.setVisibility(View.GONE);
                }
                answerHidden = !answerHidden;
                break;
            default:
                break;
        }
    }
}
