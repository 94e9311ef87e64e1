package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;

/**
 * The stand-in server's state and the work of each call of the app's CookBookService and
 * CreateRecipeService. State lives in memory, seeded from seed.json; every reply is computed from
 * it. Callers hold the store's lock through the synchronized methods.
 */
class CookbookStore {
    static final int PAGE_SIZE = 10;
    static final String DEFAULT_AVATAR = "media/avatar_default.png";

    private final Gson mGson = new Gson();
    private final String mSeedJson;
    private final String mBaseUrl;
    private Seed mState;
    /** Uploaded files by request path, served back by GET at the same path. */
    private final Map<String, byte[]> mUploads = new HashMap<>();

    /** A failed call: the reply carries errMsg and resultCode and no result. */
    static class ApiError extends RuntimeException {
        static final int BAD_REQUEST = 4000;
        static final int NOT_SIGNED_IN = 4001;
        static final int NOT_FOUND = 4004;
        static final int NO_SUCH_CALL = 4040;

        final int resultCode;

        ApiError(int resultCode, String errMsg) {
            super(errMsg);
            this.resultCode = resultCode;
        }
    }

    CookbookStore(String seedJson, String baseUrl) {
        mSeedJson = seedJson;
        mBaseUrl = baseUrl;
        reset();
    }

    /** Back to the seed: drops every change and upload. */
    synchronized void reset() {
        mState = mGson.fromJson(mSeedJson, Seed.class);
        mUploads.clear();
    }

    synchronized void putUpload(String path, byte[] bytes) {
        mUploads.put(path, bytes);
    }

    synchronized byte[] getUpload(String path) {
        return mUploads.get(path);
    }

    synchronized Object call(String api, Map<String, String> q, JsonObject body) {
        switch (api) {
            case "get_cat_list":
                return getCatList();
            case "get_video_list":
                return getVideoList(q);
            case "get_user_data":
                return getUserData(q);
            case "get_user_info":
                return userInfo(targetUser(q));
            case "get_recipe_list":
                return getRecipeList(q);
            case "get_recipe":
                return getRecipe(q);
            case "get_recipe_cat_list":
                return getRecipeCatList();
            case "get_popular_recipe_cat":
                return map("data_list", mState.hot_words);
            case "get_recommend_info":
                return getRecommendInfo(q);
            case "edit_user_info":
                return editUserInfo(q, body);
            case "like":
                return like(q, body);
            case "upload_video":
                return uploadVideo(q, body);
            case "upload_recipe":
                return uploadRecipe(q, body);
            default:
                throw new ApiError(ApiError.NO_SUCH_CALL, "unknown call " + api);
        }
    }

    // ---- calls

    private Object getCatList() {
        List<Object> list = new ArrayList<>();
        for (Seed.HomeCategory c : mState.home_categories) {
            list.add(map("id", c.id, "name", c.name, "tag_list", c.tag_list));
        }
        return map("cat_list", list);
    }

    /**
     * cat_id -1: the signed-in user's collections, newest first; -2: the user's own videos. Both
     * are empty with no one signed in.
     */
    private Object getVideoList(Map<String, String> q) {
        int catId = intParam(q, "cat_id", 0);
        Seed.User viewer = signedIn(q);
        List<Object> items = new ArrayList<>();
        if ((catId == -1 || catId == -2) && viewer == null) {
            return page("video_list", items, q);
        } else if (catId == -1) {
            Seed.User user = requireUser(q);
            for (int i = mState.likes.size() - 1; i >= 0; i--) {
                Seed.Like like = mState.likes.get(i);
                if (!like.user_id.equals(user.id)) {
                    continue;
                }
                if (like.video_id != 0) {
                    items.add(videoItem(video(like.video_id), user));
                } else {
                    items.add(recipeItem(recipe(like.recipe_id), user));
                }
            }
        } else if (catId == -2) {
            Seed.User user = requireUser(q);
            for (Seed.Video v : newestFirst(mState.videos, o -> o.id)) {
                if (v.user_id.equals(user.id)) {
                    items.add(videoItem(v, user));
                }
            }
        } else {
            for (Seed.Video v : newestFirst(mState.videos, o -> o.id)) {
                if (v.cat_id == catId) {
                    items.add(videoItem(v, viewer));
                }
            }
        }
        return page("video_list", items, q);
    }

