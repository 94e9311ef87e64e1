package com.daltedex.cookbook.mainpage.model;

import com.google.gson.a.c;

import java.io.Serializable;

/**
 * One feed item. Keys and fields differ: nick_name maps to authorName, user_id maps to authorId as
 * a string, and width and height map to the cover size.
 */
public class CbVideoModel implements Serializable {
    @c(a = "id")
    public int id;

    @c(a = "nick_name")
    public String authorName;

    @c(a = "head_image_url")
    public String authorIconUrl;

    @c(a = "user_id")
    public String authorId;

    @c(a = "title")
    public String title;

    @c(a = "width")
    public int coverWidth;

    @c(a = "height")
    public int coverHeight;

    @c(a = "pic_url")
    public String picUrl;

    @c(a = "like_count")
    public int likeCount;

    @c(a = "share_count")
    public int shareCount;

    // 视频相关
    @c(a = "cat_id")
    public int typeId;

    @c(a = "is_recipe")
    public boolean isRecipe;

    @c(a = "video_url")
    public String videoUrl;

    @c(a = "like")
    public boolean like;

}
