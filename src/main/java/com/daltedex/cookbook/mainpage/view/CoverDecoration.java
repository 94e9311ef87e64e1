package com.daltedex.cookbook.mainpage.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.daltedex.module_cookbook.R;

/**
 * Even gutters for a staggered grid of covers: one R.dimen.cb_cover_space at both edges, between
 * the columns and under each row, so each of two columns is DimentionUtil.getCbIteWidth wide.
 * Full-span rows (footers) get none.
 */
public class CoverDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;
    private final int mSpanCount;

    public CoverDecoration(Context context, int spanCount) {
        mSpace = context.getResources().getDimensionPixelSize(R.dimen.cb_cover_space);
        mSpanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!(view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams)) {
            return;
        }
        final StaggeredGridLayoutManager.LayoutParams params =
                (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        if (params.isFullSpan()) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        final int spanIndex = params.getSpanIndex();
        // Splits the (spanCount + 1) gutters so that every column ends up equally wide.
        outRect.left = mSpace - spanIndex * mSpace / mSpanCount;
        outRect.right = (spanIndex + 1) * mSpace / mSpanCount;
        outRect.top = parent.getChildAdapterPosition(view) < mSpanCount ? mSpace : 0;
        outRect.bottom = mSpace;
    }
}
