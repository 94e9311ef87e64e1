/*
 * Holds a user profile parsed by Gson. Each field is bound to a snake_case JSON key through
 * @SerializedName, so renaming a field keeps parsing intact, but changing an annotation value
 * breaks it. Fields are public and also have plain getters and setters.
 */
package com.daltedex.cookbook.mepage.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfoBean implements Serializable {

  @SerializedName("nick_name")
  public String name;
  @SerializedName("pic_url")
  public String iconUrl;
  @SerializedName("video_count")
  public int videoCount;
  @SerializedName("recipe_count")
  public int recipeCount;
  @SerializedName("like_num")
  public int likeNum;
  @SerializedName("liked_num")
  public int likedNum;

  /**
   * Leaves strings null and counts at zero until Gson or the setters fill them.
   */
  public UserInfoBean() {
  }

  /**
   * Sets only the name and icon URL, and every count stays zero.
   */
  public UserInfoBean(String name, String iconUrl) {
    this.name = name;
    this.iconUrl = iconUrl;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getIconUrl() {
    return iconUrl;
  }

  public void setIconUrl(String iconUrl) {
    this.iconUrl = iconUrl;
  }

  public int getVideoCount() {
    return videoCount;
  }

  public void setVideoCount(int videoCount) {
    this.videoCount = videoCount;
  }

  public int getRecipeCount() {
    return recipeCount;
  }

  public void setRecipeCount(int recipeCount) {
    this.recipeCount = recipeCount;
  }

  public int getLikeNum() {
    return likeNum;
  }

  public void setLikeNum(int likeNum) {
    this.likeNum = likeNum;
  }

  public int getLikedNum() {
    return likedNum;
  }

  public void setLikedNum(int likedNum) {
    this.likedNum = likedNum;
  }
}
