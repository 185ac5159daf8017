/*
 * Lets the user pick one device image, either to hand its path back to the caller or to open it in
 * ClipAvatarActivity for cropping. onCreate fixes the orientation, builds a photo grid and a
 * folder list, then starts ImageLoadTask with this activity as its callback. onImagesLoaded fills
 * both adapters. The left title button switches between the grid and the folder list, using its
 * own label as the record of which one is showing. Choosing a folder swaps the grid's contents,
 * and the right button acts on the adapter's single selected path.
 */
package com.edu.qgclient.learn.main.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.main.adapter.ChooseImgGridAdapter;
import com.edu.qgclient.learn.main.adapter.FolderAdapter;
import com.edu.qgclient.learn.main.callback.ImageListCallback;
import com.edu.qgclient.publics.task.ImageLoadTask;
import com.edu.qgclient.publics.application.MyApplication;
import com.edu.qgclient.publics.base.BaseActivity;
import com.edu.qgclient.publics.callback.KeyValueCallback;
import com.edu.qgclient.publics.cookie.UserSession;
import com.edu.qgclient.publics.entity.ImageFileEntity;
import com.edu.qgclient.publics.listener.CallbackRegistry;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;
import com.lanvolia.utils.DeviceUtils;
import com.lanvolia.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Acts as its own click listener for the title buttons and as the ImageListCallback that
 * ImageLoadTask reports to.
 */
public class ChooseImageActivity extends BaseActivity implements View.OnClickListener, ImageListCallback {
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;

    private ChooseImgGridAdapter imageAdapter;

    private RecyclerView photoRecyclerView;

    private FolderAdapter folderAdapter;

    private RecyclerView folderRecyclerView;

    private String currentFolderName;

    /**
     * Read from the "CHOOSE_IMG_IS_CTB" extra. When true, the right button returns the chosen path
     * as this activity's result; when false, it opens the cropper. It also sets the button's label
     * and the flag passed to setImages on the first load.
     */
    private boolean isCtbChoose = false;

