/*
 * Switches a FrameLayout between its XML children and three state views that it inflates itself.
 * mShownStateView marks the state view on screen, and null means content. Leaving content saves
 * each child's visibility and hides the child; showContent puts the saved values back, so children
 * hidden in XML stay hidden.
 */
package com.daltedex.cookbook.ui.pagestate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.daltedex.module_cookbook.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one page state at a time: the content (its children from XML), or one of the loading,
 * empty and no-network views it adds itself. It starts in the content state. The no-network
 * view's retry button calls the listener set by setOnRetryClickListener.
 */
public class MultipleLayout extends FrameLayout {

    private final List<View> mContentViews = new ArrayList<>();
    private final List<Integer> mContentVisibilities = new ArrayList<>();
    private View mLoadingView;
    private View mEmptyView;
    private View mNoNetworkView;
    private View mShownStateView;
    private OnClickListener mOnRetryClickListener;

    public MultipleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Collected before the state views are added, so those three never count as content.
        for (int i = 0; i < getChildCount(); i++) {
            mContentViews.add(getChildAt(i));
        }
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        mLoadingView = addStateView(inflater, R.layout.cb_layout_state_loading);
        mEmptyView = addStateView(inflater, R.layout.cb_layout_state_empty);
        mNoNetworkView = addStateView(inflater, R.layout.cb_layout_state_no_network);
        // The listener is read at click time, so setOnRetryClickListener works whenever it is
        // called; with none set, a tap does nothing.
        mNoNetworkView.findViewById(R.id.cb_state_retry).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnRetryClickListener != null) {
                    mOnRetryClickListener.onClick(view);
                }
            }
        });
    }

    private View addStateView(LayoutInflater inflater, int layoutId) {
        // Inflated with this as parent to get FrameLayout layout params, but not attached, so
        // addView attaches it once, already hidden.
        final View view = inflater.inflate(layoutId, this, false);
        view.setVisibility(GONE);
        addView(view);
        return view;
    }

    public void setOnRetryClickListener(OnClickListener listener) {
        mOnRetryClickListener = listener;
    }

    public void showContent() {
        // When content is already showing, visibilities are left alone, so changes made to the
        // children in the meantime are not undone by stale saved values.
        if (mShownStateView == null) {
            return;
        }
        mShownStateView.setVisibility(GONE);
        mShownStateView = null;
        // Gives each content child back the visibility it had when a state view replaced it.
        for (int i = 0; i < mContentViews.size(); i++) {
            mContentViews.get(i).setVisibility(mContentVisibilities.get(i));
        }
    }

    public void showLoading() {
        showStateView(mLoadingView);
    }

    public void showEmpty() {
        showStateView(mEmptyView);
    }

    public void showNoNetwork() {
        showStateView(mNoNetworkView);
    }

    private void showStateView(View stateView) {
        // Saves visibilities only when leaving content: switching from loading to empty finds the
        // content already GONE, and saving again would record GONE for every child.
        if (mShownStateView == null) {
            mContentVisibilities.clear();
            for (View content : mContentViews) {
                mContentVisibilities.add(content.getVisibility());
                content.setVisibility(GONE);
            }
        } else {
            mShownStateView.setVisibility(GONE);
        }
        stateView.setVisibility(VISIBLE);
        mShownStateView = stateView;
    }
}
