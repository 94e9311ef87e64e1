package tv.danmaku.ijk.media.player;

/**
 * Stand-in for the ijkplayer media player type (the library is not served). The app only passes it
 * through the video state callbacks; it has no members.
 */
public interface IMediaPlayer {
}
