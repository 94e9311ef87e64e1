package com.daltedex.dialer.commercial.strategy.presenters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.daltedex.ads.platform.AD;
import com.daltedex.dialer.commercial.strategy.interfaces.IAdView;

import java.util.Collections;

/**
 * Stand-in for the native ad service, which is not rebuilt: no ad is ever served. fetchIfNeeded()
 * answers an empty list, never inline but posted to the main looper, so each caller takes its own
 * no-ad path after it has set its own state. Clicks and exposures have nothing to report.
 */
public class CommercialAdPresenter {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final IAdView mAdView;

    public CommercialAdPresenter(Context context, int placement, IAdView adView, int count) {
        mAdView = adView;
    }

    public void fetchIfNeeded() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdView.renderAd(Collections.<AD>emptyList());
            }
        });
    }

    public void onNativeClicked(View view, AD ad) {
    }

    public void onNativeExposed(View view, AD ad) {
    }

    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
