/*
 * Fetches the category lists for the main container through CookBookService on an IO thread and
 * passes them to the contract's View on the main thread. start requests only the classifies;
 * getTypeTabs runs only when called. Both requests go into one CompositeSubscription that destroy
 * clears, so no result reaches the view after that.
 */
package com.daltedex.cookbook.mainpage.presenter;

import com.daltedex.cookbook.CookbookEntry;
import com.daltedex.cookbook.mainpage.contract.MainContainerContract;
import com.daltedex.cookbook.mainpage.model.CbTypeListModel;
import com.daltedex.cookbook.mainpage.model.VideoClassifyListModel;
import com.daltedex.cookbook.net.BaseResponse;
import com.daltedex.cookbook.net.CookBookService;
import com.daltedex.dialer.base.baseutil.net.NetHandler;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MainContainerPresenter implements MainContainerContract.Presenter {

    private final MainContainerContract.View mView;
    /**
     * Collects both requests so destroy can cancel them together.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    public MainContainerPresenter(MainContainerContract.View view) {
        mView = view;
        // The view receives its presenter before any request is made.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        getVideoClassifies();
    }

    @Override
    public void destroy() {
        // clear() unsubscribes pending requests but keeps the composite usable for a later start.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
        }
    }

    @Override
    public void getTypeTabs() {
        // A null response, result or type list gives no view callback; an empty list shows the
        // empty state, and a thrown error shows the request-error state.
        Subscription subscription = NetHandler.createService(CookBookService.class)
                .getTypes(CookbookEntry.getToken(), 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<CbTypeListModel>>() {
                    @Override
                    public void call(BaseResponse<CbTypeListModel> response) {
                        if (response != null && response.result != null && response.result.cbTypeList != null) {
                            if (response.result.cbTypeList.size() > 0) {
                                mView.showTypeTabs(response.result.cbTypeList);
                            } else {
                                mView.showEmptyList();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        mView.showRequestError();
                    }
                });
        mCompositeSubscription.add(subscription);
    }


    @Override
    public void getVideoClassifies() {
        // Here an empty list and a thrown error both end in getVideoClassifiesFailed, so the view
        // cannot tell them apart; a null response, result or list calls neither.
        Subscription subscription = NetHandler.createService(CookBookService.class)
                .getVideoClassifies(CookbookEntry.getToken(), 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<VideoClassifyListModel>>() {
                    @Override
                    public void call(BaseResponse<VideoClassifyListModel> response) {
                        if (response != null && response.result != null && response.result.classifyList != null) {
                            if (response.result.classifyList.size() > 0) {
                                mView.getVideoClassifiesSuccess(response.result.classifyList);
                            } else {
                                mView.getVideoClassifiesFailed();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        mView.getVideoClassifiesFailed();
                    }
                });
        mCompositeSubscription.add(subscription);
    }
}
