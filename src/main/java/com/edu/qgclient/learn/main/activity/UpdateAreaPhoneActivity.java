/*
 * Lets the user drill through areas in one list, replacing it with the children of each tapped
 * entry until a reply of TYPE_S arrives, then saves the chosen area. Every tap extends
 * selectedAreaName and calls loadAreas with the tapped code. A non-empty reply resets the adapter,
 * copies selectedAreaName into shownAreaName and shows the new level with the stored area's entry
 * preselected. A TYPE_S reply records the tapped code in areaCode and calls saveArea. Its success
 * updates the cached UserInfo, closes this screen and opens UpdateSchoolActivity. Both requests
 * show a loading dialog that their finishLoading overrides dismiss.
 */
package com.edu.qgclient.learn.main.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.main.adapter.AreaPhoneAdapter;
import com.edu.qgclient.learn.main.callback.CodeNameCallback;
import com.edu.qgclient.learn.main.httpentity.AreaOrSchoolEntity;
import com.edu.qgclient.learn.main.httpentity.CodeNameEntity;
import com.edu.qgclient.publics.application.MyApplication;
import com.edu.qgclient.publics.base.BaseActivity;
import com.edu.qgclient.publics.base.UserInfo;
import com.edu.qgclient.publics.cookie.UserSession;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.lanvolia.utils.ScreenUtils;
import com.lanvolia.utils.ToastUtils;

import java.util.List;

/**
 * Activity of update area in phone screen
 *
 */
