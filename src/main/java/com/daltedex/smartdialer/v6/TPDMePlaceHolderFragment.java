package com.daltedex.smartdialer.v6;

import android.content.Context;
import android.view.View;

import com.daltedex.base.tplog.TLog;
import com.daltedex.cookbook.mepage.view.MeInfoFragment;
import com.daltedex.presentation.service.toast.DummyToast;
import com.daltedex.presentation.service.toast.StartupToast;
import com.daltedex.smartdialer.CookingApplication;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.inappmessage.PresentationClient;
import com.daltedex.smartdialer.utils.LayoutParaUtil;
import com.menu.matrix_cooking.R;
import com.tencent.bugly.crashreport.CrashReport;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class TPDMePlaceHolderFragment extends TPDTabFragment {
  private static final String TAG = "TPDMatrixPlaceHolderFragment";

  private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

  private Subscription mNoahSubscription;

  @Override
  protected void onVisibleCreateView() {
    Context context = getContext();
    if (context == null) {
      CrashReport.postCatchedException(new IllegalStateException("TPDLiveHometownFragment_onVisibleCreateView_confused_case"));
      if (getActivity() != null) {
        getActivity().finish();
      }
      return;
    }
    initView(context);
    checkNoahMessage();
  }

  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {
      checkNoahMessage();
    }
  }

  private void initView(Context context) {
    View root = SkinManager.getInst().inflate(getActivity(), R.layout.fragment_fate_wrapper);
    int index = getActivity().getIntent().getIntExtra(CookingApplication.EXTRA_ME_INFO_INDEX, 0);
    TLog.i(TAG, "initView with index %d", index);
    getChildFragmentManager().beginTransaction().replace(android.support.design.R.id.container, MeInfoFragment.newInstance(index)).commitAllowingStateLoss();
    mRootView.addView(root, LayoutParaUtil.fullPara());
  }

  @Override
  public void onResume() {
    super.onResume();
    if (isCurrentPage()) {
      checkNoahMessage();
    }
  }

  private void checkNoahMessage() {
    TLog.i(TAG, "checkNoahMessage");
    if (mNoahSubscription != null && !mNoahSubscription.isUnsubscribed()) {
      mNoahSubscription.unsubscribe();
    }
    mNoahSubscription = Observable.create(new Observable.OnSubscribe<Object>() {
      @Override
      public void call(Subscriber<? super Object> subscriber) {
        if (PresentationClient.isInitialized()) {
          try {
            StartupToast showStartupToast = PresentationClient.getInstance().getStartupToast();
            if (showStartupToast != null) {
              DummyToast dummyToast = PresentationClient.getInstance().getDummyToast();
              while (dummyToast != null) {
                PresentationClient.getInstance().showToast(dummyToast.getId());
                PresentationClient.getInstance().clickToast(dummyToast.getId());
                PresentationClient.getInstance().closeToast(dummyToast.getId());
                PresentationClient.getInstance().saveData();
                dummyToast = PresentationClient.getInstance().getDummyToast();
              }
              subscriber.onNext(showStartupToast);
            }
          } catch (NullPointerException e) {
            // ignore
          }
        }
        subscriber.onCompleted();
      }
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Object>() {
          @Override public void onCompleted() {
          }

          @Override public void onError(Throwable e) {
          }

          @Override public void onNext(Object o) {
          }
        });
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    mCompositeSubscription.clear();
    if (mNoahSubscription != null && !mNoahSubscription.isUnsubscribed()) {
      mNoahSubscription.unsubscribe();
    }
  }
}
