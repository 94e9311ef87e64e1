/*
 * Binds a list of ShowItem rows to a RecyclerView, plus one extra last row that is a footer or a
 * no-more row depending on mHasMore. setCookbooks replaces the rows, appendItems adds a page at
 * the end and appendAds inserts ad placeholders at given indexes, each sending the matching notify
 * call. Ad placeholders bind through the normal cover holder, which takes an AD from
 * AdModuleCacheManager on each bind, fills the item from it and reports exposure. Clicks on rows,
 * avatars and author names record a stat, then go to OnCookBookClickListener or AuthorActivity.
 */
package com.daltedex.cookbook.mainpage.view;

import android.content.Context;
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

import com.daltedex.ads.platform.AD;
import com.daltedex.base.tplog.TLog;
import com.daltedex.cookbook.authorpage.view.AuthorActivity;
import com.daltedex.cookbook.commercial.AdModuleCacheManager;
import com.daltedex.cookbook.detailpage.model.ShowItem;
import com.daltedex.cookbook.utils.DimentionUtil;
import com.daltedex.cookbook.utils.GlideUtils;
import com.daltedex.cookbook.utils.StatConst;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_cookbook.R;

import java.util.ArrayList;
import java.util.List;

public class CookbookCoverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns only TYPE_NORMAL, TYPE_FOOTER or TYPE_NO_MORE. Ad items therefore
     * bind through CookbookCoverViewHolder, which branches on getType() == ShowItem.TYPE_DRAW_AD.
     */
    private final static int TYPE_NORMAL = 1;
    private final static int TYPE_AD = 2;
    private final static int TYPE_FOOTER = 3;
    private final static int TYPE_NO_MORE = 4;

    /**
     * Used to start AuthorActivity from avatar and name clicks.
     */
    private Context mContext;
    private OnCookBookClickListener mOnCookBookClickListener;


    /**
     * Chooses the last row's type; it starts true, so the footer shows until setCookbooks or
     * appendItems passes hasNext.
     */
    private boolean mHasMore = true;
    /**
     * Rows in display order; the footer is not stored here but is the extra position that
     * getItemCount adds.
     */
    private List<ShowItem> mItems = new ArrayList<>();


    public CookbookCoverAdapter(Context context) {
        mContext = context;
    }

    public void setOnCookBookClickListener(OnCookBookClickListener onCookBookClickListener) {
        mOnCookBookClickListener = onCookBookClickListener;
    }


    public boolean isHasMore() {
        return mHasMore;
    }

    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
    }

    /**
     * Returns the live list, so changes made through it bypass the notify calls.
     */
    public List<ShowItem> getItems() {
        return mItems;
    }

    public void setCookbooks(List<ShowItem> showItems, boolean hasNext) {
        // Copies the given rows into the adapter's own list, so later adds or removals on the
        // caller's list do not reach it; then everything is redrawn.
        mItems.clear();
        mItems.addAll(showItems);
        mHasMore = hasNext;
        notifyDataSetChanged();
    }

    /**
     * Positions are applied in order and each insert shifts later rows, so they are read as
     * indexes into the growing list; any index past the end appends instead. For example, with 10
     * rows and [5, 11], the first ad goes to 5, rows 5–9 move to 6–10, and 11 equals the new size,
     * so the second ad lands last. Each placeholder is 800 by 1200, a 2:3 ratio.
     */
    public void appendAds(List<Integer> positions) {
        TLog.i("ZZB", "appendAds ++ mItems.size() ==" + mItems.size());
        for (int j = 0, length = positions.size(); j < length; j++) {
            int position = positions.get(j);
            ShowItem itemModel = new ShowItem();
            itemModel.setType(ShowItem.TYPE_DRAW_AD);
            itemModel.setWidth(800);
            itemModel.setHeight(1200);
            if (position <= mItems.size()) {
                mItems.add(position, itemModel);
                notifyItemRangeInserted(position, 1);
            } else {
                mItems.add(itemModel);
                notifyItemRangeInserted(mItems.size() - 1, 1);
            }
            TLog.i("ZZB", "appendAds ++ position ==" + position);

        }

    }

    public void appendItems(List<ShowItem> showItems, boolean hasNext) {
        // Only the newly added range is notified, starting at the old row count.
        int startPosition = mItems.size();
        mItems.addAll(showItems);
        mHasMore = hasNext;
        notifyItemRangeInserted(startPosition, showItems.size());

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case TYPE_AD:
                View adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cb_item_cookbook_cover_layout, parent, false);
                return new AdViewHolder(adView);
            case TYPE_FOOTER:
                View footer = LayoutInflater.from(parent.getContext()).inflate(R.layout.cb_item_cover_footer, parent, false);
                return new FooterVH(footer);
            case TYPE_NO_MORE:
                View noMoreView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cb_item_no_more_layout, parent, false);
                return new NoMoreVH(noMoreView);
            // TYPE_NORMAL, and any other value, uses the cover layout and holder.
            default:
                View normalView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cb_item_cookbook_cover_layout, parent, false);
                return new CookbookCoverViewHolder(normalView);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        //脚布局满屏幕宽度
        if (holder instanceof FooterVH || holder instanceof NoMoreVH) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            // Full span is set only on staggered-grid params; under another layout manager the
            // footer keeps its params unchanged.
            if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer and no-more holders bind nothing; only row holders index into mItems, which works
        // because the footer position, equal to mItems.size(), never gets a row holder.
        if (holder instanceof CookbookCoverViewHolder) {
            ((CookbookCoverViewHolder) holder).bindItem(mItems.get(position), position);
        } else if (holder instanceof FooterVH) {

        } else if (holder instanceof AdViewHolder) {
            ((AdViewHolder) holder).bindItem(mItems.get(position));
        }

    }


    @Override
    public int getItemCount() {
        // An empty list shows no footer either; otherwise, for example, 10 rows give 11 positions,
        // with the footer at 10.
        if (mItems == null || mItems.size() == 0) {
            return 0;
        }

        return mItems.size() + 1; //加上底部脚布局
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position depends on mHasMore; every other position, ad placeholders
        // included, reports TYPE_NORMAL.
        if (position == getItemCount() - 1) {
            if (mHasMore) {
                return TYPE_FOOTER;
            } else {
                return TYPE_NO_MORE;
            }
        }
        return TYPE_NORMAL;
    }

    private class CookbookCoverViewHolder extends RecyclerView.ViewHolder {
        private ImageView mCoverIv;
        private CardView mCoverCardView;
        private TextView mCookbookNameTv;
        private ImageView mUserAvatarIv;
        private TextView mUserNameTv;

        CookbookCoverViewHolder(View itemView) {
            super(itemView);
            mCoverIv = itemView.findViewById(R.id.cover_iv);
            mCoverCardView = itemView.findViewById(R.id.cv_cover);
            mCookbookNameTv = itemView.findViewById(R.id.cookbook_name_tv);
            mUserNameTv = itemView.findViewById(R.id.user_name_tv);
            mUserAvatarIv = itemView.findViewById(R.id.user_avatar_iv);
        }

        /**
         * Runs on each bind; the click listeners are set anew each time because they capture this
         * itemModel, which changes as holders are recycled.
         */
        void bindItem(final ShowItem itemModel, final int position) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mCoverCardView.getLayoutParams();
            // A zero side falls back to a square 1:1 ratio; otherwise, for example, 800 by 1200
            // becomes "800:1200".
            if (itemModel.getWidth() == 0 || itemModel.getHeight() == 0) {
                layoutParams.dimensionRatio = "1:1";
            } else {
                layoutParams.dimensionRatio = itemModel.getWidth() + ":" + itemModel.getHeight();
            }

            mCoverCardView.setLayoutParams(layoutParams);
            mCoverCardView.requestLayout();
            int width = DimentionUtil.getCbIteWidth(mCoverIv.getContext());
            // The requested image height scales the computed width by height/width, for example
            // 1200/800 = 1.5; a result of 0 falls back to the width.
            int height = DimentionUtil.getCbIteHeight(width, itemModel.getHeight() * 1f / itemModel.getWidth());
            if (height == 0) {
                height = width;
            }
            if (itemModel.getType() == ShowItem.TYPE_DRAW_AD) {
                // Each bind takes an AD from the cache and overwrites the item's cover, title and
                // ad; with no AD available, the item keeps what it already held.
                AD ad = AdModuleCacheManager.getInstance().getAD();
                if (ad != null) {
                    itemModel.setCoverUrl(ad.getImageUrl());
                    TLog.i("ZZB", "ad.info() ==" + ad.getTitle() + "---" + ad.getImageUrl());
                    itemModel.setTitle(ad.getTitle());
                    itemModel.setAd(ad);
                }

            }
            GlideUtils.LoadImageWithSize(mCoverIv.getContext(), itemModel.getCoverUrl(), width, height, mCoverIv);
            // An empty title clears the text view, so a recycled row shows none of its last item.
            if (!TextUtils.isEmpty(itemModel.getTitle())) {
                mCookbookNameTv.setText(itemModel.getTitle());
            } else {
                mCookbookNameTv.setText("");
            }
            if (itemModel.getType() == ShowItem.TYPE_DRAW_AD) {
                GlideUtils.LoadCircleImageNoBorder(mUserAvatarIv.getContext(),
                        R.drawable.cb_icon_place_holder, mUserAvatarIv);
                mUserNameTv.setText("广告");
                // Exposure is reported on every bind of an ad row, not once per ad.
                if (mOnCookBookClickListener != null) {
                    TLog.i("ZZB", "onAdExpose" + itemModel.getAd());
                    mOnCookBookClickListener.onAdExpose(itemModel.getAd(), itemView);
                }
            } else {
                GlideUtils.LoadCircleImageFormNet(mUserAvatarIv.getContext(), itemModel.getAuthorIconUrl(), mUserAvatarIv);
                if (!TextUtils.isEmpty(itemModel.getAuthor())) {
                    mUserNameTv.setText(itemModel.getAuthor());
                } else {
                    mUserNameTv.setText("");
                }

            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Normal rows record a stat and then open the video; ad rows rebind and pass
                    // their ad to onAdClick; any other type does nothing.
                    if (itemModel.getType() == ShowItem.TYPE_NORMAL) {
                        StatRecorder.record(StatConst.STAT_PATH, "key_play_video_full_screen", 1);
                        if (mOnCookBookClickListener != null) {
                            mOnCookBookClickListener.onVideoClick(itemModel);
                        }
                    } else if (itemModel.getType() == ShowItem.TYPE_DRAW_AD) {
                        // Rebinding the clicked ad row, at its position now, fetches an ad again
                        // and reports exposure again.
                        notifyItemChanged(getAdapterPosition());
                        // notifyItemChanged only schedules the rebind, so onAdClick still receives
                        // the ad that was on the row when it was clicked.
                        if (mOnCookBookClickListener != null) {
                            mOnCookBookClickListener.onAdClick(itemModel.getAd(), itemView);
                            TLog.i("ZZB", "onAdClick" + itemModel.getAd());
                        }
                    }
                }

            });
            // Avatar and name clicks are set on every row type, ads included, and open
            // AuthorActivity with the item's author id.
            mUserAvatarIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatRecorder.record(StatConst.STAT_PATH, "key_click_head_or_nickname", 1);
                    AuthorActivity.startActivity(mContext, itemModel.getAuthorId());
                }
            });

            mUserNameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatRecorder.record(StatConst.STAT_PATH, "key_click_head_or_nickname", 1);
                    AuthorActivity.startActivity(mContext, itemModel.getAuthorId());
                }
            });
        }
    }


    /**
     * Holder for TYPE_AD rows; it binds only the cover's aspect ratio from the item's width and
     * height, with no 1:1 fallback for a zero side.
     */
    private class AdViewHolder extends RecyclerView.ViewHolder {
        private ImageView mCoverIv;
        private TextView mCookbookNameTv;
        private ImageView mUserAvatarIv;
        private TextView mUserNameTv;

        AdViewHolder(View itemView) {
            super(itemView);
            mCoverIv = itemView.findViewById(R.id.cover_iv);
            mCookbookNameTv = itemView.findViewById(R.id.cookbook_name_tv);
            mUserNameTv = itemView.findViewById(R.id.user_name_tv);
            mUserAvatarIv = itemView.findViewById(R.id.user_avatar_iv);
        }

        void bindItem(final ShowItem itemModel) {
            //设置cover宽高比例
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mCoverIv.getLayoutParams();
            layoutParams.dimensionRatio = itemModel.getWidth() + ":" + itemModel.getHeight();
            mCoverIv.setLayoutParams(layoutParams);
            mCoverIv.requestLayout();
        }


    }


    /**
     * Last row while mHasMore is true; it has no bound data.
     */
    public static class FooterVH extends RecyclerView.ViewHolder {

        FooterVH(View itemView) {
            super(itemView);

        }
    }


    /**
     * Last row when mHasMore is false; the adapter never sets tvNoMoreTitle, so it keeps what the
     * layout defines.
     */
    public static class NoMoreVH extends RecyclerView.ViewHolder {

        TextView tvNoMoreTitle;

        NoMoreVH(View itemView) {
            super(itemView);
            tvNoMoreTitle = itemView.findViewById(R.id.cs_tv_no_more_title);
        }
    }

    /**
     * Row events the adapter forwards; the AD passed may be null when the cache had none for that
     * item.
     */
    public interface OnCookBookClickListener {
        void onVideoClick(ShowItem item);

        void onAdClick(AD ad, View itemView);

        void onAdExpose(AD ad, View itemView);
    }

}
