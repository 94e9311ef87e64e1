/*
 * Drives the full-screen video ad shown on the host activity. The constructor builds an
 * AdPresenter for the detail back slot and subscribes to EventShowDetail on the cookbook bus. Such
 * events, fetchAd and each ad close all prefetch. render keeps the first TTFullScreenVideoAd it
 * receives, and onResume plays it once FullADManager reports enough watched videos. The SDK
 * callbacks report exposure and clicks, and finishing or skipping the video resets the watch
 * count.
 */
package com.daltedex.cookbook.commercial;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.daltedex.ads.platform.AD;
import com.daltedex.base.tplog.TLog;
import com.daltedex.cookbook.CookbookEntry;
import com.daltedex.cookbook.uploadpage.rxbus.CookBookRxBus;
import com.daltedex.cookbook.utils.StatConst;
import com.daltedex.dialer.base.advertisement.AdPresenter;
import com.daltedex.dialer.base.advertisement.util.NetworkUtil;
import com.daltedex.dialer.base.stat.StatRecorder;

import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class FullADRendHelper implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener, AdPresenter.IView, Observer<EventShowDetail> {
    private Activity mActivity;
    private TTFullScreenVideoAd mTTFullScreenVideoAd;
    private AdPresenter mAdPresenter;
    private AD mAD;
    private  CompositeSubscription mCompositeSubscription;

    public FullADRendHelper(Activity activity) {
        mActivity = activity;
        mCompositeSubscription = new CompositeSubscription();
        mAdPresenter = new AdPresenter(mActivity, this, AdsConst.TU_DETAIL_BACK_FULL, FullADManager.DEFAULT_COUNT);
        mCompositeSubscription.add(CookBookRxBus.getIns()
        .toObservable(EventShowDetail.class)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this));
    }

    public void onResume(){
        TLog.e(FullADManager.TAG , "mActivity : " + mActivity);
        TLog.e(FullADManager.TAG , "mTTFullScreenVideoAd : " + mTTFullScreenVideoAd);
        //获取后台配置数量
        String countStr = CookbookEntry.getControllerValue("cook_back_ad");
        // The threshold comes from the cook_back_ad controller value, or 3 when that is empty; a
        // non-numeric value makes Integer.valueOf throw NumberFormatException.
        int retMax = FullADManager.DEFAULT_COUNT;
        if (!TextUtils.isEmpty(countStr)){
            retMax = Integer.valueOf(countStr).intValue();
        }
        // Example: with a threshold of 3, the ad plays on resume once 3 distinct videos have been
        // watched, and only if an ad has been rendered and the network is up.
        if (mActivity != null && mTTFullScreenVideoAd != null && NetworkUtil.isNetworkAvailable() &&FullADManager.getInstance().getWatchVideoCount() >=retMax ){
            TLog.e(FullADManager.TAG , "show_mTTFullScreenVideoAd");
            mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(this);
            mTTFullScreenVideoAd.showFullScreenVideoAd(mActivity);
        }
    }

    public void fetchAd(){
        if (mAdPresenter != null){
            mAdPresenter.fetchIfNeeded();
        }
    }

    public void onDestroy(){
        mCompositeSubscription.clear();
    }

    @Override
    public void onCompleted() {

    }

    /**
     * In RxJava an error ends the subscription, so later EventShowDetail events no longer
     * prefetch.
     */
    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(EventShowDetail eventShowDetail) {
        if (mAdPresenter != null) {
            mAdPresenter.fetchIfNeeded();
        }
    }

    @Override
    public void render(List<AD> ads) {
        if (null != ads){
            for (AD ad : ads) {
                // Only the first full-screen video ad in the list is kept; other ad kinds are
                // ignored, and a later delivery replaces it.
                if (ad.getRaw() instanceof TTFullScreenVideoAd) {
                    mAD = ad;
                    mTTFullScreenVideoAd = (TTFullScreenVideoAd) ad.getRaw();
                    TLog.e(FullADManager.TAG , "get_mTTFullScreenVideoAd");
                    break;
                }
            }
        }

    }

    @Override
    public void onAdShow() {
        if (mAD != null){
            StatRecorder.record(StatConst.STAT_PATH, "key_expose_ad_play_detail_page_303903", 1);
            // No view of this code displays the ad, so null is passed as the view.
            mAdPresenter.onNativeExposed(null , mAD);
            TLog.e(FullADManager.TAG , "onAdShow");
        }
    }

    @Override
    public void onAdVideoBarClick() {
        if (mAD != null){
            StatRecorder.record(StatConst.STAT_PATH, "key_click_ad_play_detail_page_303903", 1);
            mAdPresenter.onNativeClicked(null , mAD);
            TLog.e(FullADManager.TAG , "onAdVideoBarClick");
        }
    }

    @Override
    public void onAdClose() {
        if (mAdPresenter != null){
            mAdPresenter.fetchIfNeeded();
        }
    }

    @Override
    public void onVideoComplete() {
        // After the reset, the next full-screen ad again needs the threshold of new distinct
        // videos.
        FullADManager.getInstance().resetWatchVideoCount();
    }

    @Override
    public void onSkippedVideo() {
        FullADManager.getInstance().resetWatchVideoCount();
    }
}