    /** query_type 2: the user's videos; 3: the user's recipes. The signed-in user's are empty with no one signed in. */
    private Object getUserData(Map<String, String> q) {
        Seed.User viewer = signedIn(q);
        int type = intParam(q, "query_type", 0);
        List<Object> items = new ArrayList<>();
        if (viewer == null && targetsSelf(q)) {
            return page("data_list", items, q);
        }
        Seed.User user = targetUser(q);
        if (type == 2) {
            for (Seed.Video v : newestFirst(mState.videos, o -> o.id)) {
                if (v.user_id.equals(user.id)) {
                    items.add(videoItem(v, viewer));
                }
            }
        } else if (type == 3) {
            for (Seed.Recipe r : newestFirst(mState.recipes, o -> o.id)) {
                if (r.user_id.equals(user.id)) {
                    items.add(recipeItem(r, viewer));
                }
            }
        } else {
            throw new ApiError(ApiError.BAD_REQUEST, "unknown query_type " + type);
        }
        return page("data_list", items, q);
    }

    /** Filters: cat_id (the category or one under it), query (in the name), target_user_id. */
    private Object getRecipeList(Map<String, String> q) {
        String catId = q.get("cat_id");
        String query = q.get("query");
        String author = q.get("target_user_id");
        int cat = catId == null || catId.isEmpty() ? 0 : intParam(q, "cat_id", 0);
        List<Object> items = new ArrayList<>();
        for (Seed.Recipe r : newestFirst(mState.recipes, o -> o.id)) {
            if (cat != 0 && r.cat_id != cat && parentCategory(r.cat_id) != cat) {
                continue;
            }
            if (query != null && !query.isEmpty() && !r.name.contains(query)) {
                continue;
            }
            if (author != null && !author.isEmpty() && !author.equals("0") && !author.equals(r.user_id)) {
                continue;
            }
            items.add(cookbookItem(r));
        }
        return page("recipe_list", items, q);
    }

    /** Each read counts as a view. */
    private Object getRecipe(Map<String, String> q) {
        Seed.Recipe r = recipe(intParam(q, "recipe_id", 0));
        r.view_num++;
        Seed.User viewer = signedIn(q);
        Seed.User author = user(r.user_id);
        List<Object> steps = new ArrayList<>();
        for (Seed.Step s : r.steps) {
            steps.add(map("step", s.step, "img", url(s.img), "desc", s.desc));
        }
        Map<String, Object> m = map("id", r.id, "user_id", r.user_id, "cat_id", r.cat_id, "name", r.name,
                "cover", url(r.cover), "nick_name", author.nick_name, "head_image_url", url(author.pic_url),
                "recipe_desc", r.recipe_desc, "tip", r.tip, "like", liked(viewer, 0, r.id), "score", r.score,
                "view_num", r.view_num, "like_num", likeCount(0, r.id), "materials", r.materials, "steps", steps);
        return map("recipe", m);
    }

    private Object getRecipeCatList() {
        List<Object> sections = new ArrayList<>();
        for (Seed.Section s : mState.recipe_categories) {
            List<Object> cats = new ArrayList<>();
            for (Seed.Category c : s.cat_list) {
                cats.add(map("cat_id", c.cat_id, "cat_name", c.cat_name, "img_url", url(c.img_url),
                        "has_second_cat_list", !c.second_cat_list.isEmpty(), "second_cat_list", c.second_cat_list));
            }
            sections.add(map("section_name", s.section_name, "cat_list", cats));
        }
        return map("data_list", sections);
    }

    /** Banners: the five most liked videos; weekly: the eight most liked recipes. */
    private Object getRecommendInfo(Map<String, String> q) {
        Seed.User viewer = signedIn(q);
        List<Seed.Video> videos = newestFirst(mState.videos, o -> o.id);
        videos.sort(Comparator.comparingInt((Seed.Video v) -> -likeCount(v.id, 0)));
        List<Object> banners = new ArrayList<>();
        for (Seed.Video v : videos.subList(0, Math.min(5, videos.size()))) {
            banners.add(videoItem(v, viewer));
        }
        List<Seed.Recipe> recipes = new ArrayList<>(mState.recipes);
        recipes.sort(Comparator.comparingInt((Seed.Recipe r) -> -likeCount(0, r.id))
                .thenComparingInt(r -> -r.view_num).thenComparingInt(r -> r.id));
        List<Object> weekly = new ArrayList<>();
        for (Seed.Recipe r : recipes.subList(0, Math.min(8, recipes.size()))) {
            weekly.add(cookbookItem(r));
        }
        return map("banner_list", banners, "recipe_list", weekly);
    }

    /** An empty pic_url keeps the avatar; a missing nick_name keeps the name. */
    private Object editUserInfo(Map<String, String> q, JsonObject body) {
        Seed.User user = requireUser(q);
        String name = string(requireBody(body), "nick_name");
        String pic = string(body, "pic_url");
        if (name != null) {
            user.nick_name = name;
        }
        if (pic != null && !pic.isEmpty()) {
            user.pic_url = pic;
        }
        return userInfo(user);
    }

