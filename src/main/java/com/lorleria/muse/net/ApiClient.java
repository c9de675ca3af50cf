/*
 * Sends the app's signed POST requests to the service API and hands each reply to a
 * BaseResponseCallback. Each endpoint method passes its path, an integer tag and a response class
 * to request(), which checks the user id, fills in the callback's responseType and requestId, and
 * builds an ApiRequest for send(). send() turns the params into a signed, base64-encoded body with
 * buildSignedBody() and enqueues the call on the shared OkHttpClient. The call's tag carries the
 * requestTag back to the callback. Request ids come from a counter kept on the single instance
 * returned by getInstance().
 */
package com.lorleria.muse.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.Gson;
import com.solvebex.common.downloadlibrary.utils.Md5Util;
import com.lorleria.muse.net.data.CommonParam;
import com.lorleria.muse.net.data.CommonRes;
import com.lorleria.muse.net.data.HotWordListParam;
import com.lorleria.muse.net.data.HotWordListRes;
import com.lorleria.muse.net.data.MusicGrouplistParam;
import com.lorleria.muse.net.data.MusicGrouplistRes;
import com.lorleria.muse.net.data.MusicListParam;
import com.lorleria.muse.net.data.MusicListRes;
import com.lorleria.muse.net.data.SearchParam;
import com.lorleria.muse.net.data.SearchRes;
import com.lorleria.muse.net.data.TrackLogListParam;
import com.lorleria.muse.net.data.UpdateDeviceTokenParam;
import com.lorleria.muse.net.data.UpdateDeviceTokenRes;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP client for the service API
 */
public class ApiClient  {
    /**
     * Created on the first getInstance() call; the requestCounter that numbers every request lives
     * on this one object.
     */
    private static ApiClient instance;

    /**
     * Shared Gson from GsonUtil, so Date fields in params are written as epoch milliseconds.
     */
    private static final Gson gson = GsonUtil.getGson();

    /**
     * One client serves all calls, and each request passes through TimingInterceptor.
     */
    private static OkHttpClient httpClient = new OkHttpClient.Builder()
            .addInterceptor(new TimingInterceptor())
            .build();

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private int requestCounter = 0;

