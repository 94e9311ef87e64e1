/*
 * Shows one recipe's detail screen. It reads the recipe id, author id and like-icon flag from the
 * launch intent, asks an ImageDetailPresenter for the recipe, and fills the cover, author, counts,
 * description, tips and the material and step lists when showImageDetail is called back. Tapping
 * the heart flips it locally and posts the new state through the presenter, while head and
 * nickname open the author page. A separate CommercialAdPresenter fetches a bottom ad, binds the
 * first one returned into ivAD, and is released in onDestroy.
 */
package com.daltedex.cookbook.imgdetailpage.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daltedex.ads.platform.AD;
import com.daltedex.base.tplog.TLog;
import com.daltedex.cookbook.CookbookEntry;
import com.daltedex.cookbook.authorpage.view.AuthorActivity;
import com.daltedex.cookbook.base.CbBaseActivity;
import com.daltedex.cookbook.commercial.AdsConst;
import com.daltedex.cookbook.imgdetailpage.adapter.MyMaterialAdapter;
import com.daltedex.cookbook.imgdetailpage.adapter.MyStepAdapter;
import com.daltedex.cookbook.imgdetailpage.contract.ImageDetailContract;
import com.daltedex.cookbook.imgdetailpage.model.DetailBean;
import com.daltedex.cookbook.imgdetailpage.model.MaterialsBean;
import com.daltedex.cookbook.imgdetailpage.model.RecipeBean;
import com.daltedex.cookbook.imgdetailpage.model.StepsBean;
import com.daltedex.cookbook.imgdetailpage.presenter.ImageDetailPresenter;
import com.daltedex.cookbook.utils.GlideUtils;
import com.daltedex.cookbook.utils.StatConst;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.commercial.strategy.interfaces.IAdView;
import com.daltedex.dialer.commercial.strategy.presenters.CommercialAdPresenter;
import com.daltedex.module_cookbook.R;

import java.util.List;

public class ImageDetailActivity extends CbBaseActivity implements View.OnClickListener, ImageDetailContract.View {

    /**
     * Intent extra keys written by startActivity and read back in initData, so both sides must use
     * the same strings.
     */
    private static final String EXTRA_RECIPE_ID = "recipe_id";

    private static final String EXTRA_AUTHOR_ID = "author_id";

    private static final String EXTRA_SHOW_LIKE = "show_like";

    private int mRecipeId; // 菜谱id

    /**
     * Like state behind the heart icon, seeded from the recipe in showImageDetail and flipped in
     * onClick before the new value is posted.
     */
    private boolean isLike;

    private boolean mShowLike; // 是否显示喜欢图标

    private ImageDetailContract.Presenter mPresenter;

    private RecyclerView mMaterial;
    private RecyclerView mStep;
    private MyMaterialAdapter mMaterialAdapter;
    private MyStepAdapter mStepAdapter;
    private List<StepsBean> mStepList;
    private List<MaterialsBean> mMaterialList;

    private ImageView mBack; // 返回
    private ImageView mLike; // 喜欢的图标
    private ImageView mCover; // 封面
    private ImageView mHead; // 头像

    private TextView mTitle; // 标题
    private TextView mNick; // 昵称
    private TextView mScore; // 分数
    private TextView mViewCount; // 浏览数
    private TextView mCollectCount; // 喜欢数
    private TextView mDesc; // 描述
    private TextView mTips; // 小贴士
    private TextView mTipsTitle; // 小贴士文案
    private ImageView ivAD;

    private CommercialAdPresenter mAdPresenter;
    private AD mAd;

    /**
     * Stays "0" only when there is no intent; otherwise initData overwrites it with the extra,
     * which is null if the caller never set it.
     */
    private String mAuthorId = "0";// 用户id

