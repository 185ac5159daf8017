/*
 * Lets the user pick a province, city and district from three linked views and saves the joined
 * names as the user's area. Each getSchoolList reply is routed by its type into the province list,
 * the city list or the district grid. Each level preselects the entry named in the stored area and
 * at once requests the next level with that entry's code, so the single call from onCreate fills
 * the levels in cascade. Taps on a list reload the levels below. The save button sends the three
 * selected names and, on success, stores them with the most specific selected code in the cached
 * UserInfo.
 */
package com.edu.qgclient.learn.main.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.main.adapter.CountyAdapter;
import com.edu.qgclient.learn.main.adapter.ProvinceAdapter;
import com.edu.qgclient.learn.main.callback.CodeNameCallback;
import com.edu.qgclient.learn.main.httpentity.AreaOrSchoolEntity;
import com.edu.qgclient.learn.main.httpentity.CodeNameEntity;
import com.edu.qgclient.publics.application.MyApplication;
import com.edu.qgclient.publics.base.BaseActivity;
import com.edu.qgclient.publics.base.UserInfo;
import com.edu.qgclient.publics.cookie.UserSession;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.lanvolia.utils.ToastUtils;

import java.util.List;

/**
 * Activity of update area
 *
 */
public class UpadteAreaActivity extends BaseActivity implements View.OnClickListener, CodeNameCallback {

