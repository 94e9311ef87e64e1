/*
 * Callback for views that react to a load-more request.
 */
package com.daltedex.cookbook.ui.swipetoloadlayout;

public interface SwipeLoadMoreTrigger {
    void onLoadMore();
}
