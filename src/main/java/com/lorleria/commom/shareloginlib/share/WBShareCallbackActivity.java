/*
 * Receives a Weibo share result, checks where it came from, and reports the outcome to the
 * ShareCallback that ShareManager holds. onCreate and onNewIntent both reload that callback, pass
 * the intent to handleWeiboResponse with this activity as the handler, and then finish.
 * handleWeiboResponse needs four things: a non-empty app package extra, a handler that is an
 * Activity, a non-empty transaction extra, and a package that passes the SDK signature check or
 * matches this app's own package. Only then does it wrap the extras in a
 * SendMessageToWeiboResponse and call onResponse, which maps the error code to success, cancel or
 * error.
 */
package com.lorleria.commom.shareloginlib.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.sina.weibo.sdk.ApiUtils;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboResponse;

public class WBShareCallbackActivity extends Activity implements IWeiboHandler.Response{

    /**
     * Can be null if ShareManager has none, so each branch in onResponse checks it before use.
     */
    private ShareCallback callback;
    /**
     * Returns true only when the response reached the handler. Each failed check logs and returns
     * false, and no callback method runs.
     */
    private boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
        String key_appPkg = "_weibo_appPackage";
        String key_transaction = "_weibo_transaction";

        String appPkg = intent.getStringExtra(key_appPkg);
        String transaction = intent.getStringExtra(key_transaction);

        if (TextUtils.isEmpty(appPkg)) {
            Log.e("WeiboCallback", "handleWeiboResponse faild appPackage is null");
            return false;
        }

        // The handler has to be an Activity because its calling package is logged and its own
        // package name is the fallback for the signature check.
        if (!(response instanceof Activity)) {
            Log.e("WeiboCallback", "handleWeiboResponse faild handler is not Activity");
            return false;
        }

        Activity activity = (Activity) response;
        Log.d("WeiboCallback", "handleWeiboResponse getCallingPackage : " + activity.getCallingPackage());
        if (TextUtils.isEmpty(transaction)) {
            Log.e("WeiboCallback", "handleWeiboResponse faild intent _weibo_transaction is null");
            return false;
        }

        boolean validate = ApiUtils.validateWeiboSign(this, appPkg);
        if(!validate){
            // fall back to accepting responses sent by this app itself
            validate = appPkg.equals(activity.getPackageName());
        }
        if (!validate) {
            Log.e("WeiboCallback", "handleWeiboResponse faild appPackage validateSign faild");
            return false;
        }

        response.onResponse(new SendMessageToWeiboResponse(intent.getExtras()));
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback is read again for each intent, so the result goes to whatever callback is
        // registered when the response arrives.
        callback = ShareManager.getCallback();
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        handleWeiboResponse(intent, this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        callback = ShareManager.getCallback();
        if (intent == null) {
            finish();
        }
        handleWeiboResponse(intent, this);
        finish();
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        if (baseResponse != null) {
            // A null response, or any error code other than 0, 1 or 2, triggers no callback.
            switch (baseResponse.errCode) {
                case 0: // success
                    if (callback!=null)
                    callback.onShareSuc();
                    break;
                case 1: // cancelled
                    if (callback!=null)
                    callback.onShareCancel();
                    break;
                case 2: // failed
                    if (callback!=null)
                    callback.onShareError(new Exception(baseResponse.errMsg));
                    break;
            }
        }
    }
}
