// Stand-in for SenseTime's SenseAR SDK core (not served).
package com.sensetime.sensear;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sensetime.sensear.api.ApiClient;
import com.sensetime.sensear.utils.AppContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// Materials come from the material service through ApiClient, which sends nothing until the SDK is
// authorised and verifies every signed response; the authorisation (appId/appKey/secretKey) is never
// granted (see ApiKeys.BASE_URL), so every fetch ends in onFailure. Downloads go through MaterialCache.
public class SenseArMaterialService {
    public interface DownloadMaterialListener {
        void onSuccess(SenseArMaterial material);

        void onFailure(SenseArMaterial material, int code, String message);

        void onProgress(SenseArMaterial material, float progress, int size);
    }

    public interface FetchMaterialListener {
        void onSuccess(List<SenseArMaterial> materials);

        void onFailure(int code, String message);
    }

    public interface FetchGroupslListener {
        void onSuccess(List<SenseArMaterialGroupId> groupIds);

        void onFailure(int code, String message);
    }

    public interface CancelDownloadMaterialListener {
        void onResult(SenseArMaterial material, int code, String message);
    }

    public interface ValidateMaterialListener {
        void onSuccess(SenseArMaterial material, boolean done);

        void onFailure(SenseArMaterial material, int code, String message);
    }

    private static final SenseArMaterialService sInstance = new SenseArMaterialService();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private SenseArClient mClient;
    private SenseArClient.Type mClientType;

    public static SenseArMaterialService shareInstance() {
        return sInstance;
    }

    public void configureClientWithType(SenseArClient.Type type, SenseArClient client) {
        mClientType = type;
        mClient = client;
    }

    public SenseArClient getClient() {
        return mClient;
    }

    public void release() {
        mClient = null;
        mClientType = null;
    }

    public boolean globalEnabled() {
        return true;
    }

    /** ads are switched on by the authorised service's settings, which never come */
    public boolean isAdEnable(int materialType) {
        return false;
    }

    public void setMaterialCacheSize(Context context, int bytes) {
        AppContext.init(context);
        MaterialCacheManager.getInstance(context).onDownloadProgress(bytes);
    }

    public void downloadMaterial(Context context, SenseArMaterial material, DownloadMaterialListener listener) {
        MaterialCacheManager.getInstance(context).downloadMaterial(material, listener);
    }

    public boolean isMaterialDownloaded(Context context, SenseArMaterial material) {
        return material != null && MaterialCacheManager.getInstance(context).isDownloaded(material.materialFileId);
    }

    public boolean isMaterialDownloading(Context context, SenseArMaterial material) {
        return material != null && MaterialCacheManager.getInstance(context).isDownloading(material.materialFileId);
    }

    public void fetchMaterialById(String userId, String materialId, final FetchMaterialListener listener) {
        ApiClient.getInstance().fetchMaterial(userId, materialId, new ApiClient.ObjectCallback() {
            @Override
            public void onObjectResult(final JSONObject result, final int code) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            listener.onFailure(code, "no material");
                            return;
                        }
                        List<SenseArMaterial> materials = new ArrayList<>();
                        materials.add(parseMaterial(result, new SenseArMaterial()));
                        listener.onSuccess(materials);
                    }
                });
            }
        });
    }

    public void fetchMaterialsFromGroupId(String userId, String groupId, final FetchMaterialListener listener) {
        ApiClient.getInstance().fetchCommonMaterialList(userId, groupId, null, new ApiClient.ArrayCallback() {
            @Override
            public void onArrayResult(final JSONArray result, final int code) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            listener.onFailure(code, "no materials");
                            return;
                        }
                        List<SenseArMaterial> materials = new ArrayList<>();
                        for (int i = 0; i < result.length(); i++) {
                            materials.add(parseMaterial(result.optJSONObject(i), new SenseArMaterial()));
                        }
                        listener.onSuccess(materials);
                    }
                });
            }
        });
    }

    public void fetchAllGroups(final FetchGroupslListener listener) {
        ApiClient.getInstance().fetchGroupList(new ApiClient.ArrayCallback() {
            @Override
            public void onArrayResult(final JSONArray result, final int code) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            listener.onFailure(code, "no groups");
                            return;
                        }
                        List<SenseArMaterialGroupId> groups = new ArrayList<>();
                        for (int i = 0; i < result.length(); i++) {
                            SenseArMaterialGroupId group = new SenseArMaterialGroupId();
                            group.mId = result.optJSONObject(i).optString("id", null);
                            group.mName = result.optJSONObject(i).optString("name", null);
                            groups.add(group);
                        }
                        listener.onSuccess(groups);
                    }
                });
            }
        });
    }

    /** null for no ad */
    public SenseArNsAdMaterial parseNsAdMaterial(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        SenseArNsAdMaterial material = parseMaterial(json, new SenseArNsAdMaterial());
        material.exposureTime = json.getLong("exposureTime");
        return material;
    }

    private static <M extends SenseArMaterial> M parseMaterial(JSONObject json, M material) {
        material.id = json.optString("id", null);
        material.materialFileId = json.optString("materialFileId", null);
        material.extend_info = json.optString("extend_info", null);
        material.thumbnail = json.optString("thumbnail", null);
        material.materials = json.optString("materials", null);
        material.type = json.optInt("type");
        material.pricingType = json.optInt("pricingType");
        material.triggerActionId = json.optInt("triggerActionId");
        JSONArray actions = json.optJSONArray("triggerActions");
        if (actions != null) {
            material.triggerActions = new SenseArMaterial.TriggerAction[actions.length()];
            for (int i = 0; i < actions.length(); i++) {
                material.triggerActions[i] = new SenseArMaterial.TriggerAction();
                material.triggerActions[i].actionId = actions.optJSONObject(i).optInt("actionId");
            }
        }
        return material;
    }

    private void post(Runnable runnable) {
        mMainHandler.post(runnable);
    }
}