    /** Sets or clears the user's like of video_id, or of recipe_id when video_id is 0. */
    private Object like(Map<String, String> q, JsonObject body) {
        Seed.User user = requireUser(q);
        requireBody(body);
        boolean like = body.has("like") && body.get("like").getAsBoolean();
        int videoId = body.has("video_id") ? body.get("video_id").getAsInt() : 0;
        int recipeId = videoId != 0 || !body.has("recipe_id") ? 0 : body.get("recipe_id").getAsInt();
        if (videoId != 0) {
            video(videoId);
        } else {
            recipe(recipeId);
        }
        boolean had = liked(user, videoId, recipeId);
        if (like && !had) {
            Seed.Like l = new Seed.Like();
            l.user_id = user.id;
            l.video_id = videoId;
            l.recipe_id = recipeId;
            mState.likes.add(l);
        } else if (!like && had) {
            mState.likes.removeIf(l -> l.user_id.equals(user.id) && l.video_id == videoId && l.recipe_id == recipeId);
        }
        return userInfo(user);
    }

    private Object uploadVideo(Map<String, String> q, JsonObject body) {
        Seed.User user = requireUser(q);
        requireBody(body);
        Seed.Video v = new Seed.Video();
        v.id = 1;
        for (Seed.Video o : mState.videos) {
            v.id = Math.max(v.id, o.id + 1);
        }
        v.user_id = user.id;
        v.title = string(body, "title");
        v.pic_url = string(body, "pic_url");
        v.video_url = string(body, "video_url");
        v.width = body.has("width") ? body.get("width").getAsInt() : 0;
        v.height = body.has("height") ? body.get("height").getAsInt() : 0;
        mState.videos.add(v);
        return map("id", v.id);
    }

    /** The body is {"data": the recipe}, as UploadRecipeBody wraps it. */
    private Object uploadRecipe(Map<String, String> q, JsonObject body) {
        Seed.User user = requireUser(q);
        if (requireBody(body).get("data") == null || !body.get("data").isJsonObject()) {
            throw new ApiError(ApiError.BAD_REQUEST, "no recipe data");
        }
        Seed.Recipe r = mGson.fromJson(body.get("data"), Seed.Recipe.class);
        r.id = 1;
        for (Seed.Recipe o : mState.recipes) {
            r.id = Math.max(r.id, o.id + 1);
        }
        r.user_id = user.id;
        r.score = 0;
        r.view_num = 0;
        if (r.materials == null) {
            r.materials = new ArrayList<>();
        }
        if (r.steps == null) {
            r.steps = new ArrayList<>();
        }
        mState.recipes.add(r);
        return map("id", r.id);
    }

    // ---- replies

    /** A video as CbVideoModel reads it; like is the viewer's. */
    private Map<String, Object> videoItem(Seed.Video v, Seed.User viewer) {
        Seed.User author = user(v.user_id);
        return map("id", v.id, "nick_name", author.nick_name, "head_image_url", url(author.pic_url),
                "user_id", v.user_id, "title", v.title, "width", v.width, "height", v.height,
                "pic_url", url(v.pic_url), "like_count", likeCount(v.id, 0), "share_count", v.share_count,
                "cat_id", v.cat_id, "is_recipe", false, "video_url", url(v.video_url), "like", liked(viewer, v.id, 0));
    }

    /** A recipe as CbVideoModel reads it (collections, author page): title is its name, pic_url its cover. */
    private Map<String, Object> recipeItem(Seed.Recipe r, Seed.User viewer) {
        Seed.User author = user(r.user_id);
        return map("id", r.id, "nick_name", author.nick_name, "head_image_url", url(author.pic_url),
                "user_id", r.user_id, "title", r.name, "width", 0, "height", 0, "pic_url", url(r.cover),
                "like_count", likeCount(0, r.id), "share_count", 0, "cat_id", r.cat_id, "is_recipe", true,
                "like", liked(viewer, 0, r.id));
    }

    /** A recipe as CookBookModel and the weekly list read it. */
    private Map<String, Object> cookbookItem(Seed.Recipe r) {
        Seed.User author = user(r.user_id);
        return map("id", r.id, "name", r.name, "cover", url(r.cover), "score", r.score, "view_num", r.view_num,
                "like_num", likeCount(0, r.id), "user_id", r.user_id, "nick_name", author.nick_name,
                "head_image_url", url(author.pic_url));
    }

    /** like_num: what the user collected; liked_num: how often the user's videos and recipes were collected. */
    private Map<String, Object> userInfo(Seed.User user) {
        int videos = 0;
        int recipes = 0;
        int likes = 0;
        int liked = 0;
        for (Seed.Video v : mState.videos) {
            if (v.user_id.equals(user.id)) {
                videos++;
                liked += likeCount(v.id, 0);
            }
        }
        for (Seed.Recipe r : mState.recipes) {
            if (r.user_id.equals(user.id)) {
                recipes++;
                liked += likeCount(0, r.id);
            }
        }
        for (Seed.Like l : mState.likes) {
            if (l.user_id.equals(user.id)) {
                likes++;
            }
        }
        return map("nick_name", user.nick_name, "pic_url", url(user.pic_url), "video_count", videos,
                "recipe_count", recipes, "like_num", likes, "liked_num", liked);
    }

