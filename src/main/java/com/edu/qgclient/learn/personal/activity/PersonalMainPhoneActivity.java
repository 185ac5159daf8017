/*
 * Shows the signed-in user's personal page: profile fields, coin and point counts, app version and
 * local cache size, with entries to edit info, recharge, open web pages, clear the cache and send
 * feedback. On creation it fetches fresh user info through ServerApi, stores it in MyApplication
 * and redraws. onResume redraws from the stored copy. Cache sizing and clearing run on the
 * executor and post their results back with runOnUiThread, so the executor must exist before any
 * refresh.
 */
package com.edu.qgclient.learn.personal.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.bumptech.glide.Glide;
import com.edu.qgclient.R;
import com.edu.qgclient.learn.main.httpentity.UserLoginEntity;
import com.edu.qgclient.learn.personal.dialog.ClearSuccessDialog;
import com.edu.qgclient.publics.application.MyApplication;
import com.edu.qgclient.publics.base.BaseActivity;
import com.edu.qgclient.publics.base.UserInfo;
import com.edu.qgclient.publics.cookie.UserSession;
import com.edu.qgclient.publics.helper.FileStorage;
import com.edu.qgclient.publics.network.JsonResponseCallback;
import com.edu.qgclient.publics.network.ServerApi;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PersonalMainPhoneActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Cached pool created in onCreate and shut down in onDestroy; the cache-size task of every
   * refresh and the clear-cache task share it.
   */
  private ExecutorService executor = null;
  private ImageView avatarView;
  private TextView nicknameView;
  private TextView phoneView;
  private TextView qgcoinView;
  private TextView qgnumView;
  private TextView cacheView;
  private TextView versionView;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_personal_main_phone);
    // Created before initListeners because loadUserInfo's success path and onResume both call
    // refreshUserInfo, which submits work to this pool.
    executor = Executors.newCachedThreadPool();
    initViews();
    initListeners();
  }

  private void initViews() {
    initTitleBar();
    avatarView = (ImageView) findViewById(R.id.iv_profile);
    nicknameView = (TextView) findViewById(R.id.tv_name);
    phoneView = (TextView) findViewById(R.id.tv_phone);
    qgcoinView = (TextView) findViewById(R.id.tv_qingguo_bi);
    qgnumView = (TextView) findViewById(R.id.tv_jifen);
    cacheView = (TextView) findViewById(R.id.tv_cache);
    versionView = (TextView) findViewById(R.id.tv_version);
  }

  private void initTitleBar() {
    titleView = (TextView) findViewById(R.id.title_textview);
    leftView = (TextView) findViewById(R.id.left_textview);
    rightView = (TextView) findViewById(R.id.right_textview);

    titleView.setText(getString(R.string.personal_page));

    leftView.setText(getString(R.string.return_home));
    Drawable leftDrawable = getResources().getDrawable(R.drawable.selector_back_black_bg);
    // Compound drawables are drawn only with explicit bounds, so they are set to the drawable's
    // minimum size before it is attached left of the text.
    leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
    leftView.setCompoundDrawables(leftDrawable, null, null, null);
    leftView.setOnClickListener(this);
  }

  private void initListeners() {
    findViewById(R.id.ll_personal_info).setOnClickListener(this);
    findViewById(R.id.ll_qingguo_bi).setOnClickListener(this);
    findViewById(R.id.ll_jifen).setOnClickListener(this);
    findViewById(R.id.ll_clear_cache).setOnClickListener(this);
    findViewById(R.id.ll_feedback).setOnClickListener(this);
    findViewById(R.id.ll_about).setOnClickListener(this);
    try {
      // Only versionName is read from the result; if the lookup fails, the version view keeps its
      // layout text.
      PackageInfo packageInfo =
        getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
      versionView.setText(packageInfo.versionName);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    loadUserInfo();
  }

  /**
   * Requests the profile for the uid held by MyApplication. On success the stored UserInfo is
   * replaced, the session copy is refreshed and the page is redrawn, so the views can update
   * twice: once from onResume with stored data and again after the response.
   */
  private void loadUserInfo() {
    ServerApi.getInstance()
      .getUserInfo(this, MyApplication.getInstance().getUserInfo().getUid(),
        new JsonResponseCallback<UserLoginEntity>(this) {
          @Override public void onSuccess(UserLoginEntity result) {
            applyUserInfo(result);
          }

          public void applyUserInfo(UserLoginEntity result) {
            // update local user information
            MyApplication.getInstance().setUserInfo(result.getUserinfo());
            UserSession.getInstance().refreshUserInfo(PersonalMainPhoneActivity.this);
            PersonalMainPhoneActivity.this.refreshUserInfo();
          }
        });
  }

  @Override protected void onResume() {
    super.onResume();
    refreshUserInfo();
  }

  /**
   * Redraws from MyApplication's current UserInfo; when it is null the text views keep their old
   * values, but the cache size is still recomputed.
   */
  private void refreshUserInfo() {
    UserInfo userInfo = MyApplication.getInstance().getUserInfo();
    if (userInfo != null) {
      nicknameView.setText(userInfo.getNickname());
      String avatar = userInfo.getAvatar();
      if (TextUtils.isEmpty(avatar)) {
        avatarView.setImageDrawable(getResources().getDrawable(R.drawable.img_head_118));
      } else {
        Glide.with(this).load(avatar).into(avatarView);
      }
      phoneView.setText(userInfo.getPhone());
      // Appending "" makes the counts text; a bare int passed to setText would be taken as a
      // string resource id.
      qgcoinView.setText(userInfo.getQgcoin() + "");
      qgnumView.setText(userInfo.getQgnum() + "");
    }

    // The directory walk runs off the main thread; only the final setText is posted back, because
    // views may be touched only on the UI thread.
    executor.execute(new Runnable() {
      @Override public void run() {
        FileStorage.getTmpImageDir();
        File imageCacheFile = FileStorage.getCacheDir();
        final long cacheSize = calcDirSize(imageCacheFile);
        runOnUiThread(new Runnable() {
          @Override public void run() {
            cacheView.setText(FileStorage.formatSize(cacheSize));
          }
        });
      }
    });
  }

  /**
   * Sums file lengths recursively; a null or missing dir, or a null listFiles result, counts as 0.
   * A directory holding a 100-byte file and a subdirectory with a 50-byte file gives 100 + 50 =
   * 150.
   */
  private long calcDirSize(File dir) {
    long sizeNow = 0;
    if (dir != null && dir.exists()) {
      File[] files = dir.listFiles();
      if (files != null && files.length > 0) {
        for (File file : files) {
          if (file.isFile()) {
            sizeNow += file.length();
          } else {
            sizeNow += calcDirSize(file);
          }
        }
      }
    }
    return sizeNow;
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    executor.shutdownNow();
  }

  /**
   * Deletes every file under dir, recursing into subdirectories. A directory itself is deleted
   * only when it is empty or cannot be listed at call time, so directories that had contents are
   * emptied but kept.
   */
  private void clearDirectory(File dir) {
    if (dir != null && dir.exists()) {
      File[] files = dir.listFiles();
      if (files != null && files.length > 0) {
        for (File file : files) {
          if (file.isFile()) {
            file.delete();
          } else {
            clearDirectory(file);
          }
        }
      } else {
        dir.delete();
      }
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.left_textview:
        finish();
        break;
      case R.id.ll_personal_info:
        startActivity(new Intent(this, PersonalInfoPhoneActivity.class));
        break;
      case R.id.ll_qingguo_bi:
        startActivity(new Intent(this, QingguoBiActivity.class));
        break;
      case R.id.ll_jifen:
        // WebViewActivity reads the URL, TITLE and ORIENTATION extras; portrait here overrides its
        // landscape default.
        Intent jifenIntent = new Intent(this, WebViewActivity.class);
        jifenIntent.putExtra("URL", "http://apivps.learnapp.example//h5/qgnumshop.php");
        jifenIntent.putExtra("TITLE", getString(R.string.jifenshangcheng));
        jifenIntent.putExtra("ORIENTATION", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        startActivity(jifenIntent);
        break;
      case R.id.ll_clear_cache:
        // Both directories are cleared on the pool; the success dialog and the zero size appear
        // only after both deletions return.
        executor.execute(new Runnable() {
          @Override public void run() {
            clearDirectory(FileStorage.getCacheDir());
            clearDirectory(FileStorage.getTmpImageDir());
            runOnUiThread(new Runnable() {
              @Override public void run() {
                new ClearSuccessDialog(PersonalMainPhoneActivity.this).show();
                cacheView.setText(FileStorage.formatSize(0.0));
              }
            });
          }
        });
        break;
      case R.id.ll_about:
        Intent aboutIntent = new Intent(this, WebViewActivity.class);
        aboutIntent.putExtra("URL", "http://apivps.learnapp.example//lanvolia/abouts.php");
        aboutIntent.putExtra("TITLE", getString(R.string.about));
        aboutIntent.putExtra("ORIENTATION", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        startActivity(aboutIntent);
        break;
      case R.id.ll_feedback:
        FeedbackAPI.openFeedbackActivity();
        break;
    }
  }
}
