/*
 * Drives the upload page. The constructor hands this presenter to its view, and
 * requestVideoPermission asks for storage read access before the view opens its video list.
 * initUploadVideoRxBus listens on the shared bus for a chosen video, and upload sends the publish
 * request. A video event fills in the thumbnail and enables the publish button, so publishing
 * follows a chosen video. The bus listener and every network call are held in one composite
 * subscription, and destroy() unsubscribes them so no view callback runs after it.
 */
package com.daltedex.cookbook.uploadpage.presenter;

import android.Manifest;

import com.daltedex.base.tplog.TLog;
import com.daltedex.cookbook.CookbookEntry;
import com.daltedex.cookbook.mepage.model.UserInfoBean;
import com.daltedex.cookbook.net.BaseResponse;
import com.daltedex.cookbook.net.CbUploadBean;
import com.daltedex.cookbook.net.CookBookService;
import com.daltedex.cookbook.uploadpage.contract.UploadPageContract;
import com.daltedex.cookbook.uploadpage.rxbus.CookBookRxBus;
import com.daltedex.cookbook.uploadpage.rxbus.UploadVideoEvent;
import com.daltedex.cookbook.uploadpage.utils.CollectionUtils;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.permission.checker.PermissionListener;
import com.daltedex.permission.checker.PermissionUtil;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class UploadPagePresenter implements UploadPageContract.Presenter {
    private final UploadPageContract.View mUploadView;
    /**
     * Holds every live subscription. clear() in destroy() unsubscribes them but keeps the
     * composite usable, so anything added afterwards runs normally.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    public UploadPagePresenter(UploadPageContract.View uploadView) {
        mUploadView = uploadView;
        // The view receives the presenter before construction returns, so it can call back into it
        // at once.
        mUploadView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
        }
    }

    @Override
    public void requestVideoPermission() {
        // Only read access to external storage is requested. The per-permission callbacks below do
        // nothing, and the decision is made once all answers are in.
        PermissionUtil.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionListener() {
            @Override
            public void onPermissionGranted(String permissionName) {

            }

            @Override
            public void onPermissionDenied(String permissionName) {

            }

            @Override
            public void onRequestComplete(List<String> permissionGrantedList, List<String> permissionDeniedList) {
                // The video list opens only when no permission was denied; any denial shows the
                // failure message instead.
                if (CollectionUtils.isEmpty(permissionDeniedList)) {
                    mUploadView.gotoVideoListActivity();
                } else {
                    mUploadView.showRequestPermissionFailed();
                }
            }
        });
    }

    @Override
    public void initUploadVideoRxBus() {
        // If an UploadVideoEvent was posted as sticky before this call, it is delivered at once,
        // and later ones follow as they are posted. Each call adds another subscription, so each
        // event reaches the view once per call.
        Subscription subscribe = CookBookRxBus.getIns().toObservableSticky(UploadVideoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UploadVideoEvent>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After an error the Rx stream ends, so later video events are not
                        // delivered to this page.
                        TLog.printStackTrace(e);
                    }

                    @Override
                    public void onNext(UploadVideoEvent event) {
                        mUploadView.showVideoThumbnail(event.getBean(), event.getVideoPath());
                        mUploadView.showPublishBtnClickable();
                    }
                });
        mCompositeSubscription.add(subscribe);
    }

    @Override
    public void upload(CbUploadBean bean) {
        // The request runs on the io scheduler and the result is handled on the main thread.
        // Success is shown only when errMsg equals "OK"; any other answer, or none, shows the
        // failure.
        Subscription subscription = NetHandler.createService(CookBookService.class)
                .uploadVideo(CookbookEntry.getToken(), bean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<UserInfoBean>>() {
                    @Override
                    public void call(BaseResponse<UserInfoBean> response) {
                        //发布成功
                        if (response != null && response.errMsg.equals("OK")) {
                            mUploadView.showPublishSuceess();
                        } else {
                            mUploadView.showPublishFailed();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // 发布失败
                        mUploadView.showPublishFailed();
                    }
                });
        // Kept in the composite so destroy() stops the result from reaching the view if the
        // request is still running.
        mCompositeSubscription.add(subscription);

    }

}