    private RecyclerView provinceList;
    private RecyclerView cityList;
    private GridView districtGrid;
    private ProvinceAdapter provinceAdapter;
    /**
     * Cities reuse the province adapter type; both lists and the district grid report taps to this
     * activity through CodeNameCallback.
     */
    private ProvinceAdapter cityAdapter;
    private CountyAdapter districtAdapter;
    private LinearLayoutManager provinceLayoutManager;
    private LinearLayoutManager cityLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_area);

        initViews();

        // A null code asks for the top level; later levels are requested from handleEntity, not
        // from here.
        loadAreas(null);
    }

    private void initViews() {
        initTitleBar();

        provinceList = (RecyclerView) findViewById(R.id.listview1);
        cityList = (RecyclerView) findViewById(R.id.listview2);
        districtGrid = (GridView) findViewById(R.id.gridview1);

        provinceLayoutManager = new LinearLayoutManager(this);
        cityLayoutManager = new LinearLayoutManager(this);
        provinceList.setLayoutManager(provinceLayoutManager);
        cityList.setLayoutManager(cityLayoutManager);

        provinceAdapter = new ProvinceAdapter(this, this);
        cityAdapter = new ProvinceAdapter(this, this);
        districtAdapter = new CountyAdapter(this, this);
        provinceList.setAdapter(provinceAdapter);
        cityList.setAdapter(cityAdapter);
        districtGrid.setAdapter(districtAdapter);
    }

    private void initTitleBar() {
        titleView = (TextView) findViewById(R.id.title_textview);
        leftView = (TextView) findViewById(R.id.left_textview);
        rightView = (TextView) findViewById(R.id.right_textview);

        titleView.setText(getString(R.string.update_area));

        Drawable drawable = getResources().getDrawable(R.drawable.selector_back_black_bg);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        leftView.setText(getString(R.string.return_home));
        leftView.setCompoundDrawables(drawable, null, null, null);
        leftView.setOnClickListener(this);

        rightView.setText(getString(R.string.save_value));
        rightView.setOnClickListener(this);
    }

    private void loadAreas(final String code) {
        ServerApi.getInstance().getSchoolList(this, code, new JsonResponseCallback<AreaOrSchoolEntity>(this) {
            @Override
            public void onSuccess(AreaOrSchoolEntity obj) {
                handleEntity(obj);
            }

            public void handleEntity(AreaOrSchoolEntity entity) {
                // An empty or missing list stops the cascade at this level, which also keeps the
                // list.get calls below within range.
                if (entity == null || entity.getList() == null || entity.getList().size() <= 0) {
                    return;
                }

                List<CodeNameEntity> list = entity.getList();
                // A reply of any other type is ignored, which ends the cascade.
                switch (entity.getType()) {
                    case AreaOrSchoolEntity.TYPE_P:
                        int provinceIndex = 0;
                        UserInfo userInfo = MyApplication.getInstance().getUserInfo();
                        if (userInfo != null && userInfo.getArea() != null) {
                            // The stored area is split on single blanks, position 0 holding the
                            // province name; with no match index 0 stays selected, and with
                            // several matches the last wins. Example: stored "P1 C2 D3" and
                            // provinces [P0, P1] give index 1.
                            String[] areaNames = userInfo.getArea().split(" ");
                            if (areaNames != null && areaNames.length > 0) {
                                String provinceName = areaNames[0];

                                for (int i = 0; i < list.size(); i++) {
                                    if (provinceName.equals(list.get(i).getName())) {
                                        provinceIndex = i;
                                    }
                                }
                            }
                        }

                        provinceAdapter.setItems(list, provinceIndex);
                        provinceLayoutManager.scrollToPosition(provinceIndex);

                        // Requests the children of the preselected province, so the next level
                        // fills without a tap.
                        loadAreas("" + list.get(provinceIndex).getCode());
                        break;
                    case AreaOrSchoolEntity.TYPE_C:
                        int cityIndex = 0;
                        UserInfo userInfoForCity = MyApplication.getInstance().getUserInfo();
                        if (userInfoForCity != null && userInfoForCity.getArea() != null) {
                            String[] areaNames = userInfoForCity.getArea().split(" ");
                            // Needs at least two names so that index 1 exists; a stored area
                            // holding only a province keeps the first city selected.
                            if (areaNames != null && areaNames.length > 1) {
                                String cityName = areaNames[1];

                                for (int i = 0; i < list.size(); i++) {
                                    if (cityName.equals(list.get(i).getName())) {
                                        cityIndex = i;
                                    }
                                }
                            }
                        }

                        cityAdapter.setItems(list, cityIndex);
                        cityLayoutManager.scrollToPosition(cityIndex);

                        loadAreas("" + list.get(cityIndex).getCode());
                        break;
                    case AreaOrSchoolEntity.TYPE_A:
                        int areaIndex = 0;
                        UserInfo userInfoForDistrict = MyApplication.getInstance().getUserInfo();
                        if (userInfoForDistrict != null && userInfoForDistrict.getArea() != null) {
                            String[] areaNames = userInfoForDistrict.getArea().split(" ");
                            // Same rule for the third name; fewer than three names leave the first
                            // district selected.
                            if (areaNames != null && areaNames.length > 2) {
                                String districtName = areaNames[2];

                                for (int i = 0; i < list.size(); i++) {
                                    if (districtName.equals(list.get(i).getName())) {
                                        areaIndex = i;
                                    }
                                }
                            }
                        }

                        // The grid uses setItemsSelected and smoothScrollToPosition, unlike the
                        // two RecyclerView lists.
                        districtAdapter.setItemsSelected(list, areaIndex);
                        districtGrid.smoothScrollToPosition(areaIndex);

                        // Still issues a request with the district's code; only a reply typed as
                        // one of the three cases above would change the views.
                        loadAreas("" + list.get(areaIndex).getCode());
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_textview:
                finish();
                break;
            case R.id.right_textview:
                // Built before the check; selected names P, C and D give "P C D".
                String area = provinceAdapter.getSelectedName()
                        + " " + cityAdapter.getSelectedName()
                        + " " + districtAdapter.getSelectedName();
                // Only the province name is required; a missing city or district still saves, with
                // whatever those adapters return as their selected name.
                if (TextUtils.isEmpty(provinceAdapter.getSelectedName())) {
                    ToastUtils.showTextResource(this, R.string.area_is_empty);
                    return;
                }

                saveArea(area);
                break;
        }
    }

    private void saveArea(final String area) {
        // Only the area argument is filled; the other fields are sent as empty strings.
        ServerApi.getInstance().setUserInfo(this, "", "", "", area, "", new JsonResponseCallback<Object>(this) {
            @Override
            public void onSuccess(Object obj) {
                final UserInfo userInfo = MyApplication.getInstance().getUserInfo();
                // The cached UserInfo changes only after the server accepts, and refreshUserInfo
                // then lets UserSession pick up the new values.
                userInfo.setArea(area);
                userInfo.setAreacode(currentAreaCode());
                // Update cached UserInfo of UserSession
                UserSession.getInstance().refreshUserInfo(MyApplication.getInstance());
                ToastUtils.showTextResource(UpadteAreaActivity.this, R.string.update_success);
                finish();
            }
        });
    }

    private String currentAreaCode() {
        // Returns the first non-empty code from district, then city, then province; e.g. no
        // district code but a city coded 12 gives "12".
        String code = districtAdapter.getSelectedCode();
        if (TextUtils.isEmpty(code)) {
            code = cityAdapter.getSelectedCode();
            if (TextUtils.isEmpty(code)) {
                code = provinceAdapter.getSelectedCode();
            }
        }

        return code;
    }

    @Override
    public void onCodeNameSelected(String type, CodeNameEntity codeName) {
        // Taps reporting type "c" load nothing; any other tap first clears the district grid so
        // old districts are not shown while the children of the tapped entry load.
        if ("c".equals(type)) {
            return;
        }

        districtAdapter.setItems(null);
        loadAreas("" + codeName.getCode());
    }
}
