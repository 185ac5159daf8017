/*
 * Settings screen that shows the cache size and app version, and handles rows for clearing the
 * cache, giving feedback and opening an about page. File work runs on a cached thread pool created
 * in onCreate, and results come back through a Handler. onDestroy stops the pool and drops pending
 * posts, so no callback touches the views after teardown. The cache size is measured once, when
 * the view is first built; the version is read again on each resume.
 */
package com.edu.qgclient.learn.personal.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.edu.qgclient.R;
import com.edu.qgclient.learn.personal.activity.WebViewActivity;
import com.edu.qgclient.learn.personal.dialog.ClearSuccessDialog;
import com.edu.qgclient.publics.base.BaseFragment;
import com.edu.qgclient.publics.helper.FileStorage;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SettingFragment extends BaseFragment implements View.OnClickListener {
    private ImageView ivStudyRemind;
    private TextView tvCache;
    private TextView tvVersion;
    /**
     * Bound to the looper of the thread that constructs the fragment; runnables posted from pool
     * threads run there, where the views are updated.
     */
    private Handler mainHandler = new Handler();
    /**
     * onCreateView and onClick call execute on this, so they depend on onCreate having run first.
     */
    private ExecutorService executor = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        executor = Executors.newCachedThreadPool();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is kept across recreation, so the size scan runs only once; after that, only a
        // clear updates the label.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_setting, container, false);
            initViews();

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Only the cache directory is measured; the temporary image directory is
                    // fetched but its size is never added.
                    FileStorage.getTmpImageDir();
                    File cacheDir = FileStorage.getCacheDir();
                    final long size = getDirSize(cacheDir);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            tvCache.setText(FileStorage.formatSize(size));
                        }
                    });
                }
            });
        }

        return rootView;
    }

    /**
     * Recursively sums file lengths. A null, missing, empty or unlistable directory counts as 0.
     * For example, a 10-byte file plus a subdirectory holding a 5-byte file gives 15.
     */
    private long getDirSize(File dir) {
        long size = 0;
        if (dir != null && dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.isFile()) {
                        size += file.length();
                    } else {
                        size += getDirSize(file);
                    }
                }
            }
        }

        return size;
    }

    /**
     * Deletes files recursively. A directory itself is removed only when listing it finds no
     * entries, so a directory that had contents is kept after its files are deleted.
     */
    private void deleteDir(File dir) {
        if (dir != null && dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.isFile()) {
                        file.delete();
                    } else {
                        deleteDir(file);
                    }
                }
            } else {
                dir.delete();
            }
        }
    }

    private void initViews() {
        ivStudyRemind = (ImageView) rootView.findViewById(R.id.iv_study_remind);
        tvCache = (TextView) rootView.findViewById(R.id.tv_cache);
        tvVersion = (TextView) rootView.findViewById(R.id.tv_version);

        rootView.findViewById(R.id.ll_study_remind).setOnClickListener(this);
        rootView.findViewById(R.id.ll_clear_cache).setOnClickListener(this);
        rootView.findViewById(R.id.ll_question).setOnClickListener(this);
        rootView.findViewById(R.id.ll_feedback).setOnClickListener(this);
        rootView.findViewById(R.id.ll_about).setOnClickListener(this);

    }

    public void showVersion() {

        PackageManager manager;
        PackageInfo info = null;
        manager = getContext().getPackageManager();
        // Reads the version name from this app's own package info; if the lookup fails, the stack
        // trace is printed and the label keeps its current text.
        try {
            info = manager.getPackageInfo(getContext().getPackageName(), 0x00000040);
            String version = info.versionName;
            tvVersion.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        showVersion();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts a scan or delete in progress, and removing callbacks with null
        // discards any result already posted.
        executor.shutdownNow();
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_study_remind:
                // Only changes the icon to its open state; no setting is stored here.
                ivStudyRemind.setImageResource(R.drawable.ic_study_remind_open);
                break;
            case R.id.ll_clear_cache:
                // Both directories are cleared off the main thread, then the label is set to zero
                // without measuring again.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        deleteDir(FileStorage.getCacheDir());
                        deleteDir(FileStorage.getTmpImageDir());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                new ClearSuccessDialog(getContext()).show();
                                tvCache.setText(FileStorage.formatSize(0.0));
                            }
                        });
                    }
                });

                break;
            case R.id.ll_feedback:
                //接入反馈页面
                FeedbackAPI.openFeedbackActivity();
                break;
            case R.id.ll_about:
                // 关于页
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("URL", "http://api.example//lanvolia/abouts.php");
                intent.putExtra("TITLE", getString(R.string.about));
                startActivity(intent);
                break;
        }
    }
}
