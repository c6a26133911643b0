/*
 * Declares the two GET requests used by CatRetrofitUtils: a paged content query against the base
 * URL, and a request to any full URL.
 */
package com.tallavel.livewallpaper.retrofit;

import com.tallavel.livewallpaper.entity.GitVideoEntity;
import com.tallavel.livewallpaper.entity.NetVideoEntity;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface RequestContentService {

    @GET("getcontents")
    Call<NetVideoEntity> contentGetCall(@Query("catId") int catId, @Query("page") int page, @Query("size") int size);

    @GET
    Call<GitVideoEntity> reqGet(@Url String url);

}
