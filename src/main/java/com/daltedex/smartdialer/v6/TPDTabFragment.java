package com.daltedex.smartdialer.v6;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A tab of TPDTabActivity. Its content is built by onVisibleCreateView(), once per view, when the
 * tab is first shown.
 */
public abstract class TPDTabFragment extends Fragment {
  protected ViewGroup mRootView;

  private boolean mContentCreated;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    mRootView = new FrameLayout(inflater.getContext());
    return mRootView;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    createContentIfVisible();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    createContentIfVisible();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    mContentCreated = false;
  }

  private void createContentIfVisible() {
    if (!mContentCreated && getView() != null && getUserVisibleHint()) {
      mContentCreated = true;
      onVisibleCreateView();
    }
  }

  protected abstract void onVisibleCreateView();

  /** Builds the content again if it was built; content not built yet is built when shown. */
  void recreateContent() {
    if (mContentCreated) {
      mRootView.removeAllViews();
      onVisibleCreateView();
    }
  }

  protected boolean isCurrentPage() {
    return getUserVisibleHint();
  }
}
