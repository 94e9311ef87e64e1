/*
 * Wraps a MediaPlayer in a small state machine kept in mState. play() builds a new player and
 * prepares it asynchronously. pause and resume act on that player, or only flip mPlayWhenPrepared
 * while it is still preparing. The player's callbacks update mState and pass each event to the
 * VideoStateListener. The TextureView's surface is kept in mSurface and handed to whichever player
 * exists, whether it arrives before or after play(). The loop and mute flags live on the view, so
 * they carry over to every new player.
 */
package com.daltedex.cookbook.ui.ijkplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.daltedex.base.tplog.TLog;

import java.io.IOException;

/**
 * Plays one video at a time on the platform's MediaPlayer and draws it into a TextureView that
 * fills this view. Playback events go to the VideoStateListener. getState(): 3 playing, 4 paused.
 */
public class IjkVideoView extends FrameLayout implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnSeekCompleteListener {
    private static final String TAG = "IjkVideoView";

    /**
     * Only PLAYING and PAUSED have a playback position that is read. PAUSED, PREPARED and
     * COMPLETED can be resumed.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;

    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private VideoStateListener mVideoStateListener;
    private int mState = STATE_IDLE;
    // Whether playback starts once the player is prepared; a pause while preparing clears it.
    private boolean mPlayWhenPrepared;
    private boolean mIsLoop;
    private boolean mIsMute;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        // Added as the only child at full size, so the video fills the view; this view receives
        // its surface callbacks.
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVideoStateListener(VideoStateListener listener) {
        mVideoStateListener = listener;
    }

    /**
     * Drops the current video and plays url (a web address or a file path) from its start.
     */
    public void play(String url, VideoStateListener listener) throws IOException {
        TLog.i(TAG, "play : url=[%s]", url);
        mVideoStateListener = listener;
        // Releases any previous player, so only one player exists at a time.
        stop();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
        // Loop and mute come from the view's flags, so settings made before play() take effect on
        // the new player.
        mMediaPlayer.setLooping(mIsLoop);
        applyVolume();
        // If the surface is not ready yet, onSurfaceTextureAvailable attaches it later.
        if (mSurface != null) {
            mMediaPlayer.setSurface(mSurface);
        }
        // If this throws IOException, the old player has already been released and mState is still
        // IDLE, because PREPARING is set only afterwards.
        mMediaPlayer.setDataSource(url);
        mPlayWhenPrepared = true;
        mState = STATE_PREPARING;
        // onPrepared later moves the state on, and starts playback if mPlayWhenPrepared is still
        // true.
        mMediaPlayer.prepareAsync();
    }

    public void pause() {
        if (mState == STATE_PLAYING) {
            mMediaPlayer.pause();
            mState = STATE_PAUSED;
        } else if (mState == STATE_PREPARING) {
            mPlayWhenPrepared = false;
        }
    }

    public void resume() {
        // Resuming from COMPLETED plays the video again from its start, because MediaPlayer.start
        // restarts a completed player.
        if (mState == STATE_PAUSED || mState == STATE_PREPARED || mState == STATE_COMPLETED) {
            mMediaPlayer.start();
            mState = STATE_PLAYING;
        } else if (mState == STATE_PREPARING) {
            mPlayWhenPrepared = true;
        }
    }

    /**
     * Releases the player; nothing plays until the next play().
     */
    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mState = STATE_IDLE;
    }

    public int getState() {
        return mState;
    }

    public boolean isPlaying() {
        return mState == STATE_PLAYING;
    }

    public long getCurrentPosition() {
        // Any other state gives 0, including while the player is preparing.
        if (mState == STATE_PLAYING || mState == STATE_PAUSED) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Loops the videos played from now on.
     */
    public void setIsLoop(boolean isLoop) {
        mIsLoop = isLoop;
    }

    /**
     * Loops the current video and the next ones.
     */
    public void setLooping(boolean isLooping) {
        mIsLoop = isLooping;
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(isLooping);
        }
    }

    public void toggleMute() {
        mIsMute = !mIsMute;
        applyVolume();
    }

    public boolean isMute() {
        return mIsMute;
    }

    private void applyVolume() {
        if (mMediaPlayer != null) {
            // Mute sets both channels to 0 and unmute sets them to full volume 1.
            float volume = mIsMute ? 0f : 1f;
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mState = STATE_PREPARED;
        if (mVideoStateListener != null) {
            // The listener gets null in place of a player, so it cannot reach the MediaPlayer.
            mVideoStateListener.onPrepared(null);
        }
        // Example: play() followed by pause() before preparation ends clears the flag, so the
        // video lands in PAUSED without starting; resume() then starts it.
        if (mPlayWhenPrepared) {
            mp.start();
            mState = STATE_PLAYING;
        } else {
            mState = STATE_PAUSED;
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (mVideoStateListener == null) {
            return false;
        }
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            mVideoStateListener.onRenderingStart();
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            mVideoStateListener.onBufferingStart();
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            mVideoStateListener.onBufferingEnd();
        }
        // Every info code is passed on after the specific callbacks, and the listener's answer
        // becomes the return value.
        return mVideoStateListener.onInfo(null, what, extra);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        TLog.w(TAG, "onError : what=[%d], extra=[%d]", what, extra);
        mState = STATE_ERROR;
        if (mVideoStateListener != null) {
            mVideoStateListener.onError(what, extra);
        }
        // Handled here, so the player does not report a completion after the error.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // From here resume() starts the video again.
        mState = STATE_COMPLETED;
        if (mVideoStateListener != null) {
            mVideoStateListener.onCompletion();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mVideoStateListener != null) {
            mVideoStateListener.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (mVideoStateListener != null) {
            mVideoStateListener.onSeekComplete();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Each new texture gets a new Surface, and an existing player is switched to it at once.
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
        }
        // Returning true lets the TextureView release its texture as well; a later
        // onSurfaceTextureAvailable builds a new Surface.
        mSurface.release();
        mSurface = null;
        if (mVideoStateListener != null) {
            mVideoStateListener.onSurfaceDestroyed();
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
