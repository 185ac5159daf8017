/*
 * Shows an item as a remote web page whose URL arrives as the CONTENT string extra. The page is
 * loaded with extra headers that carry the device user agent and the stored auth cookies.
 * initViews must run before loadContent because it fills the header map that the first load and
 * later same-host links use. When the URL is the Fz detail page, its ctid query value is parsed so
 * the delete icon can ask the server to delete that item. After a successful delete, the id is
 * posted over EventBus and the screen closes.
 */
package com.edu.qgclient.learn.ctb.activity;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.publics.base.BaseActivity;
import com.edu.qgclient.publics.callback.DataCallback;
import com.edu.qgclient.publics.cookie.AuthCookies;
import com.edu.qgclient.publics.dialog.OkCancelDialog;
import com.edu.qgclient.publics.model.TextEntity;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.lanvolia.utils.DeviceUtils;
import com.lanvolia.utils.NetworkUtils;
import com.lanvolia.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class WebViewCtDetailActivity extends BaseActivity implements View.OnClickListener{

    private WebView contentWebView;
    private String contentUrl;
    private OkCancelDialog deleteDialog;

    /**
     * Extra request headers, sent with the first load and with followed links that stay on the
     * content URL's host.
     */
    private Map<String, String > headers = new HashMap<>();
    /**
     * Filled from the ctid query parameter; stays empty when the URL has none or is not the Fz
     * detail page.
     */
    private String ctId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_ct_detail);
        initViews();
        loadContent();
    }

    private void initViews() {
        initTitleBar();

        contentWebView = (WebView) findViewById(R.id.wv_content);


        configureWebView(contentWebView);

        // Cleared before filling so the map holds only this screen's headers.
        headers.clear();
        headers.put("FROM", "mobile");
        headers.put("Referer", "http://www.learnhub.example");
        //添加用户代理
        headers.put("User-Agent", DeviceUtils.getUserAgent(this, "apivps.learnhub.example"));

        // Joins every auth cookie as text followed by a semicolon, so cookies a=1 and b=2 give
        // "a=1;b=2;". A null cookie list sends an empty Cookie header.
        String cookieStr = "";
        if (AuthCookies.getCookies() != null) {
            for (int i = 0; i < AuthCookies.getCookies().size(); i++) {
                cookieStr += AuthCookies.getCookies().get(i).toString() + ";";
            }
        }
        headers.put("Cookie", cookieStr);

        // Without a network connection, the page falls back to cached copies even when they are
        // stale; online, normal caching applies.
        if (NetworkUtils.isNetworkAvailable(this)) {
            contentWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            contentWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only links on the same host as the opening URL get the headers, so the cookies
                // go only to that host. Either way the link is loaded inside this WebView.
                if (isContentHost(url)) {
                    view.loadUrl(url, headers);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        };

        contentWebView.setWebViewClient(webViewClient);
    }

    /**
     * Compares hosts case-insensitively and returns false when either URL is null or the content
     * URL has no host. contentUrl is set in loadContent, before any link can be followed.
     */
    private boolean isContentHost(String url) {
        if (contentUrl == null || url == null) {
            return false;
        }
        String contentHost = Uri.parse(contentUrl).getHost();
        String host = Uri.parse(url).getHost();
        return contentHost != null && contentHost.equalsIgnoreCase(host);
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

    private void initTitleBar(){
        titleView = (TextView) findViewById(R.id.title_textview);
        leftView = (TextView) findViewById(R.id.left_textview);
        rightView = (TextView) findViewById(R.id.right_textview);
        rightIcon = (ImageView) findViewById(R.id.right_imageview);

        titleView.setText(getString(R.string.ct_detail));
        leftView.setText(getString(R.string.return_home));
        Drawable drawableLeft = getResources().getDrawable(
                R.drawable.selector_back_black_bg);
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(),
                drawableLeft.getMinimumHeight());
        leftView.setCompoundDrawables(drawableLeft, null, null, null);

        leftView.setOnClickListener(this);
        rightIcon.setOnClickListener(this);

        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(R.drawable.selector_ct_detail_del_green);
    }

    private void loadContent(){
        contentUrl = getIntent().getStringExtra("CONTENT");
        // The headers must already be built by initViews for this first load to carry them.
        contentWebView.loadUrl(contentUrl, headers);

        // Only the Fz detail page can be deleted here; any other page hides the delete icon.
        if(contentUrl.contains("h5getfzctdetail")){
            rightIcon.setVisibility(View.VISIBLE);
            parseCtId();
        }else{
            rightIcon.setVisibility(View.GONE);
        }
    }

    private void parseCtId(){
        // Takes the text after the first "=" of the first query parameter that starts with ctid,
        // so "...?a=1&ctid=42" gives 42. A URL without "?" or with "?" as its first character
        // leaves ctId empty.
        int index = contentUrl.indexOf("?");
        if(index > 0){
            String[] paramsSegment = contentUrl.substring(index + 1).split("&");
            for(String param : paramsSegment){
                if (param.startsWith("ctid")) {
                    ctId = param.substring(param.indexOf("=")+1);
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.right_imageview:
                if(contentUrl != null){
                    if (deleteDialog == null) {
                        deleteDialog = new OkCancelDialog(this);
                    }
                    deleteDialog.setMessage("确定删除？");
                    deleteDialog.setCallback(new DataCallback<Integer>(){
                        @Override
                        public void onResult(Integer data, Object tag) {
                            int which = data;
                            if(which == R.id.right_view){
                                // Always type 2, the Fz code that matches the only page
                                // loadContent lets this screen delete.
                                final String ctType = "2";
                                // Read into a final local so the success callback posts the same
                                // id that was sent to the server.
                                final String ctId = WebViewCtDetailActivity.this.ctId;
                                ServerApi.getInstance().deleteCt(WebViewCtDetailActivity.this, ctType, ctId, new JsonResponseCallback(WebViewCtDetailActivity.this){
                                    @Override
                                    public void onSuccess(Object result) {
                                        ToastUtils.showText(WebViewCtDetailActivity.this, "删除成功");
                                        TextEntity entity = new TextEntity();
                                        entity.text = ctId;
                                        // Broadcasts the deleted id for listening screens before
                                        // closing this one.
                                        EventBus.getDefault().post(entity);
                                        WebViewCtDetailActivity.this.finish();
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
            default:
                break;
        }
    }
}
