/*
 * Shows one author's profile page. startActivity puts the author id in an intent extra, initData
 * reads it back and has the presenter fetch the profile, and showAuthorInfo fills the header and
 * builds the two-tab pager once the data arrives. Until then the header shows a default round
 * avatar and whatever text the layout holds. An app bar offset listener switches between two
 * looks: a wide search bar with no small avatar while expanded, and a search icon plus small
 * avatar while collapsed. Each tab fragment gets the author id through a shared arguments bundle,
 * under the key it reads in fetchData.
 */
package com.daltedex.cookbook.authorpage.view;

import android.content.Context;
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

import com.daltedex.cookbook.authorpage.contract.AuthorInfoContract;
import com.daltedex.cookbook.authorpage.presenter.AuthorInfoPresenter;
import com.daltedex.cookbook.base.CbBaseActivity;
import com.daltedex.cookbook.mainpage.view.BaseLazyFragment;
import com.daltedex.cookbook.mepage.model.UserInfoBean;
import com.daltedex.cookbook.searchpage.view.SearchActivity;
import com.daltedex.cookbook.ui.slidingtablayout.SlidingTabLayout;
import com.daltedex.cookbook.utils.GlideUtils;
import com.daltedex.cookbook.utils.StatConst;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_cookbook.R;

import java.util.ArrayList;
import java.util.List;

public class AuthorActivity extends CbBaseActivity implements View.OnClickListener, AuthorInfoContract.View {
    private TextView mNickName;
    private ImageView mHead;
    private TextView mSearchTv;
    private TextView mCollectTv;
    private TextView mCollectedTv;
    private ImageView mTopHead;
    private UserInfoBean mUserInfoBean;
    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;
    private AuthorRecipeFragment mRecipeFragment;
    private AuthorVideoFragment mVideoFragment;
    private List<Integer> mCountList;
    /**
     * Id taken from the "user_id" extra and passed to the presenter, to SearchActivity and to both
     * tab fragments.
     */
    private String mAuthorId;
    private ImageView mBack;
    private ImageView mAuthorSearch;
    private AppBarLayout mAppBarLayout;
    private View mSearchBgView;
    private ImageView mInnerSearch;
    /**
     * Assigned only in setPresenter; nothing else in this class writes it.
     */
    private AuthorInfoContract.Presenter mPresenter;

    /**
     * Entry point for other screens: the extra key must match the one read in initData, and a
     * statistics event is recorded after each start request.
     */
    public static void startActivity(Context context, String authorId) {
        Intent intent = new Intent();
        intent.setClass(context, AuthorActivity.class);
        intent.putExtra("user_id", authorId);
        context.startActivity(intent);
        StatRecorder.record(StatConst.STAT_PATH, "key_start_author_page", 1);
    }

    @Override
    protected int getLayout() {
        return R.layout.cb_activity_author;
    }

    @Override
    protected void initData() {
        mCountList = new ArrayList<>();
        mAuthorId = getIntent().getStringExtra("user_id");
        // The created presenter is not kept here; the lines below read mPresenter, so they act on
        // whatever presenter has reached setPresenter by this point.
        new AuthorInfoPresenter(this, mAuthorId);
        if (mPresenter != null) {
            mPresenter.getAuthorInfo();
        }
        mPresenter.start();

    }

