package com.daltedex.cookbook.detailpage.contract;

import com.daltedex.cookbook.base.BasePresenter;
import com.daltedex.cookbook.base.BaseView;
import com.daltedex.cookbook.mainpage.model.CbVideoModel;

import java.util.List;

/**
 * MVP contract. The presenter requests a page of videos, and the view receives either the list
 * with a has-next flag or a failure.
 */
public interface PlayDetailContract {
    interface View extends BaseView<Presenter> {
        void showCbItems(List<CbVideoModel> dataList , boolean hasNext);

        void getCbItemsFailed();
    }

    interface Presenter extends BasePresenter {
        void getCbItems(int typeId,int pageNum);
    }
}
