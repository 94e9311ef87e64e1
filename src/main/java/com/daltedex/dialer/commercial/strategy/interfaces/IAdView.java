package com.daltedex.dialer.commercial.strategy.interfaces;

import com.daltedex.ads.platform.AD;

import java.util.List;

/**
 * Stand-in for the ad service's view callback (the ad service is not rebuilt): receives the ads a
 * CommercialAdPresenter fetched.
 */
public interface IAdView {
    void renderAd(List<AD> ads);
}
