/*
 * Pairs a view and a presenter for user info: the view shows loading, then either a UserInfoBean
 * or a failure.
 */
package com.daltedex.cookbook.mepage.contract;

import com.daltedex.cookbook.base.BasePresenter;
import com.daltedex.cookbook.base.BaseView;
import com.daltedex.cookbook.mepage.model.UserInfoBean;

public class MeInfoContract {

  public interface View extends BaseView<Presenter> {
    void showLoadingView();
    void getUserInfoFailed();
    void showUserInfo(UserInfoBean userInfoBean);
    void hideLoadingView();
  }

  public interface Presenter extends BasePresenter {
    void getUserInfo();
    void initEditInfoRxBus();
  }
}
