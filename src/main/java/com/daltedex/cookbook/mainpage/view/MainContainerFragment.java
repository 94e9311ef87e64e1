/*
 * Hosts the cookbook main page: a top bar with add, search and favourites buttons above a tab
 * strip and ViewPager of category pages. Tabs are built only after a classify result, because both
 * the success and the failure callback request the type tabs, and showTypeTabs then pairs each
 * type with its classify names. It times how long each tab stays selected and records that when
 * the tab changes or the fragment pauses. The add button runs a login-then-permission flow whose
 * flags onResume re-checks, so the upload screen can open after the user returns. A preference
 * flag limits the upload guide popup to a single showing.
 */
package com.daltedex.cookbook.mainpage.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.daltedex.base.tplog.TLog;
import com.daltedex.cookbook.base.CbBaseFragment;
import com.daltedex.cookbook.collection.CollectionActivity;
import com.daltedex.cookbook.commercial.AdModuleCacheManager;
import com.daltedex.cookbook.mainpage.contract.MainContainerContract;
import com.daltedex.cookbook.mainpage.model.CbTypeModel;
import com.daltedex.cookbook.mainpage.model.VideoClassifyModel;
import com.daltedex.cookbook.mainpage.presenter.MainContainerPresenter;
import com.daltedex.cookbook.searchpage.view.SearchActivity;
import com.daltedex.cookbook.ui.PermissionPackageDialog;
import com.daltedex.cookbook.ui.pagestate.MultipleLayout;
import com.daltedex.cookbook.ui.slidingtablayout.SlidingTabLayout;
import com.daltedex.cookbook.uploadpage.view.AddRecipesVideoActivity;
import com.daltedex.cookbook.utils.DimentionUtil;
import com.daltedex.cookbook.utils.StatConst;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.account.IAccountListener;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_cookbook.R;
import com.daltedex.permission.utils.callershow.CallerShowUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainContainerFragment extends CbBaseFragment implements View.OnClickListener, MainContainerContract.View {
    /**
     * Preference flag set when the upload guide is first shown; once it is true, the guide is not
     * built again.
     */
    private static final String KEY_ADD_VIDEO_GUIDE = "key_add_video_guide";


    private MultipleLayout mMultipleLayout;
    private SlidingTabLayout mTabsView;
    private MainPagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    private MainContainerContract.Presenter mPresenter;
    /**
     * Set while a login started by goToUpload is pending; cleared in onResume.
     */
    private boolean isLoginState = false;
    /**
     * Set when the user takes the permission dialog's action; cleared in onResume.
     */
    private boolean isRequestPermissionState = false;
    /**
     * Set by every goToUpload call and cleared only when the upload screen actually starts.
     */
    private boolean isAddBtnClicked = false;
    private IAccountListener mAccountListener;
    private List<VideoClassifyModel> mClassifies;

    /**
     * Zero means no tab is being timed, which keeps a tab from being reported twice.
     */
    private long mStartTime;
    private List<CbTypeModel> mTypes;
    /**
     * -1 until showTypeTabs selects the first tab; the timing methods do nothing while it is -1.
     */
    private int mCurrentIndex = -1;
    private Runnable mShowGuideTask;
    private PopupWindow mGuideWindow;

    /**
     * Keeps mTypes and mFragments in step, one entry each per page, so a page index also indexes
     * its type for titles and statistics.
     */
    public static class MainPagerAdapter extends FragmentPagerAdapter {

        private List<CbTypeModel> mTypes;
        @Nullable
        private List<BaseLazyFragment> mFragments;

        MainPagerAdapter(FragmentManager fm, List<CbTypeModel> types,
                         @NonNull List<VideoClassifyModel> classifies) {
            super(fm);
            this.mTypes = new ArrayList<>();
            mFragments = new ArrayList<>();

            String[] classifiesArray;

            // Takes the first classify whose id matches the type. A type with a non-empty list
            // gets a CookbookFragment, and a type named "推荐" without one gets a RecommendFragment.
            // Any other type gets no page and is left out of mTypes.
            for (final CbTypeModel type : types) {
                classifiesArray = null;
                for (final VideoClassifyModel classify : classifies) {
                    if (classify.id == type.id) {
                        if (classify.classifies != null) {
                            classifiesArray = classify.classifies.toArray(new String[0]);
                        }
                        break;
                    }
                }

                if (classifiesArray != null && classifiesArray.length > 0) {
                    mFragments.add(CookbookFragment.getInstance(type, classifiesArray));
                    mTypes.add(type);
                } else if (type.name.equals("推荐")) {
                    mFragments.add(RecommendFragment.getInstance());
                    mTypes.add(type);
                }

            }
        }

        @Override
        public int getCount() {
            // getCount reports 0 when no fragment list exists.
            return mFragments != null ? mFragments.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A null type or empty name shows as an empty title.
            final CbTypeModel type = mTypes.get(position);
            if (type != null && !TextUtils.isEmpty(type.name)) {
                return type.name;
            }
            return "";
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.cb_fragment_main_container_layout;
    }

    @Override
    protected void initData() {
        new MainContainerPresenter(this);
        subscribeLoginSuccessEvent();
        // The ad cache is initialized once here; CookbookFragment re-initializes it when it holds
        // too few ads.
        AdModuleCacheManager.getInstance().init();
    }

    private void subscribeLoginSuccessEvent() {
        mAccountListener = new IAccountListener() {
            @Override
            public void onLoginSuccess(String uid) {
                TLog.i("ZZB", "MAIN_PAGE_LOGIN");
                // Only a login started by the add button, with isLoginState still set, is recorded
                // as a successful add-to-login.
                if (isLoginState) {
                    StatRecorder.record(StatConst.STAT_PATH,
                            "key_click_main_page_add_to_login_successfully", 1);
                }

            }
        };
        AccountUtil.registerListener(mAccountListener);
    }

    @Override
    protected void bindView(final View view) {
        mMultipleLayout = view.findViewById(R.id.multiple_layout);

        mMultipleLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.getVideoClassifies();
            }
        });

        mTabsView = view.findViewById(R.id.tabs_view);
        mViewPager = view.findViewById(R.id.view_pager);

        view.findViewById(R.id.iv_add).setOnClickListener(this);
        view.findViewById(R.id.tv_search).setOnClickListener(this);

        view.findViewById(R.id.top_bar_heart_iv).setOnClickListener(this);

        // The upload guide appears one second after binding, unless the view is destroyed first.
        mShowGuideTask = new Runnable() {
            @Override
            public void run() {
                showUploadVideoGuide(view);
            }
        };
        // The upload guide appears one second after binding.
        view.postDelayed(mShowGuideTask, 1000);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mPresenter is set through setPresenter during initData, so it must exist before start()
        // here.
        mPresenter.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatRecorder.record(StatConst.STAT_PATH, "key_click_tab_main_page", 1);
        // Coming back from login or the permission screen retries the upload. For example, if the
        // user was not logged in, goToUpload set isLoginState and opened login; on return,
        // goToUpload runs again and either opens the upload screen or, if still logged out,
        // returns without opening login twice. Both flags are then cleared.
        if (isAddBtnClicked) {
            if (isLoginState || isRequestPermissionState) {
                goToUpload();
            }
        }
        if (isLoginState) {
            isLoginState = false;
        }
        if (isRequestPermissionState) {
            isRequestPermissionState = false;
        }
        // Restarts timing for the current tab; this does nothing before the tabs exist.
        childFragmentStartEvent();
        TLog.i("ZZB", "onResume" + this.toString());
    }

    @Override
    public void onPause() {
        super.onPause();
        childFragmentCloseEvent();
        TLog.i("ZZB", "onPause" + this.toString());
    }

    @Override
    public void setPresenter(MainContainerContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showTypeTabs(final List<CbTypeModel> types) {
        mMultipleLayout.showContent();
        // mClassifies is set by both classify callbacks before they request tabs, so the adapter's
        // non-null argument holds on this path.
        mPagerAdapter = new MainPagerAdapter(getChildFragmentManager(), types, mClassifies);
        // Uses the adapter's filtered types instead of the raw list, so statistics indexes line up
        // with pages.
        mTypes = mPagerAdapter.mTypes;
        mViewPager.setAdapter(mPagerAdapter);
        mTabsView.setViewPager(mViewPager);
        // A limit of count - 1 keeps every category page alive once created.
        mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount() - 1);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                StatRecorder.record(StatConst.STAT_PATH, "key_click_main_tab",
                        mTypes.get(position).id);
                // The old tab's time is reported before mCurrentIndex changes, so the stay is
                // recorded for the tab that was left.
                childFragmentCloseEvent();
                mCurrentIndex = position;
                childFragmentStartEvent();

            }
        });
        mCurrentIndex = 0;
        childFragmentStartEvent();
    }

    @Override
    public void getVideoClassifiesSuccess(List<VideoClassifyModel> classifies) {
        this.mClassifies = classifies;
        mPresenter.getTypeTabs();
    }

    @Override
    public void getVideoClassifiesFailed() {
        // On failure an empty classify list goes to the adapter, so only a type named "推荐" can
        // still get a page.
        this.mClassifies = new ArrayList<>(0);
        mPresenter.getTypeTabs();
    }

    /**
     * 统计记录，Fragment开始时
     */
    private void childFragmentStartEvent() {
        if (mTypes == null || mCurrentIndex == -1) {
            return;
        }
        mStartTime = System.currentTimeMillis();
    }

    /**
     * 统计记录，Fragment停止时
     */
    private void childFragmentCloseEvent() {
        // Skips reporting when nothing is being timed. Stay time is whole seconds with the
        // remainder cut off: 7900 ms gives 7.
        if (mTypes == null || mStartTime == 0 || mCurrentIndex == -1 || mTypes.get(mCurrentIndex) == null) {
            return;
        }
        final long stayTime = (System.currentTimeMillis() - mStartTime) / 1000;
        final HashMap<String, Object> detail = new HashMap<>();
        detail.put("key_map_type_id", mTypes.get(mCurrentIndex).id);
        detail.put("key_map_type_stay_time", stayTime);
        StatRecorder.recordWithType(StatConst.STAT_PATH, "key_time_tab_stay", detail);
        // Resetting to 0 stops the next pause or tab change from reporting the same interval
        // again.
        mStartTime = 0;
        TLog.i("ZZB", "StatConst + key_map_type_stay_time = "
                + mTypes.get(mCurrentIndex).id + "---" + stayTime);
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void showEmptyList() {

    }

    @Override
    public void showRequestError() {
        mMultipleLayout.showNoNetwork();
    }

    private void showUploadVideoGuide(final View view) {
        // The flag is saved before the popup is built, so a failed show does not lead to another
        // attempt.
        if (!PrefUtil.getKeyBoolean(KEY_ADD_VIDEO_GUIDE, false)) {
            PrefUtil.setKey(KEY_ADD_VIDEO_GUIDE, true);
            final View guideView = LayoutInflater.from(getContext())
                    .inflate(R.layout.cb_layout_add_video_guide, null, false);
            final PopupWindow window = new PopupWindow(guideView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setOutsideTouchable(true);
            mGuideWindow = window;
            // If the view is not yet attached, showing waits for the attach callback, because
            // showAtLocation needs a window token.
            if (view.getWindowToken() == null) {
                view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        if (view.getWindowToken() != null) {
                            // Pinned to the top end corner, 50 dp in from the end edge.
                            window.showAtLocation(view, Gravity.TOP | Gravity.END, DimentionUtil.dp2px(50), 0);
                        }
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
            } else {
                window.showAtLocation(view, Gravity.TOP | Gravity.END, DimentionUtil.dp2px(50), 0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.iv_add) {
            StatRecorder.record(StatConst.STAT_PATH, "key_click_main_page_add", 1);
            goToUpload();
        } else if (id == R.id.top_bar_heart_iv) {
            StatRecorder.record(StatConst.STAT_PATH, "key_click_main_page_collection", 1);
            // Favourites need an account: a logged-out tap starts login and does not open the
            // collection.
            if (!AccountUtil.isLogged()) {
                AccountUtil.login(getContext(), getClass().getSimpleName());
            } else {
                startActivity(new Intent(getContext(), CollectionActivity.class));
            }
        } else if (id == R.id.tv_search) {
            startActivity(new Intent(getContext(), SearchActivity.class));
            StatRecorder.record(StatConst.STAT_PATH, "key_click_search_box", 1);
        }
    }


    private void goToUpload() {
        isAddBtnClicked = true;
        if (!AccountUtil.isLogged()) {
            StatRecorder.record(StatConst.STAT_PATH, "key_click_main_page_add_to_login", 1);
            // Once a login is pending, more taps record the statistic but do not start login
            // again.
            if (isLoginState) {
                return;
            }
            AccountUtil.login(getContext(), getClass().getSimpleName());
            isLoginState = true;
            return;
        }
        if (!CallerShowUtils.allPermissionAllow(getActivity())) {
            // While a permission request is in progress, the dialog is not added again.
            if (isRequestPermissionState) {
                return;
            }
            final PermissionPackageDialog permissionPackageDialog =
                    new PermissionPackageDialog();
            getChildFragmentManager().beginTransaction().add(permissionPackageDialog,
                    "permissionPackageDialog").commitAllowingStateLoss();
            permissionPackageDialog.setOnDialogListener(new PermissionPackageDialog.OnDialogListener() {
                @Override
                public void onCloseButtonClick() {
                }

                @Override
                public void onActionButtonClick() {
                    // Only the dialog's action button marks a permission request, so the upload
                    // retries in onResume only on that path; closing the dialog does not.
                    isRequestPermissionState = true;
                }
            });
        } else {
            final Intent intent = new Intent(mContext, AddRecipesVideoActivity.class);
            startActivity(intent);
            isAddBtnClicked = false;
        }
    }

    @Override
    public void onDestroyView() {
        // The guide goes with the view: a pending show is cancelled and a shown guide dismissed.
        getView().removeCallbacks(mShowGuideTask);
        if (mGuideWindow != null) {
            mGuideWindow.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.destroy();
        // Removes the login listener added in initData, so no callback reaches this fragment after
        // destruction.
        AccountUtil.unregisterListener(mAccountListener);
    }
}
