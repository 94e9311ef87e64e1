/*
 * Loads one author's profile for the view it is bound to. The constructor stores the view and
 * author id and registers itself through setPresenter. start() issues the request, which calls
 * getUserInfo with the current token on an io thread and delivers the result on the Android main
 * thread. A non-null response goes to showAuthorInfo and any error goes to getAuthorInfoFailed,
 * while destroy() drops a request still pending.
 */
package com.daltedex.cookbook.authorpage.presenter;

import com.daltedex.cookbook.CookbookEntry;
import com.daltedex.cookbook.authorpage.contract.AuthorInfoContract;
import com.daltedex.cookbook.mepage.model.UserInfoBean;
import com.daltedex.cookbook.net.BaseResponse;
import com.daltedex.cookbook.net.CookBookService;
import com.daltedex.dialer.base.baseutil.net.NetHandler;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AuthorInfoPresenter implements AuthorInfoContract.Presenter {
    private final AuthorInfoContract.View mView;
    private String mAuthorId;
    private CompositeSubscription mCompositeSubscription;

    public AuthorInfoPresenter(AuthorInfoContract.View view, String authorId) {
        this.mCompositeSubscription = new CompositeSubscription();
        mView = view;
        mAuthorId = authorId;
        mView.setPresenter(this);
    }

    @Override
    public void getAuthorInfo() {
        Subscription subscription = NetHandler.createService(CookBookService.class)
                .getUserInfo(CookbookEntry.getToken(), mAuthorId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<UserInfoBean>>() {
                    @Override
                    public void call(BaseResponse<UserInfoBean> base) {
                        // A null response produces no view callback at all, but a non-null one
                        // passes its result on even when that result is null.
                        if(base != null) {
                            mView.showAuthorInfo(base.result);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mView.getAuthorInfoFailed();
                    }
                });
        // Kept in the composite so destroy() can unsubscribe it before the response arrives.
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void start() {
        getAuthorInfo();
    }

    @Override
    public void destroy() {
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
        }
    }
}
