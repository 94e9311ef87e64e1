/*
 * Lists one author's recipes, request type 3, in a two-column staggered grid that pages forward
 * when the user drags at its end. onCreate creates the presenter, fetchData reads the author id
 * from the arguments and asks for page 1, and the presenter answers through the view callbacks
 * below, which either replace the adapter's data or append a page. mIsLoading blocks a second
 * load-more request until showMore, hasNoMore, showRequestError or showEmptyList clears it, and
 * mCurrentPage advances only in showMore. An account listener reloads page 1 on login and empties
 * the list on logout.
 */
package com.daltedex.cookbook.authorpage.view;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.daltedex.cookbook.authorpage.adapter.AuthorRecipeAdapter;
import com.daltedex.cookbook.authorpage.contract.AuthorRecipeContract;
import com.daltedex.cookbook.authorpage.presenter.AuthorRecipePresenter;
import com.daltedex.cookbook.mainpage.model.CbVideoModel;
import com.daltedex.cookbook.mainpage.view.BaseLazyFragment;
import com.daltedex.cookbook.mainpage.view.CoverDecoration;
import com.daltedex.cookbook.ui.swipetoloadlayout.OnRefreshListener;
import com.daltedex.cookbook.ui.swipetoloadlayout.SwipeToLoadLayout;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.account.IAccountListener;
import com.daltedex.module_cookbook.R;

import java.util.ArrayList;
import java.util.List;

