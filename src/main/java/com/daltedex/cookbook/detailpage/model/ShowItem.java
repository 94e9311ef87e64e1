/*
 * Serializable model of one item on the detail pager: either a normal video with author, title,
 * cover, URL, size, duration and like state, or a non-normal entry marked by its type that can
 * carry an ad object. Identity rests only on the show id, which lets ShowDetailAdapter skip
 * duplicates through list contains. The other members are plain getters and setters with no
 * checks.
 */
package com.daltedex.cookbook.detailpage.model;

import com.daltedex.ads.platform.AD;

import java.io.Serializable;

public class ShowItem implements Serializable {
    /**
     * Type codes read by ShowDetailAdapter: only TYPE_DRAW_AD is dropped when trailing, while
     * every non-normal type is kept from the first slot and from following another non-normal
     * item.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_DRAW_AD = 1;
    public static final int TYPE_GRAVITY = 2;
    /**
     * New items start as normal until setType changes them.
     */
    private int type = TYPE_NORMAL;
    private int mShowId;//视频id
    private String mAuthor;//发布者
    private String mTitle;//视频描述
    private String mCoverUrl;//视频封面
    private String mVideoUrl;//视频地址
    private int mHasLiked;//是否被喜欢
    private long mDuration;//视频时长
    private boolean mIsLiked;//通过点赞操作是否被喜欢
    private boolean mShowLiked;//是否能够显示▲icon
    private int mHeight;//视频高度
    private int mWidth;//视频宽度
    private String mAuthorIconUrl;//发布者头像
    private String mAuthorId;

    /**
     * Stays null unless set; equals, hashCode and toString ignore it.
     */
    private AD mAd;//gravity ad

    public String getAuthorId() {
        return mAuthorId;
    }

    public void setAuthorId(String authorId) {
        this.mAuthorId = authorId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public void setAuthor(String author) {
        this.mAuthor = author;
    }

    public int getShowId() {
        return mShowId;
    }

    public void setShowId(int showId) {
        this.mShowId = showId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getCoverUrl() {
        return mCoverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.mCoverUrl = coverUrl;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.mVideoUrl = videoUrl;
    }

    public int getHasLiked() {
        return mHasLiked;
    }

    public void setHasLiked(int hasLiked) {
        this.mHasLiked = hasLiked;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public boolean isLiked() {
        return mIsLiked;
    }

    public void setLiked(boolean liked) {
        this.mIsLiked = liked;
    }

    public boolean isShowLiked() {
        return mShowLiked;
    }

    public void setShowLiked(boolean showLiked) {
        this.mShowLiked = showLiked;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public String getAuthorIconUrl() {
        return mAuthorIconUrl;
    }

    public void setAuthorIconUrl(String authorIconUrl) {
        this.mAuthorIconUrl = authorIconUrl;
    }

    public AD getAd() {
        return mAd;
    }

    public void setAd(AD ad) {
        this.mAd = ad;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match, so a subclass instance never equals a ShowItem.
        if (o == null || getClass() != o.getClass()) return false;

        ShowItem showItem = (ShowItem) o;

        // Only the show id decides equality: two items with id 5 but different URLs or types are
        // equal, and an item left at the default id 0 matches any other item with id 0.
        if (mShowId != showItem.mShowId) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Only the show id, as in equals, so equal items hash alike.
        return mShowId;
    }

    @Override
    public String toString() {
        // Lists only id, title, cover, video URL, has-liked value and duration; author, size, type
        // and ad are left out.
        return "ShowItem{" +
                "mShowId=" + mShowId +
                ", mTitle='" + mTitle + '\'' +
                ", mCoverUrl='" + mCoverUrl + '\'' +
                ", mVideoUrl='" + mVideoUrl + '\'' +
                ", mHasLiked=" + mHasLiked +
                "', mDuration =" + mDuration +
                '}';
    }
}
