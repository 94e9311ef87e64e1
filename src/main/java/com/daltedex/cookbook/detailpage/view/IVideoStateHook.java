/*
 * Callbacks a player view sends its host about resume, buffering, first rendered frame and surface
 * loss.
 */
package com.daltedex.cookbook.detailpage.view;

public interface IVideoStateHook {

    void onPlayResume();
    void onSurfaceDestroyed();
    void onRenderingStart();
    void onBufferingStart();
    void onBufferingUpdate(int percentage);
    void onBufferingEnd();
}
