/*
 * Shows a web page in an embedded WebView and loads it with a header set built once from the
 * stored auth cookies, a device user agent and fixed values. onCreateView inflates the layout and
 * sets up the view, headers and settings a single time. onResume then reloads whichever URL was
 * navigated to last. Every navigation inside the page is intercepted and reloaded through
 * headersFor, which keeps the Cookie header only for http or https pages on HOME_URL's host.
 */
package com.edu.qgclient.learn.personal.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.edu.qgclient.R;
import com.edu.qgclient.publics.base.BaseFragment;
import com.edu.qgclient.publics.cookie.AuthCookies;
import com.lanvolia.utils.DeviceUtils;
import com.lanvolia.utils.NetworkUtils;

import java.util.HashMap;

public class JifenFragment extends BaseFragment {
    private WebView webView;
    private static final String HOME_URL = "http://api.example//h5/qgnumshop.php";
    /**
     * Starts at HOME_URL and is overwritten by each intercepted navigation, so a resume reopens
     * the last page rather than the start page.
     */
    private String url = HOME_URL;
    private HashMap<String, String> headers;

    public static JifenFragment newInstance() {
        Bundle args = new Bundle();
        JifenFragment fragment = new JifenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView outlives view recreation, so inflation, header building and WebView setup
        // happen only the first time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_jifen, container, false);
            initView();
        }
        return rootView;
    }

    private void initView() {
        webView = (WebView) rootView.findViewById(R.id.webView);
        // Headers must be built before the settings, because the WebViewClient installed there
        // calls headersFor, which reads this map.
        initHeaders();
        initWebSettings();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so the first page load happens here rather
        // than in onCreateView.
        reloadPage();
    }

    public void reloadPage() {
        if (url != null) {
            webView.loadUrl(url, headersFor(url));
        }
    }

    /**
     * A same-host http or https target gets the shared map itself. A different host, a URL with no
     * host, or a scheme such as file gets a copy without Cookie that still keeps FROM, Referer and
     * User-Agent. Hosts are compared ignoring case.
     */
    private HashMap<String, String> headersFor(String target) {
        Uri uri = Uri.parse(target);
        String host = uri.getHost();
        String scheme = uri.getScheme();
        if (host != null && host.equalsIgnoreCase(Uri.parse(HOME_URL).getHost())
                && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return headers;
        }
        HashMap<String, String> result = new HashMap<>(headers);
        result.remove("Cookie");
        return result;
    }

    private void initHeaders() {
        headers = new HashMap<>();
        headers.put("FROM", "mobile");
        // Cookie
        String cookie = "";
        if (AuthCookies.getCookies() != null) {
            for (int i = 0; i < AuthCookies.getCookies().size(); i++) {
                cookie += AuthCookies.getCookies().get(i).toString() + ";";
            }
        }
        headers.put("Cookie", cookie);
        // Referer
        headers.put("Referer", "http://www.example");
        // User-Agent
        String userAgent = DeviceUtils.getUserAgent(getContext(), "api.example");
        headers.put("User-Agent", userAgent);
    }

    // 初始化WebSettings
    private void initWebSettings() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getActivity().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        settings.setAppCachePath(appCachePath);
        // The cache mode is chosen once, at setup: normal loading when a network is available,
        // otherwise cached copies are preferred even when stale.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//网页缓存
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Records the target so that reloadPage returns to it, then loads it with filtered
                // headers. Returning true cancels the WebView's own load, which would not carry
                // these headers.
                JifenFragment.this.url = url;
                view.loadUrl(url, headersFor(url));
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // 出错时不做处理
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            /*
            接受网页标题
             */
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 不显示加载进度
            }
        });
    }
}
