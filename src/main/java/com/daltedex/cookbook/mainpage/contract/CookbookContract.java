package com.daltedex.cookbook.mainpage.contract;

import com.daltedex.cookbook.base.BasePresenter;
import com.daltedex.cookbook.base.BaseView;
import com.daltedex.cookbook.detailpage.model.ShowItem;

import java.util.List;

/**
 * Contract between the cookbook list screen and its presenter. In each list callback, hasNext
 * tells the view whether more pages remain. getItemList has two overloads: one takes a type id
 * and a page number, the other returns the current list.
 */
public interface CookbookContract {
    interface View extends BaseView<Presenter> {
        void showRequestError();

        void showEmptyList();

        void showCbList(List<ShowItem> showItems, boolean hasNext);

        void showRefresh(List<ShowItem> showItems, boolean hasNext);

        void hasNoMore();

        void showLoadingView();

        void hideLoadingView();

        void showMore(List<ShowItem> showItems, boolean hasNext);

        void adPosition(List<Integer> position);
    }

    interface Presenter extends BasePresenter {
        void getItemList(int typeId, int pageNum);

        List<ShowItem> getItemList();

        void getRefreshCbList(int typeId, int pageNum);

        void getMoreCbList(int typeId, int pageNum);

        void setItemList(List<ShowItem> itemList);

        void initUpdateDataRxBus();
    }
}
