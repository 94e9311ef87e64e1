/*
 * Loads one page of cookbook video items for a type by calling the service that NetHandler
 * creates, with the request on the IO scheduler and the result on the Android main thread. The
 * constructor registers the presenter with its view, so the view holds it before any call. Each
 * getCbItems call adds its subscription to one shared CompositeSubscription, and destroy clears
 * them all together. A non-empty list reaches the view through showCbItems with its hasNext flag,
 * and any stream error goes to getCbItemsFailed.
 */
package com.daltedex.cookbook.detailpage.presenter;

import com.daltedex.cookbook.CookbookEntry;
import com.daltedex.cookbook.detailpage.contract.PlayDetailContract;
import com.daltedex.cookbook.mainpage.model.CbVideoListModel;
import com.daltedex.cookbook.mainpage.model.CbVideoModel;
import com.daltedex.cookbook.net.BaseResponse;
import com.daltedex.cookbook.net.CookBookService;
import com.daltedex.dialer.base.baseutil.net.NetHandler;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PlayDetailPresenter implements PlayDetailContract.Presenter {

    private final PlayDetailContract.View mView;
    /**
     * Holds every request subscription so destroy can cancel them in one call. clear()
     * unsubscribes them but leaves the composite usable for later requests.
     */
    private CompositeSubscription mCompositeSubscription;

    private List<CbVideoModel> mCbItems;

    public PlayDetailPresenter(PlayDetailContract.View view) {
        mCompositeSubscription = new CompositeSubscription();
        this.mView = view;
        // Hands the view its presenter during construction, so the view can call getCbItems as
        // soon as it exists.
        this.mView.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void destroy() {
        if (mCompositeSubscription != null)
            mCompositeSubscription.clear();
    }

    @Override
    public void getCbItems(final int typeId, final int pageNum) {
        // The request is built on the calling thread and runs on Schedulers.io(). Both callbacks
        // run on the main thread, so they can touch the view directly.
        Subscription subscription =
                NetHandler.createService(CookBookService.class)
                        .getVideoItems(CookbookEntry.getToken(), typeId, pageNum)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<BaseResponse<CbVideoListModel>>() {
                                       @Override
                                       public void call(BaseResponse<CbVideoListModel> response) {
                                           // Any null in the response chain is dropped without a
                                           // callback, so the view gets neither items nor a
                                           // failure.
                                           if (response != null && response.result != null && response.result.cbItemList != null) {
                                               mCbItems = response.result.cbItemList;
                                               // An empty list is still stored in mCbItems, but the
                                               // view is not told. A page with zero items is
                                               // silently ignored.
                                               if (response.result.cbItemList.size() > 0) {
                                                   mView.showCbItems(response.result.cbItemList, response.result.hasNext);
                                               }
                                           }
                                       }
                                   },

                                new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        // Network errors, parse errors and exceptions from the
                                        // success callback all end up here, because RxJava routes
                                        // them to onError.
                                        mView.getCbItemsFailed();
                                    }
                                });

        mCompositeSubscription.add(subscription);
    }
}
