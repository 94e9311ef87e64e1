/*
 * Saves an edited profile for the view. If a picture is given, it is uploaded first to a generated
 * URL, and the nickname and that URL are sent to the user-info endpoint only after the upload
 * completes. save picks the path. uploadToAli turns the listener-based upload from uploadFile into
 * an Observable of byte increments. uploadToServer reports success or failure to the view. Every
 * subscription goes into one CompositeSubscription, and destroy clears it so pending callbacks
 * stop reaching the view.
 */
package com.daltedex.cookbook.mepage.presenter;

import android.Manifest;

import com.daltedex.cookbook.CookbookEntry;
import com.daltedex.cookbook.mepage.contract.EditInfoContract;
import com.daltedex.cookbook.mepage.model.UserInfoBean;
import com.daltedex.cookbook.net.BaseResponse;
import com.daltedex.cookbook.net.CookBookService;
import com.daltedex.cookbook.uploadpage.utils.CollectionUtils;
import com.daltedex.cookbook.uploadpage.utils.UploadAliyunUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.permission.checker.PermissionListener;
import com.daltedex.permission.checker.PermissionUtil;

import java.io.File;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class EditInfoPresenter implements EditInfoContract.Presenter {

    private final EditInfoContract.View mView;
    /**
     * Holds every request this presenter starts. Calling clear in destroy unsubscribes them but
     * leaves the container usable, so a later save can still add requests.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    public EditInfoPresenter(EditInfoContract.View view) {
        this.mView = view;
        // The presenter registers itself on the view as soon as it is built, so the view can call
        // save or requestPermission right away.
        this.mView.setPresenter(this);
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
    public void requestPermission() {
        // Success is decided only in onRequestComplete, from the full denied list; the
        // per-permission callbacks below are left empty. A denial of any one of the three
        // permissions reports failure, even if the other two were granted.
        PermissionUtil.requestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
            @Override
            public void onRequestComplete(List<String> permissionsGranted, List<String> permissionsDenied) {
                if (CollectionUtils.isEmpty(permissionsDenied)) {
                    mView.requestPermissionSuccess();
                } else {
                    mView.requestPermissionFailed();
                }
            }

            @Override
            public void onPermissionGranted(String permissionsGranted) {

            }

            @Override
            public void onPermissionDenied(String permissionsDenied) {

            }
        });
    }

    @Override
    public void save(String nickname, File imgFile) {
        // With no picture the upload step is skipped, and an empty string goes to the server as
        // the picture URL.
        if (imgFile != null) {
            uploadToAli(imgFile, nickname);
        } else {
            uploadToServer(nickname, "");
        }
    }

    @Override
    public void uploadToAli(final File imgFile, final String nickname) {
        // The name is the current time in milliseconds followed by a random number from 0 to 15,
        // joined as text. For example, a time of 1234 and a draw of 7 give "12347", and the URL is
        // built for "12347.jpg".
        String imageName =
                System.currentTimeMillis() + String.valueOf(new Random().nextInt(16));
        final String url = UploadAliyunUtil.getAliyunUploadUrl(imageName + ".jpg");
        // The file length read before the upload is the 100% mark for progress.
        final long totalCount = imgFile.length();
        // A one-element array lets the anonymous mapper below keep a running byte total, which a
        // captured local variable could not change.
        final long[] uploadedCount = {0};

        Subscription subscription = uploadFile(imgFile, url).map(new Func1<Long, Integer>() {
            @Override
            public Integer call(Long aLong) {
                uploadedCount[0] += aLong;
                // Adds each increment to the total and turns it into a whole percent. For example,
                // 250 of 1000 bytes gives 25. distinct then drops repeated percents, and
                // throttleLast passes at most the latest value in each 16 ms window.
                return (int) (uploadedCount[0] * 100.0f / totalCount);
            }
        }).distinct().throttleLast(16, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any upload error ends the flow here, so the profile request is never
                        // sent and the view only sees a save failure.
                        mView.showSaveFailed();
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        // This runs only when the upload completes, and only then does the
                        // generated URL go to the server with the nickname.
                        uploadToServer(nickname, url);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    private void uploadToServer(String nickname, String url) {
        UserInfoBean bean = new UserInfoBean(nickname, url);
        Subscription subscription = NetHandler.createService(CookBookService.class)
                .updateUserInfo(CookbookEntry.getToken(), bean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<UserInfoBean>>() {
                    @Override
                    public void call(BaseResponse<UserInfoBean> baseResponse) {
                        // Success needs a non-null response whose errMsg is exactly "OK". Any
                        // other message is shown as a save failure, even though the call itself
                        // succeeded.
                        if (baseResponse == null || !baseResponse.errMsg.equals("OK")) {
                            mView.showSaveFailed();
                        } else {
                            mView.showSaveSuccess();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors from the request itself reach the view the same way as a rejected
                        // response.
                        mView.showSaveFailed();
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    private Observable<Long> uploadFile(final File imgFile, final String url) {
        // Bridges the upload listener to the subscriber. Each callback checks isUnsubscribed
        // first, so once destroy clears the subscription, later progress, failure or completion is
        // dropped. Because of subscribeOn(io), the upload call is made on an io thread when the
        // chain is subscribed.
        return Observable.unsafeCreate(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(final Subscriber<? super Long> subscriber) {
                UploadAliyunUtil.uploadShortVideo(imgFile, url, new UploadAliyunUtil.OnAliyunUploadListener() {
                    @Override
                    public void onUploadCount(long increment) {
                        if (subscriber != null && !subscriber.isUnsubscribed()) {
                            subscriber.onNext(increment);
                        }
                    }

                    @Override
                    public void onUploadFailed() {
                        if (subscriber != null && !subscriber.isUnsubscribed()) {
                            subscriber.onError(new RuntimeException("upload video file failed."));
                        }
                    }

                    @Override
                    public void onUploadComplete() {
                        if (subscriber != null && !subscriber.isUnsubscribed()) {
                            subscriber.onCompleted();
                        }
                    }
                });
            }
        });
    }
}
