/*
 * Retrofit interface whose createRecipe call sends the UploadRecipeBody as a POST body to the
 * recipe upload path, with the token in the _token query parameter, and returns the raw
 * BaseResponse.
 */
package com.daltedex.cookbook.uploadpage.service;

import com.daltedex.cookbook.net.BaseResponse;
import com.daltedex.cookbook.uploadpage.model.UploadRecipeBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface CreateRecipeService {
    String PARAM_TOKEN = "_token";

    @POST("/yellowpage_v3/matrix_general/cookbook/upload_recipe")
    Observable<BaseResponse> createRecipe(@Query(PARAM_TOKEN) String token, @Body UploadRecipeBody uploadRecipeBody);
}
