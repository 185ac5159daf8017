// Stand-in for com.weigan.loopview.OnItemSelectedListener (LoopView wheel), not served by Maven Central.
package com.weigan.loopview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
