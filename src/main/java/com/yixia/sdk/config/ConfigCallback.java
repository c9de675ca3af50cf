/*
 * Turns raw HTTP results into two callbacks: onSuccess for a JSON body whose code is 200, and
 * onFailure otherwise. The failure type shows the path: 100 for a request error, 101 for an error
 * response, and 102 for a non-200 code, an unparsable body or an exception thrown by onSuccess.
 */
package com.yixia.sdk.config;

import android.text.TextUtils;

import com.yixia.download.ErrorMsg;
import com.yixia.http.HttpCallback;
import com.yixia.http.HttpRequest2;
import com.yixia.http.HttpResponse2;
import com.yixia.util.Logger;

import org.json.JSONObject;

abstract class ConfigCallback extends HttpCallback {

	@Override
	public void onStart(HttpRequest2 request) {
		super.onStart(request);
	}

	@Override
	public void onResponse(HttpRequest2 request, HttpResponse2 response) {
		String result = new String(response.getBody());
		try {
			JSONObject json = new JSONObject(result);
			if (json.has("code")) {
				int code = json.getInt("code");
				if (code == 200) {
					onSuccess(request.getUrl(), response.getUseTime(), json);
				} else {
					// errCode carries the HTTP code and statusCode the body's code. Any response
					// message is appended to the text looked up for that code.
					String msg = ErrorMsg.getMsg(code);
					if (!TextUtils.isEmpty(response.getMessage()))
						msg += "   :   " + response.getMessage();
					notifyFailure(request.getUrl(), 102, response.getCode(), code, msg);
				}
			}
		} catch (Exception e) {
			Logger.error(tag, "onSuccess", e);
			// Also reached when onSuccess throws, so a subclass error is reported as a failure
			// with errCode 498.
			notifyFailure(request.getUrl(), 102, 498, -1, e.getMessage());
		}
	}

	@Override
	public void onError(HttpRequest2 request, String errMsg) {
		notifyFailure(request == null ? "" : request.getUrl(), 100, 499, -1, errMsg);
	}

	@Override
	public void onFinish(HttpRequest2 request) {
		super.onFinish(request);
	}

	@Override
	public void onRequestUrl(HttpRequest2 request, String completeUrl) {

	}

	@Override
	public void onResponseError(HttpRequest2 request, HttpResponse2 response) {
		notifyFailure(request.getUrl(), 101, response.getCode(), -1, response.getMessage());
	}

	public abstract void onSuccess(String result, long userTime, JSONObject data);

	public abstract void onFailure(String result, int type, int errCode, int statusCode, String errMsg);

	void notifyFailure(String result, int type, int errCode, int statusCode, String errMsg) {
		onFailure(result, type, errCode, statusCode, errMsg);
	}

}
