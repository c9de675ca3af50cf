/*
 * Sends signed HTTP POST requests to a remote service's material, advertising, broadcaster, fans
 * and log endpoints, and passes the parsed replies to caller callbacks. One lazily created
 * ApiClient owns a process-wide cookie manager and a two-thread pool. Most public methods first
 * queue a token refresh through fetchAuthorizeInfo when AuthTokenManager reports the token near
 * expiry. They then build a JSON body and run it on the pool through postEncrypted, directly or
 * via submitObjectRequest and submitArrayRequest. postEncrypted stores the reply status in an
 * ItemInfo, which toResultCode turns into the callback code, and queues a re-authorization on a
 * 401 TOKEN_INVALID reply.
 */
package com.sensetime.sensear.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.sensetime.sensear.LogReporter;
import com.sensetime.sensear.SenseArBroadcasterClient;
import com.sensetime.sensear.SenseArClient;
import com.sensetime.sensear.SenseArMaterialService;
import com.sensetime.sensear.SenseArMaterialType;
import com.sensetime.sensear.info.ApiKeys;
import com.sensetime.sensear.net.HttpRequestHelper;
import com.sensetime.sensear.net.ResponseParser;
import com.sensetime.sensear.net.SignUtil;
import com.sensetime.sensear.utils.AesCrypto;
import com.sensetime.sensear.utils.AppContext;
import com.sensetime.sensear.utils.AuthTokenManager;
import com.sensetime.sensear.utils.FileUtils2;
import com.sensetime.sensear.utils.ItemInfo;
import com.sensetime.sensear.utils.SenseArLog;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
    private static String TAG = "IFDebug";
    /**
     * Single shared instance; it is created and read only through getInstance, under the class
     * lock.
     */
    private static ApiClient instance = null;
    /**
     * Relative endpoint paths. Each is joined to ApiKeys.BASE_URL when a request is built.
     */
    private String broadcasterEnterPath = "/sensear/v2/broadcaster/enter";
    private String broadcasterQuitPath = "/sensear/v2/broadcaster/quit";
    private String broadcasterSupportAdPath = "/sensear/v2/broadcaster/supportad";
    private String fansEnterPath = "/sensear/v2/fans/enter";
    private String fansAdPath = "/sensear/v2/fans/ad";
    private String fansAdActionPath = "/sensear/v2/fans/ad/action";
    private String fansQuitPath = "/sensear/v2/fans/quit";
    private String fansEnterQuitPath = "/sensear/v2/fans/enterquit";
    private String userInfoPath = "/sensear/v2/userinfo";
    private String groupListPath = "/sensear/v2/group/list";
    private String materialPath = "/sensear/v2/material";
    private String materialsListPath = "/sensear/v2/materials/list";
    private String sdkAuthorizePath = "/sensear/v2/sdk/authorize";
    private String materialsPreListPath = "/sensear/v2/materials/prelist";
    private String adMatchPath = "/sensear/v2/admatch";
    private String adShowPath = "/sensear/v2/ad/show";
    private String adGrabPath = "/sensear/v2/ad/grab";
    private String adHistoryPath = "/sensear/v2/ad/history";
    private String adCompletePath = "/sensear/v2/ad/complete";
    private String adCheckPath = "/sensear/v2/ad/check";
    private String adActionPath = "/sensear/v2/ad/action";
    private String smallVideoPublishPath = "/sensear/v2/smallvideo/publish";
    private String mobilePhoneStartPath = "/sensear/v2/mobilephone/start";
    private String mobilePhoneEndPath = "/sensear/v2/mobilephone/end";
    /**
     * Created in the constructor and installed as the JVM-wide default CookieHandler. It is also
     * handed to every HttpRequestHelper.post call in this class.
     */
    private CookieManager cookieManager = null;
    /**
     * Fixed pool of two threads. Every request runnable and every callback runs here, so callbacks
     * arrive off the caller's thread and at most two requests run at once. A token refresh queued
     * just before a request can run alongside it, so the request does not wait for the new token.
     */
    private ExecutorService executor = null;
    /**
     * These credentials are read by every signing path. post and postEncrypted return null without
     * sending anything while appKey is null, and fetchAuthorizeInfo signs with secretKey alone.
     * They are static and public, so whichever code assigns them changes every later request.
     */
    public static String appId = null;
    public static String secretKey = null;
    public static String appKey = null;
    /**
     * Shared callback for every automatic token refresh. On status OK it parses the data string as
     * an object, copies the reply's top-level authorization field into it and caches the result
     * through AuthTokenManager. A null reply, a missing context, any other status or a JSON error
     * leaves the cache unchanged, and resultCode is only logged.
     */
    private ObjectCallback authCallback = new ObjectCallback() {
        @Override
        public void onObjectResult(JSONObject result, int resultCode) {
            SenseArLog.debug("TokenDebug", "authCallback:" + resultCode);
            if (AppContext.getContext() != null) {
                if (result != null) {
                    try {
                        // getString throws JSONException when the status field is absent; the
                        // catch below absorbs it and nothing is cached.
                        if (result.getString(ApiKeys.STATUS_KEY).equals("OK")) {
                            // optString without a default returns an empty string for a missing
                            // field, not null. Parsing that empty string throws JSONException, so
                            // a reply without data caches nothing.
                            String data = result.optString(ApiKeys.DATA_KEY);
                            if (data != null) {
                                JSONObject authInfo = new JSONObject(data);
                                // org.json removes a key when it is put with a null value. A reply
                                // without authorization therefore leaves that key out of authInfo.
                                authInfo.put(ApiKeys.AUTHORIZATION_KEY, result.optString(ApiKeys.AUTHORIZATION_KEY, null));
                                AuthTokenManager.getInstance().cacheAuthInfo(AppContext.getContext(), authInfo);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Maps the status string that postEncrypted copied into itemInfo to a callback code. "OK"
     * gives 0 and "TOKEN_INVALID" gives -4. Anything else gives -5, including a null itemInfo, a
     * null status or a status such as "FAILED".
     */
    private int toResultCode(ItemInfo itemInfo) {
        int resultCode = -5;
        if (itemInfo != null) {
            if (itemInfo.getName() != null) {
                String status = itemInfo.getName();
                if (status.equals("OK")) {
                    resultCode = 0;
                } else if (status.equals("TOKEN_INVALID")) {
                    resultCode = -4;
                }
            }
        }
        return resultCode;
    }

    /**
     * Receives a reply object and a code from toResultCode. fetchAuthorizeInfo is the exception:
     * it passes 0 on success and -5 on an exception.
     */
    public interface ObjectCallback {
        public void onObjectResult(JSONObject result, int resultCode);
    }

    /**
     * Called on a pool thread with the parsed data array, or with null when the request failed.
     */
    public interface ArrayCallback {
        public void onArrayResult(JSONArray result, int resultCode);
    }

    /**
     * Private, so the cookie handler and the thread pool are set up once, through getInstance.
     */
    private ApiClient() {
        cookieManager = new CookieManager();
        // CookieHandler.setDefault is process-wide, so this replaces any default handler installed
        // elsewhere in the app.
        CookieHandler.setDefault(cookieManager);//保存每一次http请求的cookie信息
        executor = Executors.newFixedThreadPool(2);
    }

    /**
     * The check and the create happen under the class lock, so concurrent first calls share one
     * instance, one cookie manager and one pool.
     */
    public static ApiClient getInstance() {
        synchronized (ApiClient.class) {
            if (instance == null) {
                instance = new ApiClient();
            }
        }
        return instance;
    }

    /**
     * Unencrypted variant used only for log upload. data is sent as given, and no ItemInfo is
     * passed, so no status is recorded and no token refresh is triggered. Any exception is printed
     * and null is returned.
     */
    private String post(final String url, final String data, final String timestamp) {
        String result = null;
        if (appKey == null) {
            SenseArLog.error(TAG, "appKey is null because not authorized");
            return result;
        }
        try {
            SenseArLog.debug(TAG, "url=" + url + ";data=" + data);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put(ApiKeys.DATA_KEY, data);
            params.put(ApiKeys.TIMESTAMP_KEY, timestamp);
            params.put(ApiKeys.APP_ID_KEY, appId);
            // The same SDK version value is sent by post, postEncrypted and fetchAuthorizeInfo.
            params.put(ApiKeys.SDK_VERSION_KEY, "210");
            params.put(ApiKeys.APP_VERSION_KEY, DeviceInfo.getAppVersion());
            // The sorted copy is signed with appKey, and the query string is built from the same
            // sorted map. The signature is appended last as sign=..., so sign itself is not one of
            // the signed parameters.
            Map<String, Object> sortedParams = SignUtil.sortedCopy(params);
            String signature = SignUtil.signParams(new TreeMap<String, Object>(sortedParams), appKey, false);
            StringBuilder sb = new StringBuilder(SignUtil.buildQuery(sortedParams, true));
            sb.append("&sign=").append(signature);
            String output = sb.toString();
            result = HttpRequestHelper.post(url, output, cookieManager, null);
            SenseArLog.debug(TAG, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Encrypts the body with secretKey, signs the parameters with appKey and posts them. It then
     * copies the reply's status and reason into the caller's itemInfo, which later feeds
     * toResultCode.
     */
    private String postEncrypted(final String url, final String data, final String timestamp, final ItemInfo itemInfo) {
        // data is encrypted with the secret key before signing
        String result = null;
        if (appKey == null) {
            SenseArLog.error(TAG, "appKey is null because not authorized");
            return result;
        }
        try {
            SenseArLog.debug(TAG, "url=" + url + ";data=" + data);
            Map<String, Object> params = new HashMap<String, Object>();

            // TextUtils.isEmpty is true for both null and "". In that case the data parameter is
            // left out entirely, as happens for fetchGroupList.
            if (!TextUtils.isEmpty(data)) {
                String encrypted = data.toString();
                encrypted = AesCrypto.encrypt(encrypted, secretKey);
                params.put(ApiKeys.DATA_KEY, encrypted);
            }

            params.put(ApiKeys.TIMESTAMP_KEY, timestamp);
            params.put(ApiKeys.APP_ID_KEY, appId);
            params.put(ApiKeys.SDK_VERSION_KEY, "210");
            params.put(ApiKeys.APP_VERSION_KEY, DeviceInfo.getAppVersion());
            Map<String, Object> sortedParams = SignUtil.sortedCopy(params);
            String signature = SignUtil.signParams(new TreeMap<String, Object>(sortedParams), appKey, false);
            StringBuilder sb = new StringBuilder(SignUtil.buildQuery(sortedParams, true));
            sb.append("&sign=").append(signature);
            String output = sb.toString();
            // itemInfo goes to the helper; its type is compared with 401, the HTTP unauthorized
            // code, below.
            result = HttpRequestHelper.post(url, output, cookieManager, itemInfo);
            SenseArLog.debug(TAG, result);

            JSONObject respResult;
            try {
                // A body that is not a JSON object throws JSONException here, which is caught, so
                // itemInfo keeps no status and toResultCode later yields -5.
                respResult = new JSONObject(result);
                // itemInfo must be non-null. Every caller in this class passes a freshly created
                // one.
                itemInfo.setName(respResult.optString(ApiKeys.STATUS_KEY, null));
                itemInfo.setDescription(respResult.optString(ApiKeys.REASON_KEY, ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Example: the server answers HTTP 401 with status TOKEN_INVALID. itemInfo's name
            // becomes TOKEN_INVALID, a refresh is queued, and the caller still receives this reply
            // with code -4. A 401 with any other status queues nothing.
            if (result != null && itemInfo.getType() == 401) {
                SenseArLog.debug("TokenDebug", "http return code HTTP_UNAUTHORIZED and status " + itemInfo.getName());
                if (itemInfo.getName() != null && itemInfo.getName().equals("TOKEN_INVALID")) {
                    // The refresh only runs on the pool; this request is not retried.
                    fetchAuthorizeInfo(authCallback);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Queues a request whose reply data is a JSON array. On status OK the callback receives the
     * array and the code. On any other status, a failed verification or bad JSON it receives null
     * and the code.
     */
    private void submitArrayRequest(final String url, final JSONObject data, final ArrayCallback arrayCallback) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                long timeStart = System.currentTimeMillis();
                String d = null;
                if (data != null) {
                    d = data.toString();
                }
                // The timestamp is taken when the task runs, not when it is queued, so time spent
                // waiting in the pool does not age it.
                String timestamp = String.valueOf(System.currentTimeMillis());
                ItemInfo itemInfo = new ItemInfo();
                String result = postEncrypted(url, d, timestamp, itemInfo);
                // The code comes from the raw reply status, before verification. Example: status
                // OK with a failed verifyResponse gives callback(null, 0).
                int resultCode = toResultCode(itemInfo);
                // A null result from verifyResponse, including for a null reply, is treated as a
                // failure.
                JSONObject respResult = ResponseParser.verifyResponse(result, appKey);
                if (respResult != null) {
                    try {
                        if (respResult.getString(ApiKeys.STATUS_KEY).equals("OK")) {
                            // With a null default, a reply with status OK but no data field yields
                            // null here, and then no callback is invoked at all.
                            String data = respResult.optString(ApiKeys.DATA_KEY, null);
                            if (data != null) {
                                // The data string must be JSON array text. Anything else throws
                                // JSONException and the callback receives null.
                                JSONArray infoArray = new JSONArray(data);
                                if (arrayCallback != null) {
                                    arrayCallback.onArrayResult(infoArray, resultCode);
                                }
                            }
                        } else {
                            if (arrayCallback != null) {
                                arrayCallback.onArrayResult(null, resultCode);
                            }
                        }
                    } catch (JSONException e) {
                        if (arrayCallback != null) {
                            arrayCallback.onArrayResult(null, resultCode);
                        }
                        e.printStackTrace();
                    }
                } else {
                    if (arrayCallback != null) {
                        arrayCallback.onArrayResult(null, resultCode);
                    }
                }
            }
        });
    }

    /**
     * Same flow as submitArrayRequest, except the data string is parsed as a JSON object and
     * passed to an ObjectCallback.
     */
    private void submitObjectRequest(final String url, final JSONObject data, final ObjectCallback objectCallback) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                long timeStart = System.currentTimeMillis();
                String d = null;
                if (data != null) {
                    d = data.toString();
                }
                String timestamp = String.valueOf(System.currentTimeMillis());
                ItemInfo itemInfo = new ItemInfo();
                String result = postEncrypted(url, d, timestamp, itemInfo);
                int resultCode = toResultCode(itemInfo);
                JSONObject respResult = ResponseParser.verifyResponse(result, appKey);
                if (respResult != null) {
                    try {
                        if (respResult.getString(ApiKeys.STATUS_KEY).equals("OK")) {
                            // As in the array version, status OK without a data field invokes no
                            // callback.
                            String data = respResult.optString(ApiKeys.DATA_KEY, null);
                            if (data != null) {
                                JSONObject info = new JSONObject(data);
                                if (objectCallback != null) {
                                    objectCallback.onObjectResult(info, resultCode);
                                }
                            }
                        } else {
                            if (objectCallback != null) {
                                objectCallback.onObjectResult(null, resultCode);
                            }
                        }
                    } catch (JSONException e) {
                        if (objectCallback != null) {
                            objectCallback.onObjectResult(null, resultCode);
                        }
                        e.printStackTrace();
                    }
                } else {
                    if (objectCallback != null) {
                        objectCallback.onObjectResult(null, resultCode);
                    }
                }
            }
        });
    }

    /**
     * Returns a device identifier kept in the private "uuid" preferences file under "UUID". It is
     * created and stored on first use.
     */
    private String getOrCreateUuid() {
        String uuid = null;
        Context applicationContext = AppContext.getContext();
        if (applicationContext != null) {
            SharedPreferences preferences = applicationContext.getSharedPreferences("uuid", Context.MODE_PRIVATE);
            uuid = preferences.getString("UUID", null);
            if (uuid == null) {
                uuid = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("UUID", uuid);
                // commit writes synchronously, so the value is on disk before the method returns.
                // This method runs on the pool thread.
                editor.commit();
            }
        } else {
            // Without an application context nothing is stored, so each call returns a new random
            // id.
            uuid = UUID.randomUUID().toString();
        }
        return uuid;
    }

    /**
     * Sends the client's profile together with device details. Missing ids are filled into the
     * caller's client object, which is changed as a side effect.
     */
    public void uploadUserInfo(final SenseArClient client, final ObjectCallback objectCallback) {
        // Like most public methods, this only queues a refresh; the request below is sent with
        // whatever token is current.
        if (AuthTokenManager.getInstance().isTokenNearExpired()) {
            fetchAuthorizeInfo(authCallback);
        }
        executor.submit(new Runnable() {

            @Override
            public void run() {
                String url = ApiKeys.BASE_URL + userInfoPath;
                // The value read here is stored on the client, so later calls skip this lookup.
                if (client.androidId == null) {
                    if (AppContext.getContext() != null) {
                        client.androidId = Settings.System.getString(AppContext.getContext().getContentResolver(), Settings.System.ANDROID_ID);
                    }
                }
                // If reading the network type fails, an empty string is sent and the request still
                // goes out.
                String networkType = "";
                try {
                    networkType = DeviceInfo.getNetworkType();
                } catch (Exception e) {
                    e.printStackTrace();
                    SenseArLog.error(TAG, "get network type error: " + e.toString());
                }
                // Example: manufacturer "Acme", model "X1" and release "9" give "Android_Acme
                // X1_9".
                String osVersion = "Android_" + Build.MANUFACTURER + " " + Build.MODEL + "_" + Build.VERSION.RELEASE;

                JSONObject data = new JSONObject();
                try {
                    data.put(ApiKeys.USER_ID_KEY, client.id);
                    // A null or empty uuid is replaced and written back to client.uuid, so later
                    // calls reuse it.
                    if (client.uuid == null || client.uuid.length() == 0) {
                        // use UUID if empty
                        client.uuid = getOrCreateUuid();
                    }
                    data.put(ApiKeys.UUID_KEY, client.uuid);
                    data.put(ApiKeys.USER_NAME_KEY, client.name);
                    data.put(ApiKeys.BIRTHDAY_KEY, client.birthday);
                    data.put(ApiKeys.GENDER_KEY, client.gender);
                    data.put(ApiKeys.ADDRESS_KEY, client.address);
                    data.put(ApiKeys.LATITUDE_KEY, client.latitude);
                    data.put(ApiKeys.LONGITUDE_KEY, client.longitude);
                    data.put(ApiKeys.FOLLOW_COUNT_KEY, client.followCount);
                    data.put(ApiKeys.FANS_COUNT_KEY, client.fansCount);
                    data.put(ApiKeys.TAGS_KEY, client.tags);
                    data.put(ApiKeys.IMEI_KEY, DeviceInfo.getImei());
                    data.put(ApiKeys.IMEI_MD5_KEY, client.imeiMd5);
                    data.put(ApiKeys.ANDROID_ID_KEY, client.androidId);
                    data.put(ApiKeys.ANDROID_ID_MD5_KEY, client.androidIdMd5);
                    data.put(ApiKeys.OS_VERSION_KEY, osVersion);
                    data.put(ApiKeys.MODEL_KEY, android.os.Build.MODEL);
                    data.put(ApiKeys.NETWORK_TYPE_KEY, networkType);
                    data.put(ApiKeys.CHANNEL_KEY, client.channel);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String d = data.toString();
                String timestamp = String.valueOf(System.currentTimeMillis());
                ItemInfo itemInfo = new ItemInfo();
                String result = postEncrypted(url, d, timestamp, itemInfo);
                // The callback receives the whole verified reply, not the unwrapped data that
                // submitObjectRequest passes. With a null callback the request is still sent.
                if (objectCallback != null) {
                    int resultCode = toResultCode(itemInfo);
                    objectCallback.onObjectResult(ResponseParser.verifyResponse(result, appKey), resultCode);
                }
            }
        });
    }

    /**
     * Asks for an ad match for the given material type. It returns without sending anything, and
     * without calling the callback, when the global switch or that type's ad switch is off.
     */
    public void matchAd(SenseArMaterialType materialType, String requestId, String uid, final ObjectCallback objectCallback) {
        if (!SenseArMaterialService.shareInstance().globalEnabled()) {
            SenseArLog.debug(TAG, "global enabled is false, no fetch");
            return;
        }
        if (!SenseArMaterialService.shareInstance().isAdEnable(materialType.getType())) {
            SenseArLog.debug(TAG, "ad enabled is false, no fetch");
            return;
        }
        if (AuthTokenManager.getInstance().isTokenNearExpired()) {
            fetchAuthorizeInfo(authCallback);
        }

        String url = ApiKeys.BASE_URL + adMatchPath;
        JSONObject data = new JSONObject();
        try {
            data.put(ApiKeys.USER_ID_KEY, requestId);
            data.put(ApiKeys.BROADCASTER_ID_KEY, uid);
            // The type is sent as a string, so type 3 becomes "3".
            data.put(ApiKeys.AD_MODE_KEY, "" + materialType.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        submitObjectRequest(url, data, objectCallback);
    }

    public void fetchGroupList(final ArrayCallback arrayCallback) {
        if (AuthTokenManager.getInstance().isTokenNearExpired()) {
            fetchAuthorizeInfo(authCallback);
        }
        // The body is left null, so postEncrypted sends no data parameter.
        String url = ApiKeys.BASE_URL + groupListPath;
        JSONObject data = null;
        submitArrayRequest(url, data, arrayCallback);
    }

    /**
     * Fetches fresh authorization parameters on the pool. This is the only request signed with
     * SHA-1 over the query plus secretKey; it does not read appKey, so it can run while appKey is
     * still null.
     */
    public void fetchAuthorizeInfo(final ObjectCallback objectCallback) {
        SenseArLog.debug("TokenDebug", "getAuthorizeInfo:" + System.currentTimeMillis());
        executor.submit(new Runnable() {
            @Override
            public void run() {
                String url = ApiKeys.BASE_URL + sdkAuthorizePath;
                Map<String, Object> params = new HashMap<String, Object>();
                params.put(ApiKeys.APP_ID_KEY, appId);
                // The timestamp is put as a number here; the other paths put it as a string.
                params.put(ApiKeys.TIMESTAMP_KEY, System.currentTimeMillis());
                params.put(ApiKeys.SDK_VERSION_KEY, "210");
                params.put(ApiKeys.APP_VERSION_KEY, DeviceInfo.getAppVersion());
                Map<String, Object> sortedParams = SignUtil.sortedCopy(params);
                try {
                    StringBuilder sb = new StringBuilder(SignUtil.buildQuery(sortedParams, true));
                    String encoded = sb.toString();
                    encoded += "&sign=" + SignUtil.sha1(encoded + secretKey);
                    long requestStartTime = System.currentTimeMillis();
                    String result = HttpRequestHelper.post(url, encoded, cookieManager, null);
                    // The reply is parsed and checked with secretKey rather than appKey.
                    JSONObject respResult = ResponseParser.parseAndVerify(result, secretKey);
                    // Cached logs are uploaded only when a callback was given and LogReporter is
                    // enabled. The upload runs on LogReporter's own executor.
                    if (objectCallback != null) {
                        if (LogReporter.isEnabled()) {
                            uploadCachedLogs();
                        }
                        // The code is 0 whenever no exception was thrown, even if respResult is
                        // null, so callbacks must check the object.
                        objectCallback.onObjectResult(respResult, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (objectCallback != null) {
                        // -5 matches the code toResultCode gives for an unknown status.
                        objectCallback.onObjectResult(null, -5);
                    }
                }
            }

        });
    }

    /**
     * Uploads one log file synchronously on the calling thread, through the plain post path.
     */
    public void uploadLogFile(File logFile) {
        String content = LogReporter.readFile(logFile);
        // Content shorter than five characters is not sent, for example an empty file.
        if (content == null || content.length() < 5) {
            return;
        }
        // The last character is dropped and the rest wrapped in brackets. A file holding
        // {"a":1},{"b":2}, becomes [{"a":1},{"b":2}].
        String data = "[" + content.substring(0, content.length() - 1) + "]";

        String timestamp = String.valueOf(System.currentTimeMillis());
        String result = post(LogReporter.logUrl, data, timestamp);

        if (result != null) {
            try {
                JSONObject jo = new JSONObject(result);
                // A non-OK status is only logged. uploadCachedLogs deletes the file either way.
                if (!jo.getString(ApiKeys.STATUS_KEY).equals("OK")) {
                    SenseArLog.error("stSticker", "upload log file failed");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests one page of ad history for userId. The callback gets the unwrapped data object
     * through submitObjectRequest.
     */
    public void fetchAdHistory(String userId, int curPage, int pageSize, final ObjectCallback objectCallback) {
        if (AuthTokenManager.getInstance().isTokenNearExpired()) {
            fetchAuthorizeInfo(authCallback);
        }
        String url = ApiKeys.BASE_URL + adHistoryPath;
        JSONObject data = new JSONObject();
        try {
            // With a null userId, "{}" is still sent. It is not empty, so it is encrypted and
            // included.
            if (userId != null) {
                data.put(ApiKeys.USER_ID_KEY, userId);
                data.put(ApiKeys.CUR_PAGE_KEY, curPage);
                data.put(ApiKeys.PAGE_SIZE_KEY, pageSize);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            SenseArLog.stickerError("AD_HISTORY JSON EXCEPTION");
            return;
        }
        submitObjectRequest(url, data, objectCallback);
    }

    /**
     * Asks whether the broadcaster can carry ads and reports through the listener: onSuccess with
     * a flag, or onFailure with a toResultCode value.
     */
    public void queryAdCapability(final String broadcasterId, final SenseArBroadcasterClient.AdCapabilityListener adCapabilityListener) {
        if (AuthTokenManager.getInstance().isTokenNearExpired()) {
            fetchAuthorizeInfo(authCallback);
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                String url = ApiKeys.BASE_URL + broadcasterSupportAdPath;
                String timestamp = String.valueOf(System.currentTimeMillis());
                JSONObject data = new JSONObject();
                try {
                    data.put(ApiKeys.BROADCASTER_ID_KEY, broadcasterId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ItemInfo itemInfo = new ItemInfo();
                String result = postEncrypted(url, data.toString(), timestamp, itemInfo);
                // With a null listener the request is still sent and the reply ignored.
                if (adCapabilityListener != null) {
                    JSONObject respResult = ResponseParser.verifyResponse(result, appKey);
                    if (respResult != null) {
                        // A missing data field yields "", which fails to parse and ends in
                        // onFailure.
                        String resultStr = respResult.optString(ApiKeys.DATA_KEY, "");
                        try {
                            JSONObject jObj = new JSONObject(resultStr);
                            // Example: result 1 reports true. A missing result defaults to 0 and
                            // reports false.
                            int canAddAd = jObj.optInt(ApiKeys.RESULT_KEY, 0);
                            adCapabilityListener.onSuccess(canAddAd > 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            int resultCode = toResultCode(itemInfo);
                            adCapabilityListener.onFailure(resultCode);
                        }
                    } else {
                        int resultCode = toResultCode(itemInfo);
                        adCapabilityListener.onFailure(resultCode);
                    }
                }
            }
        });
    }

    /**
     * Requests the list of materials to pre-download. It returns without calling the callback when
     * the global switch is off.
     */
    public void fetchPreMaterials(String requestId, final ArrayCallback arrayCallback) {
        if (!SenseArMaterialService.shareInstance().globalEnabled()) {
            SenseArLog.debug(TAG, "global enabled is false, no pre download");
            return;
        }
        if (AuthTokenManager.getInstance().isTokenNearExpired()) {
            fetchAuthorizeInfo(authCallback);
        }
        String url = ApiKeys.BASE_URL + materialsPreListPath;
        JSONObject data = new JSONObject();
        try {
            if (requestId != null) {
                data.put(ApiKeys.USER_ID_KEY, requestId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        submitArrayRequest(url, data, arrayCallback);
    }

    /**
     * The raw broadcasterId string is the body, encrypted as is rather than wrapped in JSON. A
     * null or empty id sends no data parameter.
     */
    public void enterBroadcaster(final String broadcasterId, final ObjectCallback objectCallback) {
        if (AuthTokenManager.getInstance().isTokenNearExpired()) {
            fetchAuthorizeInfo(authCallback);
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                String url = ApiKeys.BASE_URL + broadcasterEnterPath;
                String timestamp = String.valueOf(System.currentTimeMillis());
                ItemInfo itemInfo = new ItemInfo();
                String result = postEncrypted(url, broadcasterId, timestamp, itemInfo);
                if (objectCallback != null) {
                    int resultCode = toResultCode(itemInfo);
                    objectCallback.onObjectResult(ResponseParser.verifyResponse(result, appKey), resultCode);
                }
            }
        });
    }

    public void quitFans(String requestId, String broadcasterId, long enterDateTime, final ObjectCallback objectCallback) {
        if (!SenseArMaterialService.shareInstance().globalEnabled()) {
            SenseArLog.debug(TAG, "global enabled is false, no quit");
            return;
        }
    }

    /**
     * requestId is sent under the broadcaster id key and uid under the group id key. The ad mode
     * is added only when materialType is non-null.
     */
    public void fetchCommonMaterialList(String requestId, String uid, SenseArMaterialType materialType, final ArrayCallback arrayCallback) {
        if (AuthTokenManager.getInstance().isTokenNearExpired()) {
            fetchAuthorizeInfo(authCallback);
        }
        String url = ApiKeys.BASE_URL + materialsListPath;
        JSONObject data = new JSONObject();
        try {
            data.put(ApiKeys.BROADCASTER_ID_KEY, requestId);
            data.put(ApiKeys.GROUP_ID_KEY, uid);
            if (materialType != null) {
                data.put(ApiKeys.SUPPORT_AD_MODES_KEY, "" + materialType.getType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            SenseArLog.stickerError("COMMON_FETCH_LIST JSON EXCEPTION");
            return;
        }
        submitArrayRequest(url, data, arrayCallback);
    }

    /**
     * Fetches one material. requestId goes under the user id key and uid under the advertisement
     * id key; on a JSON error nothing is sent.
     */
    public void fetchMaterial(String requestId, String uid, final ObjectCallback objectCallback) {
        if (AuthTokenManager.getInstance().isTokenNearExpired()) {
            fetchAuthorizeInfo(authCallback);
        }
        String url = ApiKeys.BASE_URL + materialPath;
        JSONObject data = new JSONObject();
        try {
            data.put(ApiKeys.USER_ID_KEY, requestId);
            data.put(ApiKeys.ADVERTISEMENT_ID_KEY, uid);
        } catch (JSONException e) {
            e.printStackTrace();
            SenseArLog.stickerError("COMMON_FETCH_MATERIAL JSON EXCEPTION");
            return;
        }
        submitObjectRequest(url, data, objectCallback);
    }

    /**
     * Reports that an ad was shown. This method takes the material type as an int, while matchAd
     * takes a SenseArMaterialType. It is gated on the same global and per-type switches.
     */
    public void reportAdShow(final String requestId, final String broadcasterId, final String identifier, final int materialType, final long beginDate, final ObjectCallback objectCallback) {
        if (!SenseArMaterialService.shareInstance().globalEnabled()) {
            SenseArLog.debug(TAG, "global enabled is false, no ad show");
            return;
        }
        if (!SenseArMaterialService.shareInstance().isAdEnable(materialType)) {
            SenseArLog.debug(TAG, "ad " + materialType + " enabled is false, no ad show");
            return;
        }
        if (AuthTokenManager.getInstance().isTokenNearExpired()) {
            fetchAuthorizeInfo(authCallback);
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                String url = ApiKeys.BASE_URL + adShowPath;
                JSONObject data = new JSONObject();
                try {
                    data.put(ApiKeys.BROADCASTER_ID_KEY, broadcasterId);
                    data.put(ApiKeys.USER_ID_KEY, requestId);
                    data.put(ApiKeys.ADVERTISEMENT_ID_KEY, identifier);
                    data.put(ApiKeys.START_TIME_KEY, beginDate);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String d = data.toString();
                String timestamp = String.valueOf(System.currentTimeMillis());
                ItemInfo itemInfo = new ItemInfo();
                String result = postEncrypted(url, d, timestamp, itemInfo);
                // The reply is verified even when there is no callback to receive it.
                JSONObject respResult = ResponseParser.verifyResponse(result, appKey);
                if (objectCallback != null) {
                    int resultCode = toResultCode(itemInfo);
                    objectCallback.onObjectResult(respResult, resultCode);
                }
            }
        });
    }

    /**
     * Posts an action record with type 1. actionType is sent under the audience count key and
     * identifier under the request id key.
     */
    public void reportAdAction(String requestId, String uid, String identifier, int actionType, final ObjectCallback objectCallback) {
        if (AuthTokenManager.getInstance().isTokenNearExpired()) {
            fetchAuthorizeInfo(authCallback);
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                String url = ApiKeys.BASE_URL + adActionPath;
                JSONObject data = new JSONObject();
                try {
                    data.put(ApiKeys.TYPE_KEY, 1);
                    data.put(ApiKeys.USER_ID_KEY, requestId);
                    data.put(ApiKeys.ADVERTISEMENT_ID_KEY, uid);
                    data.put(ApiKeys.REQUEST_ID_KEY, identifier);
                    data.put(ApiKeys.AUDIENCE_COUNT_KEY, actionType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String d = data.toString();
                String timestamp = String.valueOf(System.currentTimeMillis());
                ItemInfo itemInfo = new ItemInfo();
                String result = postEncrypted(url, d, timestamp, itemInfo);
                int resultCode = toResultCode(itemInfo);
                if (objectCallback != null) {
                    objectCallback.onObjectResult(ResponseParser.verifyResponse(result, appKey), resultCode);
                }
            }
        });
    }

    /**
     * Posts to the same endpoint as reportAdAction but with type 2. It adds triggers, start time
     * and displayed frame count, and sends adMode under the audience count key.
     */
    public void reportAdComplete(String requestId, String uid, JSONArray triggers, long beginDate, long frames,
                                 String identifier, int adMode, final ObjectCallback objectCallback) {
        if (AuthTokenManager.getInstance().isTokenNearExpired()) {
            fetchAuthorizeInfo(authCallback);
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                String url = ApiKeys.BASE_URL + adActionPath;
                JSONObject data = new JSONObject();
                try {
                    data.put(ApiKeys.TYPE_KEY, 2);
                    data.put(ApiKeys.USER_ID_KEY, requestId);
                    data.put(ApiKeys.ADVERTISEMENT_ID_KEY, uid);
                    data.put(ApiKeys.REQUEST_ID_KEY, identifier);
                    data.put(ApiKeys.AUDIENCE_COUNT_KEY, adMode);
                    // Triggers are left out when null; the other fields are always sent.
                    if (triggers != null) {
                        data.put(ApiKeys.TRIGGERS_KEY, triggers);
                    }
                    data.put(ApiKeys.START_TIME_KEY, beginDate);
                    data.put(ApiKeys.DISPLAY_FRAMES_KEY, frames);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String d = data.toString();
                String timestamp = String.valueOf(System.currentTimeMillis());
                ItemInfo itemInfo = new ItemInfo();
                String result = postEncrypted(url, d, timestamp, itemInfo);
                int resultCode = toResultCode(itemInfo);
                if (objectCallback != null) {
                    objectCallback.onObjectResult(ResponseParser.verifyResponse(result, appKey), resultCode);
                }
            }
        });

    }

    /**
     * No token check is made here. The caller's object is serialized when the task runs, so it
     * must be non-null, and changes made before then are sent.
     */
    public void publishSmallVideo(final JSONObject data, final ObjectCallback objectCallback) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                String url = ApiKeys.BASE_URL + smallVideoPublishPath;
                String d = data.toString();
                String timestamp = String.valueOf(System.currentTimeMillis());
                ItemInfo itemInfo = new ItemInfo();
                String result = postEncrypted(url, d, timestamp, itemInfo);
                if (objectCallback != null) {
                    int resultCode = toResultCode(itemInfo);
                    objectCallback.onObjectResult(ResponseParser.verifyResponse(result, appKey), resultCode);
                }
            }
        });
    }

    /**
     * Uploads and deletes leftover log files on LogReporter's executor. Files older than one day
     * go first; then, if several files remain or the first exceeds 50 KiB, every remaining file
     * goes.
     */
    public void uploadCachedLogs() {
        //处理之前残留的日志，先上传比较旧的，超过1天的或大于50K的
        LogReporter.executor.submit(new Runnable() {
            @Override
            public void run() {
                // When no current directory is set, the default log directory is used if it
                // exists.
                if (LogReporter.currentLogDir == null && FileUtils2.exists(LogReporter.logDir)) {
                    LogReporter.currentLogDir = LogReporter.logDir;
                }
                if (LogReporter.currentLogDir != null) {
                    ArrayList<File> logFileList = LogReporter.listLogFiles(LogReporter.currentLogDir);
                    if (logFileList != null && logFileList.size() > 0) {
                        long ymd = System.currentTimeMillis();
                        for (int i = 0; i < logFileList.size(); i++) {
                            Date date = new Date(System.currentTimeMillis());
                            if (logFileList.get(i) != null && logFileList.get(i).exists()) {
                                File f = logFileList.get(i);
                                // The absolute difference also catches files stamped a day or more
                                // in the future.
                                if (Math.abs(ymd - f.lastModified()) >= 24 * 60 * 60 * 1000) {
                                    // Files of 500 KiB or more are deleted without upload.
                                    // Example: a 600 KiB file modified 30 hours ago is removed
                                    // unsent.
                                    if (f.length() < 500 * 1024) {
                                        uploadLogFile(f);
                                    }
                                    f.delete();
                                }
                            }
                        }
                        //如果还有多个文件，或单个文件的大小已经大于50K，则全部上传
                        if ((logFileList.size() > 1) || (logFileList.get(0).length() > 50 * 1024)) {
                            for (int i = 0; i < logFileList.size(); i++) {
                                File f = logFileList.get(i);
                                if (f != null && f.exists()) {
                                    if (f.length() < 500 * 1024) {
                                        uploadLogFile(f);
                                    }
                                    f.delete();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Mirrors enterBroadcaster: the raw broadcasterId is the encrypted body, and the callback gets
     * the whole verified reply.
     */
    public void quitBroadcaster(final String broadcasterId, final ObjectCallback objectCallback) {
        if (AuthTokenManager.getInstance().isTokenNearExpired()) {
            fetchAuthorizeInfo(authCallback);
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                String url = ApiKeys.BASE_URL + broadcasterQuitPath;
                String timestamp = String.valueOf(System.currentTimeMillis());
                ItemInfo itemInfo = new ItemInfo();
                String result = postEncrypted(url, broadcasterId, timestamp, itemInfo);
                if (objectCallback != null) {
                    int resultCode = toResultCode(itemInfo);
                    objectCallback.onObjectResult(ResponseParser.verifyResponse(result, appKey), resultCode);
                }
            }
        });
    }

    /**
     * Posts requestId and uid to the grab endpoint through submitObjectRequest; on a JSON error
     * nothing is sent.
     */
    public void grabAd(String requestId, String uid, final ObjectCallback objectCallback) {
        if (AuthTokenManager.getInstance().isTokenNearExpired()) {
            fetchAuthorizeInfo(authCallback);
        }
        String url = ApiKeys.BASE_URL + adGrabPath;
        JSONObject data = new JSONObject();
        try {
            data.put(ApiKeys.USER_ID_KEY, requestId);
            data.put(ApiKeys.ADVERTISEMENT_ID_KEY, uid);
        } catch (JSONException e) {
            e.printStackTrace();
            SenseArLog.stickerError("AD_GRAB JSON EXCEPTION");
            return;
        }
        submitObjectRequest(url, data, objectCallback);
    }

    /**
     * Returns the full group list URL, built the same way fetchGroupList builds it.
     */
    public String getGroupListUrl() {
        return ApiKeys.BASE_URL + groupListPath;
    }

    public void enterFans(String requestId, final ObjectCallback objectCallback) {
        if (!SenseArMaterialService.shareInstance().globalEnabled()) {
            SenseArLog.debug(TAG, "global enabled is false, no enter");
            return;
        }
    }

    /**
     * Same body as grabAd, sent to the completion endpoint.
     */
    public void finishAdReport(String requestId, String uid, final ObjectCallback objectCallback) {
        if (AuthTokenManager.getInstance().isTokenNearExpired()) {
            fetchAuthorizeInfo(authCallback);
        }
        String url = ApiKeys.BASE_URL + adCompletePath;
        JSONObject data = new JSONObject();
        try {
            data.put(ApiKeys.USER_ID_KEY, requestId);
            data.put(ApiKeys.ADVERTISEMENT_ID_KEY, uid);
        } catch (JSONException e) {
            e.printStackTrace();
            SenseArLog.stickerError("AD_FINISH_REPORT JSON EXCEPTION");
            return;
        }
        submitObjectRequest(url, data, objectCallback);
    }

    public String getMaterialsListUrl() {
        return ApiKeys.BASE_URL + materialsListPath;
    }

    /**
     * Sends requestId to the start endpoint with no token check, and passes the whole verified
     * reply to the callback.
     */
    public void startMobilePhone(final String requestId, final ObjectCallback objectCallback) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                String url = ApiKeys.BASE_URL + mobilePhoneStartPath;
                JSONObject data = new JSONObject();
                try {
                    data.put(ApiKeys.USER_ID_KEY, requestId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String d = data.toString();
                String timestamp = String.valueOf(System.currentTimeMillis());
                ItemInfo itemInfo = new ItemInfo();
                String result = postEncrypted(url, d, timestamp, itemInfo);
                if (objectCallback != null) {
                    int resultCode = toResultCode(itemInfo);
                    objectCallback.onObjectResult(ResponseParser.verifyResponse(result, appKey), resultCode);
                }
            }
        });
    }

    /**
     * Same body as grabAd, sent to the check endpoint.
     */
    public void checkAd(String requestId, String uid, final ObjectCallback objectCallback) {
        if (AuthTokenManager.getInstance().isTokenNearExpired()) {
            fetchAuthorizeInfo(authCallback);
        }
        String url = ApiKeys.BASE_URL + adCheckPath;
        JSONObject data = new JSONObject();
        try {
            data.put(ApiKeys.USER_ID_KEY, requestId);
            data.put(ApiKeys.ADVERTISEMENT_ID_KEY, uid);
        } catch (JSONException e) {
            e.printStackTrace();
            SenseArLog.stickerError("AD_CHECK JSON EXCEPTION");
            return;
        }
        submitObjectRequest(url, data, objectCallback);
    }

    public String getSdkAuthorizeUrl() {
        return ApiKeys.BASE_URL + sdkAuthorizePath;
    }

    /**
     * Counterpart of startMobilePhone, sending requestId to the end endpoint, also without a token
     * check.
     */
    public void endMobilePhone(final String requestId, final ObjectCallback objectCallback) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                String url = ApiKeys.BASE_URL + mobilePhoneEndPath;
                JSONObject data = new JSONObject();
                try {
                    data.put(ApiKeys.USER_ID_KEY, requestId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String d = data.toString();
                String timestamp = String.valueOf(System.currentTimeMillis());
                ItemInfo itemInfo = new ItemInfo();
                String result = postEncrypted(url, d, timestamp, itemInfo);
                if (objectCallback != null) {
                    int resultCode = toResultCode(itemInfo);
                    objectCallback.onObjectResult(ResponseParser.verifyResponse(result, appKey), resultCode);
                }
            }
        });
    }
}
