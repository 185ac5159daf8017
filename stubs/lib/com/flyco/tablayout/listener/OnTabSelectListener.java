// Stand-in for com.flyco.tablayout.listener.OnTabSelectListener (FlycoTabLayout), not served by Maven Central.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
