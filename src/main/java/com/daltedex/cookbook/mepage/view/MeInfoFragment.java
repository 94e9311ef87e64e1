/*
 * Builds the profile page: an avatar and name header filled through the presenter's showUserInfo
 * and getUserInfoFailed callbacks, a three-tab pager of collections, videos and cookbooks, an ad,
 * and add buttons leading to the upload screen. initData replaces the presenter, bindView wires
 * the views, and onViewCreated registers a login listener, starts the presenter and fetches the
 * ad. goToUpload sets flags before leaving for login or the permission dialog, and onResume reruns
 * it on return, so the upload opens once both steps are passed. The collapsing app bar decides
 * whether the top add button shows and, once an ad has loaded, whether the ad and its spacer show.
 */
package com.daltedex.cookbook.mepage.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.ads.platform.AD;
import com.daltedex.cookbook.base.CbBaseFragment;
import com.daltedex.cookbook.commercial.AdsConst;
import com.daltedex.cookbook.mainpage.view.BaseLazyFragment;
import com.daltedex.cookbook.mepage.contract.MeInfoContract;
import com.daltedex.cookbook.mepage.model.UserInfoBean;
import com.daltedex.cookbook.mepage.presenter.MeInfoPresent;
import com.daltedex.cookbook.ui.PermissionPackageDialog;
import com.daltedex.cookbook.ui.slidingtablayout.SlidingTabLayout;
import com.daltedex.cookbook.uploadpage.rxbus.CookBookRxBus;
import com.daltedex.cookbook.uploadpage.rxbus.UpdateCollectStateEvent;
import com.daltedex.cookbook.uploadpage.view.AddRecipesVideoActivity;
import com.daltedex.cookbook.utils.GlideUtils;
import com.daltedex.cookbook.utils.StatConst;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.account.IAccountListener;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.commercial.strategy.interfaces.IAdView;
import com.daltedex.dialer.commercial.strategy.presenters.CommercialAdPresenter;
import com.daltedex.module_cookbook.R;
import com.daltedex.permission.utils.callershow.CallerShowUtils;

import java.util.ArrayList;
import java.util.List;

public class MeInfoFragment extends CbBaseFragment implements View.OnClickListener, MeInfoContract.View, IAdView {

    /**
     * Argument key for the first pager page; the two index constants below match the adapter's tab
     * order.
     */
    public static final String EXTRA_KEY_ME_INFO_FRAGMENT = "MeInfoFragment";
    public static final int EXTRA_INDEX_MY_COLLECTION_FRAGMENT = 0;// 收藏列表
    public static final int EXTRA_INDEX_MY_VIDEO_FRAGMENT = 1;// 上传的视频列表
    private TextView mEditInfoTv;
    private ImageView mIconIv;
    private TextView mNameTv;
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    private UserInfoBean mUserInfo;
    /**
     * Pager page shown first; stays 0, the collections tab, when the fragment has no arguments.
     */
    private int mFragmentIndex = 0;

    private MeInfoContract.Presenter mPresenter;
    private ImageView mSettingIv;
    private ImageView mAddViewSlideTop;

    /**
     * isLoginState and isRequestPermissionState mark that goToUpload left for login or the
     * permission screen; onResume clears both after retrying the upload.
     */
    private boolean isLoginState = false;   // 跳转到登录页：是 已点击
    private boolean isRequestPermissionState = false;// 跳转到权限页：是 已跳转
    /**
     * Set by goToUpload and cleared only when the upload screen opens, so a later return from
     * login or permissions retries it.
     */
    private boolean isAddBtnClicked = false;

    private AD mAd;
    private ImageView mAdView;
    private CommercialAdPresenter mCommercialAdPresenter;
    /**
     * Stays false until renderAd gets an ad with an image; until then, scrolling never shows the
     * ad view.
     */
    private boolean isAdLoaded = false;

    private IAccountListener mAccountListener;
    private View mSpaceView;

