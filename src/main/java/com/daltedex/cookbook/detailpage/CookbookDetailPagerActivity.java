/*
 * Shows cookbook videos full screen in a vertical pager, one item per page, opened through start()
 * with an already-loaded item list, the id to land on and the paging state. onCreate reads the
 * intent extras, builds the views, checks the daily visit quota and then calls loadData, which
 * positions the pager and runs the page-selected logic once by hand for the first page. One shared
 * FancyBrowserPlayerView is moved by the page transformer into whichever normal page has settled.
 * When the user nears the end, the presenter is asked for the next page, which comes back through
 * showCbItems or getCbItemsFailed. Show ids seen without all permissions are stored per day in
 * shared preferences, and three of them bring up a permission dialog. A connectivity receiver is
 * registered only between onResume and onPause, and pauses playback when Wi-Fi drops.
 */
package com.daltedex.cookbook.detailpage;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.cookbook.CookbookEntry;
import com.daltedex.cookbook.commercial.FullADManager;
import com.daltedex.cookbook.detailpage.contract.PlayDetailContract;
import com.daltedex.cookbook.detailpage.handler.TugCacheItem;
import com.daltedex.cookbook.detailpage.handler.TugHandler;
import com.daltedex.cookbook.detailpage.model.ShowItem;
import com.daltedex.cookbook.detailpage.presenter.PlayDetailPresenter;
import com.daltedex.cookbook.detailpage.view.FancyBrowserPlaceView;
import com.daltedex.cookbook.detailpage.view.FancyBrowserPlayerView;
import com.daltedex.cookbook.detailpage.view.ScrollHintConstraintLayout;
import com.daltedex.cookbook.detailpage.view.VideoPlaceListener;
import com.daltedex.cookbook.mainpage.model.CbVideoModel;
import com.daltedex.cookbook.mepage.model.UserInfoBean;
import com.daltedex.cookbook.net.BaseResponse;
import com.daltedex.cookbook.net.CbCollectBean;
import com.daltedex.cookbook.net.CookBookService;
import com.daltedex.cookbook.ui.PermissionPackageDialog;
import com.daltedex.cookbook.ui.ijkplayer.IjkVideoView;
import com.daltedex.cookbook.ui.verticalviewpager.VerticalViewPagerFixed;
import com.daltedex.cookbook.uploadpage.rxbus.CookBookRxBus;
import com.daltedex.cookbook.uploadpage.rxbus.UpdateCollectStateEvent;
import com.daltedex.cookbook.utils.StatConst;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.StatusBarUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_cookbook.R;
import com.daltedex.permission.checker.PermissionListener;
import com.daltedex.permission.checker.PermissionUtil;
import com.daltedex.permission.utils.callershow.CallerShowUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Acts as the presenter's view, the player's click listener and the listener for the scroll-hint
 * layout and the place views, so most of its public methods are callbacks from those objects.
 */
public class CookbookDetailPagerActivity extends FragmentActivity implements OnPlayViewClickListener, PlayDetailContract.View, ScrollHintConstraintLayout.OnScrollHintEventListener, VideoPlaceListener {

    /**
     * Intent extra keys: start writes them and initData reads them back; TAG_TARGET_ID is also the
     * key used when saving instance state.
     */
    private static final String TAG_TYPE_ID = "tag_type_id";
    private static final String TAG_HAS_MORE = "tag_has_more";
    private static final String TAG_PAGE_NUM = "tag_page_num";
    private static final String TAG_TARGET_ID = "TAG_TARGET_ID";
    private static final String KEY_PENDING_KEEP = "KEY_PENDING_KEEP";
    private static final String KEY_PENDING_SHOW_ITEM = "KEY_PENDING_SHOW_ITEM";
    private static final String KEY_PENDING_CONTACT_MODELS = "KEY_PENDING_CONTACT_MODELS";
    private static final String KEY_HAS_PENDING_SETTING = "KEY_HAS_PENDING_SETTING";

