/*
 * Lets the user pick a campus from a server-supplied list and join it. Landscape devices fetch a
 * list without coordinates, while portrait devices first get a location fix from LocationHelper
 * and send latitude and longitude. A non-empty search keyword uses a different endpoint, and the
 * search_result title marks that mode, so back restores the cached unfiltered list (campusList)
 * instead of closing. A successful join opens MainActivity and asks ActivityStackManager to finish
 * all activities; location is stopped in onDestroy only in portrait, where it was started.
 */
package com.edu.qgclient.learn.main.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.edu.qgclient.R;
import com.edu.qgclient.learn.main.adapter.CampusAdapter;
import com.edu.qgclient.learn.main.httpentity.CampusDataEntity;
import com.edu.qgclient.learn.main.httpentity.CampusWrapperEntity;
import com.edu.qgclient.publics.base.BaseActivity;
import com.edu.qgclient.publics.helper.LocationHelper;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.lanvolia.utils.ActivityStackManager;
import com.lanvolia.utils.DeviceUtils;
import com.lanvolia.utils.ScreenUtils;
import com.lanvolia.utils.ToastUtils;

import java.util.List;

import org.apache.http.Header;

/**
 * function:加入校区
 */
public class JoinSchoolActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CampusAdapter campusAdapter;
    private View                layoutError;
    private View                schoolListLayout;
    private TextView            tipTextView;

    private EditText            searchEditView;
    private ImageView           searchButton;
    private View                clearButton;

    private View btnJoin;

    private String title;
    /**
     * Set once in onCreate and read again to pick orientation, whether location is used, whether
     * distances show, and whether onDestroy stops location.
     */
    private boolean isLandscape;// 是否是横屏

    /**
     * Latitude and longitude stay null until locationListener receives a fix, so in landscape a
     * search sends null coordinates.
     */
    private String latitude; // 纬度
    private String longitude;// 经度
    /**
     * Holds the last list loaded with an empty keyword, so handleBack can restore it after a
     * search; it stays null until such a load succeeds.
     */
    private List<CampusDataEntity> campusList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLandscape = DeviceUtils.isLandscapeDevice(this);
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // Only landscape adds ADJUST_RESIZE; both modes keep the keyboard hidden on entry.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        setContentView(R.layout.activity_join_school);
        
        // Must run before either load path, because loadNearbyCampuses writes to searchEditView
        // and titleView.
        initViews();

        if (isLandscape) {
            loadNearbyCampuses();
        } else {
            // Portrait gets coordinates first; locationListener then starts the list request.
            requestLocation();
        }
    }

    /**
     * 定位
     */
    private void requestLocation() {
        DeviceUtils.hideSoftKeyboard(this);
        showLoading("获取附近的校区");
        // The callback is registered before startLocating, so the first fix reaches
        // locationListener; the loading dialog is closed in finishLoading or in onError.
        LocationHelper.getInstance().start(this);
        LocationHelper.getInstance().setCallback(locationListener);
        LocationHelper.getInstance().startLocating();
    }

    /**
     * 获取附近校区
     */
    private void loadNearbyCampuses() {
        showLoading("获取附近的校区");
        // Clearing the text fires searchTextWatcher, which disables the search button and hides
        // the clear button.
        searchEditView.setText(null);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // Empty coordinates and keyword route to getCtbCampus, and the result is cached in
        // campusList.
        loadCampuses("", "", "");
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        initTitleBar();
        initSearchViews();
        tipTextView = (TextView) findViewById(R.id.tip_textview);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(this);
        campusAdapter = new CampusAdapter(this);
        // Distances only make sense in portrait, the only mode that sends real coordinates.
        campusAdapter.setShowDistance(!isLandscape);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(campusAdapter);

        btnJoin = findViewById(R.id.btn_join);
        // Stays disabled until a non-empty list arrives in handleCampuses.
        btnJoin.setEnabled(false);
        btnJoin.setOnClickListener(this);


        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only the top offset is set: 0 for the first item and 5dp for every later one, so
                // spacing appears between items but not above the list.
                outRect.set(0, parent.getChildAdapterPosition(view) == 0 ? 0 : ScreenUtils.getInstance(JoinSchoolActivity.this).dpToPx(5.0F), 0, 0);
            }
        });

        findViewById(R.id.rl_root).setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DeviceUtils.hideSoftKeyboard(JoinSchoolActivity.this);
                // Returning true consumes every touch on the root, so a tap outside the fields
                // only dismisses the keyboard.
                return true ;
            }
        });

        findViewById(R.id.tv_skip).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Skipping closes the page without joining a campus.
                finish();
            }
        });


    }

    /**
     * 初始化搜索栏视图
     */
    private void initSearchViews() {
        searchEditView = (EditText) findViewById(R.id.search_editview);
        clearButton = findViewById(R.id.iv_clear_content);
        searchButton = (ImageView) findViewById(R.id.imageView);
        searchButton.setEnabled(false);
        searchButton.setOnClickListener(this);
        searchEditView.addTextChangedListener(searchTextWatcher);
        clearButton.setOnClickListener(this);
        searchEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action does the same as the search icon; other editor
                // actions are left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchCampus();
                    return true;
                }
                return false;
            }
        });
    }

    private void initTitleBar() {
        layoutError = findViewById(R.id.layout_error);
        schoolListLayout = findViewById(R.id.school_list_layout);

        titleView = (TextView) findViewById(R.id.title_textview);
        leftView = (TextView) findViewById(R.id.left_textview);

        Drawable drawable = getResources().getDrawable(R.drawable.selector_back_white_bg);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        leftView.setText(getString(R.string.return_home));
        leftView.setCompoundDrawables(drawable, null, null, null);
        leftView.setOnClickListener(this);

        // In portrait the title keeps its layout text and title stays null.
        if (!DeviceUtils.isLandscapeDevice(this)) {
            return;
        }
        // The caller may override the title through the TITLE extra; an empty extra falls back to
        // join_campus.
        title = getIntent().getStringExtra("TITLE");
        if (TextUtils.isEmpty(title)) {
            titleView.setText(getString(R.string.join_campus));
        } else {
            titleView.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_textview:
                handleBack();
                break;
            case R.id.imageView:
                searchCampus();
                break;
            case R.id.iv_clear_content:
                // Setting empty text fires the watcher, which hides this button and disables
                // search.
                searchEditView.setText("");
                break;
            case R.id.btn_join:
                joinSelectedCampus();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * 处理返回操作
     * @return true：关闭当前页面
     */
    private boolean handleBack() {
        // Search mode is detected only by comparing the displayed title with the search_result
        // string set in searchCampus.
        if (titleView.getText().toString().equals(getString(R.string.search_result))) {
            campusAdapter.setItems(campusList);
            if (TextUtils.isEmpty(title)) {
                titleView.setText(getString(R.string.join_campus));
            } else {
                titleView.setText(title);
            }
            // With an empty or null cache, the error panel from the search stays visible and only
            // the title is reset.
            if (campusList != null && campusList.size() > 0) {
                schoolListLayout.setVisibility(View.VISIBLE);
                layoutError.setVisibility(View.GONE);
                btnJoin.setVisibility(View.VISIBLE);
            }
        } else {
            finish();
            return true;
        }

        // Returns false when the page stays open on the restored list.
        return false;
    }

    /**
     * 搜索校区
     */
    private void searchCampus() {
        if (TextUtils.isEmpty(searchEditView.getText().toString())) {
            // The prompt asks for the campus contact phone, so the keyword is sent as that phone
            // number.
            ToastUtils.showText(this, "请填写校区的联系电话");
            return;
        }
        // The title is set before the request because it marks search mode for handleBack.
        titleView.setText(getString(R.string.search_result));
        loadCampuses(latitude, longitude, searchEditView.getText().toString());
    }

    /**
     * 获取校区列表
     */
    private void loadCampuses(String latitude, String longitude, String keyword) {
        JsonResponseCallback<CampusWrapperEntity> callback = new JsonResponseCallback<CampusWrapperEntity>(this) {
            @Override
            public void onSuccess(CampusWrapperEntity campusWrapperEntity) {
                handleCampuses(campusWrapperEntity);
            }

            public void handleCampuses(CampusWrapperEntity response) {
                // Only unfiltered loads replace the cache, so search results never overwrite the
                // list that back restores.
                if (TextUtils.isEmpty(keyword)) {
                    campusList = response.getCampusList();
                }
                // A null response, a null list or a size of 0 all lead to the same empty-state
                // panel.
                if (response == null || response.getCampusList() == null || response.getCampusList().size() <= 0) {
                    tipTextView.setText(getString(R.string.empty_school_message));

                    layoutError.setVisibility(View.VISIBLE);
                    schoolListLayout.setVisibility(View.GONE);
                    btnJoin.setVisibility(View.GONE);

                    DeviceUtils.hideSoftKeyboard(JoinSchoolActivity.this);

                } else {
                    layoutError.setVisibility(View.GONE);
                    schoolListLayout.setVisibility(View.VISIBLE);
                    campusAdapter.setItems(response.getCampusList());
                    btnJoin.setVisibility(View.VISIBLE);
                    btnJoin.setEnabled(true);
                }
            }

            @Override
            public void onFailure(int code, Header[] headers, String responseString, Throwable throwable) {
                // Server code 172004 is shown as the same empty state as an empty list; every
                // other code goes to the base handler.
                if (code == 172004) {
                    tipTextView.setText(getString(R.string.empty_school_message));

                    layoutError.setVisibility(View.VISIBLE);
                    schoolListLayout.setVisibility(View.GONE);
                    btnJoin.setVisibility(View.GONE);
                    
                    DeviceUtils.hideSoftKeyboard(JoinSchoolActivity.this);
                } else {
                    super.onFailure(code, headers, responseString, throwable);
                }
            }

            @Override
            public void finishLoading() {
                super.finishLoading();
                // Closes the loading dialog opened by requestLocation or loadNearbyCampuses,
                // whatever the outcome.
                dismissDialog();
            }
        };
        // An empty keyword calls getCtbCampus with fixed "1" arguments; otherwise getCampusList
        // filters by the keyword.
        if (TextUtils.isEmpty(keyword)) {
            ServerApi.getInstance().getCtbCampus(this, "1", latitude, longitude, "1", callback);
        } else {
            ServerApi.getInstance().getCampusList(this, keyword, latitude, longitude, callback);
        }
    }

    /**
     * 加入选定的校区
     */
    private void joinSelectedCampus() {
        if (campusAdapter.getSelectedItem() == null) {
            ToastUtils.showText(this, "请选择您要加入的校区");
            return;
        }
        // The campus id is sent as a string, built by concatenating it with an empty string.
        ServerApi.getInstance().joinCampus(this, campusAdapter.getSelectedItem().getId() + "", new JsonResponseCallback<Object>(this) {
            @Override
            public void onSuccess(Object response) {
                startActivity(new Intent(JoinSchoolActivity.this, MainActivity.class));
                // Finishing the tracked activities after starting MainActivity keeps back from
                // returning to this page.
                ActivityStackManager.getInstance().finishAllActivities();
            }

            @Override
            public void finishLoading() {
                super.finishLoading();
            }
        });
    }
    
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The search and clear buttons follow the field: both are off when it is empty and on
            // when it has any text.
            if (TextUtils.isEmpty(searchEditView.getText().toString())) {
                searchButton.setEnabled(false);
                clearButton.setVisibility(View.GONE);
            } else {
                searchButton.setEnabled(true);
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    };
    
    private LocationHelper.LocationCallback locationListener = new LocationHelper.LocationCallback() {
        @Override
        public void onLocation(AMapLocation aMapLocation) {
            // Coordinates are stored as strings so later keyword searches reuse the same fix.
            latitude = aMapLocation.getLatitude() + "";
            longitude = aMapLocation.getLongitude() + "";
            loadCampuses(latitude, longitude, "");
        }

        @Override
        public void onError(int error) {
            // On a location error only the dialog is closed, so no list loads and the join button
            // stays disabled.
            dismissDialog();

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches requestLocation, which runs only in portrait; landscape never started
        // LocationHelper.
        if (!isLandscape) {
            LocationHelper.getInstance().stopLocating();
            LocationHelper.getInstance().destroy();
        }
    }
}
