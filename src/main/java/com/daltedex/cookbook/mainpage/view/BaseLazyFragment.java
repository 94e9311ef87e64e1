package com.daltedex.cookbook.mainpage.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page that loads its data late: it inflates attachLayoutId() and calls fetchData() once per
 * view, as soon as the view exists (after the subclass's onViewCreated has bound it) and the page
 * is visible to the user (a pager's current page, or any page outside a pager).
 */
public abstract class BaseLazyFragment extends Fragment {

    private boolean mIsViewReady;
    private boolean mIsDataFetched;

    public abstract int attachLayoutId();

    public abstract void fetchData();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(attachLayoutId(), container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs right after onViewCreated, so the subclass's views are bound by now.
        mIsViewReady = true;
        fetchDataIfReady();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        fetchDataIfReady();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new view fetches again.
        mIsViewReady = false;
        mIsDataFetched = false;
    }

    private void fetchDataIfReady() {
        if (mIsViewReady && getUserVisibleHint() && !mIsDataFetched) {
            mIsDataFetched = true;
            fetchData();
        }
    }
}