    /**
     * Launches the screen, packing the three extras that initData reads back.
     */
    public static void startActivity(Context context, int recipeId, String authorId, boolean showLike) {
        Intent intent = new Intent(context, ImageDetailActivity.class);
        intent.putExtra(EXTRA_RECIPE_ID, recipeId);
        intent.putExtra(EXTRA_AUTHOR_ID, authorId);
        intent.putExtra(EXTRA_SHOW_LIKE, showLike);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.cb_activity_image_detail;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras fall back to recipe id 0 and a visible like icon, because show_like
            // defaults to true.
            mRecipeId = intent.getIntExtra(EXTRA_RECIPE_ID, 0);
            mAuthorId = intent.getStringExtra(EXTRA_AUTHOR_ID);
            mShowLike = intent.getBooleanExtra(EXTRA_SHOW_LIKE, true);
        }
        // the presenter registers itself through setPresenter
        new ImageDetailPresenter(this, this);
        if (mPresenter != null) {
            // Asks the presenter to load mRecipeId; the View methods below are the callbacks for
            // the outcome.
            mPresenter.getImageDetailData(mRecipeId);
        }
        mPresenter.start();
        // The ad presenter gets the application context and this screen's ad slot constant; its
        // IAdView callback receives whatever ads were fetched.
        mAdPresenter = new CommercialAdPresenter(CookbookEntry.getAppContext(), AdsConst.TU_IMAGE_DETAIL_BOTTOM, new IAdView() {
            @Override
            public void renderAd(List<AD> ads) {
                // No ads hides the ad view; otherwise only the first ad is shown, and any
                // exception while binding it is logged instead of crashing the screen.
                if (null == ads || ads.size() == 0) {
                    ivAD.setVisibility(View.GONE);
                } else {
                    mAd = ads.get(0);
                    if (ads != null && ads.size() > 0) {
                        if (mAd != null) {
                            ivAD.setVisibility(View.VISIBLE);
                            try {
                                dealAd(ivAD, mAd);
                            } catch (Exception e) {
                                TLog.printStackTrace(e);
                            }
                        }
                    }
                }
            }
        }, 1);
        // fetchIfNeeded triggers the ad request whose result is delivered to renderAd.
        if (mAdPresenter != null)
            mAdPresenter.fetchIfNeeded();
    }

    /**
     * Binds one ad into iv: it loads the image only when a URL is present, forwards clicks to the
     * ad presenter, and reports exposure right away, so exposure is recorded even when there is no
     * image URL.
     */
    private void dealAd(ImageView iv, final AD ad) {
        if (!TextUtils.isEmpty(ad.getImageUrl())) {
            // DiskCacheStrategy.SOURCE keeps the downloaded original in the disk cache, and
            // dontAnimate skips the fade when the image is set.
            Glide.with(this).load(ad.getImageUrl()).diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().into(iv);
        }
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdPresenter.onNativeClicked(v, ad);
            }
        });
        mAdPresenter.onNativeExposed(iv, ad);
    }

    @Override
    protected void bindView() {
        mBack = findViewById(R.id.back);
        mLike = findViewById(R.id.like);
        mCover = findViewById(R.id.cover);
        mHead = findViewById(R.id.head);
        mScore = findViewById(R.id.score);
        mViewCount = findViewById(R.id.view_count);
        mCollectCount = findViewById(R.id.collect_count);
        mTitle = findViewById(R.id.title);
        mNick = findViewById(R.id.nick_name);
        mTips = findViewById(R.id.tips);
        mDesc = findViewById(R.id.description);
        mTipsTitle = findViewById(R.id.tips_title);
        mMaterial = findViewById(R.id.material_list);
        mStep = findViewById(R.id.step_list);
        ivAD = findViewById(R.id.ad);
        // mShowLike comes from initData, so the flag only takes effect if initData has run before
        // this; a hidden icon also gets no click listener.
        if (mShowLike) {
            mLike.setVisibility(View.VISIBLE);
            mLike.setOnClickListener(this);
        } else {
            mLike.setVisibility(View.GONE);
        }
        // Back, head and nickname all route through onClick, and head and nickname lead to the
        // same author page.
        mBack.setOnClickListener(this);
        mHead.setOnClickListener(this);
        mNick.setOnClickListener(this);

        // Both lists use a vertical LinearLayoutManager; their adapters are attached only once
        // data arrives in showImageDetail.
        mMaterial.setLayoutManager(new LinearLayoutManager(this));
        mStep.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void getImageDetailFailed() {

    }

    @Override
    public void showImageDetail(DetailBean data) {
        // A null response or recipe leaves every view untouched.
        if (data == null) {
            return;
        }
        RecipeBean recipe = data.getRecipe();
        if (recipe == null) {
            return;
        }
        String cover = recipe.getCover();
        String title = recipe.getName();
        String headIcon = recipe.getHeadUrl();
        String nick = recipe.getNickName();
        String tips = recipe.getTip();
        String desc = recipe.getRecipeDescription();
        isLike = recipe.isLike();
        // Each count is joined to a unit suffix, e.g. a view number of 120 displays as "120浏览".
        mScore.setText(recipe.getScore() + "分");
        mViewCount.setText(recipe.getViewNum() + "浏览");
        mCollectCount.setText(recipe.getLikeNum() + "收藏");
        mMaterialList = recipe.getMaterials();
        mStepList = recipe.getSteps();
        // An empty cover, title, head icon or nickname leaves the view's current content in place
        // rather than clearing it.
        if (!TextUtils.isEmpty(cover)) {
            GlideUtils.LoadImage(this, cover, mCover);
        }
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        }
        if (!TextUtils.isEmpty(headIcon)) {
            GlideUtils.LoadCircleImageFormNet(this, headIcon, mHead);
        }
        if (!TextUtils.isEmpty(nick)) {
            mNick.setText(nick);
        }
        // An empty description shows a fixed placeholder line instead.
        if (!TextUtils.isEmpty(desc)) {
            mDesc.setText(desc);
        } else {
            mDesc.setText("开启做菜之旅～");
        }
        // Without tips, both the heading and the text are hidden rather than left blank.
        if (!TextUtils.isEmpty(tips)) {
            mTipsTitle.setText("小贴士");
            mTips.setText(tips);
        } else {
            mTipsTitle.setVisibility(View.GONE);
            mTips.setVisibility(View.GONE);
        }
        if (isLike) {
            mLike.setImageResource(R.drawable.cb_heart_icon_checked);
        } else {
            mLike.setImageResource(R.drawable.cb_heart_icon);
        }

        // Adapters are created only for non-empty lists, so a recipe with no materials or steps
        // gets no new adapter for that RecyclerView.
        if (mMaterialList != null && mMaterialList.size() != 0) {
            mMaterialAdapter = new MyMaterialAdapter(this, mMaterialList);
            mMaterial.setAdapter(mMaterialAdapter);
        }

        if (mStepList != null && mStepList.size() != 0) {
            mStepAdapter = new MyStepAdapter(this, mStepList);
            mStep.setAdapter(mStepAdapter);
        }

    }

    @Override
    public void setPresenter(ImageDetailContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            onBackPressed();
        } else if (view.getId() == R.id.like) {
            // The collect tap is recorded before the login check, so taps from logged-out users
            // are counted too.
            StatRecorder.record(StatConst.STAT_PATH, "key_click_cookbook_collect", 1);
            // Logged-out users are sent to login, and the like state and icon stay unchanged.
            if (!AccountUtil.isLogged()) {
                AccountUtil.login(this, this.getClass().getSimpleName());
            } else {
                // The icon flips before the request is sent; the presenter receives the new state,
                // e.g. true after liking, together with the recipe and author ids.
                if (!isLike) {
                    isLike = true;
                    mLike.setImageResource(R.drawable.cb_heart_icon_checked);
                } else {
                    isLike = false;
                    mLike.setImageResource(R.drawable.cb_heart_icon);
                }
                mPresenter.postRecipeLike(isLike, mRecipeId, mAuthorId);
            }
        } else if (view.getId() == R.id.head) {
            // Head and nickname record the same stat key and open the same author page with
            // mAuthorId.
            StatRecorder.record(StatConst.STAT_PATH, "key_click_head_or_nickname", 1);
            AuthorActivity.startActivity(this, mAuthorId);
        } else if (view.getId() == R.id.nick_name) {
            StatRecorder.record(StatConst.STAT_PATH, "key_click_head_or_nickname", 1);
            AuthorActivity.startActivity(this, mAuthorId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ad presenter that initData created.
        if (mAdPresenter != null)
            mAdPresenter.onDestroy();
    }
}
