/*
 * Serializable request body for CookBookService.collectVideo, which Gson maps to like, video_id
 * and recipe_id; the constructor sets all three, while only like has accessors.
 */
package com.daltedex.cookbook.net;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CbCollectBean implements Serializable {
    @SerializedName("like")
    public boolean like;
    @SerializedName("video_id")
    public int videoId;
    @SerializedName("recipe_id")
    public int recipeId;

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public CbCollectBean(boolean like, int videoId, int recipeId) {
        this.like = like;
        this.videoId = videoId;
        this.recipeId = recipeId;
    }

}
