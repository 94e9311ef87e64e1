/*
 * Pages through the user's collected videos and keeps the loaded items in mCbItems, which the view
 * reads back through getCbList(). The first page replaces the list, load-more appends to it, and
 * refresh clears it, then replaces it, putting the old list back if the request fails. start
 * subscribes to UpdateCollectStateEvent on CookBookRxBus, and each event reloads page 1 with
 * collect type -1. All requests and the bus listener share one CompositeSubscription, which
 * destroy clears.
 */
package com.daltedex.cookbook.mepage.presenter;

import com.daltedex.base.tplog.TLog;
import com.daltedex.cookbook.CookbookEntry;
import com.daltedex.cookbook.mainpage.model.CbVideoListModel;
import com.daltedex.cookbook.mainpage.model.CbVideoModel;
import com.daltedex.cookbook.mepage.contract.MyCollectionContract;
import com.daltedex.cookbook.net.BaseResponse;
import com.daltedex.cookbook.net.CookBookService;
import com.daltedex.cookbook.uploadpage.rxbus.CookBookRxBus;
import com.daltedex.cookbook.uploadpage.rxbus.UpdateCollectStateEvent;
import com.daltedex.cookbook.utils.StatConst;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.stat.StatRecorder;

import java.util.Iterator;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MyCollectionPresenter implements MyCollectionContract.Presenter {

    private final MyCollectionContract.View mView;
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    /**
     * Null until a first page arrives and while a refresh is pending. Load-more appends to this
     * same list in place instead of replacing it.
     */
    private List<CbVideoModel> mCbItems;

    public MyCollectionPresenter(MyCollectionContract.View view) {
        this.mView = view;
        this.mView.setPresenter(this);
    }

    @Override
    public void start() {
        // The bus listener is set up in start, not in the constructor, so collection changes
        // trigger no reload before start is called.
        initUpdateDataRxBus();
    }

    @Override
    public void destroy() {
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
        }
    }

    @Override
    public void getCbList(int collectType, int page) {
        // collectType and page are passed straight to getVideoItems. Nothing here tracks which
        // page comes next.
        Subscription subscription = NetHandler.createService(CookBookService.class)
                .getVideoItems(CookbookEntry.getToken(), collectType, page)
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

                        // The list is stored even when empty, so an empty first page still makes
                        // getCbList() return an empty list rather than the old one.
                        mCbItems = cbVideoListModelBaseResponse.result.cbItemList;

                        if (cbVideoListModelBaseResponse.result.cbItemList.size() > 0) {
                            // The collection count is recorded only when the server reports no
                            // further page. On this first-page path that count is just this page's
                            // size, e.g. 5 items with hasNext false records 5.
                            if (!cbVideoListModelBaseResponse.result.hasNext) {
                                StatRecorder.record(StatConst.STAT_PATH, "key_count_collection", cbVideoListModelBaseResponse.result.cbItemList.size());
                            }
                            mView.showCbList(cbVideoListModelBaseResponse.result.cbItemList, cbVideoListModelBaseResponse.result.hasNext);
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
    public List<CbVideoModel> getCbList() {
        return mCbItems;
    }

    @Override
    public void getMoreCbList(int collectType, int page) {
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
                            // If no first page has been stored, the new items still go to the view
                            // but are not kept, so getCbList() stays null.
                            if (mCbItems != null) {
                                mCbItems.addAll(cbVideoListModelBaseResponse.result.cbItemList);
                                if (!cbVideoListModelBaseResponse.result.hasNext) {
                                    // Records the total of all pages loaded so far, e.g. 20 + 20 +
                                    // 5 records 45, once hasNext turns false.
                                    StatRecorder.record(StatConst.STAT_PATH, "key_count_collection", mCbItems.size());
                                }
                            }
                            mView.showMore(cbVideoListModelBaseResponse.result.cbItemList, cbVideoListModelBaseResponse.result.hasNext);
                        } else {
                            // An empty page is taken as the end of the collection. The stored list
                            // and the statistics are left as they were.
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
        // Cleared before the request, so load-more responses that arrive before this one completes
        // are not accumulated. A failed refresh keeps the list the view still shows.
        final List<CbVideoModel> shownItems = mCbItems;
        clearData();

        Subscription subscription = NetHandler.createService(CookBookService.class)
                .getVideoItems(CookbookEntry.getToken(), collectType, page)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<CbVideoListModel>>() {
                    @Override
                    public void call(BaseResponse<CbVideoListModel> cbVideoListModelBaseResponse) {
                        if (cbVideoListModelBaseResponse == null || cbVideoListModelBaseResponse.result == null
                                || cbVideoListModelBaseResponse.result.cbItemList == null) {
                            // When the response, result or list is missing, the method returns
                            // with mCbItems still null, and the list captured before the refresh
                            // is not put back.
                            return;
                        }

                        mCbItems = cbVideoListModelBaseResponse.result.cbItemList;

                        if (cbVideoListModelBaseResponse.result.cbItemList.size() > 0) {
                            mView.showRefresh(cbVideoListModelBaseResponse.result.cbItemList, cbVideoListModelBaseResponse.result.hasNext);
                        } else {
                            mView.showEmptyList();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Puts back the list captured before clearData, so getCbList() again
                        // matches the list the view still shows.
                        mCbItems = shownItems;
                        mView.showRequestError();
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void initUpdateDataRxBus() {
        Subscription subscription = CookBookRxBus.getIns().toObservableSticky(UpdateCollectStateEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UpdateCollectStateEvent>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        TLog.printStackTrace(e);
                    }

                    @Override
                    public void onNext(UpdateCollectStateEvent updateCollectStateEvent) {
                        // Any change to a collect state reloads page 1 with collect type -1,
                        // whatever type the view last used. The event's contents are not read.
                        getCbList(-1, 1);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Removes the first item with a matching id. Nothing is removed if no list is loaded, if the
     * id is ID_ESPECIAL, or if keepInCollection is true. Null entries are skipped, and the loop
     * stops after one removal.
     */
    private void updateData(int id, boolean keepInCollection) {
        if (mCbItems == null || id == UpdateCollectStateEvent.ID_ESPECIAL) {
            return;
        }

        if (keepInCollection) {
            return;
        }

        Iterator<CbVideoModel> it = mCbItems.iterator();
        while (it.hasNext()) {
            CbVideoModel video = it.next();
            if (video == null) {
                continue;
            }

            if (video.id == id) {
                it.remove();
                return;
            }
        }
    }

    /**
     * Only the reference is dropped. The list object itself is not emptied, so anything still
     * holding it keeps its items.
     */
    private void clearData() {
        if (mCbItems != null) {
            mCbItems = null;
        }
    }
}
