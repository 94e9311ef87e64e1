/*
 * Serializable request body for CookBookService.uploadVideo; Gson sends the cover size under the
 * JSON keys width and height.
 */
package com.daltedex.cookbook.net;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CbUploadBean implements Serializable {
    @SerializedName("pic_url")
    public String picUrl;
    @SerializedName("video_url")
    public String videoUrl;
    @SerializedName("title")
    public String title;
    @SerializedName("width")
    public int coverWidth;
    @SerializedName("height")
    public int coverHeight;

}
