/*
 * Shows one category's recipe covers in a two-column staggered grid and drives a presenter through
 * first load, paging, pull-to-refresh and retry; the presenter answers through the show,
 * hasNoMore, error and empty callbacks. mCurrentPage and mIsLoading carry paging state between the
 * scroll listener that asks for the next page and the callback that appends it. When the presenter
 * reports ad positions, cached ads are spliced into the adapter and the merged list is handed back
 * to the presenter. Item taps are counted in private preferences, and from the fourth tap on,
 * missing permissions bring up a dialog instead of the detail pager.
 */
package com.daltedex.cookbook.mainpage.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.daltedex.ads.platform.AD;
import com.daltedex.base.tplog.TLog;
import com.daltedex.cookbook.commercial.AdModuleCacheManager;
import com.daltedex.cookbook.commercial.FullADRendHelper;
import com.daltedex.cookbook.detailpage.CookbookDetailPagerActivity;
import com.daltedex.cookbook.detailpage.model.ShowItem;
import com.daltedex.cookbook.mainpage.contract.CookbookContract;
import com.daltedex.cookbook.mainpage.model.CbTypeModel;
import com.daltedex.cookbook.mainpage.presenter.CookbookPresenter;
import com.daltedex.cookbook.ui.PermissionPackageDialog;
import com.daltedex.cookbook.ui.pagestate.MultipleLayout;
import com.daltedex.cookbook.ui.swipetoloadlayout.OnRefreshListener;
import com.daltedex.cookbook.ui.swipetoloadlayout.SwipeToLoadLayout;
import com.daltedex.cookbook.utils.StatConst;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_cookbook.R;
import com.daltedex.permission.utils.callershow.CallerShowUtils;

import java.util.ArrayList;
import java.util.List;

