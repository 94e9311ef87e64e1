/*
 * Lays a full-size ScrollHintView over this layout's children and, while that overlay is shown,
 * routes touch interception through a GestureDetector. changeToScrollHintMode sets the mode flag
 * and adds or removes the overlay, and onInterceptTouchEvent reads that flag on every event. A tap
 * seen by the detector or a click on the overlay calls onScrollHintClick. A mostly upward scroll
 * leaves hint mode, which removes the overlay and calls onScrollHintHide. The display and hide
 * callbacks fire once per overlay, because both helpers first check whether the overlay exists.
 */
package com.daltedex.cookbook.detailpage.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.daltedex.base.tplog.TLog;

/**
 * Layout that can show a {@link ScrollHintView} overlay; while the overlay is shown,
 * touch events are intercepted and handled by a GestureDetector, and the results are
 * reported through {@link OnScrollHintEventListener}.
 */
public class ScrollHintConstraintLayout extends ConstraintLayout {
    private static final String TAG = "ScrollHintConstraintLayout";
    /**
     * Read on every touch by onInterceptTouchEvent and set only through changeToScrollHintMode, so
     * it switches together with adding or removing the overlay.
     */
    private boolean mIsInScrollHintMode = false;
    /**
     * Null when no overlay is attached; doHideScrollHint clears it after removal, so the next
     * display builds a fresh view.
     */
    private ScrollHintView mScrollHintView;
    private OnScrollHintEventListener mOnScrollHintEventListener;

    /**
     * Field initializers run after the ConstraintLayout constructor returns, so getContext() is
     * already set here. The detector's return value decides interception: true makes this layout
     * take the gesture from its children.
     */
    private GestureDetector mGestureDetector = new GestureDetector(this.getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceY is the previous Y minus the current Y. A finger moving up 12 px and
            // sideways 3 px gives distanceY 12, which beats |3| and hides the hint; moving down
            // gives a negative value and keeps it.
            TLog.i(TAG, "onScroll happened distanceX %f ; distanceY %f", distanceX, distanceY);
            // hide scroll hint when scrolling mostly upwards
            if (distanceY > 0 && Math.abs(distanceY) > Math.abs(distanceX)) {
                // Leaving hint mode removes the overlay, and from then on onInterceptTouchEvent no
                // longer routes events here. doHideScrollHint reports onScrollHintHide.
                changeToScrollHintMode(false);
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            TLog.i(TAG, "onSingleTapUp");
            if (mOnScrollHintEventListener != null) {
                mOnScrollHintEventListener.onScrollHintClick();
            }
            // Returning true marks the lift as handled, so onInterceptTouchEvent returns true for
            // that event.
            return true;
        }

        @Override
        public boolean onContextClick(MotionEvent e) {
            TLog.i(TAG, "onContextClick");
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            TLog.i(TAG, "onDoubleTap");
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            TLog.i(TAG, "onFling happened velocityX %f velocityY %f", velocityX, velocityY);
            return super.onFling(e1, e2, velocityX, velocityY);
        }

    });


    public void setOnScrollHintEventListener(OnScrollHintEventListener onScrollHintEventListener) {
        mOnScrollHintEventListener = onScrollHintEventListener;
    }

    public ScrollHintConstraintLayout(Context context) {
        this(context, null);
    }

    public ScrollHintConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ScrollHintConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The flag is stored before the overlay is changed, so passing false also ends interception
     * when no overlay is shown.
     */
    public void changeToScrollHintMode(boolean isInScrollHintMode) {
        mIsInScrollHintMode = isInScrollHintMode;
        if (mIsInScrollHintMode) {
            doDisplayScrollHint();
        } else {
            doHideScrollHint();
        }
    }

    private void doDisplayScrollHint() {
        if (mScrollHintView == null) {
            mScrollHintView = new ScrollHintView(getContext());

            // Matching the parent in both directions makes the overlay cover the whole layout.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(mScrollHintView, params);
            mScrollHintView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mOnScrollHintEventListener != null) {
                        mOnScrollHintEventListener.onScrollHintClick();
                    }
                }
            });

            // Puts the overlay last in the child order, so it is drawn above the other children
            // and hit-tested before them.
            mScrollHintView.bringToFront();
            // after display
            if (mOnScrollHintEventListener != null) {
                mOnScrollHintEventListener.onScrollHintDisplay();
            }
        }
    }

    private void doHideScrollHint() {
        if (mScrollHintView == null) {
            return;
        }
        removeView(mScrollHintView);
        mScrollHintView = null;
        if (mOnScrollHintEventListener != null) {
            mOnScrollHintEventListener.onScrollHintHide();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mIsInScrollHintMode) {
            return mGestureDetector.onTouchEvent(ev);
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    public interface OnScrollHintEventListener {
        void onScrollHintClick();

        void onScrollHintDisplay();

        void onScrollHintHide();
    }
}
