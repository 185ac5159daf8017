/*
 * Turns a list of exam-result content views into pager pages, one new MyExamResultFragment per
 * view. The fragment list is rebuilt from scratch on each setData call. A null list yields no
 * pages.
 */
package com.edu.qgclient.learn.doubleteacher.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.edu.qgclient.learn.doubleteacher.fragment.MyExamResultFragment;
import com.edu.qgclient.learn.doubleteacher.view.examresultview.MyExamResutltContentView;

import java.util.ArrayList;
import java.util.List;

public class ExamResultPagerAdapter extends FragmentPagerAdapter {

    private List<MyExamResultFragment> fragments = new ArrayList<>();

    public ExamResultPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(List<MyExamResutltContentView> datas){
        // Old fragments are dropped first, so the pages never mix two data sets.
        fragments.clear();

        int size = datas == null ? 0 : datas.size();
        for (int i = 0; i < size; i++) {
            MyExamResultFragment fragment = new MyExamResultFragment();
            // Each fragment is handed its content view right after it is created.
            fragment.setContentView(datas.get(i));
            fragments.add(fragment);
        }

        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
