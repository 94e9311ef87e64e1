package com.daltedex.cookbook.uploadpage.service;

import com.daltedex.cookbook.net.BaseResponse;
import com.daltedex.cookbook.uploadpage.model.UploadRecipeBody;

import retrofit2.b.a;
import retrofit2.b.o;
import retrofit2.b.t;

import rx.Observable;

/**
 * Token goes under the name PARAM_TOKEN. BaseResponse is raw here, so its payload is untyped for
 * callers.
 */
public interface CreateRecipeService {
    String PARAM_TOKEN = "_token";

    @o(a = "/yellowpage_v3/matrix_general/cookbook/upload_recipe")
    Observable<BaseResponse> createRecipe(@t(a = PARAM_TOKEN) String token, @a UploadRecipeBody uploadRecipeBody);
}
