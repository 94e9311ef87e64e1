package com.daltedex.smartdialer.v6;

import com.daltedex.base.tplog.TLog;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

/**
 * used for communication between fragment and activity or between fragments.
 * use rxjava's subject
 */
public class SignalCenter
{
    private static final String TAG = SignalCenter.class.getSimpleName();

    public BehaviorSubject tabActivityInflateFinishSignal;
    public BehaviorSubject startingTabSignal = BehaviorSubject.create();
    public BehaviorSubject calllogFinishLoadSignal = BehaviorSubject.create();
    public BehaviorSubject tabSwitchSignal = BehaviorSubject.create();
    public BehaviorSubject tabDoubleClickSignal = BehaviorSubject.create();
    public BehaviorSubject dialFragmentInitFinishedSignal = BehaviorSubject.create();
    public BehaviorSubject phoneFragmentInitFinishedSignal = BehaviorSubject.create();
    public BehaviorSubject discoverFragmentInitFinishedSignal = BehaviorSubject.create();
    public BehaviorSubject dialFragmentResumeSignal = BehaviorSubject.create();
    public BehaviorSubject phoneFragmentResumeSignal = BehaviorSubject.create();
    public BehaviorSubject discoverFragmentResumeSignal = BehaviorSubject.create();
    public BehaviorSubject bibiFragmentInitFinishedSignal = BehaviorSubject.create();
    public BehaviorSubject bibiFragmentResumeSignal = BehaviorSubject.create();
    public BehaviorSubject contactFragmentInitFinishSignal = BehaviorSubject.create();
    public BehaviorSubject contactFragmentResumeSignal = BehaviorSubject.create();
    public BehaviorSubject liveFragmentInitFinishSignal = BehaviorSubject.create();
    public BehaviorSubject liveFragmentResumeSignal = BehaviorSubject.create();
    public BehaviorSubject profitFragmentInitFinishedSignal = BehaviorSubject.create();
    public BehaviorSubject profitFragmentResumeSignal = BehaviorSubject.create();
    public BehaviorSubject phonepadInitFinishSignal;
    public Observable initLeftDrawerSignal;

    public static BehaviorSubject sProcessStartupStartSignal = BehaviorSubject.create();
    public static BehaviorSubject sProcessStartupFirstViewShownSignal = BehaviorSubject.create();
    public static BehaviorSubject sProcessStartupFinishSignal = BehaviorSubject.create();
    public static BehaviorSubject sFeedsShowFinishSignal = BehaviorSubject.create();
    public static BehaviorSubject sDiscoveryStateChangeSignal = BehaviorSubject.create();

    SignalCenter() {
        dialFragmentInitFinishedSignal.onNext(false);
        phoneFragmentInitFinishedSignal.onNext(false);
        discoverFragmentInitFinishedSignal.onNext(false);
        dialFragmentResumeSignal.onNext(false);
        phoneFragmentResumeSignal.onNext(false);
        discoverFragmentResumeSignal.onNext(false);
        bibiFragmentInitFinishedSignal.onNext(false);
        bibiFragmentResumeSignal.onNext(false);
        contactFragmentInitFinishSignal.onNext(false);
        contactFragmentResumeSignal.onNext(false);
        liveFragmentInitFinishSignal.onNext(false);
        liveFragmentResumeSignal.onNext(false);
        profitFragmentInitFinishedSignal.onNext(false);
        profitFragmentResumeSignal.onNext(false);
        phonepadInitFinishSignal = BehaviorSubject.create();
        phonepadInitFinishSignal.onNext(false);

        initLeftDrawerSignal = Observable.merge(startingTabSignal.map(new Func1() {
                                                    @Override
                                                    public Object call(Object o) {
                                                        int page = (int) o;
                                                        boolean res = page != -1 &&
                                                                page != -1 &&
                                                                page != -1 &&
                                                                page != -1;
                                                        TLog.i(TAG, "initLeftDrawerSignal startingTabSignal : page=[%d], res=[%b]", page, res);
                                                        return page != -1 &&
                                                                page != -1 &&
                                                                page != -1 &&
                                                                page != -1;
                                                    }
                                                }),
                calllogFinishLoadSignal, sFeedsShowFinishSignal, sProcessStartupFinishSignal,
                tabSwitchSignal.map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        int page = (int) o;
                        boolean res = page != -1 &&
                                page != -1 &&
                                page != -1 &&
                                page != -1;
                        TLog.i(TAG, "initLeftDrawerSignal tabSwitchSignal : page=[%d], res=[%b]", page, res);
                        return page != -1 &&
                                page != -1 &&
                                page != -1 &&
                                page != -1;
                    }
                })).filter(new Func1() {
            @Override
            public Object call(Object o) {
                TLog.i(TAG, "initLeftDrawerSignal : o=[%s]", o);
                return (boolean) o;
            }
        }).take(1);
    }

    public void onDestroy() {
        startingTabSignal.onCompleted();
        calllogFinishLoadSignal.onCompleted();
        tabSwitchSignal.onCompleted();
        tabDoubleClickSignal.onCompleted();
        bibiFragmentInitFinishedSignal.onCompleted();
        bibiFragmentResumeSignal.onCompleted();
        dialFragmentInitFinishedSignal.onCompleted();
        phoneFragmentInitFinishedSignal.onCompleted();
        dialFragmentResumeSignal.onCompleted();
        phoneFragmentResumeSignal.onCompleted();
        discoverFragmentInitFinishedSignal.onCompleted();
        discoverFragmentResumeSignal.onCompleted();
        contactFragmentInitFinishSignal.onCompleted();
        contactFragmentResumeSignal.onCompleted();
        liveFragmentInitFinishSignal.onCompleted();
        liveFragmentResumeSignal.onCompleted();
        profitFragmentInitFinishedSignal.onCompleted();
        profitFragmentResumeSignal.onCompleted();
        phonepadInitFinishSignal.onCompleted();
    }

    public int getCurrentTab(){
        Object initialValue = tabSwitchSignal.getValue();
        if (initialValue == null) {
            return - 1;
        }

        return (int) initialValue;
    }

}
