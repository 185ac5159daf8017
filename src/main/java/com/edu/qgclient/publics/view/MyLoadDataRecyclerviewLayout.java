/*
 * Builds its children in code and switches among them with show(), which leaves exactly one of
 * them visible. Children stack in the FrameLayout in the order added: the SwipeRefreshLayout
 * holding the RecyclerView, then the loading view, then the empty view once setEmptyView is
 * called. Callers set the layout manager, adapter and refresh listener through the pass-through
 * setters, then call showDataView or showEmptyView when loading ends.
 */
package com.edu.qgclient.publics.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvolia.utils.view.swiperefreshview.SwipeRefreshLayout;
import com.lanvolia.utils.view.swiperefreshview.SwipeRefreshLayoutDirection;

/**
 * A list screen body with three states, one shown at a time: the loading animation (at start),
 * the data (a RecyclerView in a SwipeRefreshLayout) and an empty view that retries when tapped.
 */
public class MyLoadDataRecyclerviewLayout extends FrameLayout {

    public interface OnClickEmptyListener {
        void onClickEmpty();
    }

    private final SwipeRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private final LoadAnimView loadAnimView;
    private View emptyView;
    private OnClickEmptyListener emptyListener;

    public MyLoadDataRecyclerviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        refreshLayout.addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(refreshLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadAnimView = new LoadAnimView(context);
        addView(loadAnimView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Starts in the loading state; the empty view does not exist yet.
        showLoadingAnimView();
    }

    public void setEmptyView(int layoutResId) {
        // Calling setEmptyView again replaces the old view instead of stacking a second one.
        if (emptyView != null) {
            removeView(emptyView);
        }
        // Inflated without a parent, so its root layout params are dropped and replaced by
        // MATCH_PARENT in addView.
        emptyView = View.inflate(getContext(), layoutResId, null);
        emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setEmptyListener may be called before or
                // after setEmptyView.
                if (emptyListener != null) {
                    emptyListener.onClickEmpty();
                }
            }
        });
        // Added hidden, so setting it does not change which state is shown.
        emptyView.setVisibility(GONE);
        addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setEmptyListener(OnClickEmptyListener listener) {
        emptyListener = listener;
    }

    public void setRecyclerViewLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setRecyclerViewAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setSwipeRefreshLayoutDirection(SwipeRefreshLayoutDirection direction) {
        refreshLayout.setDirection(direction);
    }

    public void setSwipeRefreshLayoutListener(SwipeRefreshLayout.OnDirectionRefreshListener listener) {
        refreshLayout.setOnRefreshListener(listener);
    }

    /**
     * Only drives the pull-to-refresh spinner; it does not switch between the three states.
     */
    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    public void showLoadingAnimView() {
        show(loadAnimView);
    }

    public void showDataView() {
        show(refreshLayout);
    }

    /**
     * Before setEmptyView this hides both other views and leaves nothing visible.
     */
    public void showEmptyView() {
        show(emptyView);
    }

    private void show(View shown) {
        loadAnimView.setVisibility(shown == loadAnimView ? VISIBLE : GONE);
        refreshLayout.setVisibility(shown == refreshLayout ? VISIBLE : GONE);
        if (emptyView != null) {
            emptyView.setVisibility(shown == emptyView ? VISIBLE : GONE);
        }
    }
}
