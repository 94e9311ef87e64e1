/*
 * Shows the user's own cookbooks in a two-column staggered grid and loads them page by page
 * through a presenter created in onCreate. The presenter answers through the View callbacks:
 * showCookbookList and showRefresh replace the items, and showMore appends one page and advances
 * mCurrentPage. hasNoMore and showEmptyList stop paging, and setCurrentPage lets the presenter set
 * the counter directly. A scroll to the bottom asks for mCurrentPage + 1, and mIsLoading blocks a
 * second request until an answer arrives. Login reloads from page 1 and logout empties the grid.
 * The add button leads to login, to a permission dialog, or to recipe creation.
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
import com.daltedex.cookbook.mepage.adapter.MyCookbookAdapter;
import com.daltedex.cookbook.mepage.contract.MyCookbooksContract;
import com.daltedex.cookbook.mepage.presenter.MyCookbooksPresenter;
import com.daltedex.cookbook.ui.PermissionPackageDialog;
import com.daltedex.cookbook.ui.swipetoloadlayout.OnRefreshListener;
import com.daltedex.cookbook.ui.swipetoloadlayout.SwipeToLoadLayout;
import com.daltedex.cookbook.uploadpage.view.CreateRecipesTitleActivity;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.account.IAccountListener;
import com.daltedex.module_cookbook.R;
import com.daltedex.permission.utils.callershow.CallerShowUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCookbooksFragment extends BaseLazyFragment implements MyCookbookAdapter.OnAddCookbookClickListener,
        MyCookbooksContract.View, OnRefreshListener {

    private final int SPAN_COUNT = 2;

    private MyCookbooksContract.Presenter mPresenter;

    private RecyclerView mRecyclerView;
    private MyCookbookAdapter mAdapter;
    private SwipeToLoadLayout mSwipeLoadLayout;
    /**
     * Set in loadMore and cleared by showMore, hasNoMore and showRequestError.
     */
    private boolean mIsLoading = false;
    /**
     * fetchData sends this value as it is, and showCookbookList leaves it alone. Only showMore,
     * onRefresh, the account callbacks and setCurrentPage change it.
     */
    private int mCurrentPage = 1;

    private IAccountListener mAccountListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mPresenter is assigned only in setPresenter, so that call must already have happened
        // while the presenter was being built, before start() runs.
        new MyCookbooksPresenter(this);
        mPresenter.start();
    }

    @Override
    public void fetchData() {
        mPresenter.getCbList(mCurrentPage);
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

                mPresenter.getCbList(mCurrentPage);
            }

            @Override
            public void onLogoutSuccess(boolean legacy) {
                mCurrentPage = 1;
                mAdapter.setData(new ArrayList<>(0),false);
            }
        };
        AccountUtil.registerListener(mAccountListener);
    }

    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(SPAN_COUNT, StaggeredGridLayoutManager.VERTICAL);
        ArrayList<CbVideoModel> list = new ArrayList<>();
        mAdapter = new MyCookbookAdapter(getActivity(), list);
        mAdapter.setOnAddCookbookClickListener(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        CoverDecoration decoration = new CoverDecoration(getContext(), SPAN_COUNT);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int[] positions = new int[SPAN_COUNT];
                    layoutManager.findLastVisibleItemPositions(positions);
                    // For 6 items lastPos is 5. Last visible positions of {5, 4} mean one span
                    // shows the last item.
                    int lastPos = mAdapter.getItemCount() - 1;
                    boolean isBottom = false;
                    for (int position : positions) {
                        if (position == lastPos) {
                            isBottom = true;
                            break;
                        }
                    }
                    // The item count check matters when the grid is empty: lastPos is then -1, the
                    // same value as RecyclerView.NO_POSITION for a span that shows nothing.
                    if (isBottom && mAdapter.isHasMore() && !mRecyclerView.canScrollVertically(1) && !mIsLoading && mAdapter.getItemCount() > 0) {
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
        // Set before the request; the counter reaches the requested page only in showMore.
        mIsLoading = true;
        mPresenter.getMoreCbList(mCurrentPage + 1);
    }

    @Override
    public void onRefresh() {
        mCurrentPage = 1;
        mSwipeLoadLayout.setRefreshing(true);
        mPresenter.getRefreshCbList(mCurrentPage);
    }

    @Override
    public void OnAddCookbookClick() {
        if (AccountUtil.isLogged()) {
            // commitAllowingStateLoss adds the dialog even after the state has been saved, in
            // which case the dialog is not restored.
            if (!CallerShowUtils.allPermissionAllow(getContext())) {
                //if has no basic permissions
                getChildFragmentManager().beginTransaction().add(new PermissionPackageDialog(),"permissionPackageDialog").commitAllowingStateLoss();
            } else {
                getContext().startActivity(new Intent(getContext(), CreateRecipesTitleActivity.class));  //上传菜谱
            }
        } else {
            AccountUtil.login(getContext(),this.getClass().getSimpleName());
        }
    }

    @Override
    public void showCookbookList(List<CbVideoModel> list, boolean hasMore) {
        // Leaves mCurrentPage unchanged; setCurrentPage is how the presenter moves it.
        mAdapter.setData(list,hasMore);
    }

    @Override
    public void showMore(List<CbVideoModel> list, boolean hasMore) {
        // No load-more indicator is cleared here; nothing in this fragment turns one on.
        mIsLoading = false;
        mAdapter.appendItems(list,hasMore);
        mCurrentPage++;
    }

    @Override
    public void showRefresh(List<CbVideoModel> list, boolean hasMore) {
        mSwipeLoadLayout.setRefreshing(false);
        mAdapter.setData(list,hasMore);
    }

    @Override
    public void hasNoMore() {
        mIsLoading = false;
        mSwipeLoadLayout.setLoadingMore(false);
        mAdapter.setHasMore(false);
    }

    @Override
    public void showEmptyList() {
        mSwipeLoadLayout.setRefreshing(false);
        // hasMore false on the empty list keeps the scroll listener from paging until new data
        // arrives.
        mAdapter.setHasMore(false);
        mAdapter.setData(new ArrayList<>(0),false);
    }

    @Override
    public void showRequestError() {
        // Ends a failed load-more too, so a later scroll asks for the same page again.
        mIsLoading = false;
        mSwipeLoadLayout.setRefreshing(false);
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void setPresenter(MyCookbooksContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setCurrentPage(int currentPage) {
        mCurrentPage = currentPage;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter and removes the account listener, so neither reaches this
        // fragment after it is destroyed.
        mPresenter.destroy();
        AccountUtil.unregisterListener(mAccountListener);
    }
}
