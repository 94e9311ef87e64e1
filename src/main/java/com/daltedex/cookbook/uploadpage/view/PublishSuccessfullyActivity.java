/*
 * Screen shown after a video is published. It offers a close action, a watch action and one native
 * ad. onCreate reads which child tab to open and then asks a CommercialAdPresenter for ads,
 * passing this activity as the ad view. The presenter calls back renderAd, which shows the first
 * ad's image, reveals the ad and its spacer, and reports the exposure. Clicking the image reports
 * the click for the ad stored by renderAd. The presenter is released in onDestroy.
 */
package com.daltedex.cookbook.uploadpage.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.daltedex.ads.platform.AD;
import com.daltedex.base.tplog.TLog;
import com.daltedex.cookbook.CookbookEntry;
import com.daltedex.cookbook.base.CbBaseActivity;
import com.daltedex.cookbook.uploadpage.rxbus.CookBookRxBus;
import com.daltedex.cookbook.uploadpage.rxbus.UploadVideoSuccessEvent;
import com.daltedex.cookbook.utils.GlideUtils;
import com.daltedex.cookbook.utils.StatConst;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.commercial.strategy.interfaces.IAdView;
import com.daltedex.dialer.commercial.strategy.presenters.CommercialAdPresenter;
import com.daltedex.module_cookbook.R;
import com.daltedex.permission.utils.IntentUtil;

import java.util.List;

/**
 * 上传视频成功界面
 */
public class PublishSuccessfullyActivity extends CbBaseActivity implements View.OnClickListener, IAdView {
    private ImageView mAdView;
    private View mSpaceView;
    /**
     * Stays null until renderAd receives a list; set to the list's first element, which is the ad
     * later passed on a click.
     */
    private AD mAd;
    private CommercialAdPresenter mCommercialAdPresenter;
    /**
     * Passed as the second argument of CookbookEntry.checkTab when the user chooses to watch.
     */
    private int childIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 1 when the extra is missing. UploadActivity starts this screen without
        // extras, so that path always gets 1.
        childIndex = getIntent().getIntExtra("childIndex", 1);
        TLog.i("ZZB", "onCreate");
        loadAD();
    }

    @Override
    protected int getLayout() {
        return R.layout.cb_activity_upload_successfully;
    }

    @Override
    protected void bindView() {
        findViewById(R.id.tv_close).setOnClickListener(this);
        findViewById(R.id.tv_watch).setOnClickListener(this);
        mSpaceView = findViewById(R.id.view_space);
        mAdView = findViewById(R.id.iv_ad);
        mAdView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    private void loadAD() {
        // The number 303901 given here also appears in the stat key recorded when the ad is
        // clicked.
        mCommercialAdPresenter = new CommercialAdPresenter(this, 303901, this, 1);
        mCommercialAdPresenter.fetchIfNeeded();
        TLog.i("ZZB", "loadAD");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_close) {
            // Uses an intent from IntentUtil.getStartupIntentClearTop rather than finishing this
            // screen.
            startActivity(IntentUtil.getStartupIntentClearTop(PublishSuccessfullyActivity.this));
        } else if (id == R.id.tv_watch) {
            // Switches to tab 2 with the stored child index, then posts an UploadVideoSuccessEvent
            // on the shared bus. This screen does not finish itself here.
            CookbookEntry.checkTab(2, childIndex);
            CookBookRxBus.getIns().post(new UploadVideoSuccessEvent());
        } else if (id == R.id.iv_ad) {
            StatRecorder.record(StatConst.STAT_PATH, "key_click_ad_publish_successfully_page_303901", 1);
            // The same mAd that renderAd stored, with the same view, is handed to the presenter so
            // the click matches the exposure.
            mCommercialAdPresenter.onNativeClicked(mAdView, mAd);
            TLog.i("ZZB", "onNativeClicked");
        }
    }

    @Override
    public void renderAd(List<AD> adList) {
        TLog.i("ZZB", "renderAd +++ " + adList);
        // A null or empty result hides both the ad image and its spacer.
        if (adList == null || adList.size() == 0) {
            showOrHideAdView(false);
            return;
        }
        mAd = adList.get(0);
        // A first ad without an image URL leaves the views as they are, and no exposure is
        // reported for it.
        if (mAd == null || TextUtils.isEmpty(mAd.getImageUrl())) {
            return;
        }
        GlideUtils.LoadImage(this, mAd.getImageUrl(), mAdView);
        showOrHideAdView(true);
        // Exposure is reported only after the image load has started and the views were made
        // visible.
        mCommercialAdPresenter.onNativeExposed(mAdView, mAd);
        TLog.i("ZZB", "onNativeExposed");
    }

    /**
     * The spacer always takes the same visibility as the ad, so no gap remains when the ad is
     * hidden.
     */
    private void showOrHideAdView(boolean isShow) {
        mAdView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mSpaceView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is created in loadAD, hence the null check before releasing it.
        if (mCommercialAdPresenter != null) {
            mCommercialAdPresenter.onDestroy();
        }
    }
}
