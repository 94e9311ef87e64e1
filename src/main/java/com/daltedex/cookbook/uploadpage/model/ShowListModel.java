/*
 * Gson-mapped page of show items from a list response, carrying the user id, paging fields and the
 * items under the "data" key. Each item holds media URLs, like and share counts, a category and
 * its gravity-ball entries. It also has one local flag for selection. Both classes are
 * Serializable, so a page can also be passed through Java serialization.
 */
package com.daltedex.cookbook.uploadpage.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShowListModel implements Serializable {

    /**
     * user_id :
     * page : 1
     * page_size : 5
     * has_next : 1
     */

    @SerializedName("user_id")
    public String userId;
    @SerializedName("page")
    public int page;
    @SerializedName("page_size")
    public int pageSize;
    /**
     * A numeric flag rather than a boolean; the sample value in the comment above is 1.
     */
    @SerializedName("has_next")
    public int hasNext;
    /**
     * Mapped from the JSON key "data", not "list".
     */
    @SerializedName("data")
    public List<Data> list;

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

        @SerializedName("show_id")
        public int showId;
        @SerializedName("title")
        public String title;
        @SerializedName("url")
        public String url;
        @SerializedName("url_audio")
        public String audioUrl;
        @SerializedName("url_img")
        public String imgUrl;
        /**
         * Stored as an int flag for whether the item is liked, separate from likeCount.
         */
        @SerializedName("like")
        public int isLike;
        @SerializedName("like_count")
        public int likeCount;
        @SerializedName("cat_id")
        public int catId;
        @SerializedName("share_count")
        public int shareCount;
        @SerializedName("source")
        public String source;
        /**
         * Java serialization of Data also writes this list, so its GravityBallModel elements must
         * be Serializable for that to succeed.
         */
        @SerializedName("gravity_ball_info")
        public ArrayList<GravityBallModel> balls;
        /**
         * Has no SerializedName, so Gson matches it by the field name isChecked; it is otherwise
         * meant as local selection state.
         */
        public boolean isChecked;

        /**
         * Leaves out balls, so logged output does not show the gravity-ball entries.
         */
        @Override
        public String toString() {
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
