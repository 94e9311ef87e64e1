/*
 * Pairs the author recipe list's view and presenter for paged loading: a first load, a refresh and
 * a load-more each take a user id, type id and page, and the view receives the items together with
 * whether another page exists.
 */
package com.daltedex.cookbook.authorpage.contract;

import com.daltedex.cookbook.base.BasePresenter;
import com.daltedex.cookbook.base.BaseView;
import com.daltedex.cookbook.mainpage.model.CbVideoModel;

import java.util.List;

public interface AuthorRecipeContract {

    interface View extends BaseView<Presenter> {
        void showCbList(List<CbVideoModel> cbList, boolean hasNext);

        void showLoadingView();
        void hideLoadingView();

        void updateCbList(List<CbVideoModel> cbList);

        void showEmptyList();

        void showRequestError();

        void showRefresh(List<CbVideoModel> cbList, boolean hasNext);

        void showMore(List<CbVideoModel> cbList, boolean hasNext);

        void hasNoMore();
    }

    interface Presenter extends BasePresenter {
        /**
         * Returns the items the presenter already holds, whereas the three-argument overload below
         * starts a request.
         */
        List<CbVideoModel> getCbList();

        void getCbList(String userId, int typeId, int page);

        void getRefreshCbList(String userId, int typeId, int page);

        void getMoreCbList(String userId, int typeId, int page);
    }
}
