/*
 * Draws a centered row of equal-width text tabs with a tinted bar under the selected one, and can
 * follow a ViewPager. setTabs or setupWithViewPager builds the tabs, and setCurrentTab then
 * recolors the labels, moves the bar and turns the pager. A tab click and the pager's
 * onPageSelected both go through setCurrentTab, so the labels, the bar and the pager stay on the
 * same index. mTabItemWidth is set in setTabs and read in setCurrentTab, so tabs must be built
 * before a selection means anything.
 */
package com.daltedex.cookbook.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.module_cookbook.R;
import com.daltedex.permission.utils.DimentionUtil;
import com.daltedex.permission.utils.ScreenSizeUtil;

public class DiscoverTabsView extends RelativeLayout implements ViewPager.OnPageChangeListener {

    /**
     * Starts as WRAP_CONTENT and only becomes a pixel width once setTabs gets at least one title.
     */
    private int mTabItemWidth;
    private LinearLayout mTabsContainer;
    private ViewPager mViewPager;
    private static final int SELECTED_COLOR = Color.parseColor("#ffa669");
    private static final int UN_SELECTED_COLOR = Color.parseColor("#5e5950");
    private View mIndicator;
    private static final int INDICATOR_COLOR = Color.parseColor("#ffa669");

    public static final int RECOMMEND_POSITION = 0;

    public DiscoverTabsView(Context context) {
        this(context, null);
    }

    public DiscoverTabsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The container is centered in this view, so the row stays in the middle whatever the tab
     * widths add up to; the indicator sits at the bottom edge and only its x changes afterwards.
     */
    public DiscoverTabsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTabsContainer = new LinearLayout(getContext());
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabsContainer.setGravity(Gravity.CENTER);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(CENTER_IN_PARENT, TRUE);
        addView(mTabsContainer, layoutParams);
        mIndicator = new View(getContext());
        mIndicator.setBackground(getResources().getDrawable(R.drawable.cb_shape_tab_bar_indicator));
        LayoutParams layoutParamsIndicator = new LayoutParams(DimentionUtil.getDimen(R.dimen.cb_discover_tab_indicator_width), DimentionUtil.getDimen(R.dimen.cb_discover_tab_indicator_height));
        layoutParamsIndicator.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        layoutParamsIndicator.bottomMargin = DimentionUtil.getDimen(R.dimen.cb_discover_tab_indicator_margin_bottom);
        addView(mIndicator, layoutParamsIndicator);
        // Tinting the background drawable colors the bar without a second drawable resource.
        DrawableCompat.setTint(mIndicator.getBackground(), INDICATOR_COLOR);
        mTabItemWidth = LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Returns the child only when it is a TextView; an index with no child gives null because
     * getChildAt returns null and the instanceof test fails.
     */
    public View getTab(int index) {
        View view = mTabsContainer.getChildAt(index);
        if (view instanceof TextView) {
            return view;
        }
        return null;
    }

    public void setTabs(String... tabTexts) {
        // Old tabs are cleared first, so a null or empty title list leaves an empty row.
        mTabsContainer.removeAllViews();
        if (tabTexts != null) {
            int counts = tabTexts.length;
            // The tabs share the screen's width evenly, which setCurrentTab's indicator x assumes.
            if (counts > 0) {
                mTabItemWidth = ScreenSizeUtil.getScreenSize().widthPixels / counts;
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mTabItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            for (int i = 0; i < tabTexts.length; i++) {
                TabTitleView itemView = new TabTitleView(getContext());
                // The tag holds the tab's index so the shared click code can recover it from the
                // clicked view.
                itemView.setTag(i);
                itemView.mTitleView.setText(tabTexts[i]);
                itemView.mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (int) v.getTag();
                        // Selection is updated before the listener runs, so the listener already
                        // sees the new tab as current.
                        setCurrentTab(index, true);
                        if (listener != null) {
                            listener.onClick(v, index);
                        }
                    }
                });
                mTabsContainer.addView(itemView, layoutParams);
            }
            // Selects the first tab without animation or smooth scrolling, so a fresh row shows
            // its bar in place at once.
            setCurrentTab(RECOMMEND_POSITION, false);
        }
    }

    public int getTabItemWidth() {
        return mTabItemWidth;
    }

    /**
     * needPager only picks animation: true slides the bar over 200 ms and smooth-scrolls the
     * pager, false jumps both at once. An index outside the current tabs does nothing.
     */
    public void setCurrentTab(int index, boolean needPager) {
        int counts = mTabsContainer.getChildCount();
        if (index < 0 || index >= counts) {
            return;
        }
        for (int i = 0; i < counts; i++) {
            View view = mTabsContainer.getChildAt(i);
            // Finds the label through the id that TabTitleView gives its text view.
            TextView textView = view.findViewById(R.id.title);
            if (i == index) {
                textView.setTextColor(SELECTED_COLOR);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                textView.setTextColor(UN_SELECTED_COLOR);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
        int indicatorWidth = mTabItemWidth;
        int indicatorContentWidth = DimentionUtil.getDimen(R.dimen.cb_discover_tab_indicator_width);
        // Takes the left edge of the row as half the screen width minus half the row, then steps
        // to the chosen tab and centers the bar inside it. For example, with a 1080 px screen, 3
        // tabs (360 px each) and a 40 px bar, index 1 gives 540 - 540 + 360 + 160 = 520.
        int startX = ScreenSizeUtil.getScreenSize().widthPixels / 2 - (int) (counts / 2f * indicatorWidth) + index * indicatorWidth +
                (indicatorWidth - indicatorContentWidth) / 2;
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mIndicator, "x", startX);
        if (needPager) {
            objectAnimator.setDuration(200).start();
        } else {
            objectAnimator.setDuration(0).start();
        }
        if (mViewPager != null) {
            // When this follows a pager change, onPageSelected calls back here, and this call asks
            // for the page that is already current.
            mViewPager.setCurrentItem(index, needPager);
        }
    }

    @Deprecated
    public void setTabColor(int position) {

        int counts = mTabsContainer.getChildCount();
        if (position < 0 || position >= counts) {
            return;
        }
        for (int i = 0; i < counts; i++) {
            View view = mTabsContainer.getChildAt(i);
            TextView textView = view.findViewById(R.id.title);
            if (i == position) {
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }

    private OnTabsItemClickListener listener;

    public void setOnTabsItemClickListener(OnTabsItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnTabsItemClickListener {
        void onClick(View view, int position);
    }

    /**
     * Takes the titles from the adapter's getPageTitle, so it needs an adapter that is already set
     * and has titles for every page.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        if (viewPager == null || viewPager.getAdapter() == null)
            throw new IllegalStateException("ViewPager or ViewPager adapter can not be NULL !");

        mViewPager = viewPager;
        // Removing before adding keeps one listener registration when the same pager is set up
        // more than once.
        mViewPager.removeOnPageChangeListener(this);
        mViewPager.addOnPageChangeListener(this);
        int counts = mViewPager.getAdapter().getCount();
        String[] titles = new String[counts];
        for (int i = 0; i < counts; i++) {
            titles[i] = mViewPager.getAdapter().getPageTitle(i).toString();
        }
        setTabs(titles);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setCurrentTab(position, true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
