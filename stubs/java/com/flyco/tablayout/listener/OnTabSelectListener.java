// Stand-in for the Flyco tab layout (com.flyco.tablayout): told when a tab is tapped (a new tab, or the current one
// again).
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
