/*
 * Declares the Retrofit endpoints for the comic list, one comic's page details and the video list;
 * each is a POST whose map entries are sent as URL query parameters, not as a request body.
 */
package com.ixronix.meetmeena.api.http;

import com.ixronix.meetmeena.api.models.ComicResponse;
import com.ixronix.meetmeena.api.models.DialogResponse;
import com.ixronix.meetmeena.api.models.VideoResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ApiInterface {

    @POST("comicBookList")
    Call<ComicResponse> getComics(@QueryMap Map<String, String> data);

    @POST("comicBookDetails")
    Call<DialogResponse> getBookDetails(@QueryMap Map<String, String> data);

    @POST("videoList")
    Call<VideoResponse> getVideos(@QueryMap Map<String, String> data);

}
