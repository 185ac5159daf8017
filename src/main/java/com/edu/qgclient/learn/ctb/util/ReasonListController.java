/*
 * Shows a vertical list of error reasons in a MyRecyclerView, loading them once in the constructor
 * from a JSON array kept in shared preferences. The listener given to the constructor is handed to
 * the adapter, which is how a chosen reason reaches the caller. setVisible shows or removes the
 * list.
 */
package com.edu.qgclient.learn.ctb.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.edu.qgclient.learn.ctb.adapter.ReasonAdapter;
import com.edu.qgclient.learn.ctb.entity.ReasonEntity;
import com.edu.qgclient.learn.ctb.view.MyRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ReasonListController
{
    private MyRecyclerView recyclerView;
    private ReasonAdapter adapter;
    private LinearLayoutManager layoutManager;
    private OnReasonSelectListener listener;


    public ReasonListController(MyRecyclerView recyclerView, OnReasonSelectListener listener)
    {
        this.recyclerView = recyclerView;
        this.listener = listener;
        adapter = new ReasonAdapter(recyclerView.getContext(), listener);
        layoutManager = new LinearLayoutManager(recyclerView.getContext());
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setAdapter(adapter);

        loadReasons(recyclerView.getContext());
    }

    private void loadReasons(Context context)
    {
        String spString = SharedPrefsUtil.getString2(context, "ERROR_REASON", "SP_FILE_NAME_GRADE");
        // getString2 returns "" for a missing key or bad parameters, so nothing stored means the
        // adapter is simply given no reasons.
        if (spString == null || spString.isEmpty())
        {
            return;
        }
        // The anonymous TypeToken subclass keeps the generic type List<ReasonEntity>, so Gson
        // builds ReasonEntity objects instead of generic maps; malformed JSON makes fromJson throw
        // out of the constructor.
        Type type = new TypeToken<List<ReasonEntity>>()
        {
        }.getType();
        Gson gson = new Gson();
        List<ReasonEntity> reasonEntities = gson.fromJson(spString, type);
        adapter.setReasons(reasonEntities);
    }

    public void setVisible(boolean visible)
    {
        // GONE also frees the list's space in the layout, unlike INVISIBLE.
        recyclerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public interface OnReasonSelectListener
    {
        void onReasonSelected(ReasonEntity entity);
    }
}
