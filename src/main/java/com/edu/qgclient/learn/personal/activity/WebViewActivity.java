/*
 * Shows a web page whose URL, title and orientation come from intent extras. Headers carrying the
 * app's auth cookies, a Referer and a User-Agent are built once. They go with the first load and
 * with any later link on the first URL's host; links elsewhere load without them. Page titles
 * reported by the WebView are passed to setTitle.
 */
package com.edu.qgclient.learn.personal.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.publics.base.BaseActivity;
import com.edu.qgclient.publics.cookie.AuthCookies;
import com.lanvolia.utils.DeviceUtils;
import com.lanvolia.utils.NetworkUtils;

import java.util.HashMap;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

  private WebView webView;

  private HashMap<String, String> headers;
  private String currentUrl;// 当前页面的URL
  private String headerHost;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_web_view);
    // Callers that pass no ORIENTATION extra get landscape.
    setRequestedOrientation(getIntent().getIntExtra("ORIENTATION", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
    initTitleBar();
    webView = (WebView) findViewById(R.id.webView);
    currentUrl = getIntent().getStringExtra("URL");
    // The host of the starting URL decides which later navigations get the headers; with no URL it
    // stays null and no later link gets them.
    headerHost = currentUrl != null ? Uri.parse(currentUrl).getHost() : null;
    initHeaders();
    initWebView();
    loadPage();
  }

  private void initHeaders() {
    headers = new HashMap<>();
    headers.put("FROM", "mobile");
    // Each cookie is followed by ";", so two cookies give "a=1;b=2;" and none give an empty Cookie
    // header.
    String cookieStr = "";
    if (AuthCookies.getCookies() != null) {
      for (int i = 0; i < AuthCookies.getCookies().size(); i++) {
        cookieStr += AuthCookies.getCookies().get(i).toString() + ";";
      }
    }
    headers.put("Cookie", cookieStr);
    headers.put("Referer", "http://www.learnapp.example");
    headers.put("User-Agent", DeviceUtils.getUserAgent(this, "apivps.learnapp.example"));
  }

  private void initTitleBar() {
    titleView = (TextView) findViewById(R.id.title_textview);
    leftView = (TextView) findViewById(R.id.left_textview);
    rightView = (TextView) findViewById(R.id.right_textview);

    String title = getIntent().getStringExtra("TITLE");
    title = title != null ? title : "";
    titleView.setText(title);

    leftView.setText(getString(R.string.return_home));
    Drawable leftDrawable = getResources().getDrawable(R.drawable.selector_back_black_bg);
    leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
    leftView.setCompoundDrawables(leftDrawable, null, null, null);
    leftView.setOnClickListener(this);
  }

  private void loadPage() {
    if (currentUrl != null) {
      webView.loadUrl(currentUrl, headers);
    }
  }

  /**
   * Compares hosts case-insensitively; a null host on either side means no match, so URLs without
   * a host load without headers.
   */
  private boolean isHeaderHost(String url) {
    if (headerHost == null || url == null) {
      return false;
    }
    String host = Uri.parse(url).getHost();
    return host != null && host.equalsIgnoreCase(headerHost);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.left_textview:
        finish();
        break;
    }
  }

  private void initWebView() {
    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setAllowFileAccess(true);
    settings.setAppCacheEnabled(true);
    settings.setDomStorageEnabled(true);
    // 8 * 1024 * 1024 is 8,388,608 bytes.
    settings.setAppCacheMaxSize(8 * 1024 * 1024);
    settings.setAppCachePath(getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
    // Online, the normal cache rules apply; offline, cached copies are used even if stale, and the
    // network is tried only when no copy exists.
    if (NetworkUtils.isNetworkAvailable(this)) {
      settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    } else {
      settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }
    webView.setWebViewClient(new WebViewClient() {
      @Override public void onReceivedError(WebView view, int errorCode, String description,
        String failingUrl) {
      }

      // Loads every navigation itself and returns true so the WebView does not load it a second
      // time; currentUrl tracks the latest target.
      @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
        currentUrl = url;
        if (isHeaderHost(url)) {
          view.loadUrl(url, headers);
        } else {
          view.loadUrl(url);
        }
        return true;
      }

      @Override public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
      }
    });
    webView.setWebChromeClient(new WebChromeClient() {
      @Override public void onProgressChanged(WebView view, int newProgress) {
      }

      @Override public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Empty titles are skipped so an untitled page does not blank the current title.
        if (!TextUtils.isEmpty(title)) {
          setTitle(title);
        }
      }
    });
  }
}
