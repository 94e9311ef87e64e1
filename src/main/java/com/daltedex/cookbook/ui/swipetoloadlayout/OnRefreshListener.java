/*
 * Callback run when a refresh should start.
 */
package com.daltedex.cookbook.ui.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
