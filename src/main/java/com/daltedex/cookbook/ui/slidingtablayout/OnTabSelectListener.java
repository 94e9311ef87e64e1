package com.daltedex.cookbook.ui.slidingtablayout;

/**
 * Receives tab positions; a repeat tap on a tab has its own callback.
 */
public interface OnTabSelectListener {


    /**
     * Tab 选中时
     * @param position         选中Tab位置
     */
    void onTabSelect(int position);

    /**
     * Tab 再次选中         */
    void onTabReselect(int position);
}
