/*
 * Loads and shows the recommendation home screen. It sends the recommend-info request with the
 * account token when the base class asks for data and again on every resume. The reply is received
 * on an IO thread and handled on the main thread, where it fills a banner pager and two horizontal
 * lists that split the recipe list in half. The callback writes into views found in onViewCreated,
 * so those fields must be set before a reply arrives. Every request's subscription goes into one
 * composite, which is unsubscribed in onDestroy.
 */
package com.daltedex.cookbook.mainpage.view;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.daltedex.cookbook.CookbookEntry;
import com.daltedex.cookbook.mainpage.model.RecommentInfoModel;
import com.daltedex.cookbook.net.BaseResponse;
import com.daltedex.cookbook.net.CookBookService;
import com.daltedex.cookbook.ui.RecommandPagerAdapter;
import com.daltedex.cookbook.ui.verticalviewpager.WeeklyPagerAdapter;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.module_cookbook.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * desc: 首页推荐页
 */

public class RecommendFragment extends BaseLazyFragment {
    private ViewPager viewPagerRecommandHome;
    private RecyclerView mWeeklyRv;
    private RecyclerView mBelowWeeklyRv;
    private ViewPager viewPagerWeekly;
    private ViewPager viewPagerWeeklyBelow;
    /**
     * Collects the subscription of every request. onDestroy unsubscribes it so that replies
     * arriving later are no longer delivered.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Both lists are replaced by each successful reply. The recipe list is then shown as two
     * subList views, which are backed by it.
     */
    private List<RecommentInfoModel.BannerListBean> banner_list;
    private List<RecommentInfoModel.RecipeListBean> recipe_list;
    private List<RecommentInfoModel.RecipeListBean> recipe_list_below = new ArrayList<>();
    private List<RecommentInfoModel.RecipeListBean> recipe_list_upper = new ArrayList<>();

    public static RecommendFragment getInstance() {
        return new RecommendFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPagerRecommandHome = view.findViewById(R.id.recommend_viewPager);
        mWeeklyRv = view.findViewById(R.id.rv_weekly_poplular);
        mBelowWeeklyRv = view.findViewById(R.id.rv_weekly_poplular_below);
    }

    @Override
    public void fetchData() {
        getRecommentInfo();
    }

    @Override
    public int attachLayoutId() {
        return R.layout.cb_activity_recommend_home;
    }

    /**
     * Work is subscribed on the IO scheduler and observed on the main thread, because the adapter
     * and layout-manager calls in the callback touch views.
     */
    public void getRecommentInfo() {
        Subscription subscribe = NetHandler
                .createService(CookBookService.class)
                .getRecommentInfo(CookbookEntry.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<RecommentInfoModel>>() {
                    @Override
                    public void call(BaseResponse<RecommentInfoModel> response) {
                        if (response != null) {
                            banner_list = response.result.getBanner_list();
                            recipe_list = response.result.getRecipe_list();
                            // A horizontal grid with span count 1 gives a single row that scrolls
                            // sideways. Each list gets its own manager because a manager cannot be
                            // shared between two RecyclerViews.
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1, RecyclerView.HORIZONTAL, false);
                            mWeeklyRv.setLayoutManager(gridLayoutManager);
                            GridLayoutManager gridLayoutManager_below = new GridLayoutManager(getContext(), 1, RecyclerView.HORIZONTAL, false);
                            mBelowWeeklyRv.setLayoutManager(gridLayoutManager_below);
                            viewPagerRecommandHome.setAdapter(new RecommandPagerAdapter(getActivity(), banner_list));
                            // Splits at size / 2 with integer division, so any odd item goes to
                            // the lower list. For 7 recipes, the top list gets indexes 0..2 (3
                            // items) and the lower list gets 3..6 (4 items). An empty list gives
                            // two empty lists.
                            mWeeklyRv.setAdapter(new WeeklyPagerAdapter(getActivity(), recipe_list.subList(0, recipe_list.size() / 2), false));
                            mBelowWeeklyRv.setAdapter(new WeeklyPagerAdapter(getActivity(), recipe_list.subList(recipe_list.size() / 2, recipe_list.size()), true));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable ex) {
                        // A failed request is only logged, so the views keep whatever they showed
                        // before.
                        Log.d("TTTT", "response:" + ex);
                    }
                });
        mCompositeSubscription.add(subscribe);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume sends a fresh request and adds one more subscription to the composite.
        getRecommentInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once unsubscribed, a CompositeSubscription also unsubscribes anything added to it later.
        mCompositeSubscription.unsubscribe();
    }
}
