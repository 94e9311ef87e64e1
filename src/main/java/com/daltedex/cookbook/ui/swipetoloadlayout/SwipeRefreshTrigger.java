/*
 * Callback for views that react to a refresh request.
 */
package com.daltedex.cookbook.ui.swipetoloadlayout;

public interface SwipeRefreshTrigger {
    void onRefresh();
}
