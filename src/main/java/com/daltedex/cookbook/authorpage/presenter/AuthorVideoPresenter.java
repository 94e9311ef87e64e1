/*
 * Pages through an author's videos with getUserData in the same way as the recipe presenter: a
 * first load and a refresh replace mCbItems with the returned list, and load-more appends to it.
 * Requests run on an io thread, report on the Android main thread and are tracked in one composite
 * that destroy() clears. With no accessor, mCbItems is read only by getMoreCbList and updateData.
 */
package com.daltedex.cookbook.authorpage.presenter;

import android.util.Log;

import com.daltedex.cookbook.CookbookEntry;
import com.daltedex.cookbook.authorpage.contract.AuthorVideoContract;
import com.daltedex.cookbook.mainpage.model.CbVideoListModel;
import com.daltedex.cookbook.mainpage.model.CbVideoModel;
import com.daltedex.cookbook.net.BaseResponse;
import com.daltedex.cookbook.net.CookBookService;
import com.daltedex.cookbook.uploadpage.rxbus.UpdateCollectStateEvent;
import com.daltedex.dialer.base.baseutil.net.NetHandler;

import java.util.Iterator;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AuthorVideoPresenter implements AuthorVideoContract.Presenter {

    private final AuthorVideoContract.View mView;

    /**
     * Is the same object as the list last sent to showVideoList or showRefresh, so appended pages
     * and removals change that list object too.
     */
    private List<CbVideoModel> mCbItems;
    private CompositeSubscription mCompositeSubscription;

    public AuthorVideoPresenter(AuthorVideoContract.View view) {
        this.mCompositeSubscription = new CompositeSubscription();
        mView = view;
        // Registers with the view during construction, so the view holds this presenter as soon as
        // it exists.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void destroy() {
        if (mCompositeSubscription != null) {
            // Unsubscribing here keeps late responses from calling into the view after destroy().
            mCompositeSubscription.clear();
        }
    }

    @Override
    public void getVideoList(String userId, int typeId, int page) {
        Log.d("TTTT", "getCbList");
        Subscription subscription = NetHandler.createService(CookBookService.class)
                .getUserData(CookbookEntry.getToken(), userId, typeId, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<CbVideoListModel>>() {
                    @Override
                    public void call(BaseResponse<CbVideoListModel> base) {
                        // A response lacking a body, result or list leaves the view with no
                        // callback, neither success nor error.
                        if(base != null && base.result != null && base.result.cbDataList != null) {
                            mCbItems = base.result.cbDataList;
                            // An empty first page goes to showEmptyList and its hasNext flag is
                            // not used.
                            if (base.result.cbDataList.size() > 0) {
                                mView.showVideoList(base.result.cbDataList, base.result.hasNext);
                            } else {
                                mView.showEmptyList();
                            }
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
    public void getMoreCbList(String userId, int typeId, int page) {
        Subscription subscription = NetHandler.createService(CookBookService.class)
                .getUserData(CookbookEntry.getToken(), userId, typeId, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<CbVideoListModel>>() {
                    @Override
                    public void call(BaseResponse<CbVideoListModel> base) {
                        if(base != null && base.result != null && base.result.cbDataList != null) {
                            if (base.result.cbDataList.size() > 0) {
                                // Skipped while no first page is held, for example during a
                                // refresh, so that page reaches the view through showMore but is
                                // missing from mCbItems.
                                if (mCbItems != null) {
                                    mCbItems.addAll(base.result.cbDataList);
                                }
                                mView.showMore(base.result.cbDataList, base.result.hasNext);
                            } else {
                                // Only an empty page signals the end; a page of items with hasNext
                                // false still goes to showMore.
                                mView.hasNoMore();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Ends the attempt, so a later drag asks for the same page again.
                        mView.showRequestError();
                    }
                });

        mCompositeSubscription.add(subscription);
    }

    @Override
    public void getRefreshCbList(String userId, int typeId, int page) {
        // Clearing first means the old list is not extended by a load-more that finishes before
        // this refresh.
        clearData();

        Subscription subscription = NetHandler.createService(CookBookService.class)
                .getUserData(CookbookEntry.getToken(), userId, typeId, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<CbVideoListModel>>() {
                    @Override
                    public void call(BaseResponse<CbVideoListModel> base) {
                        if(base != null && base.result != null && base.result.cbDataList != null) {
                            // Replaces rather than merges, so after a refresh mCbItems holds only
                            // the page just requested.
                            mCbItems = base.result.cbDataList;
                            if (base.result.cbDataList.size() > 0) {
                                mView.showRefresh(base.result.cbDataList, base.result.hasNext);
                            } else {
                                mView.showEmptyList();
                            }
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

    private void updateData(int currentItemId, boolean isCollected) {
        // Removes an item by id only when it is marked not collected; ID_ESPECIAL and a null list
        // are ignored. With ids 5, 9 and (9, true) nothing changes, because only a false flag
        // removes.
        if (mCbItems == null || currentItemId == UpdateCollectStateEvent.ID_ESPECIAL) { return; }
        if (!isCollected) {
            Iterator<CbVideoModel> iterator = mCbItems.iterator();
            while (iterator.hasNext()) {
                CbVideoModel model = iterator.next();
                if (model != null && model.id == currentItemId) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * Only the reference is dropped; the list object itself keeps its items.
     */
    private void clearData() {
        if(mCbItems != null) {
            mCbItems = null;
        }
    }
}
