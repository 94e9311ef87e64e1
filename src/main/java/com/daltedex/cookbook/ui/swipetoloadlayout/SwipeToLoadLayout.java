package com.daltedex.cookbook.ui.swipetoloadlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh container. Its children are told apart by role, since each screen gives its list
 * its own id: the header is the child that is both a SwipeRefreshTrigger and a SwipeTrigger (a
 * SwipeRefreshHeaderLayout), the list is the first other child. The header sits above the list and
 * comes in as the list is pulled down; a release past the header's height refreshes: the header
 * gets onRelease, then onRefresh, then the OnRefreshListener is called. setRefreshing(false) ends
 * the refresh (onComplete, scroll back, onReset).
 * There is no load-more footer (no SwipeLoadMoreTrigger view exists): the screens page through
 * their own scroll listeners, so the load-more calls change nothing.
 */
public class SwipeToLoadLayout extends FrameLayout {

    /** The list moves half as far as the finger. */
    private static final float DRAG_RATE = 0.5f;
    private static final int SCROLL_DURATION = 250;

    private static final int STATE_IDLE = 0;
    /** The finger is pulling the header in. */
    private static final int STATE_SWIPING = 1;
    /** Scrolling to the header's height before a refresh starts. */
    private static final int STATE_RELEASING = 2;
    private static final int STATE_REFRESHING = 3;
    /** Scrolling back after a refresh or a short pull. */
    private static final int STATE_RETURNING = 4;

    private final int mTouchSlop;
    private View mHeaderView;
    private View mTargetView;
    private int mHeaderHeight;
    private int mOffset;
    private int mState = STATE_IDLE;
    private boolean mRefreshEnabled = true;
    private OnRefreshListener mOnRefreshListener;
    private int mActivePointerId = -1;
    private float mInitialDownY;
    private float mInitialMotionY;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (mHeaderView == null && child instanceof SwipeRefreshTrigger && child instanceof SwipeTrigger) {
                mHeaderView = child;
            } else if (mTargetView == null) {
                mTargetView = child;
            }
        }
    }

    public void setRefreshEnabled(boolean enabled) {
        mRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        // No footer: nothing to enable.
    }

    public void setLoadingMore(boolean loadingMore) {
        // No footer: a load-more state never starts, so there is nothing to start or end.
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    /**
     * true starts a refresh from idle (the header scrolls in, then the listener is called); during a
     * refresh it does nothing, so a listener that calls it does not get called again. false ends a
     * running refresh and does nothing otherwise.
     */
    public void setRefreshing(boolean refreshing) {
        if (mHeaderView == null) {
            return;
        }
        if (refreshing) {
            if (mRefreshEnabled && mState == STATE_IDLE) {
                ((SwipeTrigger) mHeaderView).onPrepare();
                scrollToRefresh();
            }
        } else if (mState == STATE_REFRESHING) {
            ((SwipeTrigger) mHeaderView).onComplete();
            scrollBack(true);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mHeaderView != null) {
            mHeaderHeight = mHeaderView.getMeasuredHeight();
        }
        layoutByOffset();
    }

    /** The list is pushed down by mOffset and the header sits right above it. */
    private void layoutByOffset() {
        final int left = getPaddingLeft();
        final int top = getPaddingTop() + mOffset;
        if (mTargetView != null) {
            mTargetView.layout(left, top, left + mTargetView.getMeasuredWidth(),
                    top + mTargetView.getMeasuredHeight());
        }
        if (mHeaderView != null) {
            mHeaderView.layout(left, top - mHeaderHeight, left + mHeaderView.getMeasuredWidth(), top);
        }
    }

    private void setOffset(int offset) {
        mOffset = offset;
        layoutByOffset();
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        handleTouch(ev);
        return mState == STATE_SWIPING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return super.onTouchEvent(ev);
        }
        handleTouch(ev);
        return true;
    }

    private boolean canPull() {
        return mRefreshEnabled && mHeaderView != null && mTargetView != null;
    }

    private void handleTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                mInitialDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                final int index = ev.findPointerIndex(mActivePointerId);
                if (index < 0) {
                    break;
                }
                final float y = ev.getY(index);
                if (mState == STATE_IDLE && y - mInitialDownY > mTouchSlop
                        && !mTargetView.canScrollVertically(-1)) {
                    mState = STATE_SWIPING;
                    mInitialMotionY = mInitialDownY + mTouchSlop;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    ((SwipeTrigger) mHeaderView).onPrepare();
                }
                if (mState == STATE_SWIPING) {
                    final int offset = Math.max(0, (int) ((y - mInitialMotionY) * DRAG_RATE));
                    setOffset(offset);
                    ((SwipeTrigger) mHeaderView).onMove(offset, false, false);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mActivePointerId = -1;
                if (mState == STATE_SWIPING) {
                    release();
                }
                break;
            default:
                break;
        }
    }

    private void release() {
        if (mOffset >= mHeaderHeight) {
            ((SwipeTrigger) mHeaderView).onRelease();
            scrollToRefresh();
        } else {
            scrollBack(false);
        }
    }

    /** Scrolls to the header's height, then starts the refresh. */
    private void scrollToRefresh() {
        mState = STATE_RELEASING;
        animateOffset(mHeaderHeight, false, new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        });
    }

    private void startRefresh() {
        mState = STATE_REFRESHING;
        ((SwipeRefreshTrigger) mHeaderView).onRefresh();
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
    }

    private void scrollBack(boolean isComplete) {
        mState = STATE_RETURNING;
        animateOffset(0, isComplete, new Runnable() {
            @Override
            public void run() {
                mState = STATE_IDLE;
                ((SwipeTrigger) mHeaderView).onReset();
            }
        });
    }

    private void animateOffset(int to, final boolean isComplete, final Runnable onEnd) {
        final ValueAnimator animator = ValueAnimator.ofInt(mOffset, to);
        animator.setDuration(SCROLL_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final int offset = (int) animation.getAnimatedValue();
                setOffset(offset);
                ((SwipeTrigger) mHeaderView).onMove(offset, isComplete, true);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onEnd.run();
            }
        });
        animator.start();
    }
}
