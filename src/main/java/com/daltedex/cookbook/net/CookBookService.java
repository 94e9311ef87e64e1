/*
 * Declares the cookbook backend endpoints as a Retrofit interface whose calls return RxJava 1
 * Observables of BaseResponse, each typed by the model that Gson fills from the reply. Every
 * method takes the auth token first and sends it as the _token query parameter. GET methods carry
 * the rest as query parameters, and POST methods send a model as the request body. Retrofit issues
 * no request until an Observable is subscribed, so callers choose threads and handle results
 * through the subscription.
 */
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

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface CookBookService {

    /**
     * Query key shared by every endpoint for the auth token.
     */
    String PARAM_TOKEN = "_token";

    /**
     * Paths begin with a slash, so Retrofit resolves them against the host root of the base URL
     * and drops any path the base URL carries.
     */
    @GET("/yellowpage_v3/matrix_general/cookbook/get_cat_list")
    Observable<BaseResponse<CbTypeListModel>> getTypes(@Query(PARAM_TOKEN) String authorization,
                                                       @Query("version") int version);

    /**
     * Same path and parameters as getTypes; only the model the reply is parsed into differs.
     */
    @GET("/yellowpage_v3/matrix_general/cookbook/get_cat_list")
    Observable<BaseResponse<VideoClassifyListModel>> getVideoClassifies(@Query(PARAM_TOKEN) String authorization,
                                                                        @Query("version") int version);


    @GET("/yellowpage_v3/matrix_general/cookbook/get_recipe")
    Observable<BaseResponse<DetailBean>> getDetailData(@Query(PARAM_TOKEN) String authorization,
                                                       @Query("recipe_id") int recipeId);

    @GET("/yellowpage_v3/matrix_general/cookbook/get_recommend_info")
    Observable<BaseResponse<RecommentInfoModel>> getRecommentInfo(@Query(PARAM_TOKEN) String authorization);

    /**
     * cat_id, query and target_user_id are Strings, so passing null leaves that parameter out of
     * the URL, while page_num as an int is always sent.
     */
    @GET("/yellowpage_v3/matrix_general/cookbook/get_recipe_list")
    Observable<BaseResponse<CookbookListModel>> getCbItems(@Query(PARAM_TOKEN) String authorization,
                                                           @Query("cat_id") String catId,
                                                           @Query("query") String query,
                                                           @Query("page_num") int pageNum,
                                                           @Query("target_user_id") String target_user_id);


    /**
     * cat_id and page_num are ints here, so both are always sent; they cannot be omitted the way a
     * null String parameter can.
     */
    @GET("/yellowpage_v3/matrix_general/cookbook/get_video_list")
    Observable<BaseResponse<CbVideoListModel>> getVideoItems(@Query(PARAM_TOKEN) String authorization,
                                                             @Query("cat_id") int catId,
                                                             @Query("page_num") int pageNum);

    @GET("/yellowpage_v3/matrix_general/cookbook/get_recipe_cat_list")
    Observable<BaseResponse<ClassifyBean>> getClassifyData(@Query(PARAM_TOKEN) String authorization,
                                                           @Query("version") int version);

    @GET("/yellowpage_v3/matrix_general/cookbook/get_popular_recipe_cat")
    Observable<BaseResponse<HotWordsListModel>> getHotWords(@Query(PARAM_TOKEN) String authorization);

    @GET("/yellowpage_v3/matrix_general/cookbook/get_user_info")
    Observable<BaseResponse<UserInfoBean>> getUserInfo(@Query(PARAM_TOKEN) String authorization,
                                                       @Query("target_user_id") String target_user_id);

    /**
     * Reuses CbVideoListModel for the reply; query_type and page_num are sent as given.
     */
    @GET("/yellowpage_v3/matrix_general/cookbook/get_user_data")
    Observable<BaseResponse<CbVideoListModel>> getUserData(@Query(PARAM_TOKEN) String authorization,
                                                           @Query("target_user_id") String target_user_id,
                                                           @Query("query_type") int query_type,
                                                           @Query("page_num") int page_num);

    /**
     * POST with the edited UserInfoBean as body; the reply carries a UserInfoBean as well.
     */
    @POST("/yellowpage_v3/matrix_general/cookbook/edit_user_info")
    Observable<BaseResponse<UserInfoBean>> updateUserInfo(@Query(PARAM_TOKEN) String authorization,
                                                          @Body UserInfoBean userInfoBean);

    /**
     * The reply is parsed as a UserInfoBean envelope, the same as collectVideo.
     */
    @POST("/yellowpage_v3/matrix_general/cookbook/upload_video")
    Observable<BaseResponse<UserInfoBean>> uploadVideo(@Query(PARAM_TOKEN) String authorization,
                                                          @Body CbUploadBean cbUploadBean);

    /**
     * Mixes a body with a query parameter: the CbCollectBean goes in the body, while
     * target_user_id travels in the URL like the token.
     */
    @POST("/yellowpage_v3/matrix_general/cookbook/like")
    Observable<BaseResponse<UserInfoBean>> collectVideo(@Query(PARAM_TOKEN) String authorization,
                                                        @Body CbCollectBean cbCollectBean,
                                                       @Query("target_user_id") String target_user_id);
}
