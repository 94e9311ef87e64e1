/*
 * Shows the user's uploaded videos in a two-column staggered grid and loads them page by page
 * through a presenter created in onCreate. Every request carries mTypeId and a page number:
 * fetchData and the login callback use mCurrentPage, loadMore uses mCurrentPage + 1, and onRefresh
 * uses 1. Among the presenter's callbacks, only showVideoList and showMore change the counter.
 * mIsLoading blocks a second next-page request until a page, an empty result or an error comes
 * back. The add button leads to login, to a permission dialog, or to the upload screen.
 */
package com.daltedex.cookbook.mepage.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.daltedex.cookbook.mainpage.model.CbVideoModel;
import com.daltedex.cookbook.mainpage.view.BaseLazyFragment;
import com.daltedex.cookbook.mainpage.view.CoverDecoration;
import com.daltedex.cookbook.mepage.adapter.MyVideoAdapter;
import com.daltedex.cookbook.mepage.contract.MyVideoContract;
import com.daltedex.cookbook.mepage.presenter.MyVideoPresenter;
import com.daltedex.cookbook.ui.PermissionPackageDialog;
import com.daltedex.cookbook.ui.swipetoloadlayout.OnRefreshListener;
import com.daltedex.cookbook.ui.swipetoloadlayout.SwipeToLoadLayout;
import com.daltedex.cookbook.uploadpage.view.UploadActivity;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.account.IAccountListener;
import com.daltedex.module_cookbook.R;
import com.daltedex.permission.utils.callershow.CallerShowUtils;

import java.util.ArrayList;
import java.util.List;

public class MyVideosFragment extends BaseLazyFragment implements MyVideoAdapter.OnAddVideoClickListener, MyVideoContract.View, OnRefreshListener {

    private final int SPAN_COUNT = 2;

    private MyVideoContract.Presenter mPresenter;

    private RecyclerView mRecyclerView;
    private MyVideoAdapter mVideoAdapter;
    private SwipeToLoadLayout mSwipeLoadLayout;
    /**
     * Set in loadMore and cleared by showMore, hasNoMore and showRequestError.
     */
    private boolean mIsLoading = false;
    /**
     * Last page shown. fetchData sends it as it is, so a first load asks for page 1.
     */
    private int mCurrentPage = 1;

    /**
     * Sent unchanged with every list request.
     */
    private int mTypeId = -2;

