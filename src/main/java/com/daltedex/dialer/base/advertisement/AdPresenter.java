package com.daltedex.dialer.base.advertisement;

import android.app.Activity;
import android.view.View;

import com.daltedex.ads.platform.AD;
import com.daltedex.dialer.commercial.strategy.interfaces.IAdView;
import com.daltedex.dialer.commercial.strategy.presenters.CommercialAdPresenter;

import java.util.List;

/**
 * Stand-in for the activity-bound ad service, which is not rebuilt: no ad is ever served. It asks
 * the CommercialAdPresenter stand-in, so fetchIfNeeded() answers an empty list, never inline but
 * posted to the main looper.
 */
public class AdPresenter {
    private final CommercialAdPresenter mPresenter;

    public interface IView {
        void render(List<AD> ads);
    }

    public AdPresenter(Activity activity, final IView view, int placement, int count) {
        mPresenter = new CommercialAdPresenter(activity, placement, new IAdView() {
            @Override
            public void renderAd(List<AD> ads) {
                view.render(ads);
            }
        }, count);
    }

    public void fetchIfNeeded() {
        mPresenter.fetchIfNeeded();
    }

    public void onNativeExposed(View view, AD ad) {
        mPresenter.onNativeExposed(view, ad);
    }

    public void onNativeClicked(View view, AD ad) {
        mPresenter.onNativeClicked(view, ad);
    }
}
