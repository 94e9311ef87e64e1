/*
 * Fetches first-level category data for the MainClassifyContract view and reports the outcome.
 * getClassifyData builds the service through NetHandler, runs the call on the io scheduler and
 * delivers the result on the main thread. It passes response.result to showClassifyData, or calls
 * getClassifyDataFailed on error. Each subscription goes into one CompositeSubscription, so
 * destroy can cancel every pending request.
 */
package com.daltedex.cookbook.classifypage.presenter;

import android.util.Log;

import com.daltedex.cookbook.CookbookEntry;
import com.daltedex.cookbook.classifypage.contract.MainClassifyContract;
import com.daltedex.cookbook.classifypage.model.ClassifyBean;
import com.daltedex.cookbook.net.BaseResponse;
import com.daltedex.cookbook.net.CookBookService;
import com.daltedex.dialer.base.baseutil.net.NetHandler;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * @description 分类界面的Presenter
 **/
public class ClassifyPresenter implements MainClassifyContract.Presenter {
	private final MainClassifyContract.View mView;
	private CompositeSubscription mCompositeSubscription;

	public ClassifyPresenter(MainClassifyContract.View view) {
		this.mCompositeSubscription = new CompositeSubscription();
		this.mView = view;
		// Registers itself with the view during construction, so the view holds this presenter as
		// soon as the presenter exists.
		mView.setPresenter(this);
	}

	@Override
	public void getClassifyData() {
		//分类数据
		String token = CookbookEntry.getToken();
		final Subscription subscription = NetHandler.createService(CookBookService.class)
				.getClassifyData(token, 1).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<BaseResponse<ClassifyBean>>() {
					@Override
					public void call(BaseResponse<ClassifyBean> response) {
						Log.d("TTTT","response:"+response);
						// A null response is dropped without telling the view, while a non-null
						// response with a null result is still handed on.
						if (response != null){
							mView.showClassifyData(response.result);
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						Log.d("TTTT","response:"+throwable);
						mView.getClassifyDataFailed();
					}
				});
		mCompositeSubscription.add(subscription);
	}

	@Override
	public void start() {

	}

	@Override
	public void destroy() {
		if (mCompositeSubscription != null) {
			// clear unsubscribes and empties the set but leaves it usable, so a later
			// getClassifyData can still add a new request.
			mCompositeSubscription.clear();
		}
	}
}
