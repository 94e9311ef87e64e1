/*
 * Loads pages of cookbook videos from CookBookService on an IO thread, turns each page into
 * ShowItem rows and passes them, with computed ad slots, to the contract's View on the main
 * thread. getItemList and getRefreshCbList drop the cached lists before requesting, while
 * getMoreCbList appends to the cached original list, so a first load or refresh must come before
 * paging for the cache to grow. checkAdPosition shifts each page's ad slots by the size of the
 * list already shown, taken from setItemList when that was called. Liked-state events from
 * CookBookRxBus, subscribed to in start, patch the cached list and send it again. Every request
 * and the bus subscription go into one CompositeSubscription that destroy clears.
 */
package com.daltedex.cookbook.mainpage.presenter;

import com.daltedex.base.tplog.TLog;
import com.daltedex.cookbook.CookbookEntry;
import com.daltedex.cookbook.detailpage.model.ShowItem;
import com.daltedex.cookbook.mainpage.contract.CookbookContract;
import com.daltedex.cookbook.mainpage.model.CbVideoListModel;
import com.daltedex.cookbook.mainpage.model.CbVideoModel;
import com.daltedex.cookbook.net.BaseResponse;
import com.daltedex.cookbook.net.CookBookService;
import com.daltedex.cookbook.uploadpage.rxbus.CookBookRxBus;
import com.daltedex.cookbook.uploadpage.rxbus.UpdateCollectStateEvent;
import com.daltedex.dialer.base.baseutil.net.NetHandler;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class CookbookPresenter implements CookbookContract.Presenter {

    /**
     * hasNext from the last non-empty page; updateData sends it again with the patched list, and
     * an empty page leaves it unchanged.
     */
    private boolean mHasNext;
    //获取的原始cookbook列表
    private List<ShowItem> mShowItems;
    //包含广告的cookbook列表
    private List<ShowItem> mItemsWithAd;

    private final CookbookContract.View mView;

    /**
     * clear() in destroy unsubscribes everything held here yet leaves the composite usable, so
     * start can subscribe again later.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    public CookbookPresenter(CookbookContract.View view) {
        mView = view;
        // The view gets its presenter here, before start has subscribed to the bus.
        mView.setPresenter(this);
    }


    @Override
    public void start() {
        // Only the bus subscription starts here; no list request is made until a load method is
        // called.
        initUpdateDataRxBus();
    }

    @Override
    public void destroy() {
        // Unsubscribing cancels in-flight requests, so none of their callbacks reach the view
        // afterwards.
        if (mCompositeSubscription != null) {
            TLog.i("ZZB1", "UpdateDataRxBus destroy");
            mCompositeSubscription.clear();
        }
    }

    @Override
    public void getItemList(int typeId, int pageNum) {
        // Both cached lists are dropped first, so checkAdPosition in the response finds no earlier
        // rows and numbers slots from 0; for example, a 10-item page gets slots [5, 11].
        clearData();
        Subscription subscription = NetHandler.createService(CookBookService.class)
                .getVideoItems(CookbookEntry.getToken(), typeId, pageNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<CbVideoListModel>>() {
                    @Override
                    public void call(BaseResponse<CbVideoListModel> response) {
                        // A null response, result or list gives the view no callback at all; only
                        // a thrown error reaches showRequestError.
                        if (response != null && response.result != null && response.result.cbItemList != null) {
                            List<ShowItem> showItems = dataConvert(response.result.cbItemList);
                            if (response.result.cbItemList.size() > 0) {
                                mHasNext = response.result.hasNext;
                                mView.showCbList(showItems, response.result.hasNext);
                                // Slots are computed while mShowItems is still null from
                                // clearData, so the offset is 0 unless setItemList ran in between.
                                mView.adPosition(checkAdPosition(response.result.cbItemList));
                            } else {
                                // An empty page shows the empty state but still caches an empty
                                // list, which a later getMoreCbList can append to.
                                mView.showEmptyList();
                            }
                            //初始数据源
                            mShowItems = showItems;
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
    public List<ShowItem> getItemList() {
        return mShowItems;
    }

    @Override
    public void setItemList(List<ShowItem> list) {
        // Stores the view's list including ads; its size becomes the offset checkAdPosition adds
        // to the next page's slots. The list must be non-null, since its size is logged.
        mItemsWithAd = list;
        TLog.i("ZZB1", "setItemList +++ " + mItemsWithAd.size());
    }

    @Override
    public void getMoreCbList(int typeId, int pageNum) {
        // No clearData here: the earlier lists stay, so the new page's ad slots follow the rows
        // already shown.
        Subscription subscription = NetHandler.createService(CookBookService.class)
                .getVideoItems(CookbookEntry.getToken(), typeId, pageNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<CbVideoListModel>>() {
                    @Override
                    public void call(BaseResponse<CbVideoListModel> response) {
                        if (response != null && response.result != null && response.result.cbItemList != null) {
                            if (response.result.cbItemList.size() > 0) {
                                List<ShowItem> showItems = dataConvert(response.result.cbItemList);
                                // Slots are computed before showMore, so the offset is the size
                                // from before this page; for example, 22 shown rows and a 10-item
                                // page give [27, 33].
                                mView.adPosition(checkAdPosition(response.result.cbItemList));
                                mHasNext = response.result.hasNext;
                                mView.showMore(showItems,response.result.hasNext);
                                //原始数据源添加更多
                                if (mShowItems != null) {
                                    // Appended only when a first page has been cached; otherwise
                                    // the page is shown but updateData cannot patch it.
                                    mShowItems.addAll(showItems);
                                }
                            } else {
                                // An empty page marks the end; mHasNext keeps its earlier value.
                                mView.hasNoMore();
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
    public void getRefreshCbList(int typeId, int pageNum) {
        clearData(); //重置原始的数据源
        Subscription subscription = NetHandler.createService(CookBookService.class)
                .getVideoItems(CookbookEntry.getToken(), typeId, pageNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<CbVideoListModel>>() {
                    @Override
                    public void call(BaseResponse<CbVideoListModel> response) {
                        if (response != null && response.result != null && response.result.cbItemList != null) {
                            List<ShowItem> showItems = dataConvert(response.result.cbItemList);
                            // Slots are sent even for an empty page, where they are [] because a
                            // 0-item page loops only twice; with both lists cleared, the offset is
                            // 0.
                            mView.adPosition(checkAdPosition(response.result.cbItemList));
                            if (response.result.cbItemList.size() > 0) {
                                mHasNext = response.result.hasNext;
                                mView.showRefresh(showItems,response.result.hasNext);
                            } else {
                                mView.showEmptyList();
                            }
                            //刷新数据源
                            mShowItems = showItems;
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
    public void initUpdateDataRxBus() {
        // Receives collect-state events through the bus's sticky observable on the main thread; an
        // error is only logged, and it ends this subscription.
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
                    public void onNext(UpdateCollectStateEvent event) {
                        if (event == null) {
                            return;
                        }
                        TLog.i("ZZB1", event.toString());
                        updateData(event.id, event.isCollect);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Flips liked on the first cached item with this id whose state differs, then sends the whole
     * cached list with mHasNext. An unknown id, or an unchanged state, sends nothing.
     */
    private void updateData(int id, boolean isLike) {
        if (mShowItems == null) {
            return;
        }

        for (ShowItem item : mShowItems) {
            if (item == null) {
                continue;
            }
            if (item.getShowId() == id && item.isLiked() != isLike) {
                item.setLiked(isLike);
                mView.showCbList(mShowItems,mHasNext);
                break;
            }

        }

    }

    /**
     * Copies each model field by field into a TYPE_NORMAL ShowItem with the like control shown,
     * keeping source order; a null list gives an empty list.
     */
    private List<ShowItem> dataConvert(List<CbVideoModel> videoModels) {
        List<ShowItem> showItems = new ArrayList<>();
        if (videoModels == null) {
            return showItems;
        }
        int size = videoModels.size();
        for (int i = 0; i < size; i++) {
            ShowItem item = new ShowItem();
            CbVideoModel model = videoModels.get(i);
            item.setType(ShowItem.TYPE_NORMAL);
            item.setVideoUrl(model.videoUrl);
            item.setCoverUrl(model.picUrl);
            item.setLiked(model.like);
            item.setShowLiked(true);
            item.setTitle(model.title);
            item.setShowId(model.id);
            item.setHeight(model.coverHeight);
            item.setWidth(model.coverWidth);
            item.setAuthor(model.authorName);
            item.setAuthorIconUrl(model.authorIconUrl);
            item.setAuthorId(model.authorId);
            showItems.add(item);
        }
        return showItems;
    }

    //确定广告的插入位置
    private List<Integer> checkAdPosition(List<CbVideoModel> data) {
        // The offset is the ad-inclusive list's size if setItemList supplied one, else the
        // original list's size, else 0.
        int oldSize = 0;
        if (mItemsWithAd != null) {
            oldSize = mItemsWithAd.size();
            TLog.i("ZZB", "mItemsWithAd.size() === " + mItemsWithAd.toString());
        } else if (mShowItems != null) {
            oldSize = mShowItems.size();
        }
        TLog.i("ZZB", "oldSize === " + oldSize);
        List<Integer> adPosition = new ArrayList<>();
        if (data == null) {
            return adPosition;
        }
        int dataSize = data.size();
        int insertTime = 0; //每6个位置插入一个广告
        // The loop runs dataSize + 2 times and insertTime equals i + 1, so a slot falls at every i
        // = 6k - 1. For example, a 10-item page at offset 0 gives [5, 11], and a 4-item page gives
        // [5].
        for(int i = 0; i <= dataSize + 1; ){
            insertTime++;
            if (insertTime % 6 == 0) {
                adPosition.add(i + oldSize);
            }
            i++;
        }
        return adPosition;
    }


    /**
     * References are dropped instead of clearing the lists, so any list already handed to the view
     * is left as it was.
     */
    private void clearData() {
        if (mShowItems != null) {
            mShowItems = null;
        }
        if (mItemsWithAd != null) {
            mItemsWithAd = null;
        }

    }


}
