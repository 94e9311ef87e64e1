package com.daltedex.cookbook.net;

import com.daltedex.cookbook.classifypage.model.ClassifyBean;
import com.daltedex.cookbook.imgdetailpage.model.DetailBean;
import com.daltedex.cookbook.mainpage.model.CbTypeListModel;
import com.daltedex.cookbook.mainpage.model.CbVideoListModel;
import com.daltedex.cookbook.mainpage.model.RecommentInfoModel;
import com.daltedex.cookbook.mainpage.model.VideoClassifyListModel;
import com.daltedex.cookbook.mepage.model.UserInfoBean;
import com.daltedex.cookbook.searchpage.model.CookbookListModel;
import com.daltedex.cookbook.searchpage.model.HotWordsListModel;

import retrofit2.b.a;
import retrofit2.b.f;
import retrofit2.b.o;
import retrofit2.b.t;

import rx.Observable;

/**
 * Every call returns an Observable of BaseResponse. The payload type differs per call, while all
 * paths share one prefix.
 */
public interface CookBookService {

    /**
     * One shared key for the token parameter, so every call names it identically.
     */
    String PARAM_TOKEN = "_token";

    /**
     * getTypes and getVideoClassifies use the same path. Only the declared payload model differs,
     * so one server reply is read two ways.
     */
    @f(a = "/yellowpage_v3/matrix_general/cookbook/get_cat_list")
    Observable<BaseResponse<CbTypeListModel>> getTypes(@t(a = PARAM_TOKEN) String authorization,
                                                       @t(a = "version") int version);

    @f(a = "/yellowpage_v3/matrix_general/cookbook/get_cat_list")
    Observable<BaseResponse<VideoClassifyListModel>> getVideoClassifies(@t(a = PARAM_TOKEN) String authorization,
                                                                        @t(a = "version") int version);


    @f(a = "/yellowpage_v3/matrix_general/cookbook/get_recipe")
    Observable<BaseResponse<DetailBean>> getDetailData(@t(a = PARAM_TOKEN) String authorization,
                                                       @t(a = "recipe_id") int recipeId);

    @f(a = "/yellowpage_v3/matrix_general/cookbook/get_recommend_info")
    Observable<BaseResponse<RecommentInfoModel>> getRecommentInfo(@t(a = PARAM_TOKEN) String authorization);

    /**
     * Here catId is a String that travels with a free-text query. getVideoItems takes catId as an
     * int.
     */
    @f(a = "/yellowpage_v3/matrix_general/cookbook/get_recipe_list")
    Observable<BaseResponse<CookbookListModel>> getCbItems(@t(a = PARAM_TOKEN) String authorization,
                                                           @t(a = "cat_id") String catId,
                                                           @t(a = "query") String query,
                                                           @t(a = "page_num") int pageNum,
                                                           @t(a = "target_user_id") String target_user_id);


    @f(a = "/yellowpage_v3/matrix_general/cookbook/get_video_list")
    Observable<BaseResponse<CbVideoListModel>> getVideoItems(@t(a = PARAM_TOKEN) String authorization,
                                                             @t(a = "cat_id") int catId,
                                                             @t(a = "page_num") int pageNum);

    @f(a = "/yellowpage_v3/matrix_general/cookbook/get_recipe_cat_list")
    Observable<BaseResponse<ClassifyBean>> getClassifyData(@t(a = PARAM_TOKEN) String authorization,
                                                           @t(a = "version") int version);

    @f(a = "/yellowpage_v3/matrix_general/cookbook/get_popular_recipe_cat")
    Observable<BaseResponse<HotWordsListModel>> getHotWords(@t(a = PARAM_TOKEN) String authorization);

    @f(a = "/yellowpage_v3/matrix_general/cookbook/get_user_info")
    Observable<BaseResponse<UserInfoBean>> getUserInfo(@t(a = PARAM_TOKEN) String authorization,
                                                       @t(a = "target_user_id") String target_user_id);

    /**
     * query_type and page_num are passed through as given. Their allowed values are not checked
     * here.
     */
    @f(a = "/yellowpage_v3/matrix_general/cookbook/get_user_data")
    Observable<BaseResponse<CbVideoListModel>> getUserData(@t(a = PARAM_TOKEN) String authorization,
                                                           @t(a = "target_user_id") String target_user_id,
                                                           @t(a = "query_type") int query_type,
                                                           @t(a = "page_num") int page_num);

    /**
     * updateUserInfo, uploadVideo and collectVideo all declare UserInfoBean as the payload type,
     * whatever the call does.
     */
    @o(a = "/yellowpage_v3/matrix_general/cookbook/edit_user_info")
    Observable<BaseResponse<UserInfoBean>> updateUserInfo(@t(a = PARAM_TOKEN) String authorization,
                                                          @a UserInfoBean userInfoBean);

    @o(a = "/yellowpage_v3/matrix_general/cookbook/upload_video")
    Observable<BaseResponse<UserInfoBean>> uploadVideo(@t(a = PARAM_TOKEN) String authorization,
                                                          @a CbUploadBean cbUploadBean);

    /**
     * Takes both the bean and a separate target_user_id. The bean itself carries only the like
     * flag and the video and recipe ids.
     */
    @o(a = "/yellowpage_v3/matrix_general/cookbook/like")
    Observable<BaseResponse<UserInfoBean>> collectVideo(@t(a = PARAM_TOKEN) String authorization,
                                                        @a CbCollectBean cbCollectBean,
                                                       @t(a = "target_user_id") String target_user_id);
}
