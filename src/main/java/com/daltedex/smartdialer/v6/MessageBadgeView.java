package com.daltedex.smartdialer.v6;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.andes.model.handlers.DBHandler;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.smartdialer.hometown.MessageActivity;
import com.daltedex.smartdialer.hometown.handler.AndesMessageNotifier;
import com.daltedex.smartdialer.hometown.handler.TweetNotifyActionManager;
import com.daltedex.smartdialer.hometown.interfaces.ITweetMessageChangeListener;
import com.daltedex.smartdialer.hometown.interfaces.UnReadMessageListener;
import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.HometownMessageNotifyBean;
import com.daltedex.smartdialer.utils.LoginUtil;
import com.menu.matrix_cooking.R;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;

public class MessageBadgeView extends FrameLayout implements View.OnClickListener, ITweetMessageChangeListener, UnReadMessageListener {

    private static final String TAG = MessageBadgeView.class.getSimpleName();
    private TextView mBadge;
    private ImageView mBadgeIcon;

    private Subscription mSubscription;

    public MessageBadgeView(Context context) {
        this(context, null);
    }

    public MessageBadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_message_badge, this);
        mBadge = findViewById(R.id.layout_message_badge_badge);
        mBadgeIcon = findViewById(R.id.layout_message_badge_icon);
        setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on each attach, as onDetachedFromWindow unregisters.
        TweetNotifyActionManager.getInstance().registerTweetNotifyListener(this);
        AndesMessageNotifier.getInst().registerUnReadMessageListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TweetNotifyActionManager.getInstance().unRegisterTweetNotifyListener(this);
        if(mSubscription != null && !mSubscription.isUnsubscribed()){
            mSubscription.unsubscribe();
        }
        AndesMessageNotifier.getInst().unregisterUnReadMessageListener(this);
    }

    public void bind() {
        if (LoginUtil.isLogged()) {
            setVisibility(VISIBLE);
            mSubscription = Observable.defer(new Func0<Observable<Integer>>() {
                @Override
                public Observable<Integer> call() {
                    return Observable.just(DBHandler.getInstance().getUnreadMessageCount());
                }
            }).subscribeOn(BackgroundExecutor.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Subscriber<Integer>() {
                  @Override
                  public void onCompleted() {
                  }

                  @Override
                  public void onError(Throwable e) {
                      TLog.printStackTrace(e);
                  }

                  @Override
                  public void onNext(Integer count) {
                      TLog.i(TAG, "bind : count=[%s]", count);
                      bindBadge(count);
                  }
              });
        } else {
            setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        StatRecorder.record("path_message", "message_behaviour", "click_message_entrance_on_hometown_badge");
        MessageActivity.start(v.getContext());
    }

    @Override
    public void onTweetMessageChanged(HometownMessageNotifyBean hometownMessageNotifyBean) {
        TLog.i(TAG, "onTweetMessageChanged : hometownMessageNotifyBean=[%s]", hometownMessageNotifyBean);
        bind();
    }

    @Override
    public void notifyUnReadMessageCount(int unReadCount) {
        TLog.i(TAG, "notifyUnReadMessageCount : unReadCount=[%s]", unReadCount);
        bindBadge(unReadCount);
    }

    private void bindBadge(int count){
        TLog.i(TAG, "bindBadge : count=[%d]", count);
        if (count > 0) {
            if (count > 9) {
                mBadge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            } else {
                mBadge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            }
            if(count > 99){
                mBadge.setText("99+");
            }else {
                mBadge.setText(String.valueOf(count));
            }
            mBadge.setVisibility(VISIBLE);
        } else {
            mBadge.setVisibility(GONE);
        }
    }

    /**
     * Deprecated, will not change color, keep client color
     */
    @Deprecated
    public void setBadgeIconColor(int color) {
    }
}
