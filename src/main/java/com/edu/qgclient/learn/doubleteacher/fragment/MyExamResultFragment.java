/*
 * Shows a content view supplied from outside inside a ScrollView, attaching it on resume and
 * detaching it on pause so the same view instance can be moved between hosts.
 */
package com.edu.qgclient.learn.doubleteacher.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.doubleteacher.view.examresultview.MyExamResutltContentView;
import com.edu.qgclient.publics.base.BaseFragment;

public class MyExamResultFragment extends BaseFragment {
    private ScrollView scrollView;
    private MyExamResutltContentView contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_my_exam_result_content_view, container, false);
            scrollView = (ScrollView) rootView.findViewById(R.id.content_layout);
        }
        return rootView;
    }

    public void setContentView(MyExamResutltContentView view) {
        this.contentView = view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // It is added only when it has no parent, since a View can belong to just one parent;
        // setContentView must be called before onResume for anything to appear.
        if (contentView != null && contentView.getParent() == null) {
            scrollView.removeAllViews();
            scrollView.addView(contentView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (scrollView != null && scrollView.getChildCount() != 0) {
            // Detaching frees the view's parent so another host can attach it while this fragment
            // is paused.
            scrollView.removeAllViews();
        }
    }

}
