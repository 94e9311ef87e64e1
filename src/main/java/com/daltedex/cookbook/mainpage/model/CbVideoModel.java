/*
 * Serializable Gson model of one feed item, carrying author, cover and engagement data plus video
 * fields. Several JSON keys differ from the field names: nick_name fills authorName, user_id fills
 * authorId, width and height fill coverWidth and coverHeight, and cat_id fills typeId.
 */
package com.daltedex.cookbook.mainpage.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CbVideoModel implements Serializable {
    @SerializedName("id")
    public int id;

    @SerializedName("nick_name")
    public String authorName;

    @SerializedName("head_image_url")
    public String authorIconUrl;

    @SerializedName("user_id")
    public String authorId;

    @SerializedName("title")
    public String title;

    @SerializedName("width")
    public int coverWidth;

    @SerializedName("height")
    public int coverHeight;

    @SerializedName("pic_url")
    public String picUrl;

    @SerializedName("like_count")
    public int likeCount;

    @SerializedName("share_count")
    public int shareCount;

    // 视频相关
    @SerializedName("cat_id")
    public int typeId;

    @SerializedName("is_recipe")
    public boolean isRecipe;

    @SerializedName("video_url")
    public String videoUrl;

    @SerializedName("like")
    public boolean like;

}
