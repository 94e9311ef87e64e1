/*
 * Pager adapter that inflates one detail page per ShowItem and binds its placeholder view to the
 * item. setShowItemList replaces the owned list and appendShows merges another batch; both refresh
 * the pager. Each page view is its own key and carries its position as view id, which destroyItem
 * uses to find it again.
 */
package com.daltedex.cookbook.detailpage;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.cookbook.detailpage.model.ShowItem;
import com.daltedex.cookbook.detailpage.view.FancyBrowserPlaceView;
import com.daltedex.module_cookbook.R;

import java.util.ArrayList;
import java.util.List;

public class ShowDetailAdapter extends PagerAdapter {
    private List<ShowItem> mShowItemList = new ArrayList<>();

    public void setShowItemList(List<ShowItem> showItemList) {
        mShowItemList.clear();
        mShowItemList.addAll(showItemList);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so edits made through it are not followed by
     * notifyDataSetChanged.
     */
    public List<ShowItem> getShowItemList() {
        return mShowItemList;
    }

    @Override
    public int getCount() {
        return mShowItemList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ShowItem showItem = mShowItemList.get(position);
        View itemHolderView = LayoutInflater.from(container.getContext()).inflate(R.layout.cb_item_show_detail, null);
        bindShowDetail(itemHolderView, showItem);
        // The position becomes the view id so destroyItem can find the page; the returned view is
        // the key that isViewFromObject compares.
        itemHolderView.setId(position);
        container.addView(itemHolderView);
        return itemHolderView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(container.findViewById(position));
    }

    private void bindShowDetail(View view, ShowItem showItem) {
        FancyBrowserPlaceView itemFancyBrowserView = view.findViewById(R.id.item_fancy_browser_place_holder);
        itemFancyBrowserView.bindModel(showItem);
    }

    /**
     * Returns null instead of throwing when the position is outside the list.
     */
    public ShowItem getItem(int position) {
        if (position >= 0 && position < mShowItemList.size()) {
            return mShowItemList.get(position);
        }
        return null;
    }

    /**
     * Normal items are added unless one with the same show id is present; other types only right
     * after a normal item, so none comes first or follows another. A trailing draw ad is then
     * dropped. Example: [N1] plus [A, N1, A] adds A, skips N1 and the second A, then removes A,
     * leaving [N1]. Null or empty input does nothing.
     */
    public void appendShows(List<ShowItem> showItems) {
        if (showItems != null && showItems.size() > 0) {
            for (ShowItem showItem : showItems) {
                if (showItem.getType() == ShowItem.TYPE_NORMAL) {
                    if (!mShowItemList.contains(showItem)) {
                        mShowItemList.add(showItem);
                    }
                } else {
                    if (mShowItemList.size() > 0
                            && mShowItemList.get(mShowItemList.size() - 1).getType() == ShowItem.TYPE_NORMAL) {
                        mShowItemList.add(showItem);
                    }
                }
            }
            if (mShowItemList.size() > 1
                    && mShowItemList.get(mShowItemList.size() - 1).getType() == ShowItem.TYPE_DRAW_AD) {
                mShowItemList.remove(mShowItemList.size() - 1);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Positions past the end count as not an ad.
     */
    public boolean isAd(int position) {
        if (position < mShowItemList.size()) {
            return mShowItemList.get(position).getType() == ShowItem.TYPE_DRAW_AD;
        }
        return false;
    }
}
