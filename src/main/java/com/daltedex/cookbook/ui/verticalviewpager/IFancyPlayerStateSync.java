/*
 * Contract for reading whether the play icon is shown and for setting its visibility.
 */
package com.daltedex.cookbook.ui.verticalviewpager;

public interface IFancyPlayerStateSync {

  boolean isPlayIconVisible();

  void setPlayIconVisibility(int visibility);
}
