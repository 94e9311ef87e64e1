/*
 * Defines the contract between the main container screen and its presenter: the presenter loads
 * category tabs and video classifications, and the view receives the lists or shows an empty,
 * error or loading state.
 */
package com.daltedex.cookbook.mainpage.contract;

import com.daltedex.cookbook.base.BasePresenter;
import com.daltedex.cookbook.base.BaseView;
import com.daltedex.cookbook.mainpage.model.CbTypeModel;
import com.daltedex.cookbook.mainpage.model.VideoClassifyModel;

import java.util.List;

public interface MainContainerContract {
    interface View extends BaseView<Presenter> {
        void showLoadingView();

        void hideLoadingView();

        void showEmptyList();

        void showRequestError();

        void showTypeTabs(List<CbTypeModel> typeList);

        void getVideoClassifiesSuccess(List<VideoClassifyModel> classifyList);

        void getVideoClassifiesFailed();
    }

    interface Presenter extends BasePresenter {
        void getTypeTabs();

        void getVideoClassifies();
    }
}
