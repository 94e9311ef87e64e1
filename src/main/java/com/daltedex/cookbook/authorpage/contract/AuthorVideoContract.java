/*
 * Pairs the author video list's view and presenter with the same paged first-load, refresh and
 * load-more flow as the recipe list, but the first page arrives through showVideoList and the
 * presenter offers no accessor for the items it holds.
 */
package com.daltedex.cookbook.authorpage.contract;

import com.daltedex.cookbook.base.BasePresenter;
import com.daltedex.cookbook.base.BaseView;
import com.daltedex.cookbook.mainpage.model.CbVideoModel;

import java.util.List;

public interface AuthorVideoContract {

    interface View extends BaseView<Presenter> {
        void showLoadingView();

        void hideLoadingView();

        void showEmptyList();

        void showRequestError();

        void showRefresh(List<CbVideoModel> cbList, boolean hasNext);

        void showMore(List<CbVideoModel> cbList, boolean hasNext);

        void hasNoMore();

        void showVideoList(List<CbVideoModel> cbList, boolean hasNext);
    }

    interface Presenter extends BasePresenter {
        void getVideoList(String userId, int typeId, int page);

        void getRefreshCbList(String userId, int typeId, int page);

        void getMoreCbList(String userId, int typeId, int page);
    }
}
