/*
 * Builds one banner page per recommended item, up front, and hands those views to a ViewPager. The
 * constructor inflates each page, fills in its title, nickname and images, and builds a matching
 * ShowItem. Each page's click opens the detail screen with its own banner id and the full ShowItem
 * list.
 */
package com.daltedex.cookbook.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.cookbook.detailpage.CookbookDetailPagerActivity;
import com.daltedex.cookbook.detailpage.model.ShowItem;
import com.daltedex.cookbook.mainpage.model.RecommentInfoModel;
import com.daltedex.cookbook.utils.GlideUtils;
import com.daltedex.module_cookbook.R;

import java.util.ArrayList;
import java.util.List;

public class RecommandPagerAdapter extends PagerAdapter {

    /**
     * Holds the pages in banner order; getCount, instantiateItem and destroyItem all index into it
     * by position.
     */
    private List<View> mViewList;
    private List<ShowItem> showItems;

    /**
     * banner_list must not be null; an empty list gives an adapter with no pages.
     */
    public RecommandPagerAdapter(Context context, final List<RecommentInfoModel.BannerListBean> banner_list) {
        mViewList = new ArrayList<>();
        showItems = new ArrayList<>();
        for (int i = 0; i < banner_list.size(); i++) {
            View view = View.inflate(context, R.layout.cb_layout_recommend_viewpager_top, null);

            ShowItem showItem = new ShowItem();
            showItem.setVideoUrl(banner_list.get(i).getVideo_url());
            showItem.setAuthor(banner_list.get(i).getNick_name());
            showItem.setAuthorIconUrl(banner_list.get(i).getHead_image_url());
            showItem.setShowId(banner_list.get(i).getId());
            showItem.setTitle(banner_list.get(i).getTitle());
            // Every banner item starts marked as liked.
            showItem.setShowLiked(true);
            showItem.setCoverUrl(banner_list.get(i).getPic_url());
            showItem.setAuthorId(String.valueOf(banner_list.get(i).getUser_id()));
            showItems.add(showItem);

            final int position = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the whole showItems list and not only this banner, so the detail
                    // screen gets every banner at once.
                    CookbookDetailPagerActivity.start(context, banner_list.get(position).getId(), showItems, 0, 1, false);
                }
            });

            TextView textView_title = view.findViewById(R.id.title_recommand);
            TextView textView_nickname = view.findViewById(R.id.nick_name_recommand);
            textView_nickname.setText(banner_list.get(i).getNick_name());
            textView_title.setText(banner_list.get(i).getTitle());

            ImageView imageView_pic = view.findViewById(R.id.head_recommand_pic);
            GlideUtils.LoadImage(context, banner_list.get(i).getPic_url(), imageView_pic);

            ImageView imageView_head = view.findViewById(R.id.nick_name_headpic);
            GlideUtils.LoadCircleImageFormNet(context, banner_list.get(i).getHead_image_url(), imageView_head);
            mViewList.add(view);
        }
    }

    @Override
    public int getCount() {
        return mViewList.size();//重写获取填充属性的数量
    }

    @Override
    public float getPageWidth(int position) {
        // Each page fills 92.5% of the pager's width, so part of the next page shows beside the
        // current one.
        return 0.925f;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mViewList.get(position));//添加View
        // The page view is its own key, which is why isViewFromObject can compare by identity.
        return mViewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached; it stays in mViewList and the same instance is added again
        // later.
        container.removeView(mViewList.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
