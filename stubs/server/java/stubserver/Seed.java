package stubserver;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in server's state, in the form of its seed file (data/seed.json). Media addresses
 * without a scheme ("media/x.png") are files the server ships and serve from its own base URL.
 */
class Seed {
    List<User> users = new ArrayList<>();
    List<HomeCategory> home_categories = new ArrayList<>();
    List<Section> recipe_categories = new ArrayList<>();
    List<Video> videos = new ArrayList<>();
    List<Recipe> recipes = new ArrayList<>();
    List<Like> likes = new ArrayList<>();
    List<String> hot_words = new ArrayList<>();

    static class User {
        String id;
        String phone;
        String nick_name;
        String pic_url;
    }

    /** A tab of the home page; its videos carry its id as cat_id. */
    static class HomeCategory {
        int id;
        String name;
        List<String> tag_list = new ArrayList<>();
    }

    /** First level of the recipe category tree. */
    static class Section {
        String section_name;
        List<Category> cat_list = new ArrayList<>();
    }

    /** Second level; second_cat_list is empty when it has no deeper levels. */
    static class Category {
        int cat_id;
        String cat_name;
        String img_url;
        List<Group> second_cat_list = new ArrayList<>();
    }

    /** Third level: a titled group of fourth-level categories. */
    static class Group {
        String title;
        List<Leaf> cat_list = new ArrayList<>();
    }

    static class Leaf {
        int cat_id;
        String cat_name;
    }

    static class Video {
        int id;
        String user_id;
        int cat_id;
        String title;
        String pic_url;
        String video_url;
        int width;
        int height;
        int share_count;
    }

    static class Recipe {
        int id;
        String user_id;
        int cat_id;
        String name;
        String cover;
        String recipe_desc;
        String tip;
        float score;
        int view_num;
        List<Material> materials = new ArrayList<>();
        List<Step> steps = new ArrayList<>();
    }

    static class Material {
        String name;
        String unit;
    }

    static class Step {
        int step;
        String img;
        String desc;
    }

    /** A user's like (collection) of a video or, when video_id is 0, of a recipe. */
    static class Like {
        String user_id;
        int video_id;
        int recipe_id;
    }
}
