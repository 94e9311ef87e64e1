/*
 * Pairs a view and a presenter for a paged CbVideoModel list. The presenter has first-page,
 * refresh and next-page loads. The view has a matching kind of callback for each, carrying a
 * hasMore flag, plus empty, error and end-of-list states.
 */
package com.daltedex.cookbook.mepage.contract;

import com.daltedex.cookbook.base.BasePresenter;
import com.daltedex.cookbook.base.BaseView;
import com.daltedex.cookbook.mainpage.model.CbVideoModel;

import java.util.List;

public interface MyVideoContract {

  interface View extends BaseView<Presenter> {

    void showLoadingView();
    void hideLoadingView();
    void showRequestError();
    void showVideoList(List<CbVideoModel> videos,boolean hasMore);
    void showRefresh(List<CbVideoModel> videos,boolean hasMore);
    void showMore(List<CbVideoModel> videos, boolean hasMore);
    void showEmptyList();
    void hasNoMore();
  }

  interface Presenter extends BasePresenter {

    /**
     * Every request carries both a collect type and a page.
     */
    void getVideoList(int collectType, int page);

    void getRefreshCbList(int collectType, int page);

    void getMoreCbList(int collectType, int page);

    void initUpdateDataRxBus();
  }
}