public class AuthorRecipeFragment extends BaseLazyFragment implements AuthorRecipeContract.View, OnRefreshListener {
    private RecyclerView mRecyclerView;
    private AuthorRecipeAdapter mAuthorRecipeAdapter;
    private List<CbVideoModel> mCbItemModels;
    private SwipeToLoadLayout mSwipeLoadLayout;
    /**
     * Number of grid columns; it also sizes the array that receives each column's last visible
     * position.
     */
    private final int SPAN_COUNT = 2;
    private boolean mIsLoading = false;
    /**
     * Last page shown so far; loadMore asks for the one after it.
     */
    private int mCurrentPage = 1;
    /**
     * Content type sent with every request from this tab.
     */
    private int mTypeId = 3;
    private String mAuthorId;
    private AuthorRecipeContract.Presenter mPresenter;
    private IAccountListener mAccountListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The created presenter is not kept here; the next line relies on mPresenter having been
        // set through setPresenter.
        new AuthorRecipePresenter(this);
        mPresenter.start();
    }

    @Override
    public void fetchData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mAuthorId = bundle.getString("author_id");
        }
        // Asks for page 1 whatever mCurrentPage holds.
        mPresenter.getCbList(mAuthorId, mTypeId, 1);
    }

    @Override
    public int attachLayoutId() {
        return R.layout.cb_fragment_my_videos_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // A view made again for the same fragment replaces the listener of its last view.
        AccountUtil.unregisterListener(mAccountListener);
        mAccountListener = new IAccountListener() {
            @Override
            public void onLoginSuccess(String uid) {
                // Resets paging so that, after this fresh page 1, the next load-more asks for page
                // 2.
                mCurrentPage = 1;
                mPresenter.getCbList(mAuthorId, mTypeId, mCurrentPage);
            }

            @Override
            public void onLogoutSuccess(boolean isNeedToLogout) {
                mCurrentPage = 1;
                // Clears the grid and passes false as hasMore, the flag the scroll listener checks
                // before paging.
                mAuthorRecipeAdapter.setData(new ArrayList<>(0), false);
            }
        };
        AccountUtil.registerListener(mAccountListener);
    }

    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        // A vertical staggered grid of SPAN_COUNT columns; the same count sizes the decoration and
        // the last-position array below.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(SPAN_COUNT, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new CoverDecoration(getContext(), SPAN_COUNT));
        // Starts empty; rows appear only when a presenter callback hands the adapter data.
        mCbItemModels = new ArrayList<>();
        mAuthorRecipeAdapter = new AuthorRecipeAdapter(getActivity(), mCbItemModels);
        mRecyclerView.setAdapter(mAuthorRecipeAdapter);

        // The checks run only when a drag starts, not on every scroll offset, so a user already at
        // the end must drag again to trigger loading.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        //得到当前显示的最后一个item的view
                        int[] lastItem = new int[SPAN_COUNT];
                        layoutManager.findLastVisibleItemPositions(lastItem);
                        // Example: 10 recipes plus the footer give a count of 11, so position 10
                        // must appear as one column's entry, e.g. {9, 10}.
                        int lastItemPosition = mAuthorRecipeAdapter.getItemCount() - 1;
                        boolean isFound = false;
                        //判断是否是最后一个完全可见的item
                        for (int i = 0; i < lastItem.length; i++) {
                            if (lastItem[i] == lastItemPosition) {
                                isFound = true;
                                break;
                            }
                        }
                        // All conditions must hold: the last adapter position is among the span
                        // values, the adapter expects more, the list cannot scroll further down,
                        // no request is pending, and the list is non-empty. The count has the
                        // footer row, so a list of no items counts 1, which the check rules out.
                        if (isFound && mAuthorRecipeAdapter.isHasMore() &&
                                !mRecyclerView.canScrollVertically(RecyclerView.VERTICAL) &&
                                !mIsLoading && mAuthorRecipeAdapter.getItemCount() > 1) {
                            //加载更多
                            loadMore();
                        }
                        break;
                }
            }
        });
        mSwipeLoadLayout = view.findViewById(R.id.swipe_load_layout);
        // Refresh is off on the layout while load-more is on; in this class, loadMore is sent only
        // from the scroll listener.
        mSwipeLoadLayout.setLoadMoreEnabled(true);
        mSwipeLoadLayout.setRefreshEnabled(false);
        mSwipeLoadLayout.setOnRefreshListener(this);

    }

    private void loadMore() {
        // Asks for the page after the last one shown. Because mCurrentPage moves only in showMore,
        // a failed request leaves it as it was and the next drag retries the same page.
        mIsLoading = true;
        mPresenter.getMoreCbList(mAuthorId, mTypeId, mCurrentPage + 1);
    }

    @Override
    public void setPresenter(AuthorRecipeContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void showCbList(List<CbVideoModel> cbList, boolean hasMore) {
        mAuthorRecipeAdapter.setData(cbList, hasMore);
    }

    @Override
    public void updateCbList(List<CbVideoModel> collectionModelList) {
        // Replaces the items but keeps the adapter's current hasMore, so the paging state survives
        // the update.
        mAuthorRecipeAdapter.setData(collectionModelList, mAuthorRecipeAdapter.isHasMore());

    }

    @Override
    public void showMore(List<CbVideoModel> cbList, boolean hasMore) {
        mIsLoading = false;
        mAuthorRecipeAdapter.appendItems(cbList, hasMore);
        // Counted only after the page is appended; for example, page 2 arriving moves mCurrentPage
        // from 1 to 2.
        mCurrentPage++;

    }

    @Override
    public void showRefresh(List<CbVideoModel> cbList, boolean hasMore) {
        // Stops the spinner started in onRefresh before swapping in page 1.
        mSwipeLoadLayout.setRefreshing(false);
        mAuthorRecipeAdapter.setData(cbList, hasMore);
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void hasNoMore() {
        // Clears only the pending flag; the adapter's hasMore stays as the last data call set it.
        mIsLoading = false;
    }

    @Override
    public void showRequestError() {
        mIsLoading = false;
        mSwipeLoadLayout.setRefreshing(false);
    }

    @Override
    public void showEmptyList() {
        mIsLoading = false;
        mSwipeLoadLayout.setRefreshing(false);
        mSwipeLoadLayout.setLoadingMore(false);
        // hasMore goes false both directly and through setData, and all pending flags are cleared,
        // so no drag can page until new data arrives.
        mAuthorRecipeAdapter.setHasMore(false);
        mAuthorRecipeAdapter.setData(new ArrayList<>(0), false);
    }

    @Override
    public void onRefresh() {
        // Page 1 replaces the list through showRefresh, so paging restarts from it.
        mCurrentPage = 1;
        mSwipeLoadLayout.setRefreshing(true);
        mPresenter.getRefreshCbList(mAuthorId, mTypeId, 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tells the presenter to destroy, then unregisters the account listener set in
        // onViewCreated.
        mPresenter.destroy();
        AccountUtil.unregisterListener(mAccountListener);
    }
}