    public static MeInfoFragment newInstance(int fragmentIndex) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_KEY_ME_INFO_FRAGMENT, fragmentIndex);
        MeInfoFragment meInfoFragment = new MeInfoFragment();
        meInfoFragment.setArguments(bundle);
        return meInfoFragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.cb_fragment_me_tab_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This listener replaces the one of an earlier view and is unregistered in onDestroy. After
        // a login it shows the edit button, reloads the user info and posts a collect-state update.
        AccountUtil.unregisterListener(mAccountListener);
        mAccountListener = new IAccountListener() {
            @Override
            public void onLoginSuccess(String uid) {
                if (null != mEditInfoTv) {
                    mEditInfoTv.setVisibility(View.VISIBLE);
                }
                if (null != mPresenter) {
                    mPresenter.getUserInfo();
                }
                CookBookRxBus.getIns().post(new UpdateCollectStateEvent(UpdateCollectStateEvent.ID_ESPECIAL, false));
            }
        };
        AccountUtil.registerListener(mAccountListener);
        mPresenter.start();  // 无论账号是否登录都调用

        loadAD();
    }

    @Override
    protected void initData() {
        // Each view builds its presenter, so the one of an earlier view is released.
        if (mPresenter != null) {
            mPresenter.destroy();
        }
        // The new presenter is not kept here; mPresenter is set only by setPresenter, which
        // onViewCreated and onDestroy rely on.
        new MeInfoPresent(this);

        Bundle bundle = getArguments();
        if (null != bundle) {
            // A missing key reads as 0, the collections tab.
            mFragmentIndex = bundle.getInt(EXTRA_KEY_ME_INFO_FRAGMENT);
        }
    }

    @Override
    protected void bindView(View view) {
        mEditInfoTv = view.findViewById(R.id.tv_edit_info);
        mEditInfoTv.setOnClickListener(this);
        mNameTv = view.findViewById(R.id.tv_name);
        mNameTv.setOnClickListener(this);
        mIconIv = view.findViewById(R.id.self_avatar_iv);
        mIconIv.setOnClickListener(this);
        mSlidingTabLayout = view.findViewById(R.id.sliding_tablayout);
        mViewPager = view.findViewById(R.id.container_vp);
        mSpaceView = view.findViewById(R.id.view_space);

        mAdView = view.findViewById(R.id.iv_ad);
        mAdView.setOnClickListener(this);

        mAddViewSlideTop = view.findViewById(R.id.iv_add_slide_top);
        mAddViewSlideTop.setOnClickListener(this);
        mSettingIv = view.findViewById(R.id.self_setting_iv);
        mSettingIv.setOnClickListener(this);
        view.findViewById(R.id.self_add_iv).setOnClickListener(this);

        AppBarLayout appBarLayout = view.findViewById(R.id.appbar);//需要根据这个值判断加号按钮要不要显示
        // verticalOffset runs from 0 when fully expanded down to minus getTotalScrollRange when
        // fully collapsed.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The top add button shows only when the bar is fully collapsed; with a range of
                // 300, an offset of -300 shows it and -299 hides it.
                if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
                    mAddViewSlideTop.setVisibility(View.VISIBLE);
                } else {
                    mAddViewSlideTop.setVisibility(View.GONE);
                }

                if (isAdLoaded) {
                    // Any collapse at all, even an offset of -1, shows the ad and its spacer; only
                    // the fully expanded bar hides them.
                    if (Math.abs(verticalOffset) > 0) {
                        showOrHideAdView(true);
                    } else {
                        showOrHideAdView(false);
                    }
                }
            }
        });

        // The same login check runs again in onResume, because login happens on another screen.
        if (AccountUtil.isLogged()) {
            mEditInfoTv.setVisibility(View.VISIBLE);
        } else {
            mEditInfoTv.setVisibility(View.GONE);
            mNameTv.setText("点我登录");
        }

        MeContainerPagerAdapter pagerAdapter = new MeContainerPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mSlidingTabLayout.setViewPager(mViewPager);
        mViewPager.setCurrentItem(mFragmentIndex);
        // A limit of the count minus one, 2 for three tabs, keeps all tab fragments alive while
        // swiping.
        mViewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Only selecting the collections page records a stat.
                if (0 == position) {
                    StatRecorder.record(StatConst.STAT_PATH, "key_click_my_collection", 1);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_edit_info) {       //修改个人资料
            StatRecorder.record(StatConst.STAT_PATH, "key_click_edit_info", 1);
            // Without login, tapping edit opens the login screen instead; the login listener later
            // shows the edit button.
            if (AccountUtil.isLogged()) {
                EditInfoActivity.startActivity(mContext, mUserInfo);
            } else {
                AccountUtil.login(getContext(), this.getClass().getSimpleName());
            }
        } else if (id == R.id.self_avatar_iv) {
            if (AccountUtil.isLogged()) {
                BigIconActivity.start(mContext, mUserInfo);
            } else {
                AccountUtil.login(getContext(), this.getClass().getSimpleName());
            }
        } else if (id == R.id.tv_name) {
            if (!AccountUtil.isLogged()) {
                AccountUtil.login(getContext(), this.getClass().getSimpleName());
            }
        } else if (id == R.id.self_setting_iv) {  //设置
            SettingActivity.startActivity(mContext);
        } else if (id == R.id.self_add_iv || id == R.id.iv_add_slide_top) {     //跳转到上传页面
            StatRecorder.record(StatConst.STAT_PATH, "key_click_main_page_add", 1);
            goToUpload();
        } else if (id == R.id.iv_ad) {
            // The click is reported with the ad that renderAd stored.
            mCommercialAdPresenter.onNativeClicked(mAdView, mAd);
        }
    }

    @Override
    public void showUserInfo(UserInfoBean userInfoBean) {
        // A null result leaves the header as it was; an empty name keeps the current text, and an
        // empty URL falls back to the placeholder avatar.
        if (userInfoBean == null) {
            return;
        }
        this.mUserInfo = userInfoBean;
        if (!TextUtils.isEmpty(mUserInfo.name)) {
            mNameTv.setText(mUserInfo.name);
        }
        if (!TextUtils.isEmpty(mUserInfo.iconUrl)) {
            GlideUtils.LoadCircleImageFormNetWithBorder(getActivity(), mUserInfo.iconUrl, mIconIv);
        } else {
            GlideUtils.LoadCircleImageWithBorder(getActivity(), R.drawable.cb_icon_place_holder, mIconIv);
        }
    }

    @Override
    public void getUserInfoFailed() {
        // On failure the name is cleared, unlike onResume, which writes the login prompt when
        // logged out.
        mNameTv.setText("");
        GlideUtils.LoadCircleImageWithBorder(getActivity(), R.drawable.cb_icon_place_holder, mIconIv);
    }

    @Override
    public void setPresenter(MeInfoContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void onResume() {
        StatRecorder.record(StatConst.STAT_PATH, "key_my_info_page", 1);
        super.onResume();
        // Retries the upload after a return from login or the permission screen; after a login,
        // goToUpload now finds the user logged in and checks permissions next, possibly showing
        // the permission dialog.
        if (isAddBtnClicked && (isLoginState || isRequestPermissionState)) {
            goToUpload();
        }
        // Clearing after the retry means a user who returned from login without logging in is not
        // sent back at once: goToUpload hit its isLoginState guard, and the next add tap asks
        // again.
        if (isLoginState) {
            isLoginState = false;
        }
        if (isRequestPermissionState) {
            isRequestPermissionState = false;
        }
        // When logged out, the avatar and name are reset on every resume.
        if (AccountUtil.isLogged()) {
            mEditInfoTv.setVisibility(View.VISIBLE);
        } else {
            mEditInfoTv.setVisibility(View.GONE);
            GlideUtils.LoadCircleImageWithBorder(getActivity(), R.drawable.cb_icon_place_holder, mIconIv);
            mNameTv.setText("点我登录");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCommercialAdPresenter != null) {
            mCommercialAdPresenter.onDestroy();
        }
        // Releases both the presenter and the login listener, matching what initData and
        // onViewCreated created.
        mPresenter.destroy();
        AccountUtil.unregisterListener(mAccountListener);
    }

    private void loadAD() {
        // A new view fetches again, so the presenter of an earlier view is released.
        if (mCommercialAdPresenter != null) {
            mCommercialAdPresenter.onDestroy();
        }
        mCommercialAdPresenter = new CommercialAdPresenter(mContext, AdsConst.TU_ME_INFO_PAGE,
                this, 1);
        // Results arrive through renderAd.
        mCommercialAdPresenter.fetchIfNeeded();
    }

    @Override
    public void renderAd(List<AD> list) {
        // Only the first ad is used; an ad without an image URL leaves isAdLoaded unchanged and
        // reports no exposure.
        if (list == null || list.size() == 0) {
            return;
        }
        mAd = list.get(0);
        if (null != mAd && !TextUtils.isEmpty(mAd.getImageUrl())) {
            isAdLoaded = true;
            GlideUtils.LoadImage(mContext, mAd.getImageUrl(), mAdView);
            // Exposure is reported when the image load starts, not when the ad view becomes
            // visible.
            mCommercialAdPresenter.onNativeExposed(mAdView, mAd);
        }
    }

    /**
     * Toggles only on a change of state, so repeated scroll callbacks don't reset visibility each
     * frame; the spacer always follows the ad view.
     */
    private void showOrHideAdView(boolean isAppbarLayoutCollapsing) {
        if (isAppbarLayoutCollapsing && mAdView.getVisibility() == View.GONE) {
            mAdView.setVisibility(View.VISIBLE);
            mSpaceView.setVisibility(View.VISIBLE);
        } else if (!isAppbarLayoutCollapsing && mAdView.getVisibility() == View.VISIBLE) {
            mAdView.setVisibility(View.GONE);
            mSpaceView.setVisibility(View.GONE);
        }
    }

    /**
     * Each call either leaves for login, shows the permission dialog, or opens the upload screen;
     * the flags stop a second login or dialog while one is pending.
     */
    private void goToUpload() {
        isAddBtnClicked = true;
        if (!AccountUtil.isLogged()) {    //未登录状态
            StatRecorder.record(StatConst.STAT_PATH, "key_click_main_page_add_to_login", 1);
            // Already sent to login and not yet resumed, so nothing more is done.
            if (isLoginState)
                return;
            AccountUtil.login(getContext(), this.getClass().getSimpleName());
            isLoginState = true;
        } else {      //没有权限或没有授权完
            if (!CallerShowUtils.allPermissionAllow(getActivity())) {
                if (isRequestPermissionState)
                    return;
                PermissionPackageDialog dialog = new PermissionPackageDialog();
                getChildFragmentManager().beginTransaction().add(dialog, "permissionPackageDialog").commitAllowingStateLoss();
                dialog.setOnDialogListener(new PermissionPackageDialog.OnDialogListener() {
                    @Override
                    public void onActionButtonClick() {
                        // Only the action button marks a trip to the permission screen; closing
                        // the dialog leaves the flag false, so onResume won't retry.
                        isRequestPermissionState = true;
                    }

                    @Override
                    public void onCloseButtonClick() {

                    }
                });
            } else {
                startActivity(new Intent(mContext, AddRecipesVideoActivity.class));
                // Clearing here ends the pending upload, so later resumes don't open it again.
                isAddBtnClicked = false;
            }
        }
    }

    /**
     * Titles and fragments are matched by index; getCount uses the titles, so both lists must stay
     * the same length.
     */
    public static class MeContainerPagerAdapter extends FragmentPagerAdapter {

        private String[] mTitles = new String[]{"收藏", "视频", "菜谱"};
        private List<BaseLazyFragment> mFragments;

        MeContainerPagerAdapter(FragmentManager fm) {
            super(fm);
            mFragments = new ArrayList<>();
            // Fragments are created once per adapter; FragmentPagerAdapter reuses instances it
            // finds in the fragment manager instead of calling getItem.
            mFragments.add(new MyCollectionsFragment());
            mFragments.add(new MyVideosFragment());
            mFragments.add(new MyCookbooksFragment());
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }
}
