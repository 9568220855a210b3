// Stand-in for the Flyco tab layout (com.flyco.tablayout): what one tab of a CommonTabLayout shows (title, and the
// icons for its selected and unselected state; 0 = no icon).
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
