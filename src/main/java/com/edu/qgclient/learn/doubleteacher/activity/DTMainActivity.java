/*
 * Lists classrooms in a three-column grid that can be refreshed from either end, and lets the user
 * join one. loadClassRooms pages with loadDirection and addTime: an empty addTime replaces the
 * adapter data, and any other value appends a page. Its finishLoading switches between the list
 * and the empty layout. Choosing a classroom through onCallback checks the campus info, then calls
 * joinClassRoom with an empty password. A 10001 failure opens the password dialog, whose onResult
 * retries with the entered password. A successful join opens ClassRoomActivity for a result, and
 * result code 1000 reloads the list from the start.
 */
package com.edu.qgclient.learn.doubleteacher.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.doubleteacher.adapter.ClassroomAdapter;
import com.edu.qgclient.learn.doubleteacher.dialog.ClassroomPasswordDialog;
import com.edu.qgclient.learn.doubleteacher.dialog.NoClassDialog;
import com.edu.qgclient.learn.doubleteacher.httpentity.ClassRoomInfoEntity;
import com.edu.qgclient.learn.doubleteacher.httpentity.ClassRoomInfoListEntity;
import com.edu.qgclient.learn.doubleteacher.httpentity.JoinClassRoomResponse;
import com.edu.qgclient.publics.application.MyApplication;
import com.edu.qgclient.publics.base.BaseActivity;
import com.edu.qgclient.publics.callback.DataCallback;
import com.edu.qgclient.publics.callback.KeyValueCallback;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.lanvolia.utils.DeviceUtils;
import com.lanvolia.utils.NetworkUtils;
import com.lanvolia.utils.ToastUtils;
import com.lanvolia.utils.view.swiperefreshview.SwipeRefreshLayout;
import com.lanvolia.utils.view.swiperefreshview.SwipeRefreshLayoutDirection;

import org.apache.http.Header;

