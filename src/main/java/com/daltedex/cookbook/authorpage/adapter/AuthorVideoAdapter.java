/*
 * Shows a list of video entries followed by one trailing row whose kind depends on the has-more
 * flag and the list length. setData and appendItems change the constructor's list in place and
 * update the flag. A tap turns every loaded entry into a ShowItem and opens
 * CookbookDetailPagerActivity with that whole list and the tapped entry's id, so the detail pager
 * receives all entries loaded so far.
 */
package com.daltedex.cookbook.authorpage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.cookbook.detailpage.CookbookDetailPagerActivity;
import com.daltedex.cookbook.detailpage.model.ShowItem;
import com.daltedex.cookbook.mainpage.model.CbVideoModel;
import com.daltedex.cookbook.utils.DimentionUtil;
import com.daltedex.cookbook.utils.GlideUtils;
import com.daltedex.module_cookbook.R;

import java.util.ArrayList;
import java.util.List;

public class AuthorVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * FOOTER shows while more may load; once done, NO_MORE appears for over 10 entries and NO_FOOT
     * for 10 or fewer.
     */
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_NO_MORE = 3;
    public static final int TYPE_NO_FOOT = 4;

    private final int TYPE_MY_VIDEO = 1;

    private LayoutInflater mInflate;
    private Context mContext;

    private boolean mHasMore = true;
    /**
     * Kept by reference from the caller and read again at tap time, so entries appended after a
     * bind are included in what a tap sends.
     */
    private List<CbVideoModel> mCookbooks;

    public AuthorVideoAdapter(Context context, List<CbVideoModel> items) {
        mContext = context;
        mCookbooks = items;
        mInflate = LayoutInflater.from(mContext);
    }

    public boolean isHasMore() {
        return mHasMore;
    }

    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
        // Rebinds only the trailing row at index size(), where the footer or end row lives.
        notifyItemRangeChanged(mCookbooks.size(), 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
        case TYPE_FOOTER:
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cb_item_cover_footer, parent, false);
            return new FooterVH(v);
        case TYPE_NO_MORE:
            View nomore = LayoutInflater.from(parent.getContext()).inflate(R.layout.cb_item_no_more_layout, parent, false);
            return new NoMoreVH(nomore);
        case TYPE_NO_FOOT:
            View nofoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.cb_item_no_foot, parent, false);
            return new NoMoreVH(nofoot);
        default:
            View itemView = mInflate.inflate(R.layout.cb_item_my_video_layout, parent, false);
            return new MyVideoViewHolder(itemView);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Footer and end rows take the full width of a staggered grid rather than one column.
        if (holder instanceof FooterVH || holder instanceof NoMoreVH) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams sglp = (StaggeredGridLayoutManager.LayoutParams) lp;
                sglp.setFullSpan(true);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyVideoViewHolder) {
            MyVideoViewHolder itemHolder = (MyVideoViewHolder) holder;
            if (mCookbooks == null || mCookbooks.size() == 0) {
                return;
            }
            itemHolder.bindItem(mCookbooks.get(position));
        }
    }


    @Override
    public int getItemCount() {
        // Plus one for the trailing row: 7 entries give 8 rows, an empty list gives 1, and null
        // gives 0.
        return mCookbooks == null ? 0 : mCookbooks.size() + 1;
    }

    /**
     * 在bindViewHolder之前被调用
     */
    @Override
    public int getItemViewType(int position) {
        // Example: after the last page with 11 entries, position 11 is the trailing row and 11 >
        // 10 gives NO_MORE; 10 entries would give NO_FOOT.
        if (position == mCookbooks.size()) {
            if (mHasMore) {
                return TYPE_FOOTER;
            } else {
                return mCookbooks.size() > 10 ? TYPE_NO_MORE : TYPE_NO_FOOT;
            }
        } else {
            return TYPE_MY_VIDEO;
        }
    }

    public void setData(List<CbVideoModel> datas, boolean hasMore) {
        mCookbooks.clear();
        mCookbooks.addAll(datas);
        mHasMore = hasMore;
        notifyDataSetChanged();
    }

    public void appendItems(List<CbVideoModel> items, boolean hasMore) {
        // Captured before addAll so the inserted range begins at the old trailing index: 20
        // entries plus 10 new report positions 20 to 29.
        int curSize = mCookbooks.size();
        mCookbooks.addAll(items);
        mHasMore = hasMore;
        notifyItemRangeInserted(curSize, items.size());
    }

    public static class FooterVH extends RecyclerView.ViewHolder {
        FooterVH(View itemView) {
            super(itemView);
        }
    }

    public static class NoMoreVH extends RecyclerView.ViewHolder {
        TextView tvNoMoreTitle;

        NoMoreVH(View itemView) {
            super(itemView);
            tvNoMoreTitle = itemView.findViewById(R.id.cs_tv_no_more_title);
        }
    }

    private class MyVideoViewHolder extends RecyclerView.ViewHolder {
        ImageView coverIv;
        TextView titleTv;

        MyVideoViewHolder(View view) {
            super(view);
            coverIv = view.findViewById(R.id.iv_cover);
            titleTv = view.findViewById(R.id.tv_title);
        }

        void bindItem(CbVideoModel itemModel) {
            // One width is used for both sides, so the cover is requested at a square size.
            int coverWidth = DimentionUtil.getCbIteWidth(coverIv.getContext());
            GlideUtils.LoadImageWithSize(coverIv.getContext(), itemModel.picUrl, coverWidth, coverWidth, coverIv);
            if (!TextUtils.isEmpty(itemModel.title)) {
                titleTv.setText(itemModel.title);
            } else {
                titleTv.setText("");
            }
            coverIv.requestLayout();

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Built on each tap from the whole current list in list order, not only from
                    // the tapped entry.
                    List<ShowItem> items = new ArrayList<>();
                    for (CbVideoModel item : mCookbooks) {
                        ShowItem showItem = new ShowItem();
                        showItem.setVideoUrl(item.videoUrl);
                        showItem.setCoverUrl(item.picUrl);
                        // Writes the empty string back into the model itself, so a null author
                        // name is replaced for good, not only in the ShowItem.
                        if (item.authorName == null) {
                            item.authorName = "";
                        }
                        showItem.setTitle(item.title);
                        showItem.setShowId(item.id);
                        showItem.setLiked(item.like);
                        showItem.setAuthor(item.authorName);
                        showItem.setAuthorIconUrl(item.authorIconUrl);
                        showItem.setAuthorId(item.authorId);
                        // Set to true for every entry regardless of its like value.
                        showItem.setShowLiked(true);

                        items.add(showItem);
                    }

                    // Passes the tapped entry's id with the full list; the remaining arguments are
                    // fixed values.
                    CookbookDetailPagerActivity.start(mContext, itemModel.id, items, -2, 1, false);
                }
            });
        }
    }
}
