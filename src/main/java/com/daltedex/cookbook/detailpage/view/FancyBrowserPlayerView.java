/*
 * Wraps an IjkVideoView that plays one URL at a time and passes its events to whoever hosts it.
 * bind stores the URL and two callbacks, the state sync for the play icon and the state hook for
 * buffering, rendering, resume and surface events. A tap notifies the click listener, then toggles
 * between pause and resume based on the player state, and both keep the play icon in step.
 * Completion goes to the Context when it implements IFancyBrowserVideoLoopHook. Detaching from the
 * window stops the player.
 */
package com.daltedex.cookbook.detailpage.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.daltedex.base.tplog.TLog;
import com.daltedex.cookbook.detailpage.OnPlayViewClickListener;
import com.daltedex.cookbook.detailpage.handler.TugHandler;
import com.daltedex.cookbook.ui.ijkplayer.IjkVideoView;
import com.daltedex.cookbook.ui.ijkplayer.VideoStateListener;
import com.daltedex.cookbook.ui.verticalviewpager.IFancyBrowserVideoLoopHook;
import com.daltedex.cookbook.ui.verticalviewpager.IFancyPlayerStateSync;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_cookbook.R;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class FancyBrowserPlayerView extends FrameLayout
        implements View.OnClickListener, VideoStateListener {


    private static final String TAG = "FancyBrowserPlayerView";

    private IjkVideoView mPlayer;
    private String mUrl;
    /**
     * Receives play icon visibility changes: GONE on play or resume, VISIBLE on pause.
     */
    private IFancyPlayerStateSync mStateSync;
    /**
     * Receives the buffering, rendering, resume and surface events forwarded from the player.
     */
    private IVideoStateHook mIVideoStateHook;
    private int mPositionInList;
    private int mPreStaus;
    /**
     * Cleared whenever rendering starts.
     */
    private boolean isErrorHappen;
    private OnPlayViewClickListener mPlayViewClickListener;

    public FancyBrowserPlayerView(Context context) {
        this(context, null);
    }

    public FancyBrowserPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FancyBrowserPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.cb_layout_fancy_browser_player, this);
        mPlayer = findViewById(R.id.layout_fancy_browser_player);
        mPlayer.setVideoStateListener(this);
        setOnClickListener(this);
        // Keeps the screen on only while this view is attached and visible.
        setKeepScreenOn(true);
    }

    public void setOnPlayViewClickListener(OnPlayViewClickListener listener) {
        this.mPlayViewClickListener = listener;
    }

    /**
     * Any detach stops playback, including removal by bindPlayer before reparenting, so the player
     * must be started again after it is added back.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recordPlayerDuration();
        TLog.i(TAG, "onDetachedFromWindow :");
        purge();
    }

    /**
     * Unlike the four-argument form, this resets the position to 0 and keeps the URL as given,
     * with no local path lookup.
     */
    public void bind(String videoUrl, IFancyPlayerStateSync stateSync, IVideoStateHook
            iVideoStateHook) {
        mPositionInList = 0;
        mIVideoStateHook = iVideoStateHook;
        mStateSync = stateSync;
        mUrl = videoUrl;
    }

    public void bind(String videoUrl, int positionInList, IFancyPlayerStateSync stateSync,
                     IVideoStateHook iVideoStateHook) {
        mPositionInList = positionInList;
        mIVideoStateHook = iVideoStateHook;
        mStateSync = stateSync;
        mUrl = videoUrl;

        TLog.i(TAG, "bind 1 : url=[%s]", mUrl);
        // Only non-empty URLs starting with "http" (which includes https) are passed to
        // TugHandler; other strings are played as given.
        if (!TextUtils.isEmpty(mUrl) && mUrl.startsWith("http")) {
            mUrl = TugHandler.getInstance().getLocalFilePath(mUrl);
        }
        TLog.i(TAG, "bind 2 : url=[%s]", mUrl);
    }

    /**
     * Acts only from STATE_PAUSED; in any other state it logs and returns without touching the
     * player or the icon.
     */
    public void resume() {
        TLog.i(TAG, "resume :");
        int state = getPlayerState();
        if (state != IjkVideoView.STATE_PAUSED) {
            TLog.i(TAG, "resume : state is not pause ! state=[%s]", state);
            return;
        }
        mPlayer.resume();
        if (mIVideoStateHook != null) {
            mIVideoStateHook.onPlayResume();
        }
        if (mStateSync != null) {
            mStateSync.setPlayIconVisibility(View.GONE);
        }
    }

    /**
     * Same as resume but without the state check, so it calls the player whatever its state.
     */
    public void resumeForce() {
        TLog.i(TAG, "resumeForce :");
        mPlayer.resume();
        if (mIVideoStateHook != null) {
            mIVideoStateHook.onPlayResume();
        }
        if (mStateSync != null) {
            mStateSync.setPlayIconVisibility(View.GONE);
        }
    }

    /**
     * Acts only from STATE_PLAYING, so the play icon appears only when a playing video was
     * actually paused.
     */
    public void pause() {
        int state = mPlayer.getState();
        TLog.i(TAG, "pause : state=[%s]", state);
        if (state != IjkVideoView.STATE_PLAYING) {
            return;
        }
        mPlayer.pause();
        if (mStateSync != null) {
            mStateSync.setPlayIconVisibility(View.VISIBLE);
        }
    }

    /**
     * Pauses and shows the play icon whatever the current state.
     */
    public void pauseForce() {
        mPlayer.pause();
        if (mStateSync != null) {
            mStateSync.setPlayIconVisibility(View.VISIBLE);
        }
    }

    /**
     * The icon is hidden before play is attempted. An exception from play is logged and swallowed,
     * so callers get no failure signal.
     */
    public void playVideo() {
        TLog.i(TAG, "playVideo mUrl=[%s]", mUrl);
        if (mStateSync != null) {
            mStateSync.setPlayIconVisibility(View.GONE);
        }
        try {
            mPlayer.play(mUrl, this);
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
    }

    public void setLooping(boolean isLooping) {
        TLog.i(TAG, "setLooping : isLooping=[%b]", isLooping);
        mPlayer.setLooping(isLooping);
    }

    public void setIsLoop(boolean isLoop){
        if(mPlayer != null){
            mPlayer.setIsLoop(isLoop);
        }
    }

    /**
     * Returns 0 when there is no player.
     */
    public int getPlayerState() {
        if (mPlayer == null) {
            return 0;
        }
        return mPlayer.getState();
    }

    public String getVideoUrl() {
        return mUrl;
    }

    /**
     * Only the paused and playing states react to a tap; any other state is ignored.
     */
    private void onTapVideo() {
        int state = getPlayerState();
        TLog.i(TAG, "onTapVideo : state=[%s]", state);
        if (state == IjkVideoView.STATE_PAUSED) {
            resume();
        } else if (state == IjkVideoView.STATE_PLAYING) {
            pause();
        }
    }

    /**
     * The click listener is notified on every tap, before and whatever the toggle does.
     */
    @Override
    public void onClick(View v) {
        if (mPlayViewClickListener != null)
            mPlayViewClickListener.onPlayViewClick();
        onTapVideo();
    }

    private void recordPlayerDuration() {
        TLog.i(TAG, "onDetachedFromWindow : mPlayer=[%s]", mPlayer);
    }

    @Override
    public void onBufferingStart() {
        if (mIVideoStateHook != null) {
            mIVideoStateHook.onBufferingStart();
        }
    }

    @Override
    public void onBufferingUpdate(int percentage) {
    }

    @Override
    public void onBufferingEnd() {
        if (mIVideoStateHook != null) {
            mIVideoStateHook.onBufferingEnd();
        }
    }

    @Override
    public void onRenderingStart() {
        TLog.i(TAG, "onRenderingStart :");
        if (mIVideoStateHook != null) {
            mIVideoStateHook.onRenderingStart();
        }
        isErrorHappen = false;
    }

    @Override
    public void onSeekRenderingStart() {

    }

    @Override
    public void onCompletion() {
        TLog.i(TAG, "onCompletion :");
        // The completion hook must be implemented by the Context itself; any other Context only
        // logs an error.
        if (getContext() != null && getContext() instanceof IFancyBrowserVideoLoopHook) {
            ((IFancyBrowserVideoLoopHook) getContext()).onPlayCompletion();
        } else {
            TLog.e(TAG, "onCompletion : cannot find the parent activity!!");
        }
    }

    @Override
    public void onSurfaceDestroyed() {
        TLog.i(TAG, "onSurfaceDestroyed :");
        if (mIVideoStateHook != null) {
            mIVideoStateHook.onSurfaceDestroyed();
        }
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        TLog.i(TAG, "onPrepared :");
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        return false;
    }

    /**
     * Returns false in every case. A centered toast is shown only when what equals -10000.
     */
    @Override
    public boolean onError(int what, int extra) {
        TLog.i(TAG, "onError : what=[%d], extra=[%d]", what, extra);
        if (what == -10000) {
            ToastUtil.showMessageInCenter(getContext(), "主人，手机网络不太顺畅哦");
        }

        return false;
    }

    @Override
    public void onSeekComplete() {

    }

    public void purge() {
        TLog.i(TAG, "purge :");
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    /**
     * Returns 0 when there is no player.
     */
    public long getCurrentPosition() {
        if (mPlayer == null) {
            return 0;
        }
        return mPlayer.getCurrentPosition();
    }

    public boolean isPlaying() {
        if (mPlayer == null) {
            return true;
        }
        return mPlayer.isPlaying();
    }

    /**
     * Flips the mute state and returns the new value: true means muted.
     */
    public boolean toggleSound() {
        mPlayer.toggleMute();
        return mPlayer.isMute();
    }

}
