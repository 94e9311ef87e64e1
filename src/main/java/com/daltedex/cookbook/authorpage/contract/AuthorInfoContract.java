/*
 * Pairs the author profile screen's view and presenter: a getAuthorInfo request ends either in
 * showAuthorInfo with the user's info or in getAuthorInfoFailed, with loading shown or hidden
 * around it.
 */
package com.daltedex.cookbook.authorpage.contract;

import com.daltedex.cookbook.base.BasePresenter;
import com.daltedex.cookbook.base.BaseView;
import com.daltedex.cookbook.mepage.model.UserInfoBean;

public interface AuthorInfoContract {
    interface View extends BaseView<AuthorInfoContract.Presenter> {

        void showAuthorInfo(UserInfoBean userInfoBean);

        void showLoadingView();

        void hideLoadingView();

        void getAuthorInfoFailed();
    }

    interface Presenter extends BasePresenter {
        void getAuthorInfo();
    }
}