    private IAccountListener mAccountListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mPresenter is assigned only in setPresenter, so that call must already have happened
        // while the presenter was being built, before start() runs.
        new MyVideoPresenter(this);
        mPresenter.start();
    }

    @Override
    public void fetchData() {
        mPresenter.getVideoList(mTypeId,mCurrentPage);
    }

    @Override
    public int attachLayoutId() {
        return R.layout.cb_fragment_my_videos_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Replaces the listener of an earlier view of this fragment.
        AccountUtil.unregisterListener(mAccountListener);
        mAccountListener = new IAccountListener() {

            @Override
            public void onLoginSuccess(String account) {
                // Reset before the request, so the new account's list starts from page 1.
                mCurrentPage = 1;

                mPresenter.getVideoList(mTypeId, mCurrentPage);
            }

            @Override
            public void onLogoutSuccess(boolean legacy) {
                mCurrentPage = 1;
                mVideoAdapter.setData(new ArrayList<>(0),false);
            }
        };
        AccountUtil.registerListener(mAccountListener);
    }

    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        final StaggeredGridLayoutManager layoutManager =
                new StaggeredGridLayoutManager(SPAN_COUNT, StaggeredGridLayoutManager.VERTICAL);
        ArrayList<CbVideoModel> list = new ArrayList<>();
        mVideoAdapter = new MyVideoAdapter(getActivity(), list);
        mVideoAdapter.setOnAddVideoClickListener(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mVideoAdapter);
        CoverDecoration decoration = new CoverDecoration(getContext(), SPAN_COUNT);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int[] positions = new int[SPAN_COUNT];
                    layoutManager.findLastVisibleItemPositions(positions);
                    // For 8 items lastPos is 7. Last visible positions of {6, 7} mean one span
                    // shows the last item, so the grid is at the bottom.
                    int lastPos = mVideoAdapter.getItemCount() - 1;
                    boolean isBottom = false;
                    for (int i = 0; i < positions.length; i++) {
                        if (positions[i] == lastPos) {
                            isBottom = true;
                            break;
                        }
                    }
                    // With no items lastPos is -1, the same value as RecyclerView.NO_POSITION for
                    // an empty span, so the item count check stops an empty grid from paging.
                    if (isBottom && mVideoAdapter.isHasMore() && !mRecyclerView.canScrollVertically(1) && !mIsLoading && mVideoAdapter.getItemCount() > 0) {
                        loadMore();
                    }
                }
            }
        });

        mSwipeLoadLayout = view.findViewById(R.id.swipe_load_layout);
        // Both pull gestures are off, so paging runs only through the scroll listener.
        mSwipeLoadLayout.setLoadMoreEnabled(false);
        mSwipeLoadLayout.setRefreshEnabled(false);
        mSwipeLoadLayout.setOnRefreshListener(this);
    }

    private void loadMore() {
        // Set before the request. For mCurrentPage 2 this asks for page 3, and the counter becomes
        // 3 only in showMore.
        mIsLoading = true;
        mPresenter.getMoreCbList(mTypeId, mCurrentPage + 1);
    }

    @Override
    public void setPresenter(MyVideoContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showVideoList(List<CbVideoModel> list, boolean hasMore) {
        // A first page, also when the presenter reloads it after a publish, so paging goes on
        // from page 2.
        mCurrentPage = 1;
        mVideoAdapter.setData(list,hasMore);
    }

    @Override
    public void showMore(List<CbVideoModel> list, boolean hasMore) {
        mIsLoading = false;
        mSwipeLoadLayout.setLoadingMore(false);
        mVideoAdapter.appendItems(list,hasMore);
        // Advanced only after the append, so a failed or empty next page leaves the counter as it
        // was.
        mCurrentPage ++;
    }

    @Override
    public void showRefresh(List<CbVideoModel> list, boolean hasMore) {
        mSwipeLoadLayout.setRefreshing(false);
        // The counter was already reset to 1 in onRefresh.
        mVideoAdapter.setData(list,hasMore);
    }

    @Override
    public void hasNoMore() {
        mIsLoading = false;
        mSwipeLoadLayout.setLoadingMore(false);
        mVideoAdapter.setHasMore(false);
    }

    @Override
    public void showEmptyList() {
        mSwipeLoadLayout.setRefreshing(false);
        mSwipeLoadLayout.setLoadingMore(false);
        // hasMore stays false for the empty list, so the grid does not page until new data
        // arrives.
        mVideoAdapter.setHasMore(false);
        mVideoAdapter.setData(new ArrayList<>(0),false);
    }

    @Override
    public void showRequestError() {
        // Ends a failed load or refresh, so a later scroll asks for the same page again.
        mIsLoading = false;
        mSwipeLoadLayout.setRefreshing(false);
        mSwipeLoadLayout.setLoadingMore(false);
    }

    /**
     * Both loading-view callbacks do nothing; progress shows only through the swipe layout.
     */
    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void onRefresh() {
        // Reset before the request, so the refresh asks for page 1 and the next scroll to the
        // bottom asks for page 2.
        mCurrentPage = 1;
        mSwipeLoadLayout.setRefreshing(true);
        mPresenter.getRefreshCbList(mTypeId, mCurrentPage);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter and removes the account listener, so neither reaches this
        // fragment after it is destroyed.
        mPresenter.destroy();
        AccountUtil.unregisterListener(mAccountListener);
    }

    @Override
    public void onAddVideoClick() {
        // Logged-out users are sent to login. Logged-in users without all permissions get the
        // permission dialog; otherwise the upload screen opens.
        if (AccountUtil.isLogged()) {
            // commitAllowingStateLoss adds the dialog even after the state has been saved, in
            // which case the dialog is not restored.
            if (!CallerShowUtils.allPermissionAllow(getContext())) {
                //if has no basic permissions
                getChildFragmentManager().beginTransaction().add(new PermissionPackageDialog(),"permissionPackageDialog").commitAllowingStateLoss();
            } else {
                getContext().startActivity(new Intent(getContext(), UploadActivity.class));
            }
        } else {
            AccountUtil.login(getContext(),this.getClass().getSimpleName());
        }
    }
}
