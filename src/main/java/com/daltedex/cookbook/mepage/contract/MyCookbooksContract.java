/*
 * Pairs a view and a presenter for a paged CbVideoModel list. The presenter has first-page,
 * refresh and next-page loads. The view has a callback for each kind of result, each with a
 * hasMore flag, plus empty, error and end-of-list states and a way to set its current page.
 */
package com.daltedex.cookbook.mepage.contract;

import com.daltedex.cookbook.base.BasePresenter;
import com.daltedex.cookbook.base.BaseView;
import com.daltedex.cookbook.mainpage.model.CbVideoModel;

import java.util.List;

public class MyCookbooksContract {

  /**
   * Requests here carry only a page number, with no collect type.
   */
  public interface View extends BaseView<Presenter> {

    void showLoadingView();

    void hideLoadingView();

    void showRequestError();

    void showCookbookList(List<CbVideoModel> cookbooks, boolean hasMore);

    void showRefresh(List<CbVideoModel> cookbooks, boolean hasMore);

    void showMore(List<CbVideoModel> cookbooks, boolean hasMore);

    void showEmptyList();

    void hasNoMore();

    void setCurrentPage(int page);
  }

  public interface Presenter extends BasePresenter {

    void getCbList(int page);

    void getRefreshCbList(int page);

    void getMoreCbList(int page);

    void initUpdateDataRxBus();
  }
}
