package com.daltedex.cookbook.net;

import com.google.gson.a.c;

import java.io.Serializable;

/**
 * The Java names coverWidth and coverHeight differ from the annotated names width and height.
 */
public class CbUploadBean implements Serializable {
    @c(a = "pic_url")
    public String picUrl;
    @c(a = "video_url")
    public String videoUrl;
    @c(a = "title")
    public String title;
    @c(a = "width")
    public int coverWidth;
    @c(a = "height")
    public int coverHeight;

}
