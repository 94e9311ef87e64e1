/*
 * Declares the calls between the recipe search-results screen and its presenter. The view asks for
 * a page of recipes by type id, keyword, page number and author id. The presenter answers through
 * one of the show methods, each of which receives the page's recipes and whether another page
 * follows.
 */
package com.daltedex.cookbook.searchpage.contract;

import com.daltedex.cookbook.base.BasePresenter;
import com.daltedex.cookbook.base.BaseView;
import com.daltedex.cookbook.searchpage.model.CookBookModel;

import java.util.List;

public interface SearcResultContract {

    interface Presenter extends BasePresenter{

        void getCbList(String typeId, String keyword, int pageNum, String authorId);

        void getRefreshCbList(String typeId, String keyword, int pageNum, String authorId);

        void getMoreCbList(String typeId, String keyword, int pageNum, String authorId);

        void initUpdateDataRxBus();
    }

    interface View extends BaseView<Presenter>{
        void showLoadingView();
        void hideLoadingView();
        void showCbList(List<CookBookModel> data, boolean hasMore);
        void showRefresh(List<CookBookModel> data, boolean hasMore);
        void showMore(List<CookBookModel> data, boolean hasMore);
        /**
         * SearchResultPresenter calls this instead of showMore when a load-more request returns an
         * empty page.
         */
        void hasNoMore();
        void showRequestError();
        void showEmptyList();
    }
}
