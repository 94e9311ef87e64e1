/*
 * Declares the calls between the search screen and its presenter, which fetches hot search words
 * and reports them as a list, as an empty state, or as a request error.
 */
package com.daltedex.cookbook.searchpage.contract;

import com.daltedex.cookbook.base.BasePresenter;
import com.daltedex.cookbook.base.BaseView;

import java.util.List;

public interface SearchContract {

    interface Presenter extends BasePresenter{

        void getHotWords();
    }

    interface View extends BaseView<Presenter> {

        void showLoadingView();

        void hideLoadingView();

        void showHotWordsList(List<String> data);

        void showRequestError();

        void showEmptyList();
    }

}
