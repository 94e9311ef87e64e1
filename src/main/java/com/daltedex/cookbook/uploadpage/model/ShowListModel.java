package com.daltedex.cookbook.uploadpage.model;

import com.google.gson.a.c;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of shows from a paged list response; has_next is an int flag, 1 in the sample below.
 */
public class ShowListModel implements Serializable {

    /**
     * user_id :
     * page : 1
     * page_size : 5
     * has_next : 1
     */

    @c(a = "user_id")
    public String userId;
    @c(a = "page")
    public int page;
    @c(a = "page_size")
    public int pageSize;
    @c(a = "has_next")
    public int hasNext;
    @c(a = "data")
    public List<Data> list;

    /**
     * Data is Serializable too, so a serialized ShowListModel can carry its list.
     */
    public static class Data implements Serializable {

        /**
         * show_id : 14
         * title :
         * url_audio :
         * like : 0
         * like_count : 34
         * cat_id : 6
         * share_count : 0
         * source : 视频json
         */

        @c(a = "show_id")
        public int showId;
        @c(a = "title")
        public String title;
        @c(a = "url")
        public String url;
        @c(a = "url_audio")
        public String audioUrl;
        @c(a = "url_img")
        public String imgUrl;
        /**
         * isLike is an int flag, not a boolean; the sample shows 0.
         */
        @c(a = "like")
        public int isLike;
        @c(a = "like_count")
        public int likeCount;
        @c(a = "cat_id")
        public int catId;
        @c(a = "share_count")
        public int shareCount;
        @c(a = "source")
        public String source;
        @c(a = "gravity_ball_info")
        public ArrayList<GravityBallModel> balls;
        public boolean isChecked;

        @Override
        public String toString() {
            // balls are left out of this string.
            return "Data{" +
                    "showId=" + showId +
                    ", title='" + title + '\'' +
                    ", url='" + url + '\'' +
                    ", audioUrl='" + audioUrl + '\'' +
                    ", imgUrl='" + imgUrl + '\'' +
                    ", isLike=" + isLike +
                    ", likeCount=" + likeCount +
                    ", catId=" + catId +
                    ", shareCount=" + shareCount +
                    ", source='" + source + '\'' +
                    ", isChecked=" + isChecked +
                    '}';
        }
    }
}
