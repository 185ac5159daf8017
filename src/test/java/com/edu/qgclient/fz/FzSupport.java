/*
 * Finds a screen's first RecyclerView, and performs the load-more pull at the end of a list.
 */
package com.edu.qgclient.fz;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.edu.qgclient.TestSupport;

/** Shared steps of the flipped-classroom tests. */
final class FzSupport {
    private FzSupport() {
    }

    static RecyclerView firstList(View root) {
        // Depth-first search in child order. The root itself counts, and null comes back when no
        // RecyclerView is found.
        if (root instanceof RecyclerView) return (RecyclerView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            RecyclerView found = firstList(((ViewGroup) root).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** A finger pulls the list up at its end (the refresh layout's load-more gesture). */
    static void pullUp(RecyclerView list) {
        // Scrolls to the last item and waits until the list can't move further down. The pull is
        // then made on the parent layout, so the gesture starts at the end of the list.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestSupport.waitUntil(() -> !list.canScrollVertically(1));
        TestSupport.pullUp((View) list.getParent());
    }
}
