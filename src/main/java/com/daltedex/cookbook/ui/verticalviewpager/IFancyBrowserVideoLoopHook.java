/*
 * Callback contract with one hook for when a seek completes and one for when playback completes.
 */
package com.daltedex.cookbook.ui.verticalviewpager;

public interface IFancyBrowserVideoLoopHook {

  void onSeekCompletion();

  void onPlayCompletion();
}
