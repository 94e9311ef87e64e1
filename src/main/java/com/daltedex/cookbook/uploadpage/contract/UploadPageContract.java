/*
 * Pairs the upload page view with its presenter. The presenter uploads data, sets up the
 * upload-video bus and requests video permission. The view reports loading state, publish results,
 * the video thumbnail, navigation to the video list and a permission failure.
 */
package com.daltedex.cookbook.uploadpage.contract;

import com.daltedex.cookbook.base.BasePresenter;
import com.daltedex.cookbook.base.BaseView;
import com.daltedex.cookbook.net.CbUploadBean;

public interface UploadPageContract {

    interface View extends BaseView<Presenter> {
        void showLoadingView();

        void hideLoadingView();

        void showPublishSuceess();

        void showPublishFailed();

        void showPublishBtnClickable();

        /**
         * Receives the upload data together with the local video path for the thumbnail.
         */
        void showVideoThumbnail(CbUploadBean data, String videoPath);

        void gotoVideoListActivity();

        void showRequestPermissionFailed();
    }

    interface Presenter extends BasePresenter {
        void upload(CbUploadBean data);

        void initUploadVideoRxBus();

        void requestVideoPermission();
    }
}
