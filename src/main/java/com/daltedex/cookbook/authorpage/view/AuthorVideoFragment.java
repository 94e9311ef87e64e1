/*
 * Lists one author's videos, request type 2, in a two-column staggered grid and loads further
 * pages when a drag starts at the end. onCreate creates and starts the presenter, fetchData reads
 * the author id from the arguments and requests mCurrentPage, and the presenter replies through
 * showVideoList, showMore, showRefresh, hasNoMore, showRequestError or showEmptyList. mIsLoading
 * keeps one load-more request in flight at a time. The layout's refresh and load-more indicators
 * are reset in the callbacks that end those requests. Logging in reloads page 1, and logging out
 * clears the grid.
 */
package com.daltedex.cookbook.authorpage.view;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.daltedex.cookbook.authorpage.adapter.AuthorVideoAdapter;
import com.daltedex.cookbook.authorpage.contract.AuthorVideoContract;
import com.daltedex.cookbook.authorpage.presenter.AuthorVideoPresenter;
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

public class AuthorVideoFragment extends BaseLazyFragment implements AuthorVideoContract.View, OnRefreshListener {

    private RecyclerView mRecyclerView;
    private AuthorVideoAdapter mAuthorVideoAdapter;
    private List<CbVideoModel> mCbItemModels;
    private SwipeToLoadLayout mSwipeLoadLayout;
    /**
     * Number of grid columns; it also sizes the array of per-column last visible positions.
     */
    private final int SPAN_COUNT = 2;
    private AuthorVideoContract.Presenter mPresenter;
    private boolean mIsLoading = false;
    /**
     * Highest page shown; it starts at 1 and moves only in showMore.
     */
    private int mCurrentPage = 1;
    /**
     * Content type sent with every request from this tab, distinct from the recipe tab's 3.
     */
    private int mTypeId = 2;
    private IAccountListener mAccountListener;
    private String mAuthorId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mPresenter is assigned only in setPresenter, so start runs on the presenter handed over
        // there.
        new AuthorVideoPresenter(this);
        mPresenter.start();
    }

    @Override
    public void fetchData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mAuthorId = bundle.getString("author_id");
        }
        // Uses mCurrentPage, which is 1 unless showMore has already advanced it.
        mPresenter.getVideoList(mAuthorId, mTypeId, mCurrentPage);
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
                // Goes back to the first page, then refetches it through the same presenter call
                // as fetchData.
                mCurrentPage = 1;
                mPresenter.getVideoList(mAuthorId, mTypeId, mCurrentPage);
            }

            @Override
            public void onLogoutSuccess(boolean isNeedToLogout) {
                mCurrentPage = 1;
                // Empties the grid; paging starts again from page 1 at the next login or fetch.
                mAuthorVideoAdapter.setData(new ArrayList<>(0), false);
            }
        };
        AccountUtil.registerListener(mAccountListener);
    }

    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mSwipeLoadLayout = view.findViewById(R.id.swipe_load_layout);
        // Refresh is off on the layout while load-more is on; loadMore is sent only from the
        // scroll listener below.
        mSwipeLoadLayout.setLoadMoreEnabled(true);
        mSwipeLoadLayout.setRefreshEnabled(false);
        mSwipeLoadLayout.setOnRefreshListener(this);
        // Captured by the scroll listener below to read each column's last visible position.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(SPAN_COUNT,
                StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new CoverDecoration(getContext(), SPAN_COUNT));
        mCbItemModels = new ArrayList<>();
        mAuthorVideoAdapter = new AuthorVideoAdapter(getActivity(), mCbItemModels);
        mRecyclerView.setAdapter(mAuthorVideoAdapter);
        // Reacts only at the start of a drag, so a user resting at the end must drag again to load
        // the next page.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        //得到当前显示的最后一个item的view
                        int[] lastItem = new int[SPAN_COUNT];
                        layoutManager.findLastVisibleItemPositions(lastItem);
                        // Example: 6 videos plus the footer count 7, so position 6 must be one
                        // column's last visible position, e.g. {5, 6}.
                        int lastItemPosition = mAuthorVideoAdapter.getItemCount() - 1;
                        boolean isFound = false;
                        //判断是否是最后一个完全可见的item
                        for (int i = 0; i < lastItem.length; i++) {
                            if (lastItem[i] == lastItemPosition) {
                                isFound = true;
                                break;
                            }
                        }
                        // All conditions must hold: the last adapter position is among the span
                        // values, more items are expected, the list cannot scroll further down, no
                        // request is pending, and the list is non-empty. The count has the footer
                        // row, so a list of no items counts 1, which the count check rules out.
                        if (isFound && mAuthorVideoAdapter.isHasMore() &&
                                !mRecyclerView.canScrollVertically(RecyclerView.VERTICAL) &&
                                !mIsLoading && mAuthorVideoAdapter.getItemCount() > 1) {
                            //加载更多
                            loadMore();
                        }
                        break;
                }
            }
        });
    }

    private void loadMore() {
        // The flag is set before the request so further drags cannot send a duplicate. It is
        // cleared in showMore, hasNoMore and showRequestError.
        mIsLoading = true;
        mPresenter.getMoreCbList(mAuthorId, mTypeId, mCurrentPage + 1);
    }

    @Override
    public void setPresenter(AuthorVideoContract.Presenter presenter) {
        this.mPresenter = presenter;
    }


    @Override
    public void showVideoList(List<CbVideoModel> videoList, boolean hasMore) {
        mAuthorVideoAdapter.setData(videoList, hasMore);

    }

    @Override
    public void showMore(List<CbVideoModel> cbList, boolean hasMore) {
        mIsLoading = false;
        // Stops the layout's load-more indicator before the new page is appended.
        mSwipeLoadLayout.setLoadingMore(false);
        mAuthorVideoAdapter.appendItems(cbList, hasMore);
        // Counted after appending; for example, a page 3 reply moves the counter from 2 to 3, and
        // the next request asks for 4.
        mCurrentPage++;
    }

    @Override
    public void showRefresh(List<CbVideoModel> cbList, boolean hasMore) {
        // Ends the refresh spinner started in onRefresh, then swaps in the fresh page 1.
        mSwipeLoadLayout.setRefreshing(false);
        mAuthorVideoAdapter.setData(cbList, hasMore);
    }

    @Override
    public void showRequestError() {
        // A failed page leaves mCurrentPage unchanged, so the next drag asks for the same page
        // again.
        mIsLoading = false;
        mSwipeLoadLayout.setRefreshing(false);
        mSwipeLoadLayout.setLoadingMore(false);
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void hasNoMore() {
        // Clears the pending flag and the indicator; whether more pages are offered stays with the
        // adapter's hasMore.
        mIsLoading = false;
        mSwipeLoadLayout.setLoadingMore(false);
    }

    @Override
    public void showEmptyList() {
        mSwipeLoadLayout.setRefreshing(false);
        mSwipeLoadLayout.setLoadingMore(false);
        // hasMore goes false both directly and through setData; it is one of the checks the scroll
        // listener needs before paging.
        mAuthorVideoAdapter.setHasMore(false);
        mAuthorVideoAdapter.setData(new ArrayList<>(0), false);
    }


    @Override
    public void onRefresh() {
        // Resets paging so that the page 1 from showRefresh becomes the base for the next
        // load-more.
        mCurrentPage = 1;
        mSwipeLoadLayout.setRefreshing(true);
        mPresenter.getRefreshCbList(mAuthorId, mTypeId, 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tears down the presenter and unregisters the account listener set in onViewCreated.
        mPresenter.destroy();
        AccountUtil.unregisterListener(mAccountListener);
    }
}
