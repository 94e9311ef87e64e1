package com.daltedex.cookbook.ui.slidingtablayout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.module_cookbook.R;

/**
 * A row of tabs for a ViewPager, one per page, titled by the adapter's getPageTitle. A tap on a tab
 * selects its page; the selected tab follows the pager. Tabs share the width when they fit and
 * scroll when they do not.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final LinearLayout mTabsContainer;
    private ViewPager mViewPager;
    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateSelection(position);
        }
    };

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds one tab per page of the pager's adapter, replacing the tabs of an earlier call.
     */
    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(mPageChangeListener);

        mTabsContainer.removeAllViews();
        final PagerAdapter adapter = viewPager.getAdapter();
        final int count = adapter != null ? adapter.getCount() : 0;
        final int padding = getResources().getDimensionPixelSize(R.dimen.cb_sliding_tab_padding);
        for (int i = 0; i < count; i++) {
            final int position = i;
            final TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setPadding(padding, 0, padding, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.cb_sliding_tab_text_size));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT, 1f));
        }
        updateSelection(viewPager.getCurrentItem());
    }

    private void updateSelection(int position) {
        final int selectedColor = ContextCompat.getColor(getContext(), R.color.cb_sliding_tab_selected);
        final int normalColor = ContextCompat.getColor(getContext(), R.color.cb_sliding_tab_normal);
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            final TextView tab = (TextView) mTabsContainer.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? selectedColor : normalColor);
        }
        final View selected = mTabsContainer.getChildAt(position);
        if (selected != null) {
            // Centres the selected tab as far as the row allows; posted so that it runs after
            // layout, when the tabs have their places.
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
                }
            });
        }
    }
}
