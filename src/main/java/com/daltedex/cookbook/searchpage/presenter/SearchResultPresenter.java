/*
 * Loads pages of recipe search results for the results screen. The three public getters differ
 * only in the request type they pass to doRequest. doRequest queries the service with the token
 * and the search filters on the IO scheduler and handles the answer on the main thread. handleData
 * then chooses the view call from that type and from whether the page is empty, so a first load, a
 * refresh and a next page each reach their own show method. destroy clears the shared composite of
 * subscriptions.
 */
package com.daltedex.cookbook.searchpage.presenter;

import com.daltedex.cookbook.CookbookEntry;
import com.daltedex.cookbook.net.BaseResponse;
import com.daltedex.cookbook.net.CookBookService;
import com.daltedex.cookbook.searchpage.contract.SearcResultContract;
import com.daltedex.cookbook.searchpage.model.CookbookListModel;
import com.daltedex.dialer.base.baseutil.net.NetHandler;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SearchResultPresenter implements SearcResultContract.Presenter {

    private final SearcResultContract.View mView;
    private CompositeSubscription mCompositeSubscription;

    public SearchResultPresenter(SearcResultContract.View mView) {
        mCompositeSubscription = new CompositeSubscription();
        this.mView = mView;
        mView.setPresenter(this);
    }

    // request types: 0 = initial load, 1 = refresh, 2 = load more
    @Override
    public void getCbList(String typeId, String keyword, int pageNum, String authorId) {
        doRequest(0, typeId, keyword, pageNum, authorId);
    }

    @Override
    public void getRefreshCbList(String typeId, String keyword, int pageNum, String authorId) {
        doRequest(1, typeId, keyword, pageNum, authorId);
    }

    @Override
    public void getMoreCbList(String typeId, String keyword, int pageNum, String authorId) {
        doRequest(2, typeId, keyword, pageNum, authorId);
    }

    @Override
    public void initUpdateDataRxBus() {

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

    /**
     * requestType is final because the anonymous success callback below captures it and reads it
     * when the response arrives.
     */
    private void doRequest(final int requestType, String typeId, String keyword, int pageNum, String authorId){
        Subscription subscription = NetHandler.createService(CookBookService.class)
                .getCbItems(CookbookEntry.getToken(), typeId, keyword, pageNum, authorId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<CookbookListModel>>() {
                    @Override
                    public void call(BaseResponse<CookbookListModel> response) {
                        // Unlike the hot-word request, a missing response, result or recipe list
                        // counts as a request error here instead of being ignored.
                        if (response != null && response.result != null && response.result.cookbooks != null){
                            handleData(requestType, response);
                        }else {
                            mView.showRequestError();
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

    private void handleData(int type, BaseResponse<CookbookListModel> response) {
        // A non-empty page goes to the method for its request type. A type outside 0 to 2 matches
        // no case, so no view call is made.
        if (response.result.cookbooks.size() > 0) {
            switch (type){
                case 0:
                    mView.showCbList(response.result.cookbooks, response.result.hasNext);
                    break;
                case 1:
                    mView.showRefresh(response.result.cookbooks, response.result.hasNext);
                    break;
                case 2:
                    mView.showMore(response.result.cookbooks, response.result.hasNext);
                    break;
            }
        } else{
            // An empty page means no results for a first load or a refresh. For a load-more, it
            // only means the previous page was the last one. Example: if a type 2 request for page
            // 3 returns an empty list, hasNoMore is called.
            if (type == 0 || type == 1) {
                mView.showEmptyList();
            } else{
                mView.hasNoMore();
            }
        }


    }
}
