package com.daltedex.cookbook.searchpage.model;

import com.google.gson.a.c;

import java.io.Serializable;

/**
 * One recipe in a result page. CookbookAdapter shows score, viewNum and likeNum, and opens the
 * detail page by id and userId.
 */
public class CookBookModel implements Serializable{

    @c(a = "id")
    public int id;

    @c(a = "like_num")
    public int likeNum;

    @c(a = "score")
    public float score;

    @c(a = "view_num")
    public int viewNum;

    @c(a = "user_id")
    public String userId;

    @c(a = "name")
    public String title;

    @c(a = "nick_name")
    public String author;

    @c(a = "cover")
    public String coverUrl;

    @c(a = "head_image_url")
    public String authorIcon;
}
