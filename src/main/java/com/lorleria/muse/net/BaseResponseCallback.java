/*
 * Receives OkHttp results for requests sent by ApiClient, turns each into a status code and a
 * decoded object, and passes them to the subclass's onResult. ApiClient.request() sets
 * responseType and requestId before enqueuing, and the request tag read back from the call
 * identifies the endpoint. Network and parse errors also post a toast on the main looper, using
 * the application context.
 */
package com.lorleria.muse.net;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lorleria.muse.R;
import com.lorleria.muse.VideoApplication;
import com.lorleria.muse.common.SafeHandler;
import com.lorleria.muse.net.data.CommonRes;
import com.lorleria.muse.view.ToastCommom;
import com.lorleria.uploadlibrary.AliYunRes;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseResponseCallback implements Callback {
    private static final String TAG = BaseResponseCallback.class.getSimpleName();
    private static final Gson gson = GsonUtil.getGson();

    // set from caller
    Type responseType;
    /**
     * Both fields are filled in by ApiClient.request() before the call is enqueued; requestId is
     * passed back in every onResult.
     */
    int requestId;

    public BaseResponseCallback() {
    }

    /**
     * The context and view arguments are ignored; toasts use the application context field.
     */
    @Deprecated
    public BaseResponseCallback(Context context) {
    }

    @Deprecated
    public BaseResponseCallback(Context context, View view) {
    }

    private final Context context = VideoApplication.getAppContext();

    private SafeHandler mainHandler = new SafeHandler(Looper.getMainLooper());

    @Override
    public void onFailure(Call call, final IOException e) {
        // Status 15 marks a transport failure; onResult runs on OkHttp's thread before any toast
        // is posted.
        onResult(15, (Integer)call.request().tag(), requestId, null );
        final String className = e.getClass().toString();
        if (context != null && !className.isEmpty()) {
            //http请求失败，提示网络错误
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A class's toString() starts with "class ", so any match lies past index 0,
                    // as in "class java.net.SocketTimeoutException".
                    if (className.indexOf("SocketTimeout") > 0) {
                        ToastCommom.createToastConfig().ToastShowNetWork(context, null , context.getString(R.string.networktimeout));
                    } else {
                        ToastCommom.createToastConfig().ToastShowNetWork(context, null , context.getString(R.string.networkerror));
                    }
                }
            });
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Request req = call.request();
        // Status stays 10 only for AliYunRes replies; other replies take the code field of
        // CommonRes, decoding errors give 11, and a failure reading the body gives 12.
        int status = 10;
        Object res = null;
        try {
            String jsonStr = response.body().string();
            res = gson.fromJson(jsonStr,responseType);

            if(!(res instanceof AliYunRes)){
                // An empty body decodes to null, and a reply type that is not a CommonRes fails
                // the cast; both land in the generic catch as 11, and in the cast case res is
                // still passed to onResult.
                status =  ((CommonRes)res).getCode();
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            status = 11;
        } catch (IOException e) {
            status = 12;
            e.printStackTrace();
        } catch (Exception e) {
            status = 11;
            e.printStackTrace();
        } finally{

            // Runs on every path, so onResult is called once per response, before the toast is
            // posted.
            onResult(status, (Integer)req.tag(), requestId, res);
            if (context != null) {
                final int finalStatus = status;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    // Only body-read and decoding errors show a toast; server codes are left to
                    // the subclass.
                    if(finalStatus == 12){
                        ToastCommom.createToastConfig().ToastShowNetWork(context, null , context.getString(R.string.networkerror));
                    }else if(finalStatus == 11){
                        ToastCommom.createToastConfig().ToastShowNetWork(context, null , context.getString(R.string.serviceerror));
                    }
                    }
                });
            }
        }
    }

    /**
     * Called on OkHttp's background thread for network results, and on the caller's thread when
     * ApiClient.request() refuses a request.
     */
    protected abstract void onResult(int code , int requestTag , int requestId , Object data );
}
