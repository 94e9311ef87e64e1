package com.daltedex.cookbook.ui.ijkplayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Events of an IjkVideoView's playback, as its player reports them.
 */
public interface VideoStateListener {

    void onBufferingStart();

    void onBufferingUpdate(int percentage);

    void onBufferingEnd();

    /**
     * The first frame of the video is on screen.
     */
    void onRenderingStart();

    void onSeekRenderingStart();

    void onCompletion();

    void onSurfaceDestroyed();

    void onPrepared(IMediaPlayer iMediaPlayer);

    boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra);

    boolean onError(int what, int extra);

    void onSeekComplete();
}
