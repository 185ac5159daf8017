/*
 * Serves three ScoreInfoFragment pages, one per exam type list in the score entity's kejiantilist,
 * each with its matching total. setScoreInfo must run before the pager asks for pages, since
 * getCount is zero until then. getItem refreshes a fragment before handing it over.
 */
package com.edu.qgclient.learn.doubleteacher.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.edu.qgclient.learn.doubleteacher.fragment.ScoreInfoFragment;
import com.edu.qgclient.learn.doubleteacher.httpentity.MyScoreInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class ScoreInfoPagerAdapter extends FragmentPagerAdapter {
    private List<ScoreInfoFragment> fragments;

    public ScoreInfoPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Builds fresh fragments on every call; entity and its kejiantilist must be non-null.
     */
    public void setScoreInfo(MyScoreInfoEntity entity) {
        fragments = new ArrayList<>();
        fragments.add(new ScoreInfoFragment());
        fragments.add(new ScoreInfoFragment());
        fragments.add(new ScoreInfoFragment());

        fragments.get(0).setQuestions(
                entity.getKejiantilist().getExamtype1(),
                entity.getKejiantilist().getExamtype1_total()
        );

        fragments.get(1).setQuestions(
                entity.getKejiantilist().getExamtype2(),
                entity.getKejiantilist().getExamtype1_tota2()
        );

        fragments.get(2).setQuestions(
                entity.getKejiantilist().getExamtype3(),
                entity.getKejiantilist().getExamtype1_tota3()
        );

        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment for
        // that position, so refresh runs when a page is created rather than on every swipe.
        fragments.get(position).refresh();

        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
