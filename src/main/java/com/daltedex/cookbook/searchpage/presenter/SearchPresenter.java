/*
 * Loads the hot search words for the search screen. The constructor passes itself to the view
 * through setPresenter. getHotWords runs the request on the IO scheduler and delivers the answer
 * on the Android main thread. Each request's subscription goes into one composite, so destroy can
 * cancel any that are still pending.
 */
package com.daltedex.cookbook.searchpage.presenter;

import com.daltedex.cookbook.CookbookEntry;
import com.daltedex.cookbook.net.BaseResponse;
import com.daltedex.cookbook.net.CookBookService;
import com.daltedex.cookbook.searchpage.contract.SearchContract;
import com.daltedex.cookbook.searchpage.model.HotWordsListModel;
import com.daltedex.dialer.base.baseutil.net.NetHandler;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SearchPresenter implements SearchContract.Presenter{

    private final SearchContract.View mView;
    /**
     * Collects every request subscription. destroy clears it rather than unsubscribing it, so the
     * composite still accepts later adds.
     */
    private CompositeSubscription mCompositeSubscription;

    public SearchPresenter(SearchContract.View mView) {
        mCompositeSubscription = new CompositeSubscription();
        this.mView = mView;
        mView.setPresenter(this);
    }


    @Override
    public void getHotWords() {
        Subscription subscription = NetHandler.createService(CookBookService.class)
                .getHotWords(CookbookEntry.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<HotWordsListModel>>() {
                    @Override
                    public void call(BaseResponse<HotWordsListModel> response) {
                        // A null response, result or word list stops here with no view call, so
                        // the screen keeps what it already shows. Only a present list chooses
                        // between showing the words and showing the empty state.
                        if (response != null && response.result != null && response.result.hotWords != null) {
                            if (response.result.hotWords.size() > 0){
                                mView.showHotWordsList(response.result.hotWords);
                            }else {
                                mView.showEmptyList();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failures from the call arrive here. The fragment reacts by hiding its
                        // hot-word section.
                        mView.showRequestError();
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {
        if (mCompositeSubscription != null){
            mCompositeSubscription.clear();
        }
    }
}