    public static ApiClient getInstance(){
        if(instance == null){
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Updates the device token on the server.
     */
    public int updateDeviceToken(UpdateDeviceTokenParam param
            , BaseResponseCallback callback){
        String apiPath = "devicetoken/update";
        // Tag 101 is the only tag that request() lets through when the params carry user id 0.
        return request(param, callback, apiPath, 101, UpdateDeviceTokenRes.class);
    }

    public int getMusicGroupList(MusicGrouplistParam param
            , BaseResponseCallback callback){
        String apiPath = "musicgroup/list";
        return request(param, callback, apiPath, 102, MusicGrouplistRes.class);
    }

    public int getMusicList(MusicListParam param
            , BaseResponseCallback callback){
        String apiPath = "music/list";
        return request(param, callback, apiPath, 103, MusicListRes.class);
    }

    public int getHotWordList(HotWordListParam param
            , BaseResponseCallback callback){
        String apiPath = "hotword/list";
        return request(param, callback, apiPath, 107, HotWordListRes.class);
    }

    public int searchMusic(SearchParam param
            , BaseResponseCallback callback){
        String apiPath = "music/search";
        return request(param, callback, apiPath, 108, SearchRes.class);
    }

    public int putTrackLog(TrackLogListParam param
            , BaseResponseCallback callback){
        String apiPath = "log/put";
        // Log uploads are decoded into CommonRes rather than an endpoint-specific response class.
        return request(param, callback, apiPath, 109, CommonRes.class);
    }


    /**
     * Returns the id given to the callback so the caller can match onResult calls to this request;
     * an id is used up even when the request is refused.
     */
    public int request(CommonParam params
            , BaseResponseCallback callback
            , String apiPath
            , int requestTag
            , Type resType) {
        int requestId = nextRequestId();
        // only the device token update may be sent without a user id
        if(params.getUserid() == 0 && requestTag != 101){
            callback.onResult(12,-1,-1,null);
        }else{
            // BaseResponseCallback reads these two fields when the reply arrives, so they must be
            // set before send() enqueues the call.
            callback.responseType = resType;
            callback.requestId = requestId;

            ApiRequest apiRequest = new ApiRequest();
            apiRequest.requestTag = requestTag;
            apiRequest.apiPath = apiPath;
            // The base URL can be replaced through the muse.api.url system property; apiPath is
            // appended directly, so the base needs its trailing slash.
            apiRequest.url = System.getProperty("muse.api.url", "https://api.service.example/gcw/service/") + apiRequest.apiPath;
            apiRequest.noBody = false;
            apiRequest.params = params;
            apiRequest.callback = callback;

            send(apiRequest);
        }
        return requestId;
    }

    /**
     * request() never sets file, so its calls take the JSON branch; the multipart branch instead
     * puts the signed params inside the part's Content-Disposition header next to the file name.
     */
    private void send(ApiRequest apiRequest) {
        Request.Builder builder = new Request.Builder();

        RequestBody requestBody = null;
        String fileField = "file";

        if (apiRequest.file != null && apiRequest.file.exists()) {
            MediaType contentType = MediaType.parse(apiRequest.mimeType);
            RequestBody fileBody = RequestBody.create(contentType, apiRequest.file);
            String fileName = apiRequest.file.getName();
            String signJsonStr = buildSignedBody(apiRequest);
            String contentDisposition = "form-data; name=\"" + fileField + "\"" + "; filename=\"" + fileName + "\";" + " parameter=\"" + signJsonStr +"\"";
            requestBody = new MultipartBody.Builder()
                    .addPart(Headers.of("Content-Disposition", contentDisposition), fileBody)
                    .setType(MultipartBody.FORM)
                    .build();
        } else if (apiRequest.noBody == false) {
            // The body is the quoted base64 string from buildSignedBody(), which makes it a JSON
            // string literal sent with a JSON content type.
            MediaType contentType = MediaType.parse("application/json; charset=utf-8");
            requestBody = RequestBody.create(contentType, buildSignedBody(apiRequest));
        }

        // The integer tag rides on the Request so BaseResponseCallback can read it back through
        // call.request().tag().
        Request request = builder
                .url(apiRequest.url)
                .tag(apiRequest.requestTag)
                .post(requestBody)
                .build();

        Call call = httpClient.newCall(request);
        OkHttpClient.Builder timeoutBuilder = httpClient.newBuilder();
        timeoutBuilder.connectTimeout(20, TimeUnit.SECONDS);
        // enqueue runs the call on OkHttp's dispatcher threads, so the callback methods run off
        // the main thread.
        call.enqueue(apiRequest.callback);
    }


    /**
     * Returns the current counter and then advances it, resetting to 0 once it passes 0x7FFFFFF0
     * so ids stay non-negative: a call that returns 0x7FFFFFF0 leaves the counter at 0x7FFFFFF1,
     * which resets it, and the next id is 0.
     */
    private int nextRequestId() {
        int requestId = requestCounter++;
        if (requestCounter > 0x7FFFFFF0) {
            requestCounter = 0;
        }
        return requestId;
    }

    /**
     * Returns null for null or empty input; otherwise it encodes the string's bytes in the
     * platform charset and removes the line breaks that Base64.DEFAULT inserts, giving a
     * single-line result.
     */
    public static String encodeBase64(String str) {
        String result;

        if (str == null || str.length() <= 0) {
            result = null;
        } else {
            result = Base64.encodeToString(str.getBytes(), Base64.DEFAULT).replace("\n","");
        }
        return result;
    }

    /**
     * Carries one request from request() to send(); params is the object that gets serialized and
     * signed, and a file with its mimeType switches send() to a multipart body.
     */
    public static class ApiRequest {
        String apiPath;
        boolean noBody = false;
        int requestTag;
        String url;
        Object params = null;
        BaseResponseCallback callback;
        boolean reserved = false;
        String mimeType;
        File file;
    }

    /**
     * Passes each request down the chain unchanged and returns its response as is.
     */
    public static class TimingInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            long t1 = System.nanoTime();
            Response response = chain.proceed(request);
            long t2 = System.nanoTime();
            return response;
        }
    }

    /**
     * Produces, as bytes, the same signed and quoted base64 body that a device-token update would
     * send, without sending anything; returns null when context is null and still advances the
     * request counter.
     */
    public byte[] buildDeviceTokenBytes(Context context){
        byte[] bytes = null;
        if (context != null) {
            nextRequestId();
            ApiClient.ApiRequest apiRequest = new ApiClient.ApiRequest();
            UpdateDeviceTokenParam params = new UpdateDeviceTokenParam(context);
            params.setAppkey("");
            apiRequest.apiPath = "";
            apiRequest.params = params;
            String jsonStr = buildSignedBody(apiRequest);
            bytes = jsonStr.getBytes();
        }
        return bytes;
    }

    // serializes the params, appends a digest signature and base64-encodes the result
    private String buildSignedBody(ApiClient.ApiRequest apiRequest){
        String appKey = "";
        String signJsonStr = gson.toJson(apiRequest.params);
        // Stripping the outer braces lets the sign field be added inside the same object, e.g.
        // {"userid":5} becomes "userid":5 and then {"userid":5,"sign":"<md5>"}.
        String body = signJsonStr.substring(1, signJsonStr.length()-1);
        // The signature is computed over the JSON before the sign field is added, followed by
        // appKey.
        String responseSign = Md5Util.md5(signJsonStr + appKey);
        signJsonStr = "{" +body+ ",\"sign\":\"" + responseSign + "\"}";
        // Multipart uploads carry the value unquoted because send() wraps it in quotes inside the
        // header, while JSON bodies get quotes so the body is a JSON string.
        if(apiRequest.file != null && apiRequest.file.exists()) {
            signJsonStr = encodeBase64(signJsonStr);
        } else {
            signJsonStr = "\""+encodeBase64(signJsonStr)+"\"";
        }
        return signJsonStr;
    }

}
