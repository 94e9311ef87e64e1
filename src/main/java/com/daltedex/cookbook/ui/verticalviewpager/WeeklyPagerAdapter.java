/*
 * Binds a list of recipe beans into ranked card views in a RecyclerView. Each card shows a
 * numbered title, the author's nickname, a cover image and a circular avatar, all loaded through
 * GlideUtils. The isBelow flag changes the rank offset, so the same card layout can start its
 * numbering at 5 instead of 1. Tapping the card opens the image detail page. Tapping the avatar or
 * the nickname records a click stat and then opens the author page for that bean's user id.
 */
package com.daltedex.cookbook.ui.verticalviewpager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.cookbook.authorpage.view.AuthorActivity;
import com.daltedex.cookbook.imgdetailpage.view.ImageDetailActivity;
import com.daltedex.cookbook.mainpage.model.RecommentInfoModel;
import com.daltedex.cookbook.utils.GlideUtils;
import com.daltedex.cookbook.utils.StatConst;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_cookbook.R;

import java.util.List;

/**
 * 周热榜Adapter
 */
public class WeeklyPagerAdapter extends RecyclerView.Adapter<WeeklyPagerAdapter.WeeklyViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<RecommentInfoModel.RecipeListBean> mDatas;
    /**
     * Selects the rank offset in bindItem: 5 when true, 1 when false.
     */
    private boolean isBelow;

    public WeeklyPagerAdapter(Context context, List<RecommentInfoModel.RecipeListBean> datas, boolean isBelow) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        mDatas = datas;
        this.isBelow = isBelow;
    }

    @Override
    public WeeklyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.cb_layout_weekly_list_card, parent, false);
        return new WeeklyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WeeklyViewHolder holder, int position) {
        // The bean is fetched by position, so mDatas must not shrink between getItemCount and
        // binding without a data-change notification.
        holder.bindItem(mDatas.get(position), position);
    }


    @Override
    public int getItemCount() {
        // A null list yields zero items, so onBindViewHolder never indexes it.
        return mDatas == null ? 0 : mDatas.size();
    }

    class WeeklyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView nickName;
        TextView nameWeeklyPopularList;
        ImageView headPicWeekly;
        RelativeLayout layoutRl;

        WeeklyViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.head_recommand_pic);
            nickName = view.findViewById(R.id.nick_name_recommand);

            nameWeeklyPopularList = view.findViewById(R.id.name_weekly_popular_list);

            headPicWeekly = view.findViewById(R.id.nick_name_headpic_weekly);

            layoutRl = view.findViewById(R.id.rl_layout);
        }

        void bindItem(final RecommentInfoModel.RecipeListBean bean, int position) {

            // On a null entry the method returns early, so a recycled holder keeps the text,
            // images and listeners from its previous bind.
            if (bean == null)
                return;

            // Worked example: at position 0 the title reads "NO.5 name" when isBelow is set and
            // "NO.1 name" otherwise.
            if (isBelow){
                nameWeeklyPopularList.setText("NO." + (position + 5) + " " + bean.getName());
            } else {
                nameWeeklyPopularList.setText("NO." + (position + 1) + " " + bean.getName());
            }
            nickName.setText(bean.getNick_name());
            GlideUtils.LoadImage(mContext, bean.getCover(), imageView);
            GlideUtils.LoadCircleImageFormNet(mContext, bean.getHead_image_url(), headPicWeekly);

            // Listeners are set again on every bind so each one captures the bean now shown, not
            // the one from an earlier recycle.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The user id is turned into a String by concatenating it with an empty
                    // string, because the detail and author pages take it as text.
                    ImageDetailActivity.startActivity(mContext, bean.getId(), "" + bean.getUser_id(), true);
                }
            });

            headPicWeekly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The avatar and the nickname record the same stat key, so their taps are
                    // counted together.
                    StatRecorder.record(StatConst.STAT_PATH, "key_click_head_or_nickname", 1);
                    AuthorActivity.startActivity(mContext, "" + bean.getUser_id());
                }
            });

            nickName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatRecorder.record(StatConst.STAT_PATH, "key_click_head_or_nickname", 1);
                    AuthorActivity.startActivity(mContext, "" + bean.getUser_id());
                }
            });
        }
    }
}
