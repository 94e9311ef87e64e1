/*
 * Loads the user's uploaded videos in pages through three entry points: initial list, load more
 * and refresh. Each one calls getVideoItems and sends a non-empty page to its own view method; an
 * empty page goes to the empty-state or no-more call. start subscribes to UploadVideoSuccessEvent,
 * and each event reloads the list with collect type -2. No list is kept here, and requests and the
 * listener share one CompositeSubscription that destroy clears.
 */
package com.daltedex.cookbook.mepage.presenter;

import com.daltedex.base.tplog.TLog;
import com.daltedex.cookbook.CookbookEntry;
import com.daltedex.cookbook.mainpage.model.CbVideoListModel;
import com.daltedex.cookbook.mepage.contract.MyVideoContract;
import com.daltedex.cookbook.net.BaseResponse;
import com.daltedex.cookbook.net.CookBookService;
import com.daltedex.cookbook.uploadpage.rxbus.CookBookRxBus;
import com.daltedex.cookbook.uploadpage.rxbus.UploadVideoSuccessEvent;
import com.daltedex.dialer.base.baseutil.net.NetHandler;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MyVideoPresenter implements MyVideoContract.Presenter {
    private final MyVideoContract.View mView;
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    public MyVideoPresenter(MyVideoContract.View view) {
        this.mView = view;
        this.mView.setPresenter(this);
    }

    @Override
    public void start() {
        // The bus listener is attached only in start, not in the constructor.
        initUpdateDataRxBus();
    }

    @Override
    public void destroy() {
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
        }
    }

    @Override
    public void initUpdateDataRxBus() {
        Subscription subscription = CookBookRxBus.getIns().toObservableSticky(UploadVideoSuccessEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UploadVideoSuccessEvent>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error ends this bus subscription, so later uploads no longer trigger
                        // reloads; the error is only logged.
                        TLog.printStackTrace(e);
                    }

                    @Override
                    public void onNext(UploadVideoSuccessEvent uploadVideoSuccessEvent) {
                        // Each successful video upload reloads with collect type -2 and page 1;
                        // the event's contents are not read.
                        getVideoList(-2, 1);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void getVideoList(int collectType, int page) {
        Subscription subscription = NetHandler.createService(CookBookService.class)
                .getVideoItems(CookbookEntry.getToken(), collectType, 1)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<CbVideoListModel>>() {
                    @Override
                    public void call(BaseResponse<CbVideoListModel> cbVideoListModelBaseResponse) {
                        // A missing response, result or list leaves the view unchanged. A network
                        // error is reported to the view below.
                        if (cbVideoListModelBaseResponse == null || cbVideoListModelBaseResponse.result == null
                                || cbVideoListModelBaseResponse.result.cbItemList == null) {
                            return;
                        }

                        if (cbVideoListModelBaseResponse.result.cbItemList.size() > 0) {
                            // showVideoList is used for the initial load, separate from the
                            // refresh and load-more calls below.
                            mView.showVideoList(cbVideoListModelBaseResponse.result.cbItemList, cbVideoListModelBaseResponse.result.hasNext);
                        } else {
                            mView.showEmptyList();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mView.showRequestError();
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void getMoreCbList(int collectType, int page) {
        // The caller supplies the collect type and the page number. This presenter keeps no paging
        // state, so the caller must pass the same type as the initial load.
        Subscription subscription = NetHandler.createService(CookBookService.class)
                .getVideoItems(CookbookEntry.getToken(), collectType, page)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<CbVideoListModel>>() {
                    @Override
                    public void call(BaseResponse<CbVideoListModel> cbVideoListModelBaseResponse) {
                        if (cbVideoListModelBaseResponse == null || cbVideoListModelBaseResponse.result == null
                                || cbVideoListModelBaseResponse.result.cbItemList == null) {
                            // Here a missing list does not call hasNoMore, so the view is not told
                            // that the end was reached.
                            return;
                        }

                        if (cbVideoListModelBaseResponse.result.cbItemList.size() > 0) {
                            mView.showMore(cbVideoListModelBaseResponse.result.cbItemList, cbVideoListModelBaseResponse.result.hasNext);
                        } else {
                            // An empty page is taken as the end of the video list.
                            mView.hasNoMore();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Ends the attempt, so a later scroll asks for the same page again.
                        mView.showRequestError();
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void getRefreshCbList(int collectType, int page) {
        // Makes the same request as getMoreCbList; only the view calls differ, with showRefresh
        // for content and showEmptyList when the page is empty.
        Subscription subscription = NetHandler.createService(CookBookService.class)
                .getVideoItems(CookbookEntry.getToken(), collectType, page)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<CbVideoListModel>>() {
                    @Override
                    public void call(BaseResponse<CbVideoListModel> cbVideoListModelBaseResponse) {
                        if (cbVideoListModelBaseResponse == null || cbVideoListModelBaseResponse.result == null
                                || cbVideoListModelBaseResponse.result.cbItemList == null) {
                            return;
                        }

                        if (cbVideoListModelBaseResponse.result.cbItemList.size() > 0) {
                            mView.showRefresh(cbVideoListModelBaseResponse.result.cbItemList, cbVideoListModelBaseResponse.result.hasNext);
                        } else {
                            mView.showEmptyList();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // No earlier data is kept here, so a failed refresh only reports the error
                        // and leaves the view's existing list to the view.
                        mView.showRequestError();
                    }
                });
        mCompositeSubscription.add(subscription);
    }
}