public class UpdateAreaPhoneActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView areaList;
    private AreaPhoneAdapter areaAdapter;
    private LinearLayoutManager layoutManager;

    // Code of the area whose schools were loaded, the selected names joined by blanks, and the
    // names of the levels above the list shown
    private String areaCode = "";
    private String selectedAreaName = "";
    private String shownAreaName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_area_phone);

        initViews();

        // A null code requests the first level; nothing has been picked yet, so both name fields
        // are still empty.
        loadAreas(null);
    }

    private void initViews() {
        initTitleBar();

        areaList = (RecyclerView) findViewById(R.id.listview);

        layoutManager = new LinearLayoutManager(this);
        areaList.setLayoutManager(layoutManager);
        // The callback ignores the type argument, so taps on every level are handled the same way.
        areaAdapter = new AreaPhoneAdapter(new CodeNameCallback() {
            @Override
            public void onCodeNameSelected(String type, final CodeNameEntity codeName) {
                // Each name follows the names of the levels above the list shown, with a trailing
                // blank, and the string is trimmed before saving. For example, taps on A, B and C
                // give "A B C ". A second tap on the same level replaces that level's name.
                selectedAreaName = shownAreaName + codeName.getName() + " ";
                // The name is recorded before the request but becomes the shown prefix only if the
                // reply has a non-empty list; an empty reply leaves shownAreaName unchanged, so
                // the next tap rebuilds the name from the old prefix.
                loadAreas("" + codeName.getCode());
            }
        });
        areaList.setAdapter(areaAdapter);

        // Provide ItemDecoration like divider
        areaList.addItemDecoration(new RecyclerView.ItemDecoration() {
            // One paint is shared by all divider lines; its color is set again for each child
            // drawn.
            private Paint paint;

            // Init some material properties.
            {
                paint = new Paint();
            }
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                if (parent.getChildAdapterPosition(view) != 0) {
                    ScreenUtils.getInstance(UpdateAreaPhoneActivity.this).dpToPx(5.0f);
                }

                // One pixel above each item for the divider line.
                outRect.set(0, 1, 0, 0);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                drawDividers(c,parent);
            }

            private void drawDividers(Canvas c, RecyclerView parent) {
                final int childCount = parent.getChildCount();
                Context context = parent.getContext();
                // Each line runs from padding_normal pixels from the parent's left edge to the
                // child's right edge, along the child's bottom plus its bottom margin.
                int paddingLeftRight = context.getResources().getDimensionPixelOffset(R.dimen.padding_normal);
                for (int i = 0; i < childCount; i++) {
                    final View child = parent.getChildAt(i);
                    final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    final int left = child.getLeft() + params.leftMargin;
                    final int right = child.getRight();
                    final int top = child.getBottom() + params.bottomMargin;
                    paint.setColor(ContextCompat.getColor(context, R.color.line_hint));
                    // Don't draw divider of last item
                    if (i != childCount - 1) {
                        c.drawLine(paddingLeftRight, top, right, top, paint);
                    }
                }
            }
        });

    }

    private void initTitleBar() {
        titleView = (TextView) findViewById(R.id.title_textview);
        leftView = (TextView) findViewById(R.id.left_textview);

        titleView.setText(getString(R.string.update_area));

        Drawable drawable = getResources().getDrawable(R.drawable.selector_back_black_bg);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        leftView.setText(getString(R.string.return_home));
        leftView.setCompoundDrawables(drawable, null, null, null);
        leftView.setOnClickListener(this);
    }

    private void loadAreas(final String code) {
        // The dialog opened here is dismissed in the finishLoading override below rather than in
        // handleEntity.
        showLoading(getString(R.string.loading));

        ServerApi.getInstance().getSchoolList(this, code, new JsonResponseCallback<AreaOrSchoolEntity>(this) {
            @Override
            public void onSuccess(AreaOrSchoolEntity obj) {
                handleEntity(obj);
            }

            public void handleEntity(AreaOrSchoolEntity entity) {
                if (entity == null || entity.getList() == null || entity.getList().size() <= 0) {
                    return;
                }

                // Reset adapter when query successfully
                areaAdapter.setItems(null, 0);
                // Commits the name path only now that the tapped entry is known to have children.
                shownAreaName = selectedAreaName;

                List<CodeNameEntity> list = entity.getList();
                switch (entity.getType()) {
                    case AreaOrSchoolEntity.TYPE_P:
                        int provinceIndex = 0;
                        UserInfo userInfo = MyApplication.getInstance().getUserInfo();
                        if (userInfo != null && userInfo.getArea() != null) {
                            // The stored area is split on blanks: index 0 for province, 1 for
                            // city, 2 for district; no match keeps index 0 and several matches
                            // keep the last. Example: stored "P C D" and a city list [X, C]
                            // preselect index 1.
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

                        areaAdapter.setItems(list, provinceIndex);
                        // Brings the preselected entry into view on the freshly filled list.
                        layoutManager.scrollToPosition(provinceIndex);
                        break;
                    case AreaOrSchoolEntity.TYPE_C:
                        int cityIndex = 0;
                        UserInfo userInfoForCity = MyApplication.getInstance().getUserInfo();
                        if (userInfoForCity != null && userInfoForCity.getArea() != null) {
                            String[] areaNames = userInfoForCity.getArea().split(" ");
                            // Needs a second name; a stored area holding only a province leaves
                            // the first city selected.
                            if (areaNames != null && areaNames.length > 1) {
                                String cityName = areaNames[1];

                                for (int i = 0; i < list.size(); i++) {
                                    if (cityName.equals(list.get(i).getName())) {
                                        cityIndex = i;
                                    }
                                }
                            }
                        }

                        areaAdapter.setItems(list, cityIndex);
                        layoutManager.scrollToPosition(cityIndex);
                        break;
                    case AreaOrSchoolEntity.TYPE_A:
                        int areaIndex = 0;
                        UserInfo userInfoForDistrict = MyApplication.getInstance().getUserInfo();
                        if (userInfoForDistrict != null && userInfoForDistrict.getArea() != null) {
                            String[] areaNames = userInfoForDistrict.getArea().split(" ");
                            if (areaNames != null && areaNames.length > 2) {
                                String districtName = areaNames[2];

                                for (int i = 0; i < list.size(); i++) {
                                    if (districtName.equals(list.get(i).getName())) {
                                        areaIndex = i;
                                    }
                                }
                            }
                        }

                        areaAdapter.setItems(list, areaIndex);
                        layoutManager.scrollToPosition(areaIndex);
                        break;
                    // A TYPE_S reply shows nothing; it ends the drill-down and starts the save.
                    case AreaOrSchoolEntity.TYPE_S:
                        // code is null only for the first request; then areaCode keeps its
                        // previous value, "" at start.
                        if (code != null) {
                            areaCode = code;
                        }

                        // trim drops the trailing blank, so "A B C " is saved as "A B C".
                        saveArea(selectedAreaName.trim());
                        break;
                }
            }

            @Override
            public void finishLoading() {
                super.finishLoading();
                dismissDialog();
            }
        });
    }

    private void saveArea(final String area) {
        // A second loading dialog covers the save request; its own finishLoading override closes
        // it.
        showLoading(getString(R.string.loading));
        ServerApi.getInstance().setUserInfo(this, "", "", "", area, "", new JsonResponseCallback<Object>(this) {
            @Override
            public void onSuccess(Object obj) {
                final UserInfo userInfo = MyApplication.getInstance().getUserInfo();
                // Cached values change only after the server accepts, and refreshUserInfo then
                // lets UserSession pick them up.
                userInfo.setArea(area);
                userInfo.setAreacode(areaCode);
                // Update cached UserInfo of UserSession
                UserSession.getInstance().refreshUserInfo(MyApplication.getInstance());
                ToastUtils.showTextResource(UpdateAreaPhoneActivity.this, R.string.update_success);
                // This screen is finished, so Back from UpdateSchoolActivity does not return to
                // it.
                finish();

                Intent intent = new Intent(UpdateAreaPhoneActivity.this, UpdateSchoolActivity.class);
                intent.putExtra("ORIENTATION", Configuration.ORIENTATION_PORTRAIT);
                startActivity(intent);
            }

            @Override
            public void finishLoading() {
                super.finishLoading();
                dismissDialog();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the back view has a listener; saving starts without a button once a TYPE_S reply
        // arrives.
        switch (view.getId()) {
            case R.id.left_textview:
                finish();
                break;
        }
    }

}
