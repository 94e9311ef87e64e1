/*
 * Refresh header that loops a Lottie animation while a refresh runs and cancels it when the
 * refresh completes. The animation view is found in onFinishInflate, so the callbacks and the
 * start and stop helpers that use it only work after inflation. Prepare, release and reset only
 * log, and onMove ignores moves flagged as complete before comparing the pull distance with the
 * header height.
 */
package com.daltedex.cookbook.ui.swipetoloadlayout.header;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.base.tplog.TLog;
import com.daltedex.cookbook.ui.swipetoloadlayout.SwipeRefreshHeaderLayout;
import com.daltedex.cookbook.utils.LottieAnimUtils;
import com.daltedex.module_cookbook.R;

public class SwipeToLoadHeader extends SwipeRefreshHeaderLayout{

    private static final String TAG = "SwipeToLoadHeader";
    /**
     * Header height in pixels, read once from a dimension resource; onMove compares the pull
     * distance against it.
     */
    private final int mHeaderHeight;

    /**
     * Null until onFinishInflate runs, and every start or stop call dereferences it.
     */
    private LottieAnimationView mPanda;

    public SwipeToLoadHeader(Context context) {
        this(context, null);
    }

    public SwipeToLoadHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHeaderHeight = getResources().getDimensionPixelOffset(R.dimen.cb_refresh_header_height);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mPanda = findViewById(R.id.layout_like_news_refresh_header_panda);

        // Starting and then at once cancelling leaves the animation view idle after inflation
        // until a refresh begins.
        startGifAnimation();
        stopGifAnimation();
    }

    @Override
    public void onRefresh() {
        startGifAnimation();
    }

    @Override
    public void onPrepare() {
        TLog.i(TAG, "onPrepare");
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        TLog.d(TAG, "onMove : isComplete=[%b], y=[%d]", isComplete, y);
        // Moves reported as complete return before the height comparison.
        if (isComplete) {
            return;
        }

        // Splits pulls within the header height from pulls beyond it; with a height of 80 pixels,
        // y of 50 takes the first branch and y of 120 the second.
        if (y <= mHeaderHeight) {
            // TODO: set animProgress
        } else {
            // TODO: set maxAnimProgress
        }
    }

    @Override
    public void onRelease() {
        TLog.i(TAG, "onRelease");
    }

    @Override
    public void onComplete() {
        TLog.i(TAG, "onComplete");
        stopGifAnimation();
    }

    @Override
    public void onReset() {
        TLog.i(TAG, "onReset");
    }

    private void stopGifAnimation() {
        // Throws if it runs before onFinishInflate has set the view.
        mPanda.cancelAnimation();
    }

    private void startGifAnimation() {
        // The animation is named by its path under the app's assets.
        LottieAnimUtils.startLottieAnim(mPanda, "lottie_animations/refresh_header_light", true);

    }
}
