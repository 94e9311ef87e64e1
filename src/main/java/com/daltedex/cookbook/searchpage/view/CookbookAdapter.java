/*
 * Shows recipe search results as one row per recipe plus a single trailing row, which is either a
 * loading footer or an end-of-list row. The adapter keeps the list it was given and changes it in
 * place: setDatas replaces its contents and appendDatas adds to its end. Both also store the
 * latest has-more flag, which getItemViewType reads to choose the trailing row. Recipe rows bind
 * text and images, and a click on one opens the detail screen.
 */
package com.daltedex.cookbook.searchpage.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.cookbook.imgdetailpage.view.ImageDetailActivity;
import com.daltedex.cookbook.searchpage.model.CookBookModel;
import com.daltedex.cookbook.utils.GlideUtils;
import com.daltedex.cookbook.utils.StatConst;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_cookbook.R;

import java.util.List;

class CookbookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * This is the same list object the caller passed to the constructor, so setDatas and
     * appendDatas change the caller's list too.
     */
    private List<CookBookModel> mCookbooks;
    /**
     * Whether the server reported another page. It decides whether the trailing row is the footer
     * or the no-more row.
     */
    private boolean mHasMore;


    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_AD = 2;
    private static final int TYPE_FOOTER = 3;
    private static final int TYPE_NO_MORE = 4;
    private static final int TYPE_NO_FOOTER = 5;

    public CookbookAdapter(Context context, List<CookBookModel> cookbooks) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mCookbooks = cookbooks;
    }

    public void setDatas(List<CookBookModel> datas, boolean hasMore) {
        mCookbooks.clear();
        mCookbooks.addAll(datas);
        mHasMore = hasMore;
        notifyDataSetChanged();
    }

    public void appendDatas(List<CookBookModel> datas, boolean hasMore){
        // startPos is the old recipe count, which is also where the trailing row sat, so the new
        // rows are reported as inserted in front of it. Example: 10 recipes plus 5 new ones give
        // an insert of 5 at position 10, and the trailing row moves to position 15.
        int startPos = mCookbooks.size();
        mCookbooks.addAll(datas);
        mHasMore = hasMore;
        notifyItemRangeInserted(startPos, datas.size());
    }

    public boolean isHasMore(){
        return mHasMore;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the footer and no-more types get their own layouts. Every other type, TYPE_NORMAL
        // included, gets a recipe row.
        switch (viewType){
            case TYPE_FOOTER:
                View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cb_item_cover_footer, parent, false);
                return new FooterVH(footerView);
            case TYPE_NO_MORE:
                View noMoreView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cb_item_no_more_layout, parent, false);
                return new NoMoreVH(noMoreView);
        }

        View itemView = mInflater.inflate(R.layout.cb_item_cookbook, parent, false);
        return new CookbookViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CookbookViewHolder) {
            CookbookViewHolder cookbookViewHolder = (CookbookViewHolder) holder;
            // Recipe rows occupy positions 0 to size minus 1, so the adapter position indexes the
            // list directly.
            cookbookViewHolder.bindItem(mCookbooks.get(position));
            return;
        }

        if (holder instanceof FooterVH){

            return;
        }

        if (holder instanceof NoMoreVH){

            NoMoreVH noMoreVH = (NoMoreVH) holder;
            noMoreVH.bindItem(position);
            return;
        }
    }

    // one extra trailing item for the footer / no-more row
    @Override
    public int getItemCount() {
        // A null or empty list shows nothing, not even the trailing row. Example: 3 recipes give a
        // count of 4, and position 3 is the trailing row.
        if (mCookbooks == null || mCookbooks.size() == 0) {
            return 0;
        }
        return mCookbooks.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1){
            if (mHasMore){
                return TYPE_FOOTER;
            } else{
                return TYPE_NO_MORE;
            }

        } else{
            return TYPE_NORMAL;
        }
    }

    class CookbookViewHolder extends RecyclerView.ViewHolder {

        TextView titleTv;
        TextView viewCountTv;
        TextView authorTv;
        ImageView coverIv;
        ImageView iconIv;

        CookbookViewHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.tv_title);
            viewCountTv = itemView.findViewById(R.id.tv_view_count);
            authorTv = itemView.findViewById(R.id.tv_author);
            coverIv = itemView.findViewById(R.id.iv_cover);
            iconIv = itemView.findViewById(R.id.iv_icon);

        }

        void bindItem(CookBookModel cookBookModel) {
            if (cookBookModel == null) {
                return;
            }
            titleTv.setText(cookBookModel.title);
            // Joins score, view count and like count with their labels. For example, score 4.5,
            // 120 views and 8 likes give "4.5分  120浏览  8收藏".
            viewCountTv.setText(cookBookModel.score + "分  " + cookBookModel.viewNum + "浏览  " + cookBookModel.likeNum + "收藏");
            authorTv.setText(cookBookModel.author);
            titleTv.setText(cookBookModel.title);
            GlideUtils.LoadImage(mContext, cookBookModel.coverUrl, coverIv);
            GlideUtils.LoadCircleImageFormNet(mContext, cookBookModel.authorIcon, iconIv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatRecorder.record(StatConst.STAT_PATH, "key_click_cookbook_detail", 1);
                    ImageDetailActivity.startActivity(mContext, cookBookModel.id, cookBookModel.userId, true);
                }
            });
        }
    }

    public class FooterVH extends RecyclerView.ViewHolder{

        FooterVH(View itemView) {
            super(itemView);

        }

    }

    public class NoMoreVH extends RecyclerView.ViewHolder{

        TextView tvNoMoreTitle;

        NoMoreVH(View itemView) {
            super(itemView);

            tvNoMoreTitle = itemView.findViewById(R.id.cs_tv_no_more_title);
        }

        public void bindItem(int position){

            // The trailing row's position equals the recipe count, so the no-more text is set only
            // when more than 10 recipes are listed. Example: 8 recipes put the row at position 8
            // and leave its label blank.
            if(position <= 10){
                tvNoMoreTitle.setText("");
            }else {
                tvNoMoreTitle.setText(R.string.cb_no_more);
            }
        }
    }
}
