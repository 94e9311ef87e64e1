/*
 * Loads the signed-in user's profile for the "me" view, and reloads it each time an EditInfoEvent
 * arrives on CookBookRxBus. The constructor subscribes to the bus, and start makes the first
 * request. The bus listener and all requests share one CompositeSubscription, which destroy
 * clears.
 */
package com.daltedex.cookbook.mepage.presenter;

import com.daltedex.base.tplog.TLog;
import com.daltedex.cookbook.CookbookEntry;
import com.daltedex.cookbook.mepage.contract.MeInfoContract;
import com.daltedex.cookbook.mepage.model.UserInfoBean;
import com.daltedex.cookbook.net.BaseResponse;
import com.daltedex.cookbook.net.CookBookService;
import com.daltedex.cookbook.uploadpage.rxbus.CookBookRxBus;
import com.daltedex.cookbook.uploadpage.rxbus.EditInfoEvent;
import com.daltedex.dialer.base.baseutil.net.NetHandler;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MeInfoPresent implements MeInfoContract.Presenter {
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private final MeInfoContract.View mView;

    public MeInfoPresent(MeInfoContract.View view) {
        this.mView = view;
        this.mView.setPresenter(this);
        // The bus is subscribed in the constructor rather than in start, so edit events are
        // handled from construction on, even before the first load.
        initEditInfoRxBus();
    }

    @Override
    public void getUserInfo() {
        Subscription subscription = NetHandler.createService(CookBookService.class)
                .getUserInfo(CookbookEntry.getToken(), "0")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<UserInfoBean>>() {
                    @Override
                    public void call(BaseResponse<UserInfoBean> userInfoBeanBaseResponse) {
                        // A null response is ignored. Otherwise its result goes to the view as it
                        // is, even when that result is null.
                        if (userInfoBeanBaseResponse != null) {
                            mView.showUserInfo(userInfoBeanBaseResponse.result);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Only errors raised by the request end up here; a successful call with an
                        // empty result does not count as a failure.
                        mView.getUserInfoFailed();
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void initEditInfoRxBus() {
        Subscription subscription = CookBookRxBus.getIns().toObservableSticky(EditInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EditInfoEvent>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error ends this bus subscription, so later edits no longer trigger
                        // reloads; the error is only logged.
                        TLog.printStackTrace(e);
                    }

                    @Override
                    public void onNext(EditInfoEvent event) {
                        // Each event triggers a fresh request; the event's own contents are not
                        // read.
                        getUserInfo();
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void start() {
        getUserInfo();
    }

    @Override
    public void destroy() {
        if (mCompositeSubscription != null) {
            // Clearing unsubscribes the bus listener and any request still in flight.
            mCompositeSubscription.clear();
        }
    }
}
