package com.lorleria.muse.net;

import com.lorleria.muse.net.data.FoundIndexRes;

import io.reactivex.k;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * GetFoundIndex Client接口
 */

public interface GetFoundIndexApi {

    @POST("find/index")
    public k<FoundIndexRes> request(@Body String runEnv);
}
