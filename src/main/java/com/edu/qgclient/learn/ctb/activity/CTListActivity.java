/*
 * Shows the user's wrong-question lists under four tabs; the current tab is held in tabType. Tabs
 * 1 and 3 load paged JSON lists through ServerApi into a four-column grid. A horizontal
 * grade/subject strip sits above the grid, and a two-way swipe layout reloads or extends the list.
 * Tabs 2 and 4 hide that content and load an H5 page into a WebView, sending headers built from
 * the saved auth cookies. Each callback checks tabType before it touches the UI, so a response
 * that arrives after the user has switched tabs is dropped. Bus events remove or update single
 * items, or reload the H5 list.
 */
package com.edu.qgclient.learn.ctb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.ctb.adapter.CtListAdapter;
import com.edu.qgclient.learn.ctb.adapter.GradeSubjectAdapter;
import com.edu.qgclient.learn.ctb.httpentity.BaseListEntity;
import com.edu.qgclient.learn.ctb.httpentity.CtbCtListEntity;
import com.edu.qgclient.learn.ctb.httpentity.JyfCtListEntity;
import com.edu.qgclient.publics.base.BaseActivity;
import com.edu.qgclient.publics.cookie.AuthCookies;
import com.edu.qgclient.publics.dialog.LoadingDialog;
import com.edu.qgclient.publics.model.CtInfoEntity;
import com.edu.qgclient.publics.model.EntityMarker;
import com.edu.qgclient.publics.model.TextEntity;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.lanvolia.utils.DeviceUtils;
import com.lanvolia.utils.NetworkUtils;
import com.lanvolia.utils.view.swiperefreshview.SwipeRefreshLayout;
import com.lanvolia.utils.view.swiperefreshview.SwipeRefreshLayoutDirection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class CTListActivity extends BaseActivity implements View.OnClickListener {
    
    private SwipeRefreshLayout refreshLayout;
    
    private RecyclerView gradeSubjectView, ctListView;
    
    private View emptyView;
    
    private View contentLayout;
    
    private View paizhaoTab, fanzhuanTab, jyfTab, dtTab;
    
    private GradeSubjectAdapter gradeSubjectAdapter;
    
    private CtListAdapter ctListAdapter;
    
    /**
     * Current tab, set in onClick: 1 for the paizhao tab, 2 for fanzhuan, 3 for jyf and 4 for dt.
     * The paizhao tab starts selected, so the starting value is 1.
     */
    private int tabType = 1;
    
    /**
     * The grade/subject entry that refreshes and pages use. It is null when the loaded strip is
     * empty, and then every swipe just stops the indicator.
     */
    private BaseListEntity.GradeSubject selectedSubject = null;
    
    /**
     * Extra request headers for H5 pages. setupWebView clears and refills this map each time, and
     * it is sent only with URLs that isAppHost accepts.
     */
    private Map<String,String> webHeaders = new HashMap<String,String>();
    
    /**
     * Created on the first H5 load and reused after that; onPageFinished dismisses it.
     */
    private LoadingDialog loadingDialog = null;
    
    private WebView webView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ct_list);
        // initViews must run first because initContent uses the views and tab fields that it looks
        // up.
        initViews();
        initContent();
    }

    /**
     * init activity views
     */
    private void initViews(){
        initTitleBar();
        paizhaoTab = findViewById(R.id.tv_paizhao_cuoti);
        paizhaoTab.setOnClickListener(this);
        fanzhuanTab = findViewById(R.id.tv_fanzhuan_cuoti);
        emptyView = findViewById(R.id.rl_ct_empty);
        fanzhuanTab.setOnClickListener(this);
        jyfTab = findViewById(R.id.tv_jyf_cuoti);
        jyfTab.setOnClickListener(this);
        dtTab = findViewById(R.id.tv_dt_cuoti);
        dtTab.setOnClickListener(this);
        
        ctListView = (RecyclerView) findViewById(R.id.rv_ct_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swl_ct_list);
        gradeSubjectView = (RecyclerView) findViewById(R.id.rv_grade_subject);
        
        contentLayout = findViewById(R.id.rl_content);
        webView = (WebView) findViewById(R.id.wv_content);
    }
    
    private void initTitleBar(){
        titleView = (TextView) findViewById(R.id.title_textview);
        leftView = (TextView) findViewById(R.id.left_textview);
        rightView = (TextView) findViewById(R.id.right_textview);
        titleView.setText(getString(R.string.ct_list));
        leftView.setText(getString(R.string.return_home));
        Drawable drawable = getResources().getDrawable(R.drawable.selector_back_black_bg);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        leftView.setCompoundDrawables(drawable, null, null, null);
        leftView.setOnClickListener(this);
    }
    
    private void initContent(){
        // A four-column grid; the span lookup below lets a date header take a full row.
        final GridLayoutManager layoutManager = new GridLayoutManager(this,4);
        ctListView.setLayoutManager(layoutManager);
        ctListAdapter = new CtListAdapter();
        ctListView.setAdapter(ctListAdapter);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                // For example, a header at position 0 returns 4 and fills its row, and the next
                // eight questions take one span each, so they fill two rows of four.
                if (ctListAdapter.isDateHeader(pos)) {
                    return layoutManager.getSpanCount();
                    // 该item占满整行
                }
                return 1;
            }
        });
        
        gradeSubjectView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        gradeSubjectAdapter = new GradeSubjectAdapter();
        gradeSubjectView.setAdapter(gradeSubjectAdapter);
        // Tapping a subject reloads the first page for the current tab with flag "0", so the strip
        // itself is not rebuilt. The H5 tabs ignore the tap.
        gradeSubjectAdapter.setOnSubjectSelectedListener(new GradeSubjectAdapter.OnSubjectSelectedListener() {
            
            @Override
            public void onSubjectSelected(BaseListEntity.GradeSubject subject) {
                selectedSubject = subject;
                if(tabType == 1){
                    loadCtList(null, subject.getGrade(), subject.getSubject(), "0");
                }else if(tabType == 3){
                    loadJyfCtList(null, subject.getSubject(), "0");
                }
            }
        });
        refreshLayout.setColorSchemeResources(R.color.theme_title_bar_bg);
        // BOTH lets a pull from the top reload the first page and a pull at the bottom load the
        // next page.
        refreshLayout.setDirection(SwipeRefreshLayoutDirection.BOTH);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnDirectionRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // Without a selected subject there is nothing to page, so the indicator is stopped
                // by hand; in that case no request runs that would call finishLoading.
                if(selectedSubject != null){
                    if(tabType == 1){
                        //paizhao
                        if (direction == SwipeRefreshLayoutDirection.TOP) {
                            loadCtList(null, selectedSubject.getGrade(), selectedSubject.getSubject(), "0");
                        } else {
                            // The last item's id is the paging cursor. An empty id means the list
                            // is empty, so nothing is requested and the indicator is stopped.
                            String lastId = ctListAdapter.getLastItemId(tabType);
                            if(!TextUtils.isEmpty(lastId)){
                                loadCtList(lastId, selectedSubject.getGrade(), selectedSubject.getSubject(), "0");
                            }else{
                                refreshLayout.setRefreshing(false);
                            }
                        }
                    }else if(tabType == 3){
                        //jyf
                        if (direction == SwipeRefreshLayoutDirection.TOP) {
                            loadJyfCtList(null, selectedSubject.getSubject(), "0");
                        } else {
                            String lastId = ctListAdapter.getLastItemId(tabType);
                            if(!TextUtils.isEmpty(lastId)){
                                loadJyfCtList(lastId, selectedSubject.getSubject(), "0");
                            }else{
                                refreshLayout.setRefreshing(false);
                            }
                        }
                    }
                }else{
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        
        // On first display the paizhao tab is marked selected and its list is loaded with the
        // grade and subject from the launching Intent. Flag "1" also loads the strip, and those
        // values choose which strip entry starts selected.
        paizhaoTab.setSelected(true);
        loadCtList(null, getIntent().getIntExtra("GRADE", 0), getIntent().getStringExtra("SUBJECT"), "1");
    }
    
    /**
     * 
     * @param emptyType 1:no grade/subject list and no items, 2:no items, other:content shown
     */
    private void setEmptyState(int emptyType){
        // Type 1 hides the strip and shows the empty view, type 2 keeps the strip and shows the
        // empty view, and any other value (callers pass 3) shows the strip and hides the empty
        // view.
        if(emptyType == 1){
            gradeSubjectView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }else if(emptyType == 2){
            gradeSubjectView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        }else{
            gradeSubjectView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 
     * @param flag "1": also reload the grade/subject list
     * function description:加载拍照错题列表
     */
    private void loadCtList(final String keyword, final int grade, final String subject, final String flag){
        // Requests pages of 20. A null keyword asks for the first page, and a non-null keyword is
        // the last item's id, which asks for the page that follows.
        ServerApi.getInstance().getCtbCtList(this,keyword, grade, subject, "20", flag,  new JsonResponseCallback<CtbCtListEntity>(this) {

            @Override
            public void onSuccess(CtbCtListEntity obj) {
                handleCtList(obj);
            }
            
            @Override
            public void onFailure(int errorCode, Header[] headers, String errorMsg, Throwable throwable) {
                // The default error handling runs only while the paizhao tab is still current, so
                // a failure that arrives late after a tab switch shows nothing.
                if(tabType == 1){
                    super.onFailure(errorCode, headers, errorMsg, throwable);
                }
            }
            
            @Override
            public void finishLoading() {
                super.finishLoading();
                // Stops the swipe indicator once the base callback finishes, whether the load
                // succeeded or failed.
                refreshLayout.setRefreshing(false);
            }
            
            public void handleCtList(CtbCtListEntity obj){
                // Results are ignored if the user has left tab 1 since the request started.
                if(tabType == 1){
                    if(obj != null){
                        // Shows the content first; an empty first page below switches the state
                        // back to 2.
                        setEmptyState(3);
                        List<CtbCtListEntity.CtInfo> ctList = obj.getCtlist();
                        if(TextUtils.isEmpty(keyword)){
                            //下拉刷新，加载默认
                            ctListAdapter.resetData(ctList);
                            if(ctList == null || ctList.size()==0){
                                setEmptyState(2);
                            }
                        }else{
                            //上拉加载更多
                            ctListAdapter.appendData(ctList);
                        }
                        if("1".equals(flag)){
                            List<BaseListEntity.GradeSubject> subjectList = obj.getGradesubjectlist();
                            List<BaseListEntity.GradeSubject> subjects = gradeSubjectAdapter.getSubjects();
                            // The adapter's own list is cleared and refilled in place, because the
                            // adapter reads from that same list object.
                            subjects.clear();
                            if(subjectList != null && subjectList.size()>0){
                                BaseListEntity.GradeSubject selectedItem = null ;
                                // A match needs a positive grade and a non-empty subject. For
                                // example, grade 3 and subject S select the entry with grade 3 and
                                // subject S. Grade 0 or an empty subject, as a tab switch passes,
                                // skips the search.
                                if(grade > 0 && !TextUtils.isEmpty(subject)){
                                    for(BaseListEntity.GradeSubject item : subjectList){
                                        if(item.getGrade() == grade && subject.equals(item.getSubject())){
                                            selectedItem = item;
                                            break;
                                        }
                                    }
                                }
                                // If nothing matches, the first entry is selected, so a non-empty
                                // strip always has exactly one entry marked and remembered.
                                if(selectedItem == null){
                                    selectedItem = subjectList.get(0);
                                }
                                selectedItem.setSelected(true);
                                selectedSubject = selectedItem;
                                subjects.addAll(subjectList);
                            }else{
                                selectedSubject = null;
                                setEmptyState(1);
                            }
                            gradeSubjectAdapter.notifyDataSetChanged();
                        }
                    }else{
                        // A null result with flag "1" clears the strip, the selection and the
                        // list. A null result while paging keeps the items already shown, and a
                        // null first page shows type 2.
                        if("1".equals(flag)){
                            gradeSubjectAdapter.getSubjects().clear();
                            selectedSubject = null;
                            gradeSubjectAdapter.notifyDataSetChanged();
                            ctListAdapter.resetData(null);
                            setEmptyState(1);
                        }else{
                            if (TextUtils.isEmpty(keyword)) {
                                setEmptyState(2);
                            }
                        }
                    }
                }
            }
        });
    }
    
    /**
     * 
     * @param keyword
     * function description:加载jyf错题列表
     */
    private void loadJyfCtList(final String keyword, String subject, final String flag){
        // The jyf list is filtered by subject only. It uses the same page size of 20, the same
        // keyword cursor and the same flag meaning as loadCtList.
        ServerApi.getInstance().getJyfCtList(this,keyword, subject, "20", flag,  new JsonResponseCallback<JyfCtListEntity>(this) {

            @Override
            public void onSuccess(JyfCtListEntity obj) {
                handleJyfCtList(obj);
            }
            
            @Override
            public void onFailure(int errorCode, Header[] headers,String errorMsg, Throwable throwable) {
                // Failures after the user has left tab 3 are dropped.
                if(tabType == 3){
                    switch (errorCode) {
                    // For this error code the failure is not passed to super; it is turned into
                    // the empty states, the same way a null result is in handleCtList.
                    case 175115:
                        //no data
                        if("1".equals(flag)){
                            gradeSubjectAdapter.getSubjects().clear();
                            gradeSubjectAdapter.notifyDataSetChanged();
                            selectedSubject = null;
                            ctListAdapter.resetData(null);
                            setEmptyState(1);
                        }else{
                            if (TextUtils.isEmpty(keyword)) {
                                setEmptyState(2);
                            }
                        }
                        break;
                    default:super.onFailure(errorCode, headers, errorMsg, throwable);
                        break;
                    }
                }
            }
            
            @Override
            public void finishLoading() {
                super.finishLoading();
                refreshLayout.setRefreshing(false);
            }
            
            public void handleJyfCtList(JyfCtListEntity obj){
                // Works like handleCtList, but only while tab 3 is current.
                if(tabType == 3){
                    if(obj != null){
                        setEmptyState(3);
                        List<JyfCtListEntity.CtInfo> ctList = obj.getCtlist();
                        if(TextUtils.isEmpty(keyword)){
                            //下拉刷新，加载默认
                            ctListAdapter.resetData(ctList);
                            if(ctList == null || ctList.size()==0){
                                setEmptyState(2);
                            }
                        }else{
                            //上拉加载更多
                            ctListAdapter.appendData(ctList);
                        }
                        if("1".equals(flag)){
                            List<BaseListEntity.GradeSubject> subjectList = obj.getGradesubjectlist();
                            List<BaseListEntity.GradeSubject> subjects = gradeSubjectAdapter.getSubjects();
                            subjects.clear();
                            if(subjectList != null && subjectList.size()>0){
                                // Unlike the paizhao list, the first entry is always selected; the
                                // subject passed in plays no part in the choice.
                                BaseListEntity.GradeSubject selectedItem = subjectList.get(0);
                                selectedItem.setSelected(true);
                                selectedSubject = selectedItem;
                                subjects.addAll(subjectList);
                            }else{
                                setEmptyState(1);
                                selectedSubject = null;
                            }
                            gradeSubjectAdapter.notifyDataSetChanged();
                        }
                    }else{
                        // A null first page shows type 2; a null result while paging leaves the
                        // list as it is.
                        if (TextUtils.isEmpty(keyword)) {
                            setEmptyState(2);
                        }
                    }
                }
            }
        });
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onClick(View v) {
        // Each tab branch runs only when that tab is not already selected, so tapping the current
        // tab does not reload it. Each branch clears all four tab selections before it marks the
        // tapped view.
        switch (v.getId()) {
        case R.id.left_textview:
            finish();
            break;
        case R.id.tv_paizhao_cuoti:
            if(!v.isSelected()){
                webView.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                paizhaoTab.setSelected(false);
                fanzhuanTab.setSelected(false);
                jyfTab.setSelected(false);
                dtTab.setSelected(false);
                v.setSelected(true);
                // The strip is emptied and redrawn at once so the old tab's subjects are not shown
                // while the new request runs.
                gradeSubjectAdapter.getSubjects().clear();
                gradeSubjectAdapter.notifyDataSetChanged();
                tabType = 1;
                // The list type is set before the reset and the load, so the adapter reads the new
                // tab's items and paging ids correctly.
                ctListAdapter.setListType(tabType);
                ctListAdapter.resetData(null);
                // Grade 0 and an empty subject with flag "1" rebuild the strip and select its
                // first entry.
                loadCtList(null, 0, "", "1");
            }
            break;
        case R.id.tv_fanzhuan_cuoti:
            if(!v.isSelected()){
                // The H5 tabs hide the grid and strip and show the WebView. Swipe refreshes do
                // nothing here, because the refresh handler acts only on tabs 1 and 3.
                webView.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                paizhaoTab.setSelected(false);
                fanzhuanTab.setSelected(false);
                jyfTab.setSelected(false);
                dtTab.setSelected(false);
                v.setSelected(true);
                loadFzCtList();
                tabType = 2;
            }
            break;
        case R.id.tv_jyf_cuoti:
            if(!v.isSelected()){
                webView.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                paizhaoTab.setSelected(false);
                fanzhuanTab.setSelected(false);
                jyfTab.setSelected(false);
                dtTab.setSelected(false);
                v.setSelected(true);
                gradeSubjectAdapter.getSubjects().clear();
                gradeSubjectAdapter.notifyDataSetChanged();
                tabType = 3;
                ctListAdapter.setListType(tabType);
                ctListAdapter.resetData(null);
                loadJyfCtList(null, "", "1");
            }
            break;
        case R.id.tv_dt_cuoti:
            if(!v.isSelected()){
                webView.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                paizhaoTab.setSelected(false);
                fanzhuanTab.setSelected(false);
                jyfTab.setSelected(false);
                dtTab.setSelected(false);
                v.setSelected(true);
                loadDtCtList();
                tabType = 4;
            }
            break;
        }
        
    }
    
    /**
     * Rebuilds the WebView settings and headers, loads the fanzhuan H5 list and shows the loading
     * dialog until onPageFinished dismisses it. It is also called again when a delete event
     * arrives while tab 2 is current.
     */
    private void loadFzCtList(){
        setupWebView();
        String url = "http://apivps.learnapp.example/ctb/h5getfzctlist.php";
        webView.loadUrl(url,webHeaders);
        if(loadingDialog == null){
            loadingDialog = new LoadingDialog(CTListActivity.this);
        }
        loadingDialog.show();
    }
    
    /**
     * Works like loadFzCtList but for the dt list page.
     */
    private void loadDtCtList(){
        setupWebView();
        String url = "http://apivps.learnapp.example/ctb/h5getdtctlist.php";
        webView.loadUrl(url,webHeaders);
        if(loadingDialog == null){
            loadingDialog = new LoadingDialog(CTListActivity.this);
        }
        loadingDialog.show();
    }
    
    /**
     * Turns on JavaScript, file access, DOM storage and an app cache in a private "cache"
     * directory. It rebuilds the header map and sets the cache mode from the current network
     * state.
     */
    private void setupWebView(){
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setAllowFileAccess(true);
        // 开启 Application Caches 功能
        setting.setAppCacheEnabled(true);// 设置浏览器主动本地缓存的
        setting.setDomStorageEnabled(true);
        // 8 * 1024 * 1024 = 8,388,608 bytes, an 8 MB cap for the app cache.
        setting.setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        setting.setAppCachePath(appCachePath);
        // The map is cleared first so that each load carries the current cookies and user agent.
        webHeaders.clear();
        webHeaders.put("FROM", "mobile");
        webHeaders.put("Referer", "http://www.learnapp.example");
        String ua = DeviceUtils.getUserAgent(this, "apivps.learnapp.example");
        webHeaders.put("User-Agent", ua);
        // Joins the string form of each saved cookie with a trailing semicolon: two cookies give
        // "first;second;". With no cookies the header is an empty string.
        String cookies = "";
        if(AuthCookies.getCookies() != null){
            for(int i = 0;i<AuthCookies.getCookies().size();i++){
                cookies += (AuthCookies.getCookies().get(i).toString())+";";
            }
        }
        webHeaders.put("Cookie", cookies);
        // With a network the normal cache rules apply; offline, cached pages are used even when
        // stale, and the network is tried only if nothing is cached.
        if (NetworkUtils.isNetworkAvailable(this))// 判断网络是否可用
            setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        else
            setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Detail links open in WebViewCtDetailActivity with the URL in the "CONTENT"
                // extra, and true tells the WebView not to load them here.
                if (url.contains("h5getfzctdetail")||url.contains("h5getdtctdetail")) {
                    Intent intent = new Intent(CTListActivity.this,WebViewCtDetailActivity.class);
                    intent.putExtra("CONTENT", url);
                    startActivity(intent);
                } else {
                    // The auth headers, cookies included, go only with URLs on the app's own host;
                    // other URLs are loaded without them.
                    if (isAppHost(url)) {
                        view.loadUrl(url, webHeaders);
                    } else {
                        view.loadUrl(url);
                    }
                    if(loadingDialog == null){
                        loadingDialog = new LoadingDialog(CTListActivity.this);
                    }
                    loadingDialog.show();
                    return false;
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This null check covers the case where a page finishes before any loading dialog
                // has been created.
                if(loadingDialog != null){
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }
        });
    }
    
    /**
     * Accepts only http or https URLs whose host equals the app's domain or ends with a dot plus
     * that domain, compared in lower case. For example, a URL on a subdomain beginning with "m."
     * passes, while an ftp URL, a URL with no host, or a host that only contains the domain inside
     * a longer name fails.
     */
    private static boolean isAppHost(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        host = host.toLowerCase();
        return host.equals("learnapp.example") || host.endsWith(".learnapp.example");
    }
    
    @Override
    public void onEventMainThread(EntityMarker event) {
        super.onEventMainThread(event);
        if(event instanceof TextEntity){
            if(tabType == 1 || tabType == 3){
                ctListAdapter.removeById(((TextEntity) event).text);
                // Removing the last item leaves the strip in view and shows the empty view, which
                // is type 2.
                if(ctListAdapter.getItemCount()==0){
                    setEmptyState(2);
                }
            }else if(tabType == 2){
                loadFzCtList();
            }
        }else if(event instanceof CtInfoEntity){
            // The update is applied whatever tab is current.
            ctListAdapter.updateItem(((CtInfoEntity) event).ctInfo);
        }
    }
}
