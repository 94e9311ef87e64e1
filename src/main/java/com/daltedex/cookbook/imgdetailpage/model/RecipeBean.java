/*
 * Gson target filled from the "recipe" object of a detail response. It is read-only, with one
 * getter per JSON field, and its nested materials and steps lists are parsed into their own beans.
 */
package com.daltedex.cookbook.imgdetailpage.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One recipe as the detail page shows it. like tells whether the signed-in user has collected it.
 */
public class RecipeBean {

    @SerializedName("name")
    private String name;

    @SerializedName("cover")
    private String cover;

    @SerializedName("head_image_url")
    private String headUrl;

    @SerializedName("nick_name")
    private String nickName;

    @SerializedName("recipe_desc")
    private String recipeDescription;

    @SerializedName("tip")
    private String tip;

    /**
     * A missing "like" key leaves this false, just as missing counts below stay 0.
     */
    @SerializedName("like")
    private boolean like;

    /**
     * A float, so a fractional score keeps its decimals.
     */
    @SerializedName("score")
    private float score;

    @SerializedName("view_num")
    private int viewNum;

    @SerializedName("like_num")
    private int likeNum;

    /**
     * Both lists stay null, not empty, when the JSON leaves them out, so code that walks them has
     * to check for null first.
     */
    @SerializedName("materials")
    private List<MaterialsBean> materials;

    @SerializedName("steps")
    private List<StepsBean> steps;

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRecipeDescription() {
        return recipeDescription;
    }

    public String getTip() {
        return tip;
    }

    public boolean isLike() {
        return like;
    }

    public float getScore() {
        return score;
    }

    public int getViewNum() {
        return viewNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public List<MaterialsBean> getMaterials() {
        return materials;
    }

    public List<StepsBean> getSteps() {
        return steps;
    }
}
