/*
 * Retrofit declarations for the app's HTTP endpoints: GraphQL posts, photo uploads and two GETs to
 * absolute URLs. The GraphQL methods return Observables, while the upload methods return Calls
 * that the caller must execute or enqueue.
 */
package com.alrobex.graphql;

import com.alrobex.graphql.request.BaseQuery;
import com.alrobex.graphql.response.GraphqlResponse;
import com.alrobex.models.ApiConfig;
import com.alrobex.models.InstagramResponse;
import com.alrobex.models.UploadedPhotoId;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface RetrofitInterface
{
    @POST("/graphql")
    Observable<GraphqlResponse> query(@HeaderMap Map<String, String> headerMap, @Body BaseQuery query);

    /**
     * Identical to query: same path, headers and body, differing only in name.
     */
    @POST("/graphql")
    Observable<GraphqlResponse> mutation(@HeaderMap Map<String, String> headerMap, @Body BaseQuery query);

    /**
     * The part name embeds a filename, so the Content-Disposition names field "file" with filename
     * "image.jpg".
     */
    @POST("/photoupload")
    @Multipart
    Call<UploadedPhotoId> uploadPhoto(@Header("ACCESSTOKEN") String accessToken, @Part("file\"; filename=\"image.jpg\"") RequestBody filePart);

    /**
     * With encoded set, the string is sent as is, so the caller must URL-encode it first.
     */
    @POST("/photoupload?source=facebook")
    @FormUrlEncoded
    Call<UploadedPhotoId> uploadFacebookPhoto(@Header("ACCESSTOKEN") String accessToken, @Field(value = "file", encoded = true) String file);

    @GET
    Observable<InstagramResponse> getInstagramPhotos(@Url String url);

    @FormUrlEncoded
    @POST("/photoupload?source=instagram")
    Call<UploadedPhotoId> uploadInstagramPhoto(@Header("ACCESSTOKEN") String accessToken, @Field(value = "file", encoded = true) String file);

    @GET
    Observable<ApiConfig> getApiConfig(@Url String url);
}
