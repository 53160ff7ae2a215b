/*
 * Retrofit endpoint: a GET to getUsersRankList that sends the user id as the "uid" query
 * parameter.
 */
package com.obrilio.okey.retrofit.services;

import com.obrilio.okey.retrofit.responses.GetUsersRankListResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RankService {
    @GET("getUsersRankList")
    Call<GetUsersRankListResponse> getUsersRankList(@Query("uid") String uid);
}
