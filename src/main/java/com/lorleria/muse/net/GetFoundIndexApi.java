/*
 * Retrofit interface that posts a string body to find/index and emits the decoded FoundIndexRes.
 */
package com.lorleria.muse.net;

import com.lorleria.muse.net.data.FoundIndexRes;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * GetFoundIndex Client接口
 */

public interface GetFoundIndexApi {

    @POST("find/index")
    public Observable<FoundIndexRes> request(@Body String runEnv);
}
