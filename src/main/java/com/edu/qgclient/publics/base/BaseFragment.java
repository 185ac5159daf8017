/*
 * Base fragment that reports page start and end to the analytics agent on resume and pause. On
 * destroy it cancels the Volley requests in the shared queue that are tagged with this fragment.
 */
package com.edu.qgclient.publics.base;

import android.support.v4.app.Fragment;
import android.view.View;

import com.edu.qgclient.publics.application.MyApplication;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment {

    public View rootView;

    /**
     * Public flag for subclasses; nothing in this class reads or writes it.
     */
    public boolean loaded = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests must carry the fragment as their tag to be cancelled here.
        MyApplication.getInstance().getRequestQueue().cancelAll(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(getContext());
    }
}
