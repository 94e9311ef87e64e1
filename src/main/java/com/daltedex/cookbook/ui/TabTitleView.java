/*
 * Wraps one single-line TextView, centered in a RelativeLayout, to serve as one tab of
 * DiscoverTabsView, which reaches the label through the public mTitleView field or the R.id.title
 * id.
 */
package com.daltedex.cookbook.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.module_cookbook.R;
import com.daltedex.permission.utils.DimentionUtil;

public class TabTitleView extends RelativeLayout {

    private static final int DEFAULT_TEXT_SIZE = DimentionUtil.getDimen(R.dimen.dimen_18);
    public TextView mTitleView;
    public TabTitleView(Context context) {
        this(context, null);
    }

    public TabTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        mTitleView = new TextView(context);
        mTitleView.setId(R.id.title);
        // The size is in pixels from a dimension resource; DiscoverTabsView later replaces it with
        // 17 sp.
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_TEXT_SIZE);
        mTitleView.setSingleLine();
        addView(mTitleView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }


}
