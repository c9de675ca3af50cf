/*
 * Times how long a SenseArNsAdMaterial stays on screen and reports that duration through
 * ApiClient.reportAdShow. onMaterialChanged starts the timer for a new ad. onRenderStatusChanged
 * compares elapsed time with the ad's exposure time and, once it is reached, reports and clears
 * the render's material. Stopping the render or the client also reports an ad still being timed.
 * Every report goes through reportRender, which notifies the NsAdRenderListener and resets the
 * shared AdRenderState. checkFaceDetected separately reports whether a face was seen in the first
 * 15 frames since the last reset.
 */
package com.sensetime.sensear;

import com.sensetime.sensear.api.ApiClient;
import com.sensetime.sensear.info.ApiKeys;
import com.sensetime.sensear.utils.SenseArLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现 RenderObserver 接口，监听素材渲染，渲染了指定曝光时间之后自动移除素材
 */
class NsAdRenderTracker implements RenderObserver {

    private static String TAG = "NsRender";
    private SenseArMaterialRender.NsAdRenderListener adListener = null;
    /**
     * A startTime of -1 means no ad is being timed; each reporting path checks it before computing
     * elapsed time.
     */
    private AdRenderState state = new AdRenderState();
    /**
     * Never reset once set, so later ad materials still call forceDetectWithTypes even when no bit
     * was missing.
     */
    private boolean forceDetectData = false;
    /**
     * Counts the frames checkFaceDetected has seen while no face was found. Render stop, client
     * start and client stop reset it.
     */
    private long frameCount = 0;
    // 是否曾经检测到过人脸
    private boolean faceDetected = false;

    private static class AdRenderState{
        SenseArNsAdMaterial material = null;
        long exposureMillis = -1;
        long startTime = -1;
        void reset() {
            material = null;
            exposureMillis = -1;
            startTime = -1;
        }
    }

    @Override
    public boolean checkFaceDetected(SenseArMaterialRender render, byte[] data) {
        boolean result = true;
        if (!faceDetected) { // 曾经没有检测到过人脸
            if (data != null && data.length != 0 && frameCount < 15) { // 采集前15帧的数据，以此计算是否有人脸
                byte[] frameInfo = SenseArJni.parseFrameInfo(data);
                if (frameInfo != null && frameInfo.length != 0) {
                    // Decoded with the platform default charset before JSON parsing.
                    String frameStr = new String(frameInfo);
                    try {
                        JSONObject frameJson = new JSONObject(frameStr);
                        int count = frameJson.optInt(ApiKeys.FACE_COUNT_KEY, 0);
                        if (count > 0) {
                            SenseArLog.debug(TAG, "At " + frameCount +" frame, face detected");
                            faceDetected = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            frameCount ++;
            result = faceDetected;
        }
        return result;
    }

    /**
     * Sends the report only when ApiClient and the service's client exist. It always calls
     * onEndRender and resets state, so timing stops even when nothing was sent.
     */
    private void reportRender(String materialId, int type, long time) {
        if (ApiClient.getInstance() != null) {
            SenseArMaterialService ms = SenseArMaterialService.shareInstance();
            SenseArClient client = ms.getClient();
            if (client != null) {

                client.getIp();

                ApiClient.getInstance().reportAdShow(client.id, null, materialId,
                        type, time, null);
            }
        }
        if (adListener != null && state.material != null) {
            adListener.onEndRender(state.material);
        }
        state.reset();
        SenseArLog.debug(TAG, "material render " + time);
    }

    @Override
    public void onRenderStart() {
        SenseArLog.debug(TAG, "onRenderStart");
    }

    @Override
    public void onMaterialChanged(SenseArMaterial newMaterial) {
        if (newMaterial instanceof SenseArNsAdMaterial) {
            if (state.material == null || !state.material.id.equals(newMaterial.id)) {
                SenseArNsAdMaterial nsNewMaterial = (SenseArNsAdMaterial) newMaterial;
                SenseArLog.debug(TAG, "Ns Material set success:" + nsNewMaterial.id);
                state.reset();
                state.startTime = System.currentTimeMillis();
                state.material = nsNewMaterial;
                // exposureTime is compared directly with differences of System.currentTimeMillis,
                // so it is treated as milliseconds.
                state.exposureMillis = nsNewMaterial.exposureTime;

                if (adListener != null) {
                    adListener.onBeginRender(state.material);
                }
            }
        } else if (state.startTime != -1) {
            long time = System.currentTimeMillis() - state.startTime;
            reportRender(state.material.id, state.material.type, time);
        }
    }

    @Override
    public void ensureDetectTypes(SenseArMaterialRender render, SenseArMaterial newMaterial) {
        //处理抠背/人脸识别强制检测事件
        if (newMaterial instanceof SenseArNsAdMaterial) {
            int detectTypes = render.getDetectTypes();

            // 0x1 为人脸检测
            if ((render.getDetectTypes() & 0x1) == 0) {
                forceDetectData = true;
                detectTypes |= 0x1;
                SenseArLog.error(TAG, "need force ST_MOBILE_FACE");
            }

            // 0x10000 为背景分割
            if ((render.getDetectTypes() & 0x10000) == 0) {
                forceDetectData = true;
                detectTypes |= 0x10000;
                SenseArLog.error(TAG, "need force ST_MOBILE_BACKGROUND_SEGMENT");
            }

            if (forceDetectData) {
                int result = render.forceDetectWithTypes(detectTypes);
                SenseArLog.error(TAG, "forceDetectWithTypes return " + result);
            }
        }
    }

    @Override
    public void onActionInfo(SenseArActionInfo[] actionInfos) {

    }

    @Override
    public void onRenderStatusChanged(SenseArMaterialRender render,
            SenseArMaterialRender.RenderStatus status) {
        if (state.startTime != -1) {
            long timeDelta = System.currentTimeMillis() - state.startTime;
            if (timeDelta >= state.exposureMillis) {
                SenseArLog.debug(TAG, "Ns Ad render finish");
                reportRender(state.material.id, state.material.type, timeDelta);

                render.setMaterial(null, null);
            }
        }
    }

    @Override
    public void onRenderStop() {
        SenseArLog.debug(TAG, "onRenderStop");

        faceDetected = false;
        frameCount = 0;
        if (state.startTime != -1) {
            long time = System.currentTimeMillis() - state.startTime;
            // 上报广告时长
            SenseArLog.debug(TAG, "onRenderStop, report ad show time");
            if (state.material != null) {
                reportRender(state.material.id, state.material.type, time);
            }
            state.reset();
        }
    }

    @Override
    public void onClientStart() {
        SenseArLog.debug(TAG, "onClientStart");

        faceDetected = false;
        frameCount = 0;
    }

    @Override
    public void onClientStop() {
        SenseArLog.debug(TAG, "onClientStop");

        faceDetected = false;
        frameCount = 0;
        if (state.startTime != -1) {
            long time = System.currentTimeMillis() - state.startTime;
            // 上报广告时长
            SenseArLog.debug(TAG, "watch stop, report ad show time");
            if (state.material != null) {
                reportRender(state.material.id, state.material.type, time);
            }

            SenseArLog.debug(TAG, "material render " + time);
            state.reset();
        }
    }

    @Override
    public void setListener(Object object) {
        if (object instanceof SenseArMaterialRender.NsAdRenderListener) {
            adListener = (SenseArMaterialRender.NsAdRenderListener) object;
        }
    }
}