    /**
     * Preferences file and keys for the daily visit record: the set of visited show ids and the
     * time of the last write.
     */
    private static final String SP_VISITED_RECORD = "visitRecord";
    private static final String KEY_VISITED_IDS = "visited_ids";
    private static final String KEY_MILLION = "visited_time";
    private static final int COUNT_MAX_VISIT_NO_PERMISSION = 3;
    private static final String TAG = CookbookDetailPagerActivity.class.getSimpleName();

    private long mPermissionSystem;
    private long lastTime;
    /**
     * Set false by a drag and true by settling or idle, so an idle state reached straight from a
     * drag, with no settling in between, shows the centered toast unless the pager is on item 0.
     */
    private boolean mIsScrolled;
    /**
     * Last position from onPageScrolled; used for the scroll direction and by the transformer to
     * tell which page is current.
     */
    private int mCurrentItem;


    /**
     * The list is copied into an ArrayList because the extra must be Serializable, and null
     * becomes an empty list so initData always finds one. FLAG_ACTIVITY_NEW_TASK is added because
     * Android needs it when an activity is started from a non-Activity context.
     */
    public static void start(Context context, int currentId, List<ShowItem> showItems, int type, int currentPage, boolean hasMore) {
        Intent starter = new Intent(context, CookbookDetailPagerActivity.class);
        starter.putExtra(TAG_TARGET_ID, currentId);
        if (showItems != null) {
            starter.putExtra(TAG_CACHE_ITEMS, new ArrayList<>(showItems));
        } else {
            starter.putExtra(TAG_CACHE_ITEMS, new ArrayList<>(0));
        }
        starter.putExtra(TAG_TYPE_ID, type);
        starter.putExtra(TAG_PAGE_NUM, currentPage);
        starter.putExtra(TAG_HAS_MORE, hasMore);

        if (!(context instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(starter);
    }

    /**
     * Stores only the current id, under the same key as the intent extra.
     */
    private void saveActivityParams(Bundle out) {
        out.putInt(TAG_TARGET_ID, mCurrentId);
    }

    private static final String TAG_CACHE_ITEMS = "tag_cache_items";


    /**
     * Every item the pager shows, in page order; the adapter is given this same list, and
     * showCbItems appends to it.
     */
    private List<ShowItem> mCachedShowItems = new ArrayList<>();
    private ShowDetailAdapter mShowDetailAdapter;
    private VerticalViewPagerFixed mViewPager;
    private FancyBrowserPlayerView mFancyBrowserPlayerView;
    private FancyBrowserPlaceView mPlaceView;
    /**
     * When true, the transformer binds the player even to a page that is not fully settled; it is
     * cleared after each bind.
     */
    private boolean mUpdate;
    private ScrollHintConstraintLayout mRootView;
    /**
     * True until the user taps continue on the no-Wi-Fi hint; after that, losing Wi-Fi no longer
     * pauses playback for the life of this activity.
     */
    private boolean mIsCareTrafficData = true;
    private int mType;
    /**
     * Paging state for loading more: the last page loaded, whether the server has more, and a
     * guard so that only one request runs at a time.
     */
    private int mCurrentPage = 1;
    private boolean mHasMore = true;
    private boolean mIsLoadingMore = false;
    private PlayDetailContract.Presenter mPresenter;
    private NetworkChangeReceiver mNetworkChangeReceiver;
    /**
     * -1 when no target id was passed; loadData then finds no match and opens at index 0.
     */
    private int mCurrentId = -1;
    /**
     * Replaced by the stored set in checkPermissionPackage, grown in onPageSelected and written
     * back in onStop.
     */
    private Set<String> mVisitedIds = new HashSet<>();

    private boolean isPagerScrollUp = false;
    /**
     * mLastIndex and mScrollPageCount count page changes: the count grows only when the selected
     * position differs from the previous one.
     */
    private int mLastIndex = 0;
    private int mScrollPageCount = 0;
    /**
     * Set from getScrollCount while the instance is constructed, so it is always 2.
     */
    private int mMaxScrollCount = getScrollCount();

    private boolean mHasPreLoadAd = false;
    private boolean mIsRequestState = false;
    /**
     * Collects request subscriptions so onDestroy can cancel them together.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private Subscription mDrawAdSubscription = null;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    /**
     * Latches true once the player has been bound to the item the screen was opened with.
     */
    private boolean mIsQuiteShrinkMode = false;
    /**
     * Like state captured by changeLikeState before its request and read again in the response
     * callback.
     */
    boolean liked = false;
    String userID = "0";
    ShowItem currentItem = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.changeStatusBarV2(this);
        setContentView(R.layout.cb_activity_cookbook_detail_pager);
        // initView must run before loadData, which calls the page-change listener that initView
        // creates; checkPermissionPackage must load the stored visit set before loadData adds the
        // first page's id to it.
        initData();
        initView();
        checkPermissionPackage();
        loadData();
    }

    /**
     * Asks for the listed permissions at most once per install: the preference flag is set before
     * the request, so a denial does not lead to asking again. Called when the scroll hint is first
     * displayed.
     */
    private void checkMainPageAdPermission() {
        TLog.i("ZZB", "checkMainPageAdPermission");
        if (!PrefUtil.getKeyBoolean("main_page_ad_permission", false)) {
            TLog.i("ZZB", "checkMainPageAdPermission, get!");
            PrefUtil.setKey("main_page_ad_permission", true);
            PermissionUtil.requestPermission(new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE
            }, new PermissionListener() {
                @Override
                public void onPermissionGranted(String permission) {
                    TLog.i(TAG, permission + " : granted.");
                }

                @Override
                public void onPermissionDenied(String permission) {
                    TLog.i(TAG, permission + " : denied.");
                }

                @Override
                public void onRequestComplete(List<String> granted, List<String> denied) {
                    TLog.i(TAG, "onRequestComplete.");
                }
            });
        }
    }

