package com.daltedex.cookbook.ui.verticalviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager that pages vertically: the pages are stacked from top to bottom and a vertical drag
 * moves between them. A page transformer given to it runs after its own vertical placement.
 */
public class VerticalViewPagerFixed extends ViewPager {
    private OnPageChangeListener mOnPageChangeListener;
    private int mPendingIndex = -1;

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            applyPendingIndex();
        }
    };

    public VerticalViewPagerFixed(Context context) {
        this(context, null);
    }

    public VerticalViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, null);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, final PageTransformer transformer) {
        super.setPageTransformer(reverseDrawingOrder, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // The pager lays pages out side by side; each is moved back over the pager and
                // down by its offset, so they follow one another vertically.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getHeight() * position);
                if (transformer != null) {
                    transformer.transformPage(page, position);
                }
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (getAdapter() != null) {
            getAdapter().unregisterDataSetObserver(mDataSetObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataSetObserver);
        }
        applyPendingIndex();
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
        super.setOnPageChangeListener(listener);
    }

    /**
     * Opens at index: now when the adapter already holds it, else as soon as it does. The listener
     * set by setOnPageChangeListener is not told, its owner reports the first page itself.
     */
    public void updateCurrentIndex(int index) {
        mPendingIndex = index;
        applyPendingIndex();
    }

    private void applyPendingIndex() {
        if (mPendingIndex < 0 || getAdapter() == null || getAdapter().getCount() <= mPendingIndex) {
            return;
        }
        int index = mPendingIndex;
        mPendingIndex = -1;
        super.setOnPageChangeListener(null);
        setCurrentItem(index, false);
        super.setOnPageChangeListener(mOnPageChangeListener);
    }

    /**
     * Swaps the touch's x and y (scaled to the other side), so the pager's horizontal drag handling
     * follows vertical finger movement.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Puts the event back as it came, for the pages that may still get it.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
