/*
 * Callbacks tracking a pull gesture from preparation, through movement and release, to completion
 * and reset.
 */
package com.daltedex.cookbook.ui.swipetoloadlayout;

public interface SwipeTrigger {
    void onPrepare();

    void onMove(int y, boolean isComplete, boolean automatic);

    void onRelease();

    void onComplete();

    void onReset();
}
