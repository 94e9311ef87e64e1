/*
 * Loads an image recipe's detail and sends like changes for the view it drives. Each request runs
 * on the io scheduler and delivers on the Android main thread, then calls back into the view,
 * shows a toast or posts a bus event. Every subscription is added to one CompositeSubscription,
 * and destroy clears it so results stop arriving after the screen goes away. The constructor
 * registers the presenter with the view through setPresenter.
 */
package com.daltedex.cookbook.imgdetailpage.presenter;

import android.content.Context;
import android.util.Log;

import com.daltedex.cookbook.CookbookEntry;
import com.daltedex.cookbook.imgdetailpage.contract.ImageDetailContract;
import com.daltedex.cookbook.imgdetailpage.model.DetailBean;
import com.daltedex.cookbook.mepage.model.UserInfoBean;
import com.daltedex.cookbook.net.BaseResponse;
import com.daltedex.cookbook.net.CbCollectBean;
import com.daltedex.cookbook.net.CookBookService;
import com.daltedex.cookbook.uploadpage.rxbus.CookBookRxBus;
import com.daltedex.cookbook.uploadpage.rxbus.UpdateCollectStateEvent;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.ui.ToastUtil;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ImageDetailPresenter implements ImageDetailContract.Presenter {

    private final ImageDetailContract.View mView;

    private Context mContext;

    /**
     * clear() unsubscribes the held requests but leaves the container usable, so new requests can
     * still be added after destroy.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    public ImageDetailPresenter(ImageDetailContract.View detailView, Context context) {
        mContext = context;
        mView = detailView;
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
        }
    }

    @Override
    public void getImageDetailData(int recipeId) {
        Subscription subscription = NetHandler.createService(CookBookService.class)
                .getDetailData(CookbookEntry.getToken(), recipeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<DetailBean>>() {
                    @Override
                    public void call(BaseResponse<DetailBean> response) {
                        Log.d("TTTT", "response:" + response);
                        // A null response skips the view entirely; otherwise response.result is
                        // passed on as it is, null included.
                        if (response != null) {
                            mView.showImageDetail(response.result);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.d("TTTT", "response:" + throwable);
                        // Any error in the request, network failure included, ends in
                        // getImageDetailFailed; the throwable itself is only logged.
                        mView.getImageDetailFailed();
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void postRecipeLike(final boolean isLike, final int recipeId, String authorId) {
        // The bean starts with the requested state and is built before the request, so the success
        // handler updates this same instance.
        final CbCollectBean cbCollectBean = new CbCollectBean(isLike, 0, recipeId);
        Subscription subscription = NetHandler.createService(CookBookService.class)
                .collectVideo(CookbookEntry.getToken(), cbCollectBean, authorId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<UserInfoBean>>() {
                    @Override
                    public void call(BaseResponse<UserInfoBean> response) {
                        // Only the message OK counts as success; any other reply shows no toast
                        // and posts no event.
                        if (response != null && response.errMsg.equals("OK")) {
                            if (!isLike) {
                                ToastUtil.showMessage(mContext, "收藏已取消");
                            } else {
                                ToastUtil.showMessage(mContext, "已收藏");
                            }
                            if (cbCollectBean != null) {
                                cbCollectBean.setLike(isLike);
                                // Bus subscribers learn the new state keyed by recipe id, for
                                // example recipe 42 with true after it is saved.
                                CookBookRxBus.getIns().post(new UpdateCollectStateEvent(recipeId, isLike));
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Network or parsing errors surface only as a toast with the throwable's
                        // message, and no event is posted.
                        ToastUtil.showMessage(mContext, throwable.getMessage());
                    }
                });
        mCompositeSubscription.add(subscription);
    }

}
