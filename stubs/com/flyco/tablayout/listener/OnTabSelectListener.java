// Stand-in for FlycoTabLayout's OnTabSelectListener (library not served): told when a tab of a
// CommonTabLayout is tapped, onTabReselect when it was already the current one.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
