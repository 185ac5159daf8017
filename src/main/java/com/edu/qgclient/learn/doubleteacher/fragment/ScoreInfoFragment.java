/*
 * Shows a list of exam question entities in a vertical RecyclerView through ExamQuestionAdapter.
 */
package com.edu.qgclient.learn.doubleteacher.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.doubleteacher.adapter.ExamQuestionAdapter;
import com.edu.qgclient.learn.doubleteacher.httpentity.ExamQuestionSingleInfoEntity;
import com.edu.qgclient.publics.base.BaseFragment;

import java.util.List;

public class ScoreInfoFragment extends BaseFragment {

    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private ExamQuestionAdapter adapter;
    private List<ExamQuestionSingleInfoEntity> questionList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_scoreinfo_layout, container, false);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
            layoutManager = new LinearLayoutManager(getContext());
            adapter = new ExamQuestionAdapter(getContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

            // The list reaches the adapter only here, on the first view creation, so setQuestions
            // must be called before the fragment's view is first built.
            adapter.setQuestions(questionList);
        }
        return rootView;
    }

    public void setQuestions(List<ExamQuestionSingleInfoEntity> questions, int position) {
        // Replaces only the field; after the view exists, the adapter keeps the list it was given
        // at creation.
        this.questionList = questions;
    }

    public void refresh() {
    }
}
