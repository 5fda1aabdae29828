/*
 * Declares the Retrofit endpoints for a login-profile lookup and a resource library: categories,
 * sub-categories, paged resource lists and favorite updates. Each call after login passes the
 * token as the raw Authorization header value, and every request declares a JSON content type.
 * Callers get a Call to run with execute or enqueue, and bodies are converted by whatever
 * converter the Retrofit instance was built with.
 */
package com.ElneZa.MemberSuite.InternetCall;

import com.ElneZa.MemberSuite.bean.reslib.FavoriteBean;
import com.ElneZa.MemberSuite.bean.reslib.LoginProfileReqBean;
import com.ElneZa.MemberSuite.bean.reslib.LoginProfileResBean;
import com.ElneZa.MemberSuite.bean.reslib.ResLibBean;
import com.ElneZa.MemberSuite.bean.reslib.ResLibCategoryBean;
import com.ElneZa.MemberSuite.bean.reslib.ResSubCatData;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MosaicAPIService {
    @Headers("Content-Type: application/json")
    @POST("getLoginProfile")
    Call<LoginProfileResBean> getLoginProfile(@Body LoginProfileReqBean loginProfileReqObj);

    @Headers("Content-Type: application/json")
    @GET("resources/categories")
    Call<ResLibCategoryBean> getResCategories(@Header("Authorization") String Token);

    /**
     * cat_id is put into the path, URL-encoded by Retrofit.
     */
    @Headers("Content-Type: application/json")
    @GET("resources/sub-categories/{cat_id}")
    Call<List<ResSubCatData>> getResSubCategories(@Header("Authorization") String Token, @Path(value = "cat_id")String catId);

    /**
     * limit caps the page size and lastObjectId names the last item of the previous page. Retrofit
     * leaves out a query whose String value is null, but the boolean and int ones are always sent.
     */
    @Headers("Content-Type: application/json")
    @GET("resources")
    Call<ResLibBean> getResourcesData(@Header("Authorization") String Token, @Query("ascDesc") String ascDesc, @Query("favorite") boolean isFavorite, @Query("sortBy") String sortBy, @Query("limit") int limit, @Query("lastObjectId") String objectId);

    /**
     * Same endpoint as getResourcesData, with category, sub-category, search text and own-resource
     * filters added.
     */
    @Headers("Content-Type: application/json")
    @GET("resources")
    Call<ResLibBean> getCategoryResourcesData(@Header("Authorization") String Token, @Query("categoryId") String categoryId, @Query("subCategoryId") String subCategoryId, @Query("searchText") String searchText, @Query("ascDesc") String ascDesc, @Query("sortBy") String sortBy, @Query("lastObjectId") String objectId, @Query("limit") int limit, @Query("favorite") boolean isFavorite, @Query("myResource") boolean myResource);

    /**
     * The response is declared as Void, so only the HTTP status reaches the caller.
     */
    @Headers("Content-Type: application/json")
    @POST("resources/favorite")
    Call<Void> updateFavoriteStatus(@Header("Authorization") String Token, @Body FavoriteBean favoriteObj);
}
