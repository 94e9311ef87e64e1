/*
 * Keeps a process-wide queue of native ads for the main-page video list slot, so callers can take
 * one without waiting. getAD pops from the front and, when two or fewer remain, asks
 * CommercialAdPresenter for more through requestAds. The presenter hands its results to renderAd,
 * which appends them. mIsCaching is set when a fetch is issued and cleared in renderAd, so no
 * second request starts while one is pending. Click and exposure reports for shown ads go back
 * through the same presenter.
 */
package com.daltedex.cookbook.commercial;

import android.view.View;

import com.daltedex.ads.platform.AD;
import com.daltedex.base.tplog.TLog;
import com.daltedex.cookbook.CookbookEntry;
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.daltedex.dialer.commercial.strategy.interfaces.IAdView;
import com.daltedex.dialer.commercial.strategy.presenters.CommercialAdPresenter;

import java.util.LinkedList;
import java.util.List;

/**
 * 广告的一级缓存
 */
public class AdModuleCacheManager implements IAdView{


    /**
     * Volatile so the double-checked lock in getInstance never hands out a half-built instance.
     */
    private static volatile AdModuleCacheManager sAdCacheManager;

    private CommercialAdPresenter mCommercialAdPresenter;

    private boolean mIsCaching = false;

    private boolean mFirstRequest = false;
    //本地缓存的广告
    private LinkedList<AD> mCacheList ;
    /**
     * Passed to the presenter as the number of ads to ask for per request.
     */
    private static final int COUNT_REQUEST_AD = 3;

    //如果自动发送请求失败，尝试次数
    private static final int COUNT_MAX_RETRY = 6;
    //如果自动发送请求失败，记录已经重试的次数
    private int retryCount = 0;


    private AdModuleCacheManager() {
        mCacheList = new LinkedList<>();
        mCommercialAdPresenter = new CommercialAdPresenter(CookbookEntry.getAppContext() , AdsConst.TU_MAIN_PAGE_VIDEO_LIST , this , COUNT_REQUEST_AD);
    }

    public static AdModuleCacheManager getInstance(){
        if (sAdCacheManager == null){
            synchronized (AdModuleCacheManager.class){
                if (sAdCacheManager == null){
                    sAdCacheManager = new AdModuleCacheManager();
                }
            }
        }
        return sAdCacheManager;
    }

    public void init(){
        TLog.i("ZZB" ,  "AdModuleCacheManager + init");
        requestAds();
    }


    /**
     * 请求失败后延迟重试
     */
    private void requestAdsDelay(){

        if(mIsCaching){
            return;
        }
        mFirstRequest = true;
        UiThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mCommercialAdPresenter != null){
                    mCommercialAdPresenter.fetchIfNeeded();
                    mIsCaching = true;
                }
            }
        } , 1000L);
    }

    private void requestAds(){
        if (mIsCaching){
            return;
        }

        UiThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mCommercialAdPresenter != null){
                    mCommercialAdPresenter.fetchIfNeeded();
                    TLog.i("ZZB" ,  "AdModuleCacheManager + fetchIfNeeded");
                    mIsCaching = true;
                }
            }
        } , 0);

    }


    /**
     * 获取广告 如果缓存不足3条则去请求
     */
    public AD getAD(){
        // Example: with 3 cached, one is returned and 2 remain, so a refill starts; with 5, 4
        // remain and none starts; with 0, null is returned and a refill is asked for.
        if (getAdCount() > 0){
            AD ad = mCacheList.pop();
            if (getAdCount() <= 2){
                requestAds();
            }
            return ad;
        }else {
            requestAds();
            return null;
        }
    }

    /**
     * 点击上报
     */
    public void onAdClicked(AD ad , View template){
        if (mCommercialAdPresenter != null){
            mCommercialAdPresenter.onNativeClicked(template , ad);
        }
    }

    public void onAdExposed(AD ad , View template){
        if (mCommercialAdPresenter != null){
            mCommercialAdPresenter.onNativeExposed(template , ad);
        }
    }



    public int getAdCount(){
        return mCacheList == null ? 0 : mCacheList.size();
    }

    @Override
    public void renderAd(List<AD> ads) {
        TLog.i("ZZB" ,  "renderAd +++ "+ ads);

        if (ads != null && ads.size() > 0 ){
            TLog.i("ZZB" ,  "before add :mCacheList.size() +++ "+ mCacheList .size());
            mCacheList .addAll(ads);
            TLog.i("ZZB" ,  "after add :mCacheList.size() +++ "+ mCacheList .size());
        }else {
            // Empty or null results raise retryCount by one until it reaches 6; the next empty
            // result sets it back to 0.
            if (retryCount >= COUNT_MAX_RETRY){
                retryCount = 0;
            }else {
                requestAdsDelay();
                retryCount++;
            }
        }
        // Cleared after every delivery, empty or not, so the next getAD can start a new request.
        mIsCaching = false;
    }
}
