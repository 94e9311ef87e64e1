/*
 * Places the children in wrapping rows. onMeasure adds up each child's width plus its margins
 * along a row and starts a new row when the next child would pass the inner width. onLayout
 * repeats the same walk to place the children, so the two methods must keep the same wrapping
 * rule. Children need MarginLayoutParams, which the four params overrides supply. bindData
 * rebuilds the children as one click-wired TextView per word.
 */
package com.daltedex.cookbook.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Lays its children out left to right in rows, starting a new row when the next child does not fit.
 * bindData fills it with one text item per word; a tap on an item reports its word.
 */
public class FlowLayout extends ViewGroup {

    public interface OnItemClickListener {
        void onTextClick(String text);
    }

    private OnItemClickListener mOnItemClickListener;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Replaces the items with one inflated itemLayout (a TextView) per word.
     */
    public void bindData(List<String> words, int itemLayout) {
        // Old items are removed first, so a repeated call replaces the items instead of adding to
        // them.
        removeAllViews();
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final String word : words) {
            // The cast requires itemLayout's root to be a TextView. attachToRoot is false, so the
            // item itself comes back and is added below.
            final TextView item = (TextView) inflater.inflate(itemLayout, this, false);
            item.setText(word);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read at tap time, so one set after bindData still gets the
                    // clicks.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onTextClick(word);
                    }
                }
            });
            addView(item);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an unspecified width a row never wraps, so every child goes on one line.
        final int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int widest = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // A used width of zero is passed, so each child is measured against the full width,
            // not against what is left on the row.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            final int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            final int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A row breaks only if it already holds a child, so a child wider than the row still
            // takes a row of its own. Example: with an inner width of 300 and children 200 and 150
            // wide, 200+150 > 300, so the second child starts row two and the height is the two
            // row heights added together.
            if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            widest = Math.max(widest, lineWidth);
        }
        // Adds the last row, which the loop never closes.
        height += lineHeight;
        setMeasuredDimension(
                resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This right edge is in the view's own coordinates, so with x starting at the left padding
        // the test below matches the inner-width test in onMeasure.
        final int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            final int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            final int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Same rule as onMeasure: a child that does not fit moves to a new row only when the
            // current row is not empty.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            final int left = x + lp.leftMargin;
            final int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
