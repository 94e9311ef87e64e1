/*
 * Callback with a single no-argument method for play view clicks.
 */
package com.daltedex.cookbook.detailpage;

public interface OnPlayViewClickListener {
    void onPlayViewClick();
}
