/*
 * Lists the user's own cookbooks in a staggered grid. A create row sits at position 0, the items
 * at positions 1..size, and a trailing row at size + 1. The trailing row is a loading footer while
 * mHasMore is true, or one of two end layouts split at ten items. setData and appendItems write
 * into the list passed to the constructor and update mHasMore, which getItemViewType reads to pick
 * the trailing type. Tapping an item opens the image detail screen, and tapping the create row
 * calls the registered listener.
 */
package com.daltedex.cookbook.mepage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.cookbook.imgdetailpage.view.ImageDetailActivity;
import com.daltedex.cookbook.mainpage.model.CbVideoModel;
import com.daltedex.cookbook.utils.DimentionUtil;
import com.daltedex.cookbook.utils.GlideUtils;
import com.daltedex.module_cookbook.R;

import java.util.List;

public class MyCookbookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CbVideoModel> mCookbooks;
    private Context mContext;
    private LayoutInflater mInflate;

    private OnAddCookbookClickListener mOnAddCookbookClickListener;
    private boolean mHasMore = true;

    /**
     * Keeps the caller's list itself. setData and appendItems change that same instance.
     */
    public MyCookbookAdapter(Context context, List<CbVideoModel> cookbooks) {
        mContext = context;
        mCookbooks = cookbooks;
        mInflate = LayoutInflater.from(mContext);
    }

    public void setOnAddCookbookClickListener(OnAddCookbookClickListener onAddCookbookClickListener) {
        mOnAddCookbookClickListener = onAddCookbookClickListener;
    }

    public boolean isHasMore() {
        return mHasMore;
    }

    /**
     * With the leading add row, the footer sits at size + 1.
     */
    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
        notifyItemRangeChanged(mCookbooks.size() + 1, 1);
    }

    /**
     * Clears before copying. If cookbooks is the very list held here, the clear empties it and
     * nothing is copied back.
     */
    public void setData(List<CbVideoModel> cookbooks, boolean hasMore) {
        mCookbooks.clear();
        mCookbooks.addAll(cookbooks);
        mHasMore = hasMore;
        notifyDataSetChanged();
    }

    /**
     * The new rows follow the add row and the rows already shown, so they start at curSize + 1.
     * The footer after them is redrawn, as hasMore may have changed.
     */
    public void appendItems(List<CbVideoModel> list, boolean hasMore) {
        int curSize = mCookbooks.size();
        mCookbooks.addAll(list);
        mHasMore = hasMore;
        notifyItemRangeInserted(curSize + 1, list.size());
        // For example, appending 5 items to 10 inserts rows 11..15 and redraws the trailing row at
        // 16.
        notifyItemChanged(mCookbooks.size() + 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type codes come from getItemViewType: 1 for the create row, 2 for an item, 3 for the
        // loading footer, and 4 and 5 for the two end rows. Any other code builds an item holder.
        // The trailing holders are built from MyVideoAdapter's nested classes.
        switch (viewType) {
            case 1:
                View add = mInflate.inflate(R.layout.cb_item_my_cookbook_add_layout, parent, false);
                return new AddCookbookViewHolder(add);
            case 3:
                View footer = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cb_item_cover_footer, parent, false);
                return new MyVideoAdapter.FooterVH(footer);
            case 4:
                View noMore = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cb_item_no_more_layout, parent, false);
                return new MyVideoAdapter.NoMoreVH(noMore);
            case 5:
                View noFooter = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cb_item_no_foot, parent, false);
                return new MyVideoAdapter.NoMoreVH(noFooter);
            case 2:
            default:
                View inflate = mInflate.inflate(R.layout.cb_item_my_video_layout, parent, false);
                return new MyCookbookViewHolder(inflate);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The trailing rows are built as MyVideoAdapter's holders (onCreateViewHolder) and span
        // both columns of the staggered grid.
        if (holder instanceof MyVideoAdapter.FooterVH || holder instanceof MyVideoAdapter.NoMoreVH) {
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyCookbookViewHolder) {
            MyCookbookViewHolder cookbookViewHolder = (MyCookbookViewHolder) holder;
            if (position >= 1) {
                cookbookViewHolder.bindItem(mCookbooks.get(position - 1));
            }
        } else if (holder instanceof AddCookbookViewHolder) {
            AddCookbookViewHolder addViewHolder = (AddCookbookViewHolder) holder;
            addViewHolder.bindItem(position);
        }
    }

    @Override
    public int getItemCount() {
        return mCookbooks == null ? 1 : mCookbooks.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        }
        if (position == getItemCount() - 1) {
            if (mHasMore) {
                return 3;
            }
            else {
                if (mCookbooks.size() <=  10) {
                    return 5;
                } else {
                    return 4;
                }
            }
        }
        return 2;
    }

    private class AddCookbookViewHolder extends RecyclerView.ViewHolder {

        TextView addTv;

        AddCookbookViewHolder(View itemView) {
            super(itemView);
            addTv = itemView.findViewById(R.id.tv_add);
        }

        /**
         * The create row only ever appears at position 0, so its text is always set here. A tap
         * calls the listener only when one is registered.
         */
        void bindItem(int position) {
            if (position == 0) {
                addTv.setText(R.string.cb_string_create_cookbook);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnAddCookbookClickListener != null) {
                        mOnAddCookbookClickListener.OnAddCookbookClick();
                    }
                }
            });
        }
    }

    public static class FooterVH extends RecyclerView.ViewHolder {
        FooterVH(View view) {
            super(view);
        }
    }

    public static class NoMoreVH extends RecyclerView.ViewHolder {
        TextView tvNoMoreTitle;
        NoMoreVH(View view) {
            super(view);
            tvNoMoreTitle = view.findViewById(R.id.cs_tv_no_more_title);
        }
    }

    private class MyCookbookViewHolder extends RecyclerView.ViewHolder {

        ImageView coverIv;
        TextView titleTv, collectCountTv;

        MyCookbookViewHolder(View itemView) {
            super(itemView);
            coverIv = itemView.findViewById(R.id.iv_cover);
            titleTv = itemView.findViewById(R.id.tv_title);
            collectCountTv = itemView.findViewById(R.id.tv_collect_count);
        }

        /**
         * Requests a square cover with sides equal to the grid item width. The count label is
         * likeCount followed by " 收藏". A tap opens the image detail screen with the item's id, its
         * author id and false.
         */
        void bindItem(final CbVideoModel itemModel) {
            int size = DimentionUtil.getCbIteWidth(coverIv.getContext());
            GlideUtils.LoadImageWithSize(coverIv.getContext(), itemModel.picUrl, size, size, coverIv);
            if (!TextUtils.isEmpty(itemModel.title)) {
                titleTv.setText(itemModel.title);
            } else {
                titleTv.setText("");
            }
            collectCountTv.setText(itemModel.likeCount + " 收藏");
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageDetailActivity.startActivity(mContext, itemModel.id, itemModel.authorId, false);
                }
            });

        }
    }

    /**
     * Called when the create row is tapped.
     */
    public interface OnAddCookbookClickListener {
        void OnAddCookbookClick();
    }
}
