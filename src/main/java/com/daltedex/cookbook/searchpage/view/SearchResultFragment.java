/*
 * Shows a paged list of cookbook entries for a keyword, type and author, driven by a presenter
 * that calls back into the SearcResultContract.View methods. initData copies the newInstance
 * arguments into fields, builds the presenter and starts it; bindView wires the views and asks for
 * page 1. Three request paths share these fields: getCbList for the first load and retry,
 * getRefreshCbList for pull-to-refresh and new search terms, and getMoreCbList when the list is
 * scrolled to its end. mCurrentPage and mIsLoading tie each load-more request to its reply, so a
 * page is requested once and counted only on success.
 */
package com.daltedex.cookbook.searchpage.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.cookbook.base.CbBaseFragment;
import com.daltedex.cookbook.searchpage.contract.SearcResultContract;
import com.daltedex.cookbook.searchpage.model.CookBookModel;
import com.daltedex.cookbook.searchpage.presenter.SearchResultPresenter;
import com.daltedex.cookbook.ui.pagestate.MultipleLayout;
import com.daltedex.cookbook.ui.swipetoloadlayout.OnRefreshListener;
import com.daltedex.cookbook.ui.swipetoloadlayout.SwipeToLoadLayout;
import com.daltedex.cookbook.utils.StatConst;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_cookbook.R;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends CbBaseFragment implements View.OnClickListener, SearcResultContract.View, OnRefreshListener {
    private static final String KEY_SEARCH_KEY = "search_key";
    private static final String KEY_SEARCH_TYPE_ID = "search_type_id";
    private static final String KEY_SEARCH_TYPE_NAME = "search_type_name";
    private static final String KEY_SEARCH_AUTHOR_ID = "search_author_id";
    private String mSearchKey;
    private String mTypeId;
    private String mTypeName;
    private String mAuthorId;

    private OnEditViewClickListener mListener;
    private MultipleLayout mMultipleLayout;
    private CookbookAdapter mCookbookAdapter;
    /**
     * Last page that has been displayed. It is 1 after any first load, refresh or retry.
     */
    private int mCurrentPage = 1;
    /**
     * True between a load-more request and its reply. While it is set, the scroll listener does
     * not start another request.
     */
    private boolean mIsLoading = false;
    private SwipeToLoadLayout mSwipeToLoadLayout;
    private SearcResultContract.Presenter mPresenter;
    private TextView mSearchTv;

    public static SearchResultFragment newInstance(String key, String typeId, String typeName, String authorId) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putString(KEY_SEARCH_KEY, key);
        args.putString(KEY_SEARCH_TYPE_ID, typeId);
        args.putString(KEY_SEARCH_TYPE_NAME, typeName);
        args.putString(KEY_SEARCH_AUTHOR_ID, authorId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.cb_fragment_search_result;
    }

    @Override
    protected void initData() {
        Bundle bundles = getArguments();
        if (bundles != null) {
            mSearchKey = bundles.getString(KEY_SEARCH_KEY);
            mTypeId = bundles.getString(KEY_SEARCH_TYPE_ID);
            mTypeName = bundles.getString(KEY_SEARCH_TYPE_NAME);
            mAuthorId = bundles.getString(KEY_SEARCH_AUTHOR_ID);
        }
        // A null type id becomes an empty string before any request. The author id is left as it
        // is here.
        if (mTypeId == null) {
            mTypeId = "";
        }
        // mPresenter is assigned only in setPresenter, so the presenter built here must have
        // passed itself there before start() is called.
        new SearchResultPresenter(this);
        mPresenter.start();
    }

    @Override
    protected void bindView(View view) {
        mSearchTv = view.findViewById(R.id.tv_search);
        mSearchTv.setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        mMultipleLayout = view.findViewById(R.id.multiple_layout);
        // Retry restarts from page 1 on the first-load path, whose reply comes to showCbList.
        mMultipleLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCurrentPage = 1;
                mPresenter.getCbList(mTypeId, mSearchKey, mCurrentPage, mAuthorId);
            }
        });
        initRecycleView(view);

        // The type name is set first and the keyword overwrites it, so when both are non-empty the
        // box shows the keyword.
        if (!TextUtils.isEmpty(mTypeName)) {
            mSearchTv.setText(mTypeName);
        }
        if (!TextUtils.isEmpty(mSearchKey)) {
            mSearchTv.setText(mSearchKey);
        }
        mPresenter.getCbList(mTypeId, mSearchKey, mCurrentPage, mAuthorId);
    }


    private void initRecycleView(View content) {
        RecyclerView rvCookbook = content.findViewById(R.id.rv_cookbook);
        ArrayList<CookBookModel> cookBookModels = new ArrayList<>();
        mCookbookAdapter = new CookbookAdapter(mContext, cookBookModels);
        rvCookbook.setAdapter(mCookbookAdapter);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rvCookbook.setLayoutManager(layoutManager);
        rvCookbook.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The end check runs only when scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                    int lastIndex = mCookbookAdapter.getItemCount() - 1;
                    // Example: with 20 rows, lastIndex is 19, and the end is reached when row 19
                    // is fully visible. With no rows, lastIndex is -1, which equals the layout
                    // manager's no-position result, so the item-count check below stops an empty
                    // list from loading more.
                    boolean isBottom = lastVisibleItem == lastIndex;
                    TLog.d("ZZB", "index %d with %d and lastIndex is %d ", lastVisibleItem, lastIndex);
                    if (isBottom) {
                        // canScrollVertically(1) returning false means nothing remains below.
                        // mIsLoading blocks a second request while one is pending.
                        if (mCookbookAdapter.isHasMore() && !recyclerView.canScrollVertically(1) && !mIsLoading
                                && mCookbookAdapter.getItemCount() > 0) {
                            loadMore();
                        }
                    }
                }
            }
        });
        mSwipeToLoadLayout = content.findViewById(R.id.swipe_load_layout);
        mSwipeToLoadLayout.setLoadMoreEnabled(true);
        mSwipeToLoadLayout.setRefreshEnabled(true);
        mSwipeToLoadLayout.setOnRefreshListener(this);
    }


    @Override
    public void onRefresh() {
        // A refresh restarts paging at page 1. The spinner is turned on here and cleared in
        // showRefresh or showRequestError.
        mCurrentPage = 1;
        mSwipeToLoadLayout.setRefreshing(true);
        mPresenter.getRefreshCbList(mTypeId, mSearchKey, mCurrentPage, mAuthorId);
    }


    public void loadMore() {
        mIsLoading = true;
        // Requests the page after the current one without advancing mCurrentPage. Only showMore
        // increments it, so after a failure the same page is asked for again. Example: after page
        // 3 this asks for page 4, and mCurrentPage becomes 4 only on success.
        mPresenter.getMoreCbList(mTypeId, mSearchKey, mCurrentPage + 1, mAuthorId);
    }


    @Override
    public void showCbList(List<CookBookModel> cookBookModels, boolean hasMore) {
        // Replaces the adapter data, as showRefresh does.
        mMultipleLayout.showContent();
        mCookbookAdapter.setDatas(cookBookModels, hasMore);
    }

    @Override
    public void showMore(List<CookBookModel> cookBookModels, boolean hasMore) {
        // Counts the page just received and releases the load-more guard.
        mCurrentPage++;
        mIsLoading = false;
        mCookbookAdapter.appendDatas(cookBookModels, hasMore);
    }

    @Override
    public void showRefresh(List<CookBookModel> cookBookModels, boolean hasMore) {
        mMultipleLayout.showContent();
        mSwipeToLoadLayout.setRefreshing(false);
        mCookbookAdapter.setDatas(cookBookModels, hasMore);
    }

    @Override
    public void hasNoMore() {
        mIsLoading = false;
        // An empty next page ends paging: the end row replaces the loading footer.
        mCookbookAdapter.appendDatas(new ArrayList<CookBookModel>(), false);
        // Redraws the last row so it reflects the no-more state.
        mCookbookAdapter.notifyItemChanged(mCookbookAdapter.getItemCount() - 1);
    }

    @Override
    public void showRequestError() {
        // A failed request ends loading and refreshing and swaps the content for the no-network
        // state, whose retry restarts from page 1.
        mIsLoading = false;
        mSwipeToLoadLayout.setRefreshing(false);
        mMultipleLayout.showNoNetwork();
    }

    @Override
    public void showEmptyList() {
        mIsLoading = false;
        mMultipleLayout.showEmpty();
    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void showLoadingView() {
        mMultipleLayout.showLoading();

    }

    @Override
    public void setPresenter(SearcResultContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.destroy();
    }

    /**
     * Called by the host for a new search. It resets to page 1 and reloads through the refresh
     * path, so the reply arrives in showRefresh. A null type id becomes empty and a null author id
     * becomes "0"; otherwise the author id from the arguments is kept. The search box text follows
     * the same keyword-over-type-name rule as bindView.
     */
    public void refreshCookbookList(String searchKey, String searchTypeId, String searchTypeName) {
        mSearchKey = searchKey;
        mTypeId = searchTypeId;
        if (mTypeId == null) {
            mTypeId = "";
        }
        if (mAuthorId == null) {
            mAuthorId = "0";
        }
        mTypeName = searchTypeName;
        mCurrentPage = 1;
        mPresenter.getRefreshCbList(mTypeId, mSearchKey, mCurrentPage, mAuthorId);
        if (!TextUtils.isEmpty(mTypeName)) {
            mSearchTv.setText(mTypeName);
        }
        if (!TextUtils.isEmpty(mSearchKey)) {
            mSearchTv.setText(mSearchKey);
        }
    }

    public void setOnSearchViewClickListener(OnEditViewClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View view) {
        // The search box records a stat event and asks the listener to show the search page. Back
        // and cancel finish the host activity.
        int id = view.getId();
        if (id == R.id.tv_search) {
            StatRecorder.record(StatConst.STAT_PATH, "key_click_search_box", 1);
            if (mListener != null){
                mListener.onEditViewClick();
            }
        } else if (id == R.id.iv_back || id == R.id.tv_cancel) {
            getActivity().finish();
        }
    }


    /**
     * Implemented by the host to react to taps on the search box.
     */
    public interface OnEditViewClickListener {
        void onEditViewClick();
    }
}
