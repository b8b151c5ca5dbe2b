// Stand-in for FlycoTabLayout's CustomTabEntity (library not served): the title and the two icons
// of one tab of a CommonTabLayout.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
