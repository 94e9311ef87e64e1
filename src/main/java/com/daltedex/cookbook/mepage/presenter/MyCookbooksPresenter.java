/*
 * Loads the user's uploaded cookbooks in pages and sends each page to one of three view methods by
 * request type: 0 for the initial list, 1 for refresh and 2 for load more. All three public
 * loaders go through doRequest, which fetches and checks the response, and then handleData, which
 * picks the view call. start subscribes to UploadCookbookSuccessEvent, and each event reloads page
 * 1 and resets the view's page counter. No list is kept here.
 */
package com.daltedex.cookbook.mepage.presenter;

import com.daltedex.base.tplog.TLog;
import com.daltedex.cookbook.CookbookEntry;
import com.daltedex.cookbook.mainpage.model.CbVideoListModel;
import com.daltedex.cookbook.mepage.contract.MyCookbooksContract;
import com.daltedex.cookbook.net.BaseResponse;
import com.daltedex.cookbook.net.CookBookService;
import com.daltedex.cookbook.uploadpage.rxbus.CookBookRxBus;
import com.daltedex.cookbook.uploadpage.rxbus.UploadCookbookSuccessEvent;
import com.daltedex.dialer.base.baseutil.net.NetHandler;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MyCookbooksPresenter implements MyCookbooksContract.Presenter{

    private final MyCookbooksContract.View mView;
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    public MyCookbooksPresenter(MyCookbooksContract.View view) {
        this.mView = view;
        this.mView.setPresenter(this);
    }

    @Override
    public void start() {
        // The bus listener is attached only in start, so uploads finished before start do not
        // trigger a reload through this presenter.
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
        Subscription subscription = CookBookRxBus.getIns().toObservableSticky(UploadCookbookSuccessEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UploadCookbookSuccessEvent>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        TLog.printStackTrace(e);
                    }

                    @Override
                    public void onNext(UploadCookbookSuccessEvent uploadCookbookSuccessEvent) {
                        // A successful upload reloads as an initial list (type 0). The view is
                        // then told its current page is 1 again, so its paging starts over.
                        getCbList(1);
                        mView.setCurrentPage(1);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    // request types: 0 = initial list, 1 = refresh, 2 = load more
    @Override
    public void getCbList(int page) {
        doRequest(0, page);
    }

    @Override
    public void getMoreCbList(int page) {
        doRequest(2, page);
    }

    @Override
    public void getRefreshCbList(int page) {
        doRequest(1, page);
    }

    /**
     * The loaders differ only in the requestType passed in; the request itself is the same for all
     * three.
     */
    private void doRequest(final int requestType, int page) {
        Subscription subscription = NetHandler.createService(CookBookService.class)
                .getUserData(CookbookEntry.getToken(), "0", 3, page)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<CbVideoListModel>>() {
                    @Override
                    public void call(BaseResponse<CbVideoListModel> cbVideoListModelBaseResponse) {
                        // Unlike the collection and video presenters, a missing response, result
                        // or list is reported to the view as a request error. This presenter reads
                        // cbDataList, not cbItemList.
                        if (cbVideoListModelBaseResponse == null || cbVideoListModelBaseResponse.result == null
                                || cbVideoListModelBaseResponse.result.cbDataList == null) {
                            mView.showRequestError();
                            return;
                        }

                        handleData(requestType, cbVideoListModelBaseResponse);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mView.showRequestError();
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    private void handleData(int requestType, BaseResponse<CbVideoListModel> cbVideoListModelBaseResponse) {
        // A non-empty page goes to the view method for its request type. A type outside 0 to 2 is
        // dropped without any view call.
        if (cbVideoListModelBaseResponse.result.cbDataList.size() > 0) {
            switch (requestType) {
                case 0:
                    mView.showCookbookList(cbVideoListModelBaseResponse.result.cbDataList, cbVideoListModelBaseResponse.result.hasNext);
                    break;
                case 1:
                    mView.showRefresh(cbVideoListModelBaseResponse.result.cbDataList, cbVideoListModelBaseResponse.result.hasNext);
                    break;
                case 2:
                    mView.showMore(cbVideoListModelBaseResponse.result.cbDataList, cbVideoListModelBaseResponse.result.hasNext);
                    break;
                default:
                    break;
            }
        } else {
            // An empty initial or refreshed page shows the empty state. An empty load-more page
            // means the end was reached, e.g. type 2 with zero items calls hasNoMore.
            if (requestType == 0 || requestType == 1) {
                mView.showEmptyList();
            } else {
                mView.hasNoMore();
            }
        }
    }
}
