/*
 * Callback run when more content should be loaded.
 */
package com.daltedex.cookbook.ui.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
