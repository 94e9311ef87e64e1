/*
 * Holds one recipe entry as Gson reads it from JSON, with each field filled from the key in its
 * annotation: for example, name fills title and nick_name fills author.
 */
package com.daltedex.cookbook.searchpage.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CookBookModel implements Serializable{

    @SerializedName("id")
    public int id;

    @SerializedName("like_num")
    public int likeNum;

    @SerializedName("score")
    public float score;

    @SerializedName("view_num")
    public int viewNum;

    @SerializedName("user_id")
    public String userId;

    @SerializedName("name")
    public String title;

    @SerializedName("nick_name")
    public String author;

    @SerializedName("cover")
    public String coverUrl;

    @SerializedName("head_image_url")
    public String authorIcon;
}