public class DTMainActivity extends BaseActivity implements View.OnClickListener, DataCallback<String>, KeyValueCallback, SwipeRefreshLayout.OnDirectionRefreshListener {
    private View emptyLayout;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private ClassroomAdapter adapter;
    private ClassroomPasswordDialog passwordDialog;
    private NoClassDialog messageDialog;
    private ClassRoomInfoEntity classRoom;
    /**
     * addTime and loadDirection together make up the paging cursor; when both are empty the first
     * page is requested.
     */
    private String addTime = "";
    private String loadDirection = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        // The window goes fullscreen unless the device helper says the status bar should stay.
        if (!DeviceUtils.keepsStatusBar(this)) window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_dt_main);
        initViews();
        loadClassRooms(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (passwordDialog != null) passwordDialog.dismiss();
        if (messageDialog != null) messageDialog.dismiss();
        passwordDialog = null;
        messageDialog = null;
    }

    private void initViews() {
        initTitleBar();
        emptyLayout = findViewById(R.id.empty_layout);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        layoutManager = new GridLayoutManager(this, 3);
        adapter = new ClassroomAdapter(this, this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // BOTH lets the user pull at the top and at the bottom; onRefresh tells the two apart.
        refreshLayout.setDirection(SwipeRefreshLayoutDirection.BOTH);
        refreshLayout.setOnRefreshListener(this);
        emptyLayout.setOnClickListener(this);
    }

    private void initTitleBar() {
        leftView = (TextView) findViewById(R.id.left_textview);
        titleView = (TextView) findViewById(R.id.title_textview);
        titleView.setText(getString(R.string.dtmain_title_value));
        leftView.setText(getString(R.string.return_home));
        rightView = (TextView) findViewById(R.id.right_textview);
        rightView.setText(getString(R.string.my_score_value));
        rightView.setTextColor(getResources().getColor(R.color.text_color));
        Drawable backDrawable = getResources().getDrawable(R.drawable.selector_back_black_bg);
        backDrawable.setBounds(0, 0, backDrawable.getMinimumWidth(), backDrawable.getMinimumHeight());
        leftView.setCompoundDrawables(backDrawable, null, null, null);
        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);
    }

    private void loadClassRooms(boolean loading) {
        // The flag only controls the loading dialog, while the request itself is always sent.
        if (loading) showLoading(getString(R.string.is_loading));
        ServerApi.getInstance().getClassRoomList(this, loadDirection, addTime, new JsonResponseCallback<ClassRoomInfoListEntity>(this) {
            @Override
            public void onSuccess(ClassRoomInfoListEntity entity) {
                handleClassRoomList(entity);
            }

            public void handleClassRoomList(ClassRoomInfoListEntity entity) {
                // An empty addTime means a fresh load, so the list is replaced; otherwise the page
                // is appended in loadDirection.
                if (TextUtils.isEmpty(addTime))
                    adapter.setData(entity.getClassroomlist());
                else
                    adapter.appendPage(loadDirection, entity);
            }

            @Override
            public void finishLoading() {
                super.finishLoading();
                dismissDialog();
                refreshLayout.setRefreshing(false);
                // With no items, the refresh layout is hidden along with the list, so tapping the
                // empty layout is the only way left to reload.
                if (adapter.getItems() == null || adapter.getItems().size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onCallback(final String key, final Object value) {
        // The key is ignored, and the value is cast to the chosen classroom.
        onClassRoomChosen(key, (ClassRoomInfoEntity) value);
    }

    // false while a join request is running, so a second tap is ignored
    private boolean joinEnabled = true;

    public void onClassRoomChosen(String key, ClassRoomInfoEntity entity) {
        // A null entity or a join already in progress is dropped, so a double tap sends only one
        // request.
        if (entity == null || !joinEnabled)
            return;
        // Without campus info, only a message dialog is shown; joinEnabled stays true, so the user
        // can try again.
        if (MyApplication.getInstance().getUserInfo().getCampusinfo() == null) {
            if (messageDialog == null)
                messageDialog = new NoClassDialog(this, this);
            messageDialog.setMessage("进入教室失败，请先加入示例校区");
            messageDialog.show();
        } else {
            joinEnabled = false;
            classRoom = entity;
            // The first attempt uses no password, and the server's reply decides whether the
            // password dialog is needed.
            joinClassRoom("");
        }
    }

    private void showPasswordDialog(ClassRoomInfoEntity entity) {
        if (passwordDialog == null)
            passwordDialog = new ClassroomPasswordDialog(this, this);
        // The room info is set on every show, because the single dialog instance is reused across
        // classrooms.
        passwordDialog.setRoomInfo(entity);
        passwordDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_textview:
                finish();
                break;
            case R.id.empty_layout:
                // Reloading is refused while offline, and a toast asks the user to check the
                // network.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtils.showText(this, getString(R.string.check_network));
                    return;
                }
                loadClassRooms(true);
                break;
            case R.id.right_textview:
                startActivity(new Intent(this, MyScoreActivity.class));
                break;
        }
    }

    public void onResult(String key, Object result) {
        // The password dialog reports back here: "failure" reloads the list, and "success"
        // carrying a classroom joins it with the entered password.
        if (key.equals("failure"))
            loadClassRooms(true);
        else if (key.equals("success")) {
            if (result instanceof ClassRoomInfoEntity) {
                classRoom = (ClassRoomInfoEntity) result;
                joinClassRoom(classRoom.getPassword() + "");
            }
        }
    }

    private void joinClassRoom(String password) {
        if (classRoom == null) return;
        // The loading text tells a password check apart from the first permission check.
        if (!TextUtils.isEmpty(password))
            showLoading("验证教室密码中...");
        else
            showLoading("检查进入教室权限中...");
        ServerApi.getInstance().joinClassRoom(this, classRoom.getClassroomid(), password, new JsonResponseCallback<JoinClassRoomResponse>(this) {
            @Override
            public void onSuccess(JoinClassRoomResponse entity) {
                handleJoinResponse(entity);
            }

            public void handleJoinResponse(JoinClassRoomResponse entity) {
                if (passwordDialog != null)
                    passwordDialog.dismiss();
                // The last class id from the reply is stored on the classroom before it goes into
                // the intent, so ClassRoomActivity receives it.
                classRoom.setLastClassid(entity.getLastclassid());
                Intent intent = new Intent(DTMainActivity.this, ClassRoomActivity.class);
                intent.putExtra("CLASSROOM_ENTITY_KEY", classRoom);
                // Request code 1000 is matched in onActivityResult, which reloads the list when
                // the room closes with result 1000.
                startActivityForResult(intent, 1000);
                dismissDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Status 10001 with an empty body means the room needs a password, so the dialog
                // is opened instead of showing an error.
                if (statusCode == 10001 && TextUtils.isEmpty(responseString)) {
                    dismissDialog();
                    showPasswordDialog(classRoom);
                } else if(statusCode == 10002){
                    dismissDialog();
                    if (messageDialog == null)
                        messageDialog = new NoClassDialog(DTMainActivity.this, DTMainActivity.this);
                    messageDialog.setMessage(responseString);
                    messageDialog.show();
                }else {
                    // All other codes go through the default failure handling first. Code 191010
                    // clears the password field for another try, and 191009 closes the dialog and
                    // reloads the list from the first page without a loading dialog.
                    super.onFailure(statusCode, headers, responseString, throwable);
                    if (statusCode == 191010) {
                        dismissDialog();
                        if (passwordDialog != null)
                            passwordDialog.clearPassword();
                    } else if (statusCode == 191009) {
                        if (passwordDialog != null)
                            passwordDialog.dismiss();
                        addTime = "";
                        loadDirection = "";
                        loadClassRooms(false);
                    }
                }
            }

            @Override
            public void finishLoading() {
                super.finishLoading();
                // Joining is enabled again here, whatever the outcome of the join request.
                joinEnabled = true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the classroom screen with result 1000 resets the cursor and reloads.
        if (requestCode == 1000 && resultCode == 1000) {
            addTime = "";
            loadDirection = "";
            loadClassRooms(false);
        }
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        if (direction.equals(SwipeRefreshLayoutDirection.BOTTOM)) {
            // With no items there is no cursor for the next page, so the bottom spinner is stopped
            // and nothing is loaded.
            if (adapter.getLastItem() == null) {
                refreshLayout.setRefreshing(false);
                return;
            }
            // The last item's addtime becomes the cursor, and "down" asks for the entries that
            // follow it.
            addTime = adapter.getLastItem().getAddtime();
            loadDirection = "down";
        } else if (direction.equals(SwipeRefreshLayoutDirection.TOP)) {
            // A pull from the top clears the cursor, so the next load replaces the list with the
            // first page.
            loadDirection = "";
            addTime = "";
        }
        loadClassRooms(false);
    }
}
