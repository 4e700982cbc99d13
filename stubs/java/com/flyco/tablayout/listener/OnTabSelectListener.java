// Stand-in for FlycoTabLayout's listener (the library is on no registry served here).
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);
}