    private Map<String, Object> page(String listKey, List<Object> items, Map<String, String> q) {
        int pageNum = Math.max(1, intParam(q, "page_num", 1));
        int from = Math.min((pageNum - 1) * PAGE_SIZE, items.size());
        int to = Math.min(from + PAGE_SIZE, items.size());
        return map("has_next", to < items.size(), listKey, new ArrayList<>(items.subList(from, to)));
    }

    // ---- state

    /**
     * The user the _token names: the token is the normalized phone number of the sign-in; a phone
     * seen for the first time registers a new user. Null without a token.
     */
    private Seed.User signedIn(Map<String, String> q) {
        String token = q.get("_token");
        if (token == null || token.isEmpty()) {
            return null;
        }
        int next = 1;
        for (Seed.User u : mState.users) {
            if (token.equals(u.phone)) {
                return u;
            }
            next = Math.max(next, Integer.parseInt(u.id) + 1);
        }
        if (!token.matches("\\+\\d{5,}")) {
            return null;
        }
        Seed.User u = new Seed.User();
        u.id = String.valueOf(next);
        u.phone = token;
        u.nick_name = "用户" + token.substring(token.length() - 4);
        u.pic_url = DEFAULT_AVATAR;
        mState.users.add(u);
        return u;
    }

    private Seed.User requireUser(Map<String, String> q) {
        Seed.User user = signedIn(q);
        if (user == null) {
            throw new ApiError(ApiError.NOT_SIGNED_IN, "NOT_LOGIN");
        }
        return user;
    }

    /** target_user_id "0" (or none) is the signed-in user. */
    private static boolean targetsSelf(Map<String, String> q) {
        String id = q.get("target_user_id");
        return id == null || id.isEmpty() || id.equals("0");
    }

    private Seed.User targetUser(Map<String, String> q) {
        if (targetsSelf(q)) {
            return requireUser(q);
        }
        String id = q.get("target_user_id");
        for (Seed.User u : mState.users) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "no user " + id);
    }

    private Seed.User user(String id) {
        for (Seed.User u : mState.users) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "no user " + id);
    }

    private Seed.Video video(int id) {
        for (Seed.Video v : mState.videos) {
            if (v.id == id) {
                return v;
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "no video " + id);
    }

    private Seed.Recipe recipe(int id) {
        for (Seed.Recipe r : mState.recipes) {
            if (r.id == id) {
                return r;
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "no recipe " + id);
    }

    /** The second-level category a fourth-level one sits under, or 0. */
    private int parentCategory(int catId) {
        for (Seed.Section s : mState.recipe_categories) {
            for (Seed.Category c : s.cat_list) {
                for (Seed.Group g : c.second_cat_list) {
                    for (Seed.Leaf l : g.cat_list) {
                        if (l.cat_id == catId) {
                            return c.cat_id;
                        }
                    }
                }
            }
        }
        return 0;
    }

    private boolean liked(Seed.User user, int videoId, int recipeId) {
        if (user == null) {
            return false;
        }
        for (Seed.Like l : mState.likes) {
            if (l.user_id.equals(user.id) && l.video_id == videoId && l.recipe_id == recipeId) {
                return true;
            }
        }
        return false;
    }

    private int likeCount(int videoId, int recipeId) {
        int n = 0;
        for (Seed.Like l : mState.likes) {
            if (l.video_id == videoId && l.recipe_id == recipeId) {
                n++;
            }
        }
        return n;
    }

    // ---- helpers

    /** Highest id first, so what was published last comes first. */
    private static <T> List<T> newestFirst(List<T> items, ToIntFunction<T> id) {
        List<T> list = new ArrayList<>(items);
        list.sort(Comparator.comparingInt(o -> -id.applyAsInt(o)));
        return list;
    }

    /** A shipped file ("media/x.png") is served from this server; full URLs stay as they are. */
    private String url(String value) {
        return value == null || value.isEmpty() || value.contains("://") ? value : mBaseUrl + value;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static int intParam(Map<String, String> q, String name, int def) {
        String v = q.get(name);
        if (v == null || v.isEmpty()) {
            return def;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_REQUEST, "bad " + name + ": " + v);
        }
    }

    private static JsonObject requireBody(JsonObject body) {
        if (body == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "no body");
        }
        return body;
    }

    private static String string(JsonObject body, String name) {
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