    /**
     * Static, so it outlives any one instance. onActivityResult acts on it only when it is
     * non-empty, and resets it to empty after passing it on.
     */
    public static String pendingImagePath = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tablets are locked to landscape and phones to portrait. This must happen before
        // initRecyclerViews, which reads getRequestedOrientation to pick the grid's column count.
        if (DeviceUtils.isTablet(this)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        setContentView(R.layout.activity_choose_img_activity);
        // Read before initRecyclerViews because initViews uses this flag to choose the right
        // button's label.
        isCtbChoose = getIntent().getBooleanExtra("CHOOSE_IMG_IS_CTB", false);
        initRecyclerViews();
        // Runs last so that both adapters exist when onImagesLoaded fills them.
        loadImages();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1000 with RESULT_OK is handled; any other result just reaches the base
        // class.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            if (!TextUtils.isEmpty(pendingImagePath)) {
                Intent intent = new Intent(this, ClipAvatarActivity.class);
                // The ORIENTATION extra this activity received is forwarded to the cropper,
                // defaulting to 0 when absent.
                intent.putExtra("ORIENTATION", getIntent().getIntExtra("ORIENTATION", 0));
                intent.putExtra("FILE_PATH", pendingImagePath);
                startActivity(intent);
                finish();
                pendingImagePath = "";
            }
        }
    }

    private void loadImages() {
        // The loading dialog shown here is dismissed in onImagesLoaded.
        showLoading("加载图片中...");
        new ImageLoadTask(this, this).execute();
    }

    private void initRecyclerViews() {
        initViews();
        photoRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        int spanCount;
        // A portrait request gives a 3-column grid; anything else gives 5. For example, a tablet
        // locked to landscape in onCreate gets 5 columns.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            spanCount = 3;
        } else {
            spanCount = 5;
        }
        gridLayoutManager = new GridLayoutManager(this, spanCount);
        imageAdapter = new ChooseImgGridAdapter(this);
        photoRecyclerView.setLayoutManager(gridLayoutManager);
        photoRecyclerView.setAdapter(imageAdapter);

        folderRecyclerView = (RecyclerView) findViewById(R.id.folder_recyclerview);
        linearLayoutManager = new LinearLayoutManager(this);
        folderAdapter = new FolderAdapter(this, folderCallback);
        folderRecyclerView.setLayoutManager(linearLayoutManager);
        folderRecyclerView.setAdapter(folderAdapter);
    }


    private void initViews() {
        // The first title is the all_img string until a folder is picked from the list.
        currentFolderName = getString(R.string.all_img);
        titleView = (TextView) findViewById(R.id.title_textview);
        leftView = (TextView) findViewById(R.id.left_textview);
        rightView = (TextView) findViewById(R.id.right_textview);


        titleView.setText(currentFolderName);
        leftView.setText(getString(R.string.photo_album));
        Drawable backDrawable = getResources().getDrawable(R.drawable.selector_back_black_bg);
        backDrawable.setBounds(0, 0, backDrawable.getMinimumWidth(), backDrawable.getMinimumHeight());
        leftView.setCompoundDrawables(backDrawable, null, null, null);
        // Defaults to ok; in crop mode the label becomes next_step.
        rightView.setText(getString(R.string.ok));
        if (!isCtbChoose) {
            rightView.setText(R.string.next_step);
        }

        rightView.setOnClickListener(this);
        leftView.setOnClickListener(this);
    }


    /**
     * FolderAdapter calls this with a folder's name and its image list, which is cast unchecked to
     * List<ImageFileEntity>.
     */
    private KeyValueCallback folderCallback = new KeyValueCallback() {
        @Override
        public void onCallback(String folderName, Object object) {
            List<ImageFileEntity> list = (List<ImageFileEntity>) object;
            showFolder(folderName, list);
        }

        public void showFolder(String folderName, List<ImageFileEntity> images) {
            // Clearing the selection first keeps a pick from a previously shown folder from being
            // submitted.
            imageAdapter.clearSelection();
            // The second argument to setImages is true only for the "全部" folder, the same key
            // onImagesLoaded reads for the first list.
            if (folderName.equals("全部")) {
                imageAdapter.setImages(images, true);
            } else {
                imageAdapter.setImages(images, false);
            }
            currentFolderName = folderName;
            titleView.setText(currentFolderName);
            // Putting the photo_album label back puts onClick in grid mode again, so the next left
            // tap reopens the folder list.
            leftView.setText(getString(R.string.photo_album));
            rightView.setVisibility(View.VISIBLE);
            photoRecyclerView.setVisibility(View.VISIBLE);
            folderRecyclerView.setVisibility(View.GONE);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_textview:
                // The left label is the mode flag. The photo_album label means the grid is
                // showing, so the tap swaps to the folder list and relabels the button
                // return_home. Any other label means the folder list is showing, so the tap
                // finishes the activity.
                if (leftView.getText().toString().equals(getString(R.string.photo_album))) {
                    titleView.setText(getString(R.string.photo_album));
                    leftView.setText(getString(R.string.return_home));
                    rightView.setVisibility(View.GONE);
                    photoRecyclerView.setVisibility(View.GONE);
                    folderRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
                break;
            case R.id.right_textview:
                // An empty selected path shows a toast and leaves the screen unchanged.
                final String outputImage = imageAdapter.getSelectedPath();
                if (TextUtils.isEmpty(outputImage)) {
                    ToastUtils.showText(ChooseImageActivity.this, "请选择您的图片");
                    return;
                }
                if (isCtbChoose) {
                    Intent returnIntent = new Intent();
                    // The caller receives the chosen path under the "folderPath" key.
                    returnIntent.putExtra("folderPath", outputImage);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                } else {
                    Intent intent = new Intent(ChooseImageActivity.this,
                            ClipAvatarActivity.class);
                    intent.putExtra("ORIENTATION", getIntent().getIntExtra("ORIENTATION", 0));
                    intent.putExtra("FILE_PATH", outputImage);
                    startActivity(intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Created without an explicit Looper during construction, so it is tied to the main thread's
     * looper. A message with what 1000 carries an avatar URL string to saveAvatar.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 1000) {
                final String imgLink = (String) message.obj;
                saveAvatar(imgLink);
            }
        }
    };

    private void saveAvatar(final String avatarPath) {
        // An empty link is ignored, so no request is sent.
        if (TextUtils.isEmpty(avatarPath)) {
            return;
        }
        // Only the avatar argument is filled; the other four profile arguments are sent as empty
        // strings.
        ServerApi.getInstance().setUserInfo(ChooseImageActivity.this, avatarPath, "", "",
                "", "", new JsonResponseCallback<Object>(ChooseImageActivity.this) {
                    @Override
                    public void onSuccess(Object object) {
                        // On success, the cached user info is updated before the session refresh.
                        // Then the callbacks registered in CallbackRegistry run, the dialog closes
                        // and the activity finishes.
                        MyApplication.getInstance().getUserInfo().setAvatar(avatarPath);
                        UserSession.getInstance().refreshUserInfo(MyApplication.getInstance());
                        ToastUtils.showText(ChooseImageActivity.this, "头像修改成功");
                        CallbackRegistry.getInstance().runAll();
                        dismissDialog();
                        finish();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        dismissDialog();
                    }
                });
    }


    @Override
    public void onImagesLoaded(Map<String, ArrayList<ImageFileEntity>> allImages) {
        dismissDialog();
        folderAdapter.setFolders(allImages);
        // The first list gets !isCtbChoose as its flag, whereas showFolder passes true when the
        // same folder is chosen again from the list.
        imageAdapter.setImages(allImages.get("全部"), !isCtbChoose);
    }
}
