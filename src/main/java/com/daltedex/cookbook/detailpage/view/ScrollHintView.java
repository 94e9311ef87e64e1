/*
 * A full-size overlay that inflates its content layout into itself and paints a partly transparent
 * black ARGB background, so the views beneath stay visible but dimmed; ScrollHintConstraintLayout
 * creates, shows and removes it.
 */
package com.daltedex.cookbook.detailpage.view;

import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

import com.daltedex.module_cookbook.R;

public class ScrollHintView extends ConstraintLayout {
    private static final String TAG = "ScrollHintView";
    public ScrollHintView(Context context) {
        this(context, null);
    }

    public ScrollHintView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ScrollHintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
       inflate(context, R.layout.cb_view_scroll_hint_view, this);
       setBackgroundColor(Color.parseColor("#b3000000"));
    }
}