    /**
     * Returns early when all permissions are already granted, leaving mVisitedIds empty in memory.
     * Otherwise it loads the stored ids and compares the day of year of the last write with today:
     * on the same day a full quota brings up the dialog, and on a new day both the in-memory set
     * and the stored record are reset.
     */
    private void checkPermissionPackage() {
        if (CallerShowUtils.allPermissionAllow(this)) {
            return;
        }
        SharedPreferences sp = getSharedPreferences(SP_VISITED_RECORD, Context.MODE_PRIVATE);
        mVisitedIds = sp.getStringSet(KEY_VISITED_IDS, new HashSet<String>());
        long lastTimeMillion = sp.getLong(KEY_MILLION, 0);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(lastTimeMillion);
        int lastOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTimeInMillis(System.currentTimeMillis());
        int currentOfYear = calendar.get(Calendar.DAY_OF_YEAR);

        if (lastOfYear == currentOfYear) {
            if (mVisitedIds.size() >= COUNT_MAX_VISIT_NO_PERMISSION) {
                // Posted 100 ms later through a main-thread Handler rather than shown directly
                // during onCreate.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showRequestPermissionDialog();
                    }
                }, 100);
            }
        } else {
            mVisitedIds.clear();
            clearRecordCache();
        }
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent.hasExtra(TAG_TARGET_ID)) {
            mCurrentId = intent.getIntExtra(TAG_TARGET_ID, -1);
        }

        if (intent.hasExtra(TAG_CACHE_ITEMS)) {
            mCachedShowItems.addAll((ArrayList<ShowItem>) intent.getSerializableExtra(TAG_CACHE_ITEMS));
        }

        if (intent.hasExtra(TAG_TYPE_ID)) {
            mType = intent.getIntExtra(TAG_TYPE_ID, 0);
        }

        if (intent.hasExtra(TAG_PAGE_NUM)) {
            mCurrentPage = intent.getIntExtra(TAG_PAGE_NUM, 1);

        }

        if (intent.hasExtra(TAG_HAS_MORE)) {
            mHasMore = intent.getBooleanExtra(TAG_HAS_MORE, false);
        }

        // This is a static flag shared by every instance. It is set true here and in onStart, and
        // false in onStop and onDestroy.
        isShown = true;

        new PlayDetailPresenter(this);
    }


    private void initView() {
        // The root layout reports scroll-hint events back to this activity.
        mRootView = findViewById(R.id.show_detail_root_view);
        mRootView.setOnScrollHintEventListener(this);


        // A single player view is created here and reused for every page; the transformer moves it
        // between the place views.
        mFancyBrowserPlayerView = new FancyBrowserPlayerView(this);
        mFancyBrowserPlayerView.setIsLoop(true);
        mFancyBrowserPlayerView.setOnPlayViewClickListener(this);
        mViewPager = findViewById(R.id.vertical_vp);
        mShowDetailAdapter = new ShowDetailAdapter();
        mViewPager.setAdapter(mShowDetailAdapter);
        // Keeps one page on each side alive, so at most three place views exist at a time.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mViewPager.setOnPageChangeListener(mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //滑动  true：向上滑动  false：向下滑动
                if (position > mCurrentItem) {
                    isPagerScrollUp = true;
                } else {
                    if (position < mCurrentItem) {
                        isPagerScrollUp = false;
                    }
                }
                mCurrentItem = position;
            }

            @Override
            public void onPageSelected(int position) {
                TLog.i("ZZB", "onPageSelected+++" + mVisitedIds.size());
                //预览统计
                ShowItem item = mShowDetailAdapter.getItem(position);
                // Each selected item is counted for stats and for the full-screen ad manager.
                // Without all permissions its id joins the visit set, so repeat visits count once:
                // ids 5, 8, 5, 9 give sizes 1, 2, 2, 3, and the dialog appears on the fourth
                // selection.
                if (item != null) {
                    StatRecorder.record(StatConst.STAT_PATH,
                            "key_count_play_video", item.getShowId());
                    if (!CallerShowUtils.allPermissionAllow(CookbookDetailPagerActivity.this)) {
                        mVisitedIds.add("" + item.getShowId());
                        TLog.i("ZZB", "add+++" + mVisitedIds.size());
                        if (mVisitedIds.size() >= COUNT_MAX_VISIT_NO_PERMISSION) {
                            showRequestPermissionDialog();
                        }
                    }

                    FullADManager.getInstance().addWatchVideoCount(item.getShowId());
                }

                TLog.i(TAG, "onPageSelected : position=[%d], count=[%d]", position, mShowDetailAdapter.getCount());
                TugHandler.getInstance().cacheRecommendUrlForPosition(position);

                // Prefetches when within the last 3 items. For example, with 10 items, positions
                // 7, 8 and 9 trigger it. mIsLoadingMore blocks repeat requests until showCbItems or
                // getCbItemsFailed clears it.
                if (position >= mShowDetailAdapter.getCount() - 3) {
                    if (mHasMore && !mIsLoadingMore) {
                        if (mHasMore) {
                            mIsLoadingMore = true;
                            // Requests the page after mCurrentPage. showCbItems then advances
                            // mCurrentPage by one.
                            mPresenter.getCbItems(mType, mCurrentPage + 1);
                        }
                    }
                }

                // Counts only real changes of page, so selecting the same position again does not
                // add to the count.
                if (mLastIndex != position) {
                    mScrollPageCount++;
                }
                mLastIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The toast fires when a drag goes straight to idle with no settling, which
                // happens when the pager cannot move, such as past the last page.
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        if (!mIsScrolled) {
                            if (mCurrentItem != 0) {
                                ToastUtil.showMessageInCenter(CookbookDetailPagerActivity.this, "没有更多了哦～");
                            }
                        }
                        mIsScrolled = true;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        mIsScrolled = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        mIsScrolled = true;
                        break;
                }
            }
        });


        mViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View view, float position) {
                // Treats each page view's id as its adapter position; the page is current when
                // that id equals mCurrentItem.
                int pageId = view.getId();
                TLog.i(TAG, "transformFancy : pageId=[%d]", pageId);
                int pagePosition = Math.abs(pageId - mCurrentItem);
                TLog.i(TAG, "transformFancy position == [%f]", position);
                // The transformer runs for every visible page on every scroll frame, so work is
                // done only once a page is fully settled (offset 0) or when a rebind is forced.
                if (position == 0 || mUpdate) {
                    if (pagePosition == 0) {
                        TLog.i(TAG, "transformFancy 1 section");
                        ShowItem showItem = mShowDetailAdapter.getItem(pageId);
                        if (showItem.getType() == ShowItem.TYPE_NORMAL) {
                            TLog.i(TAG, "transformFancy  1 current video url is : " + mFancyBrowserPlayerView.getVideoUrl());
                            // If the player is playing this item's URL, it is left alone.
                            // Any other state or URL rebinds the shared player into this page.
                            if (mFancyBrowserPlayerView != null && IjkVideoView.STATE_PLAYING == mFancyBrowserPlayerView.getPlayerState() &&
                                    TextUtils.equals(mFancyBrowserPlayerView.getVideoUrl(), TugHandler.getInstance().getLocalFilePath(showItem.getVideoUrl()))) {
                                TLog.i(TAG, "transformFancy : playing,pageId =[%s]", pageId);
                            } else if (mFancyBrowserPlayerView != null) {
                                mUpdate = false;
                                mPlaceView = (FancyBrowserPlaceView) view;
                                mPlaceView.bindPlayer(showItem, pageId, mFancyBrowserPlayerView, CookbookDetailPagerActivity.this);
                                if (!mIsQuiteShrinkMode) {
                                    mIsQuiteShrinkMode = mCurrentId == showItem.getShowId();
                                }
                            }
                            // A pending draw-ad load is cancelled once a normal video page is
                            // current.
                            if (mDrawAdSubscription != null && !mDrawAdSubscription.isUnsubscribed()) {
                                mDrawAdSubscription.unsubscribe();
                            }

                        } else {
                            // Non-normal items are ad pages: the shared player is paused and an ad
                            // is loaded into the page unless one is already shown.
                            if (mFancyBrowserPlayerView != null) {
                                mFancyBrowserPlayerView.pauseForce();
                            }

                            FancyBrowserPlaceView placeView = (FancyBrowserPlaceView) view;
                            if (placeView.isAdShown()) {
                                TLog.i(TAG, "transformFancy : ad shown ,pageId =[%s]", pageId);
                            } else {
                                loadDrawAd(placeView);
                            }
                        }
                    }

                }
            }

        });
    }

    private void sendPreLoadAdSignal() {
    }

    private void loadDrawAd(final FancyBrowserPlaceView placeView) {

    }

    /**
     * Checks for the fragment tag first, because onPageSelected can call this on every selection
     * once the quota is reached. commitAllowingStateLoss lets the dialog be added even after state
     * has been saved. The action button marks a pending request that onResume checks; closing the
     * dialog ends this screen.
     */
    private void showRequestPermissionDialog() {
        if (getSupportFragmentManager().findFragmentByTag("permissionPackageDialog") != null) {
            return;
        }
        PermissionPackageDialog permissionPackageDialog = new PermissionPackageDialog();
        getSupportFragmentManager().beginTransaction().add(permissionPackageDialog,
                "permissionPackageDialog").commitAllowingStateLoss();
        permissionPackageDialog.setOnDialogListener(new PermissionPackageDialog.OnDialogListener() {
            @Override
            public void onActionButtonClick() {
                mIsRequestState = true;
            }

            @Override
            public void onCloseButtonClick() {
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before anything else so that returning from a permission request can finish the
        // activity at once.
        checkRequestPermissionState();
        int currentItem = mViewPager.getCurrentItem();
        ShowItem showItem = mShowDetailAdapter.getItem(currentItem);
        // On an ad page the player is not resumed and the network receiver is not registered;
        // onPause allows for this by skipping a null receiver.
        if (showItem != null && showItem.getType() == ShowItem.TYPE_DRAW_AD) {
            TLog.w(TAG, "current playing ad so do nothing");
            return;
        }

        if (mFancyBrowserPlayerView != null) {
            mFancyBrowserPlayerView.resumeForce();
        }
        registerNetworkChangeReceiver();
    }

    /**
     * Acts only after the dialog's action button was pressed: when permissions are all granted,
     * the visit record is wiped; otherwise the activity finishes. The flag is reset either way so
     * the check runs once.
     */
    private void checkRequestPermissionState() {
        if (mIsRequestState) {
            if (CallerShowUtils.allPermissionAllow(this)) {
                clearRecordCache();
            } else {
                finish();
            }
            mIsRequestState = false;
        }
    }

    private void clearRecordCache() {
        TLog.i("ZZB", "clearRecordCache");
        getSharedPreferences(SP_VISITED_RECORD, Context.MODE_PRIVATE)
                .edit()
                .clear()
                .apply();
    }

    /**
     * Writes the visit set together with the current time; checkPermissionPackage later compares
     * that time's day with the current day.
     */
    private void visitCountRecord() {
        SharedPreferences.Editor editor = getSharedPreferences(SP_VISITED_RECORD,
                Context.MODE_PRIVATE).edit();
        editor.putStringSet(KEY_VISITED_IDS, mVisitedIds);
        editor.putLong(KEY_MILLION, System.currentTimeMillis());
        editor.apply();
    }

    private void loadData() {
        TLog.i(TAG, "mCurrentId is : " + mCurrentId);
        // Finds the target id's position in the cached list, or 0 if absent; with ids [3, 7, 9]
        // and mCurrentId 7, index is 1.
        int index = 0;
        for (int i = 0; i < mCachedShowItems.size(); i++) {
            if (mCurrentId == mCachedShowItems.get(i).getShowId()) {
                index = i;
                break;
            }
        }
        TLog.i(TAG, "index is : " + index);
        mViewPager.updateCurrentIndex(index);
        mShowDetailAdapter.setShowItemList(mCachedShowItems);

        // Hands every cached item's video URL to TugHandler in page order.
        List<TugCacheItem> cacheItems = new ArrayList<>();

        for (ShowItem showItem : mCachedShowItems) {
            cacheItems.add(new TugCacheItem(showItem.getVideoUrl(), 15));
        }

        TugHandler.getInstance().updateCurrentTweetList(cacheItems);
        // The listener is called by hand, so the first page is counted, recorded and checked for
        // preloading just like a page the user scrolls to.
        mOnPageChangeListener.onPageSelected(index);

    }

    private int getScrollCount() {
        return 2;
    }

    @Override
    public void onScrollHintHide() {

    }

    @Override
    public void onSetWrapperClick(ShowItem item) {

    }

    @Override
    public void onShareClick(ShowItem item, TextView shareEntrance) {


    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mFancyBrowserPlayerView != null) {
            mFancyBrowserPlayerView.pauseForce();
        }
        unregisterNetworkChangeReceiver();
    }

    /**
     * Shows the scroll hint over the first rendered video until onScrollHintDisplay has stored the
     * displayed flag.
     */
    @Override
    public void onRenderStart() {
        TLog.i(TAG, "onRenderStart");
        sendPreLoadAdSignal();
        if (!PrefUtil.getKeyBoolean("CB_KEY_SCROLL_HINT_DISPLAYED", false)) {
            mRootView.changeToScrollHintMode(true);
        }
    }

    /**
     * Below Android M it returns an empty list, since permissions there are granted at install. A
     * null or empty list comes back as it was; otherwise granted permissions are removed in place
     * and the same list object is returned.
     */
    private List<String> filterPermission(List<String> permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new ArrayList<>();
        } else if (permissions == null || permissions.size() == 0) {
            return permissions;
        }

        for (Iterator<String> iterator = permissions.iterator(); iterator.hasNext(); ) {
            String item = iterator.next();
            if (PermissionUtil.isPermissionGranted(item)) {
                iterator.remove();
            }
        }
        return permissions;
    }

    private void checkPlayPreviewGuide() {
        TLog.i(TAG, "checkPlayPreviewGuide called");
    }

    @Override
    public Observable<Boolean> changeLikeState(int showId, final boolean collectAction) {
        //Change like state
        for (ShowItem item : mCachedShowItems) {
            if (item.getShowId() == showId) {
                currentItem = item;
                liked = item.isLiked();
                userID = item.getAuthorId();
            }
        }
        // The request sends the inverted state, so each call toggles between collecting and
        // uncollecting.
        CbCollectBean body = new CbCollectBean(!liked, showId, 0);
        CookBookService service = NetHandler.createService(CookBookService.class);
        // Tracked so that onDestroy cancels a reply still pending for a closed screen.
        mCompositeSubscription.add(service.collectVideo(CookbookEntry.getToken(), body, userID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<UserInfoBean>>() {
            @Override
            public void call(BaseResponse<UserInfoBean> resp) {
                // Only a response whose errMsg is "OK" counts as success; the item, the main page
                // (through the RxBus event) and the visible place view are all given the new
                // state.
                if (resp != null && resp.errMsg.equals("OK")) {
                    if (liked){
                        ToastUtil.showMessage(CookbookDetailPagerActivity.this, "收藏已取消");
                    }else{
                        StatRecorder.record(StatConst.STAT_PATH,
                                "key_click_to_collect", 1);
                        ToastUtil.showMessage(CookbookDetailPagerActivity.this, "已收藏");
                    }
                    if (currentItem != null) {
                        currentItem.setLiked(!liked);
                        //Update mainpage
                        CookBookRxBus.getIns().post(new UpdateCollectStateEvent(currentItem.getShowId(),!liked));
                    }
                    mPlaceView.clickLike(!liked);
                    return;
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                // Failures show the throwable's message as a toast and change no state.
                ToastUtil.showMessage(CookbookDetailPagerActivity.this, e.getMessage());
            }
        }));
        return null;
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }


    @Override
    public void onScrollHintDisplay() {
        checkMainPageAdPermission();
        PrefUtil.setKey("CB_KEY_SCROLL_HINT_DISPLAYED", true);
    }

    @Override
    public void onScrollHintClick() {
        mRootView.changeToScrollHintMode(false);
    }

    @Override
    public void showCbItems(List<CbVideoModel> detailItems, boolean hasMore) {
        mHasMore = hasMore;
        mIsLoadingMore = false;
        mCurrentPage++;

        List<ShowItem> showItems = new ArrayList<>();
        for (CbVideoModel video : detailItems) {
            // Recipe entries are skipped, so a page can add fewer items than the server sent, or
            // none at all.
            if (video.isRecipe) continue;
            ShowItem item = new ShowItem();
            item.setVideoUrl(video.videoUrl);
            item.setCoverUrl(video.picUrl);
            if (video.authorName == null) video.authorName = "";
            item.setAuthor(video.authorName);
            item.setAuthorIconUrl(video.authorIconUrl);
            item.setLiked(video.like);
            // The like control is hidden only for type -2.
            item.setShowLiked(mType != -2);
            item.setTitle(video.title);
            item.setShowId(video.id);
            item.setAuthorId(video.authorId);
            showItems.add(item);
        }

        // New items are appended to the shared list and the adapter gets the list again so the
        // pager can grow.
        mCachedShowItems.addAll(showItems);
        mShowDetailAdapter.setShowItemList(mCachedShowItems);
    }

    @Override
    public void getCbItemsFailed() {
        // Clears only the guard; mCurrentPage stays put, so the next near-end selection asks for
        // the same page again.
        mIsLoadingMore = false;
    }

    @Override
    public void setPresenter(PlayDetailContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * CONNECTIVITY_ACTION is a sticky broadcast, so registering in onResume delivers the current
     * network state at once. Losing Wi-Fi pauses playback and shows the hint only while traffic
     * use still matters; regaining it hides the hint.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (!wifiInfo.isConnected()) {
                    if (mIsCareTrafficData) {
                        onWifiDisconnected();
                    }
                } else {
                    onWifiConnect();
                }
            }
        }
    }

    private void onWifiConnect() {
        ViewGroup hintVg = findViewById(R.id.no_wifi_hint_layout);
        hintVg.setVisibility(View.GONE);
    }

    /**
     * The pause is posted to the player view's queue instead of being called inside the broadcast
     * callback.
     */
    private void onWifiDisconnected() {
        if (mFancyBrowserPlayerView != null) {
            mFancyBrowserPlayerView.post(new Runnable() {
                @Override
                public void run() {
                    mFancyBrowserPlayerView.pauseForce();
                }
            });

        } else {
            TLog.w(TAG, "mFancyBrowserPlayerView is null");
        }
        final ViewGroup noWifiHintVg = findViewById(R.id.no_wifi_hint_layout);
        noWifiHintVg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //将点击事件拦截，避免点击穿透
            }
        });
        noWifiHintVg.setVisibility(View.VISIBLE);
        View continuePlayBn = noWifiHintVg.findViewById(R.id.video_traffic_continue_play_btn);
        // Continue plays on mobile data and stops further Wi-Fi warnings; back closes the screen.
        continuePlayBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIsCareTrafficData = false;
                noWifiHintVg.setVisibility(View.GONE);
                if (mFancyBrowserPlayerView != null) {
                    mFancyBrowserPlayerView.resumeForce();
                }
            }
        });
        noWifiHintVg.findViewById(R.id.video_traffic_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CookbookDetailPagerActivity.this.finish();
            }
        });
    }

    /**
     * A new receiver is made each time, paired with unregisterNetworkChangeReceiver in onPause.
     */
    private void registerNetworkChangeReceiver() {
        mNetworkChangeReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkChangeReceiver, intentFilter);
    }

    /**
     * The null check covers an onPause that follows an onResume which returned early on an ad
     * page.
     */
    private void unregisterNetworkChangeReceiver() {
        if (mNetworkChangeReceiver == null) {
            return;
        }
        unregisterReceiver(mNetworkChangeReceiver);
        mNetworkChangeReceiver = null;
    }

    @Override
    protected void onStop() {
        isShown = false;
        // Stores the visit record each time the screen leaves view, so the count survives the
        // process.
        visitCountRecord();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        TLog.i(TAG, "onDestroy called.");
        // Cancels pending like requests so their callbacks cannot reach this closed screen.
        mCompositeSubscription.clear();
        mHasPreLoadAd = false;
        mScrollPageCount = 0;

        isShown = false;
        mPresenter.destroy();
        TugHandler.getInstance().close();
        super.onDestroy();
    }

    /**
     * Shared by every instance and exposed through isShown() so other code can tell whether this
     * screen is in front.
     */
    private static boolean isShown = false;

    public static boolean isShown() {
        return isShown;
    }

    /**
     * UTF-8-encodes the title for use as a query value; if encoding throws, the raw title is used
     * instead.
     */
    private String getUrl(String videoTitle, int showID) {
        String utf8EncodedVideoTitle = videoTitle;
        try {
            utf8EncodedVideoTitle = URLEncoder.encode(videoTitle, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "http://downloads.example/web/internal/activities/caller_show_share/index.html?video_title=" + utf8EncodedVideoTitle + "&video_id=" + showID;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        TLog.e("papapaDetail", "onSaveInstanceState");
        // Writes the current id before the superclass saves its state.
        saveActivityParams(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set again on each return to the foreground, because onStop clears it.
        isShown = true;
    }

    @Override
    public void onPlayViewClick() {

    }
}