    @Override
    protected void bindView() {
        mNickName = findViewById(R.id.nick_name);
        mBack = findViewById(R.id.author_back);
        mSearchBgView = findViewById(R.id.view_search_bg);
        mInnerSearch = findViewById(R.id.iv_inner_search);
        mSearchTv = findViewById(R.id.tv_search);
        mAuthorSearch = findViewById(R.id.author_search);
        mCollectTv = findViewById(R.id.collect_num);
        mCollectedTv = findViewById(R.id.collected_num);

        // The wide search bar and the collapsed search icon both open the same search screen; see
        // onClick.
        mSearchBgView.setOnClickListener(this);
        mAuthorSearch.setOnClickListener(this);
        mBack.setOnClickListener(this);

        mTopHead = findViewById(R.id.top_head_iv);

        mHead = findViewById(R.id.head_iv);
        mTabLayout = findViewById(R.id.tab_l);
        mViewPager = findViewById(R.id.viewPager);

        // Placeholder avatars shown until showAuthorInfo loads the author's icon; they stay if
        // that icon URL is empty.
        GlideUtils.LoadCircleImageFormNet(this, R.drawable.guardian_angel_default_photo, mHead);
        GlideUtils.LoadCircleImageFormNet(this, R.drawable.guardian_angel_default_photo, mTopHead);

        mAppBarLayout = findViewById(R.id.app_bar_layout);
        // Each state the listener reports goes to changeToolBarState, which sets the visibility of
        // five views.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                changeToolBarState(state);
            }
        });


    }

    /**
     * Any state other than COLLAPSED gets the expanded look: search bar shown, search icon and top
     * avatar hidden. COLLAPSED does the reverse, so exactly one search entry is visible at a time.
     */
    private void changeToolBarState(AppBarStateChangeListener.State state) {
        if (state == AppBarStateChangeListener.State.EXPANDED) {
            mSearchBgView.setVisibility(View.VISIBLE);
            mInnerSearch.setVisibility(View.VISIBLE);
            mSearchTv.setVisibility(View.VISIBLE);
            mAuthorSearch.setVisibility(View.GONE);
            mTopHead.setVisibility(View.GONE);
        } else {
            if (state == AppBarStateChangeListener.State.COLLAPSED) {
                mSearchBgView.setVisibility(View.GONE);
                mInnerSearch.setVisibility(View.GONE);
                mSearchTv.setVisibility(View.GONE);
                mAuthorSearch.setVisibility(View.VISIBLE);
                mTopHead.setVisibility(View.VISIBLE);
            } else {
                mSearchBgView.setVisibility(View.VISIBLE);
                mInnerSearch.setVisibility(View.VISIBLE);
                mSearchTv.setVisibility(View.VISIBLE);
                mAuthorSearch.setVisibility(View.GONE);
                mTopHead.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Views are told apart by id; the two search ids lead to the same call, and any other id
        // does nothing.
        int id = view.getId();
        if (id == R.id.author_back) {
            onBackPressed();
        } else if (id == R.id.author_search) {
            SearchActivity.startActivity(AuthorActivity.this, true, mAuthorId);
        } else if (id == R.id.view_search_bg) {
            SearchActivity.startActivity(AuthorActivity.this, true, mAuthorId);
        }

    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void showAuthorInfo(UserInfoBean userInfoBean) {
        // A null result leaves the placeholder header and sets no pager adapter.
        if (userInfoBean == null) {
            return;
        }

        mUserInfoBean = userInfoBean;
        // An empty name or icon URL keeps the layout text or placeholder avatar instead of
        // blanking it.
        if (!TextUtils.isEmpty(mUserInfoBean.name)) {
            mNickName.setText(mUserInfoBean.name);
        }
        if (!TextUtils.isEmpty(mUserInfoBean.iconUrl)) {
            // The bordered image replaces both placeholders: the small top one shown when
            // collapsed and the large one in the header.
            GlideUtils.LoadCircleImageFormNetWithBorder(AuthorActivity.this, mUserInfoBean.iconUrl, mTopHead);
            GlideUtils.LoadCircleImageFormNetWithBorder(AuthorActivity.this, mUserInfoBean.iconUrl, mHead);
        }

        // Concatenation passes text to setText; a bare int there would be read as a string
        // resource id.
        mCollectTv.setText("" + mUserInfoBean.likeNum);
        mCollectedTv.setText("" + mUserInfoBean.likedNum);


        mCountList.add(mUserInfoBean.recipeCount);
        mCountList.add(mUserInfoBean.videoCount);

        // The pager is built only after the profile arrives, because the tab titles carry the
        // recipe and video counts.
        mRecipeFragment = new AuthorRecipeFragment();
        mVideoFragment = new AuthorVideoFragment();
        // One bundle serves both fragments; each reads "author_id" from it in fetchData.
        Bundle bundle = new Bundle();
        bundle.putString("author_id", mAuthorId);
        mRecipeFragment.setArguments(bundle);
        mVideoFragment.setArguments(bundle);
        AuthorPagerAdapter adapter = new AuthorPagerAdapter(getSupportFragmentManager(), mUserInfoBean.recipeCount, mUserInfoBean.videoCount, mRecipeFragment, mVideoFragment);
        mViewPager.setAdapter(adapter);
        mTabLayout.setViewPager(mViewPager);
        mViewPager.setCurrentItem(0);//设置刚进入页面显示的Tab
        // With two pages the limit is 2 - 1 = 1, so the neighbour of the current page stays alive
        // and both tabs keep their loaded lists.
        mViewPager.setOffscreenPageLimit(adapter.getCount() - 1);//设置预加载的Fragment个数


    }

    @Override
    public void getAuthorInfoFailed() {

    }

    @Override
    public void setPresenter(AuthorInfoContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * Two fixed pages, recipes at position 0 and videos at 1; titles and fragments are parallel
     * lists indexed by the same position.
     */
    public static class AuthorPagerAdapter extends FragmentPagerAdapter {
        private String[] mTitles;
        private List<BaseLazyFragment> mFragments;

        AuthorPagerAdapter(FragmentManager fm, int recipeCount, int videoCount, AuthorRecipeFragment recipeFragment, AuthorVideoFragment videoFragment) {
            super(fm);
            // Each title is a label followed by its count; for example, a recipeCount of 12 gives
            // the recipe label ending in "12".
            mTitles = new String[]{"菜谱" + recipeCount, "视频" + videoCount};
            mFragments = new ArrayList<>();
            mFragments.add(recipeFragment);
            mFragments.add(videoFragment);

        }

        @Override
        public int getCount() {
            // The count comes from the titles array, so it is 2 and must match the size of
            // mFragments.
            return mTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance; FragmentPagerAdapter calls this only when the manager
            // holds no fragment for that position yet.
            return mFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }
}
