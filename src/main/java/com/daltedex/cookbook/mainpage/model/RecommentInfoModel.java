/*
 * Gson target made of two lists of nested beans. Banners carry a picture address and a video
 * address; recipe entries carry a cover. Each entry also carries its author's nick name, avatar
 * and user id. The field names copy the JSON keys, so the getters keep the underscores.
 */
package com.daltedex.cookbook.mainpage.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The result of get_recommend_info: the banner videos and the weekly popular recipes.
 */
public class RecommentInfoModel {

    /**
     * Null when the key is absent, because Gson leaves a missing list unset.
     */
    @SerializedName("banner_list")
    private List<BannerListBean> banner_list;

    @SerializedName("recipe_list")
    private List<RecipeListBean> recipe_list;

    public List<BannerListBean> getBanner_list() {
        return banner_list;
    }

    public List<RecipeListBean> getRecipe_list() {
        return recipe_list;
    }

    /**
     * One banner entry. pic_url and video_url are separate keys, so the still image and the video
     * come from different fields.
     */
    public static class BannerListBean {

        @SerializedName("id")
        private int id;

        @SerializedName("title")
        private String title;

        @SerializedName("nick_name")
        private String nick_name;

        @SerializedName("head_image_url")
        private String head_image_url;

        @SerializedName("pic_url")
        private String pic_url;

        @SerializedName("video_url")
        private String video_url;

        /**
         * user_id is a String here while id is an int, so the two ids are not of the same type.
         */
        @SerializedName("user_id")
        private String user_id;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getHead_image_url() {
            return head_image_url;
        }

        public String getPic_url() {
            return pic_url;
        }

        public String getVideo_url() {
            return video_url;
        }

        public String getUser_id() {
            return user_id;
        }
    }

    /**
     * One recipe entry. Where a banner has a title, a picture and a video, this has a name and a
     * cover.
     */
    public static class RecipeListBean {

        @SerializedName("id")
        private int id;

        @SerializedName("name")
        private String name;

        @SerializedName("nick_name")
        private String nick_name;

        @SerializedName("cover")
        private String cover;

        @SerializedName("head_image_url")
        private String head_image_url;

        @SerializedName("user_id")
        private String user_id;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getCover() {
            return cover;
        }

        public String getHead_image_url() {
            return head_image_url;
        }

        public String getUser_id() {
            return user_id;
        }
    }
}
