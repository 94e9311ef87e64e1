/*
 * Shows the user's collected items in a two-column staggered grid and loads them page by page
 * through a presenter created in onCreate. The presenter answers through the View callbacks:
 * showCbList and showRefresh replace the items, showMore appends a page, and hasNoMore,
 * showEmptyList and showRequestError end loading. mCurrentPage, mIsLoading and the adapter's
 * hasMore flag are the shared paging state. A scroll to the bottom asks for mCurrentPage + 1, and
 * only a successful showMore advances the counter. Login reloads the first page and logout empties
 * the grid.
 */
package com.daltedex.cookbook.mepage.view;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.daltedex.base.tplog.TLog;
import com.daltedex.cookbook.CookbookEntry;
import com.daltedex.cookbook.detailpage.CookbookDetailPagerActivity;
import com.daltedex.cookbook.detailpage.model.ShowItem;
import com.daltedex.cookbook.imgdetailpage.view.ImageDetailActivity;
import com.daltedex.cookbook.mainpage.model.CbVideoModel;
import com.daltedex.cookbook.mainpage.view.BaseLazyFragment;
import com.daltedex.cookbook.mainpage.view.CoverDecoration;
import com.daltedex.cookbook.mepage.adapter.MyCollectionAdapter;
import com.daltedex.cookbook.mepage.contract.MyCollectionContract;
import com.daltedex.cookbook.mepage.presenter.MyCollectionPresenter;
import com.daltedex.cookbook.ui.swipetoloadlayout.OnRefreshListener;
import com.daltedex.cookbook.ui.swipetoloadlayout.SwipeToLoadLayout;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.account.IAccountListener;
import com.daltedex.module_cookbook.R;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionsFragment extends BaseLazyFragment implements MyCollectionAdapter.OnCookBookClickListener,
        MyCollectionContract.View, OnRefreshListener {
    private static final String TAG = "MyCollectionsFragment";

    private static final int SPAN_COUNT = 2;

    private MyCollectionContract.Presenter mPresenter;

    private RecyclerView mRecyclerView;
    private MyCollectionAdapter mCollectionAdapter;
    private SwipeToLoadLayout mSwipeLoadLayout;
    /**
     * True from loadMore until showMore, hasNoMore or showRequestError runs; it stops repeated
     * idle scroll events from requesting the same page twice.
     */
    private boolean mIsLoading = false;
    /**
     * Last page shown: next-page requests ask for this plus one, and only showMore advances it.
     */
    private int mCurrentPage = 1;
    /**
     * Sent unchanged with every list request and handed on to the detail pager.
     */
    private int mTypeId = -1;
    private IAccountListener mAccountListener;

    @Override
    public int attachLayoutId() {
        return R.layout.cb_fragment_my_collections_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mPresenter is assigned only in setPresenter, so that call must already have happened
        // while the presenter was being built, before start() runs.
        new MyCollectionPresenter(this);
        mPresenter.start();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.collection_rv);
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(SPAN_COUNT, StaggeredGridLayoutManager.VERTICAL);
        mCollectionAdapter = new MyCollectionAdapter();
        mCollectionAdapter.setOnCookBookClickListener(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mCollectionAdapter);
        CoverDecoration decoration = new CoverDecoration(getContext(), SPAN_COUNT);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int[] positions = new int[SPAN_COUNT];
                    // Fills one slot per span with the adapter position of that span's last
                    // visible item. For 10 items lastPos is 9, and a result of {8, 9} counts as
                    // the bottom.
                    layoutManager.findLastVisibleItemPositions(positions);
                    int lastPos = mCollectionAdapter.getItemCount() - 1;
                    boolean isBottom = false;
                    for (int i = 0; i < positions.length; i++) {
                        TLog.d(TAG, "index %d with %d and lastIndex is %d ", i, positions[i], lastPos);
                        if (positions[i] == lastPos) {
                            isBottom = true;
                            break;
                        }
                    }
                    // With no items lastPos is -1, the same value as RecyclerView.NO_POSITION for
                    // a span that shows nothing, so the item count check keeps an empty grid from
                    // paging. canScrollVertically(1) must also be false, meaning the grid cannot
                    // scroll any further down.
                    if (isBottom && mCollectionAdapter.isHasMore() && !mRecyclerView.canScrollVertically(1)
                            && !mIsLoading && mCollectionAdapter.getItemCount() > 0) {
                        loadMore();
                    }
                }
            }
        });

        mSwipeLoadLayout = view.findViewById(R.id.swipe_load_layout);
        // Both pull gestures are off, so pages after the first come only from the scroll listener
        // above.
        mSwipeLoadLayout.setLoadMoreEnabled(false);
        mSwipeLoadLayout.setRefreshEnabled(false);
        mSwipeLoadLayout.setOnRefreshListener(this);
        // Registered here, in place of the one of an earlier view, and removed in onDestroy. Logout
        // empties the list with hasMore false, so scroll paging stays off until a new list arrives.
        AccountUtil.unregisterListener(mAccountListener);
        mAccountListener = new IAccountListener() {

            @Override
            public void onLoginSuccess(String account) {
                // Starts again from page 1 for the new account.
                mPresenter.getCbList(mTypeId, 1);
            }

            @Override
            public void onLogoutSuccess(boolean legacy) {
                mCollectionAdapter.setCookbooks(new ArrayList<>(0),false);
            }
        };
        AccountUtil.registerListener(mAccountListener);
    }

    @Override
    public void fetchData() {
        mPresenter.getCbList(mTypeId,1);
    }

    private void loadMore() {
        // Set before the request. For mCurrentPage 3 this asks for page 4, and the counter becomes
        // 4 only in showMore.
        mIsLoading = true;
        mPresenter.getMoreCbList(mTypeId,mCurrentPage + 1);
    }

    @Override
    public void onRefresh() {
        // Reset here, not in showRefresh, so the next page requested after a refresh is page 2.
        mCurrentPage = 1;
        mSwipeLoadLayout.setRefreshing(true);
        mPresenter.getRefreshCbList(mTypeId,1);
    }

    @Override
    public void onCookbookClick(CbVideoModel cookbook) {
        List<ShowItem> list = new ArrayList<>();
        // Builds the pager list from the presenter's whole list and leaves out recipe items, which
        // open a separate image screen instead.
        for (CbVideoModel item : mPresenter.getCbList()) {
            ShowItem si = new ShowItem();
            si.setVideoUrl(item.videoUrl);
            si.setCoverUrl(item.picUrl);
            // Changes the model itself, so later reads also see an empty string instead of null.
            if (item.authorName == null) {
                item.authorName = "";
            }
            si.setLiked(item.like);
            si.setShowLiked(true);
            si.setTitle(item.title);
            si.setShowId(item.id);
            si.setAuthorIconUrl(item.authorIconUrl);
            si.setAuthor(item.authorName);
            si.setAuthorId(item.authorId);
            if (!item.isRecipe) {
                list.add(si);
            }
        }
        if (cookbook.isRecipe) {
            ImageDetailActivity.startActivity(getContext(), cookbook.id, cookbook.authorId,true);
        } else {
            // Hands over the non-recipe list with the type id, current page and hasMore flag, so
            // the pager gets this grid's paging state.
            CookbookDetailPagerActivity.start(getContext(), cookbook.id, list, mTypeId, mCurrentPage, mCollectionAdapter.isHasMore());
        }
    }

    @Override
    public void onGoToCollectClick() {
        CookbookEntry.checkTab(0,0);
    }

    @Override
    public void showCbList(List<CbVideoModel> list, boolean hasMore) {
        // A first page, also when the presenter reloads it, so paging goes on from page 2.
        mCurrentPage = 1;
        mCollectionAdapter.setCookbooks(list,hasMore);
    }

    @Override
    public void updateCbList(List<CbVideoModel> list) {
        // Replaces the items but keeps the current hasMore flag and the page counter.
        mCollectionAdapter.setCookbooks(list,mCollectionAdapter.isHasMore());
    }

    @Override
    public void showMore(List<CbVideoModel> list, boolean hasMore) {
        mIsLoading = false;
        mSwipeLoadLayout.setLoadingMore(false);
        mCollectionAdapter.appendItems(list,hasMore);
        // Advanced only after the page is appended, so a failed request leaves the counter
        // unchanged.
        mCurrentPage ++;
    }

    @Override
    public void showRefresh(List<CbVideoModel> list, boolean hasMore) {
        mSwipeLoadLayout.setRefreshing(false);
        mCollectionAdapter.setCookbooks(list,hasMore);
    }

    @Override
    public void hasNoMore() {
        // An empty next page: paging ends, without touching the items or the page counter.
        mIsLoading = false;
        mSwipeLoadLayout.setLoadingMore(false);
        mCollectionAdapter.setHasMore(false);
    }

    @Override
    public void showEmptyList() {
        mSwipeLoadLayout.setRefreshing(false);
        mSwipeLoadLayout.setLoadingMore(false);
        // hasMore stays false for the empty list, so the scroll listener does not page until new
        // data sets it again.
        mCollectionAdapter.setHasMore(false);
        mCollectionAdapter.setCookbooks(new ArrayList<>(0),false);
    }

    @Override
    public void showRequestError() {
        // Ends a failed load or refresh, so a later scroll asks for the same page again.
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
    public void setPresenter(MyCollectionContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter and removes the account listener, which could otherwise still
        // reach this fragment's views.
        mPresenter.destroy();
        AccountUtil.unregisterListener(mAccountListener);
    }
}