public class CookbookFragment extends BaseLazyFragment implements CookbookContract.View,
        CookbookCoverAdapter.OnCookBookClickListener, OnRefreshListener {

    private static final String TAG = "CookbookFragment";

    /**
     * Argument keys written by getInstance and read back in onCreate.
     */
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_CLASSIFIES = "classifies";
    /**
     * Used both for the grid's column count and for sizing the per-column array in the scroll
     * listener.
     */
    private static final int SPAN_COUNT = 2;
    /**
     * Preference file that holds only the tap counter used by onVideoClick; onDestroyView empties
     * it.
     */
    private static final String SP_VISITED_RECORD = "visitRecord";

    private RecyclerView mRecyclerView;
    private RecyclerView mClassifyRv;
    private CookbookContract.Presenter mPresenter;
    private CookbookCoverAdapter mCoverAdapter;
    private SwipeToLoadLayout mSwipeLoadLayout;
    private CbTypeModel mType;

    /**
     * True from loadMore until showMore, hasNoMore, showRequestError or showEmptyList, so a second
     * page request cannot start while one is pending.
     */
    private boolean mIsLoading = false;
    /**
     * Last page appended. It goes back to 1 on retry and refresh and rises only in showMore, so a
     * failed load-more asks for the same page again next time.
     */
    private int mCurrentPage = 1;

    private String[] mClassifies;
    private List<Integer> mAdPositions;

    /**
     * Stays null when construction throws in onCreate.
     */
    private FullADRendHelper mFullAdHelper;
    private MultipleLayout mMultipleLayout;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    public CookbookFragment() {
    }

    /**
     * Values travel in the arguments bundle, which Android keeps when it recreates the fragment,
     * and onCreate reads them from there.
     */
    public static CookbookFragment getInstance(CbTypeModel type, String[] classifies) {
        final CookbookFragment fragment = new CookbookFragment();
        final Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_TYPE, type);
        bundle.putStringArray(EXTRA_CLASSIFIES, classifies);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mType = (CbTypeModel) getArguments().getSerializable(EXTRA_TYPE);
            mClassifies = getArguments().getStringArray(EXTRA_CLASSIFIES);
        }
        // A missing argument falls back to an empty model, so the later mType.id reads do not hit
        // null.
        if (mType == null) {
            mType = new CbTypeModel();
        }
        // mPresenter is assigned only in setPresenter, so building the presenter must hand it back
        // through that method before start() runs here.
        new CookbookPresenter(this);
        mPresenter.start();

        // If the ad helper cannot be built, the error is logged and mFullAdHelper stays null.
        // Every later use checks for null.
        try {
            mFullAdHelper = new FullADRendHelper(getActivity());
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }

        // getActivity() must be non-null here, so the fragment has to be attached when onCreate
        // runs.
        sharedPreferences = getActivity().getSharedPreferences(SP_VISITED_RECORD,
                Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMultipleLayout = view.findViewById(R.id.multiple_layout);

        mMultipleLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry starts over from page 1 on the same path as the first fetch.
                mCurrentPage = 1;
                mPresenter.getItemList(mType.id, mCurrentPage);
            }
        });

        mRecyclerView = view.findViewById(R.id.cookbook_rv);
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(SPAN_COUNT,
                StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mCoverAdapter = new CookbookCoverAdapter(getContext());
        mCoverAdapter.setOnCookBookClickListener(this);
        mRecyclerView.setAdapter(mCoverAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The staggered layout reports one last-visible position per column. For
                    // example, with 10 items lastIndex is 9, and columns reporting {8, 9} count as
                    // the bottom.
                    final int[] lastVisibleItemPositions = new int[SPAN_COUNT];
                    layoutManager.findLastVisibleItemPositions(lastVisibleItemPositions);
                    final int lastIndex = mCoverAdapter.getItemCount() - 1;
                    boolean isBottom = false;
                    for (int i = 0; i < lastVisibleItemPositions.length; i++) {
                        TLog.d(TAG, "index %d with %d and lastIndex is %d ", i,
                                lastVisibleItemPositions[i], lastIndex);
                        if (lastVisibleItemPositions[i] == lastIndex) {
                            isBottom = true;
                            break;
                        }
                    }

                    // Paging runs only at the true bottom: a last item is visible, the adapter
                    // says more exist, the list cannot scroll further down, no load is pending and
                    // the list is not empty.
                    if (isBottom && mCoverAdapter.isHasMore() && !mRecyclerView.canScrollVertically(
                            1)
                            && !mIsLoading && mCoverAdapter.getItemCount() > 0) {
                        loadMore();
                    }
                }
            }
        });
        mRecyclerView.addItemDecoration(new CoverDecoration(getContext(), SPAN_COUNT));

        mSwipeLoadLayout = view.findViewById(R.id.swipe_load_layout);
        mSwipeLoadLayout.setRefreshEnabled(true);
        mSwipeLoadLayout.setOnRefreshListener(this);

        initClassifyList(view);

        // The ad fetch starts only after the views exist, and only if the helper was built.
        if (mFullAdHelper != null) {
            mFullAdHelper.fetchAd();
        }

    }

    private void initClassifyList(@NonNull View view) {
        mClassifyRv = view.findViewById(R.id.rv_classify);

        // With no classify names, the horizontal strip is hidden and never gets an adapter.
        if (mClassifies == null || mClassifies.length == 0) {
            mClassifyRv.setVisibility(View.GONE);
            return;
        }

        final VideoClassifyAdapter adapter = new VideoClassifyAdapter(view.getContext(),
                mClassifies);

        mClassifyRv.setAdapter(adapter);
        mClassifyRv.setLayoutManager(new LinearLayoutManager(view.getContext(),
                LinearLayoutManager.HORIZONTAL, false));

    }

    @Override
    public void fetchData() {
        // Always asks for page 1; mCurrentPage is already 1 on first use, so no reset is needed
        // here.
        mPresenter.getItemList(mType.id, 1);
    }

    private void loadMore() {
        // Asks for the page after mCurrentPage, so after two pages it requests page 3; the counter
        // moves only when showMore confirms.
        mIsLoading = true;
        mPresenter.getMoreCbList(mType.id, mCurrentPage + 1);
    }

    @Override
    public int attachLayoutId() {
        return R.layout.cb_fragment_cookbook_list_layout;
    }

    @Override
    public void setPresenter(CookbookContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showCbList(List<ShowItem> dataList, boolean hasMore) {
        // Moves the page-state layout off loading or error and replaces the adapter contents.
        mMultipleLayout.showContent();
        mCoverAdapter.setCookbooks(dataList, hasMore);
    }

    @Override
    public void showMore(List<ShowItem> dataList, boolean hasMore) {
        mIsLoading = false;
        mCoverAdapter.appendItems(dataList, hasMore);
        mCurrentPage++;
    }

    @Override
    public void showRefresh(List<ShowItem> dataList, boolean hasMore) {
        if (mType != null) {
            StatRecorder.record(StatConst.STAT_PATH, "key_tab_refresh", mType.id);
        }
        // Stops the spinner that onRefresh started before the list is replaced.
        mSwipeLoadLayout.setRefreshing(false);
        mCoverAdapter.setCookbooks(dataList, hasMore);
    }

    @Override
    public void hasNoMore() {
        mIsLoading = false;
        mCoverAdapter.setHasMore(false);
        // Redraws the last adapter position so it reflects the cleared hasMore flag.
        mCoverAdapter.notifyItemChanged(mCoverAdapter.getItemCount() - 1);
    }

    @Override
    public void showLoadingView() {
        mMultipleLayout.showLoading();
    }

    @Override
    public void hideLoadingView() {
    }

    @Override
    public void showRequestError() {
        mIsLoading = false;
        mSwipeLoadLayout.setRefreshing(false);
        // Clears both loading signals before showing the network error view, so retry or paging
        // can run again.
        mMultipleLayout.showNoNetwork();
    }

    @Override
    public void showEmptyList() {
        mIsLoading = false;
        mSwipeLoadLayout.setRefreshing(false);
        mCoverAdapter.setCookbooks(new ArrayList<ShowItem>(), false);
    }

    @Override
    public void onRefresh() {
        // A refresh restarts paging at page 1 and shows the spinner until showRefresh or an error
        // clears it.
        mCurrentPage = 1;
        mSwipeLoadLayout.setRefreshing(true);
        mPresenter.getRefreshCbList(mType.id, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mFullAdHelper != null) {
            mFullAdHelper.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TLog.i("ZZB1", "cookbookFragment onDestroy");
        mPresenter.destroy();
        if (mFullAdHelper != null) {
            mFullAdHelper.onDestroy();
        }
    }

    @Override
    public void onVideoClick(ShowItem item) {
        // A persistent counter, raised before the check: taps 1 to 3 open the detail pager
        // directly, and tap 4 (4 > 3) onward checks permissions first.
        int clickCount = sharedPreferences.getInt("itemClickNum", 0) + 1;
        TLog.i(TAG, "onVideoClick" + clickCount);
        editor.putInt("itemClickNum", clickCount);
        // commit() writes synchronously, so the count is saved before a screen change.
        editor.commit();
        if (clickCount > 3) {
            if (!CallerShowUtils.allPermissionAllow(getActivity())) {
                PermissionPackageDialog permissionPackageDialog = new PermissionPackageDialog();
                // commitAllowingStateLoss lets the dialog be added even after the state has been
                // saved.
                getChildFragmentManager().beginTransaction().add(permissionPackageDialog,
                        "permissionPackageDialog").commitAllowingStateLoss();
            } else {
                // The pager gets the presenter's current list plus the type, page and hasMore
                // flag, so it works on the same paging state as this grid.
                CookbookDetailPagerActivity.start(getContext(), item.getShowId(),
                        mPresenter.getItemList(), mType.id, mCurrentPage,
                        mCoverAdapter.isHasMore());
            }
        } else {
            CookbookDetailPagerActivity.start(getContext(), item.getShowId(),
                    mPresenter.getItemList(), mType.id, mCurrentPage, mCoverAdapter.isHasMore());
        }

    }

    @Override
    public void onAdClick(AD ad, View view) {
        StatRecorder.record(StatConst.STAT_PATH, "key_click_ad_main_page_303911", 1);
        TLog.i("ZZB", "onNativeClicked +++ " + ad);
        AdModuleCacheManager.getInstance().onAdClicked(ad, view);
    }

    @Override
    public void onAdExpose(AD ad, View view) {
        TLog.i("ZZB", "onNativeExposed +++ " + ad);
        AdModuleCacheManager.getInstance().onAdExposed(ad, view);
    }


    @Override
    public void adPosition(final List<Integer> adPositions) {
        // A null or empty list leaves the adapter and mAdPositions unchanged.
        if (adPositions == null || adPositions.size() == 0) {
            return;
        }
        mAdPositions = adPositions;

        // 将广告插入指定位置
        mMultipleLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Ads are inserted only when the cache holds at least one per position. With 3
                // positions and 2 cached ads, nothing is inserted and the cache is re-initialized
                // instead. After insertion, the adapter's mixed list replaces the presenter's
                // list, so later getItemList calls include the ads.
                if (AdModuleCacheManager.getInstance().getAdCount() >= adPositions.size()) {
                    mCoverAdapter.appendAds(mAdPositions);
                    mPresenter.setItemList(mCoverAdapter.getItems());
                    TLog.i("ZZB", "mCoverAdapter.getItems() +++ " + mCoverAdapter.getItems());
                } else {
                    AdModuleCacheManager.getInstance().init();
                }
            }
        }, 100);


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every key in the visit preference, so the tap counter starts again from 0 when
        // the view is rebuilt.
        editor.clear();
        editor.commit();

    }
}
