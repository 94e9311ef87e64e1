package com.daltedex.cookbook.mepage.contract;

import com.daltedex.cookbook.base.BasePresenter;
import com.daltedex.cookbook.base.BaseView;

import java.io.File;

/**
 * The presenter saves a name with a file, uploads a file and then the name with its URL, and asks
 * for permission. The view gets each outcome.
 */
public interface EditInfoContract {

  interface View extends BaseView<Presenter> {

    void showLoadingView();
    void hideLoadingView();
    void showSaveSuccess();
    void showSaveFailed();
    void requestPermissionSuccess();
    void requestPermissionFailed();
  }

  interface Presenter extends BasePresenter {

    void save(String name,File file);
    void requestPermission();
    void uploadToAli(File file,String nickname);

  }
}
