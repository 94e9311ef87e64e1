/*
 * Pairs a view and a presenter for a paged CbVideoModel list chosen by collect type. The presenter
 * has first-page, refresh and next-page loads, plus a getter for the list. The view gets results
 * with a hasMore flag, plus empty, error, end-of-list and updated-list states.
 */
package com.daltedex.cookbook.mepage.contract;

import com.daltedex.cookbook.base.BasePresenter;
import com.daltedex.cookbook.base.BaseView;
import com.daltedex.cookbook.mainpage.model.CbVideoModel;

import java.util.List;

public interface MyCollectionContract {

  interface View extends BaseView<Presenter> {

    void showLoadingView();
    void hideLoadingView();
    void showRequestError();
    void showCbList(List<CbVideoModel> cbLists, boolean hasMore);
    void showRefresh(List<CbVideoModel> cbLists, boolean hasMore);
    void showMore(List<CbVideoModel> cbLists, boolean hasMore);
    void showEmptyList();
    void hasNoMore();
    void updateCbList(List<CbVideoModel> cbLists);
  }

  interface Presenter extends BasePresenter {

    void getCbList(int collectType,int page);

    void getRefreshCbList(int collectType,int page);

    void getMoreCbList(int collectType,int page);

    void initUpdateDataRxBus();
    List<CbVideoModel> getCbList();
  }
}
