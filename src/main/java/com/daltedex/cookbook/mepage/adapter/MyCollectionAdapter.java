/*
 * Feeds a collection grid with one row per item plus one trailing row. With no items, that
 * trailing row is an add row. Tapping it sends a logged-in user to onGoToCollectClick and anyone
 * else to the login flow. With items, the trailing row is a loading footer while mHasMore is true,
 * or an end row whose layout depends on whether more than ten items are shown. setCookbooks and
 * appendItems change the list and mHasMore together, and getItemViewType reads both to type the
 * trailing row. Item taps go to the registered listener.
 */
package com.daltedex.cookbook.mepage.adapter;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.cookbook.mainpage.model.CbVideoModel;
import com.daltedex.cookbook.utils.DimentionUtil;
import com.daltedex.cookbook.utils.GlideUtils;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.module_cookbook.R;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType. TYPE_NO_MORE and TYPE_NO_FOOT both get a
     * NoMoreVH, each with its own layout.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_ADD_VIEW = 2;
    public static final int TYPE_FOOTER = 3;
    public static final int TYPE_NO_MORE = 4;
    public static final int TYPE_NO_FOOT = 5;
    /**
     * Created in the constructor. setCookbooks copies into this list instead of keeping the
     * caller's list.
     */
    private List<CbVideoModel> mCookbooks;
    private OnCookBookClickListener mOnCookBookClickListener;
    /**
     * Starts true, so a non-empty list shows the loading footer until a call passes false.
     */
    private boolean mHasMore = true;


    public void setOnCookBookClickListener(OnCookBookClickListener onCookBookClickListener) {
        mOnCookBookClickListener = onCookBookClickListener;
    }

    public boolean isHasMore() {
        return mHasMore;
    }

    /**
     * With no leading row, the trailing row sits at index size. For example, with 5 items only row
     * 5 is rebound, picking up its new type.
     */
    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
        notifyItemRangeChanged(mCookbooks.size(), 1);
    }

    /**
     * Returns the adapter's own list. Changing it directly sends no notifications.
     */
    public List<CbVideoModel> getCookbooks() {
        return mCookbooks;
    }

    /**
     * Clears and copies the given items, then redraws everything, because the trailing row's type
     * may change too.
     */
    public void setCookbooks(List<CbVideoModel> cookbooks, boolean hasMore) {
        mCookbooks.clear();
        mCookbooks.addAll(cookbooks);
        mHasMore = hasMore;
        notifyDataSetChanged();
    }

    public MyCollectionAdapter() {
        mCookbooks = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_ADD_VIEW:
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cb_item_collect_add_layout, parent, false);
                return new AddVideoViewHolder(itemView);
            case TYPE_FOOTER:
                View footer = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cb_item_cover_footer, parent, false);
                return new FooterVH(footer);
            case TYPE_NO_MORE:
                View noMore = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cb_item_no_more_layout, parent, false);
                return new NoMoreVH(noMore);
            case TYPE_NO_FOOT:
                View noFooter = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cb_item_no_foot, parent, false);
                return new NoMoreVH(noFooter);
            case TYPE_NORMAL:
            default:
                View inflate = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cb_item_cookbook_collection_layout, parent, false);
                return new CookbookCoverViewHolder(inflate);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof FooterVH || holder instanceof NoMoreVH) {
            ViewGroup.LayoutParams p = holder.itemView.getLayoutParams();
            if (p instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) p;
                lp.setFullSpan(true);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CookbookCoverViewHolder) {
            CookbookCoverViewHolder coverViewHolder = (MyCollectionAdapter.CookbookCoverViewHolder) holder;
            coverViewHolder.bindItem(mCookbooks.get(position));
            if(mCookbooks.get(position).isRecipe){
                coverViewHolder.mTinyPlayIv.setVisibility(View.GONE);
            } else {
                coverViewHolder.mTinyPlayIv.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof FooterVH) {
        } else if (holder instanceof AddVideoViewHolder) {
            AddVideoViewHolder addViewHolder = (AddVideoViewHolder) holder;
            addViewHolder.bindItem(position);
        }
    }

    @Override
    public int getItemCount() {
        if (mCookbooks == null) {
            return 1;
        }
        return mCookbooks.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (mCookbooks.size() == 0) {
            return TYPE_ADD_VIEW;
        }
        if (position == getItemCount() - 1) {
            if (mHasMore) {
                return TYPE_FOOTER;
            }
            else {
                if (mCookbooks.size() <=  10) {
                    return TYPE_NO_FOOT;
                } else {
                    return TYPE_NO_MORE;
                }
            }
        } else {
            return TYPE_NORMAL;
        }
    }

    /**
     * Inserts after the existing items. The trailing row after them is redrawn, as its type follows
     * hasMore and the item count (the add row of an empty list).
     */
    public void appendItems(List<CbVideoModel> list, boolean hasMore) {
        int curSize = mCookbooks.size();
        mCookbooks.addAll(list);
        mHasMore = hasMore;
        notifyItemRangeInserted(curSize, list.size());
        // After the addAll, size is the trailing row's index. For example, appending 5 items to 10
        // inserts rows 10..14 and redraws row 15.
        notifyItemChanged(mCookbooks.size());
    }


    /**
     * Holder for the loading footer. It has no fields and nothing is bound to it.
     */
    public static class FooterVH extends RecyclerView.ViewHolder {
        FooterVH(View view) {
            super(view);

        }
    }

    /**
     * onCookbookClick gets the tapped item. onGoToCollectClick is only called from the add row,
     * and only for a logged-in user.
     */
    public interface OnCookBookClickListener {
        void onCookbookClick(CbVideoModel cookbook);

        void onGoToCollectClick();
    }

    /**
     * Shared by the TYPE_NO_MORE and TYPE_NO_FOOT layouts.
     */
    public static class NoMoreVH extends RecyclerView.ViewHolder {
        TextView tvNoMoreTitle;
        NoMoreVH(View view) {
            super(view);
            tvNoMoreTitle = view.findViewById(R.id.cs_tv_no_more_title);
        }
    }

    private class AddVideoViewHolder extends RecyclerView.ViewHolder {

        TextView addTv;

        AddVideoViewHolder(View itemView) {
            super(itemView);
            addTv = itemView.findViewById(R.id.tv_add);
        }

        /**
         * The position check runs at click time against the current item count. The add row is at
         * 0, so the click only acts while the list is still empty. A user who is not logged in
         * goes to AccountUtil.login with the click listener's class name.
         */
        void bindItem(final int position) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == getItemCount() - 1) {
                        if (AccountUtil.isLogged()) {
                            if (mOnCookBookClickListener != null) {
                                mOnCookBookClickListener.onGoToCollectClick();
                            }
                        } else {
                            AccountUtil.login(v.getContext(), this.getClass().getSimpleName());
                        }
                    }
                }
            });
        }
    }

    private class CookbookCoverViewHolder extends RecyclerView.ViewHolder {
        private ImageView mCoverIv;
        private CardView mCoverCardView;
        private TextView mCookbookNameTv;
        private TextView mUserNameTv;
        private ImageView mUserAvatarIv;
        private ImageView mTinyPlayIv;

        public CookbookCoverViewHolder(View itemView) {
            super(itemView);
            mCoverIv = itemView.findViewById(R.id.cover_iv);
            mCoverCardView = itemView.findViewById(R.id.cv_cover);
            mCookbookNameTv = itemView.findViewById(R.id.cookbook_name_tv);
            mUserNameTv = itemView.findViewById(R.id.user_name_tv);
            mUserAvatarIv = itemView.findViewById(R.id.user_avatar_iv);
            mTinyPlayIv = itemView.findViewById(R.id.tiny_play);
        }

        /**
         * Sizes the cover box from the item's own dimensions. For example, a 600×800 cover gives
         * the ratio "600:800", and a zero width or height falls back to a square. The image is
         * requested at the grid item width, with the height taken from the height/width ratio.
         */
        public void bindItem(final CbVideoModel itemModel) {

            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mCoverCardView.getLayoutParams();
            if (itemModel.coverWidth != 0 && itemModel.coverHeight != 0) {
                params.dimensionRatio = itemModel.coverWidth + ":" + itemModel.coverHeight;
            } else {
                // default
                params.dimensionRatio = "1:1";
            }
            mCoverCardView.setLayoutParams(params);
            mCoverCardView.requestLayout();
            // 调用glide加载图片
            int targetWidth = DimentionUtil.getCbIteWidth(mCoverIv.getContext());
            int targetHeight = DimentionUtil.getCbIteHeight(targetWidth, itemModel.coverHeight * 1.0f / itemModel.coverWidth);
            // A height of 0 from the helper falls back to the width, so the image request is
            // square.
            if (targetHeight == 0) {
                targetHeight = targetWidth;
            }
            GlideUtils.LoadImageWithSize(mCoverIv.getContext(), itemModel.picUrl, targetWidth, targetHeight, mCoverIv);

            GlideUtils.LoadCircleImageFormNet(mUserAvatarIv.getContext(), itemModel.authorIconUrl, mUserAvatarIv);

            // Empty values clear the text a reused view showed for an earlier item.
            if (!TextUtils.isEmpty(itemModel.title)) {
                mCookbookNameTv.setText(itemModel.title);
            } else {
                mCookbookNameTv.setText("");
            }
            if (!TextUtils.isEmpty(itemModel.authorName)) {
                mUserNameTv.setText(itemModel.authorName);
            } else {
                mUserNameTv.setText("");
            }
            // The listener is set again on each bind so that it captures the item now shown in
            // this reused view.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnCookBookClickListener != null) {
                        mOnCookBookClickListener.onCookbookClick(itemModel);
                    }
                }
            });

        }
    }
}
