/*
 * Records which AR materials appear during a short-video recording and which trigger actions the
 * user performs, then encrypts that log so it can later be uploaded with the video details.
 * recordStart resets state and asks the server for an ad material, starting its download in the
 * background. While recording, onActionInfo and onMaterialSwitched open a per-material report,
 * track trigger actions as they start and stop, and close each report into reportItems.
 * getReportData encrypts reportItems, and report decrypts that string, checks its size and posts
 * it together with the user and video ids.
 */
package com.sensetime.sensear;

import android.content.Context;

import com.sensetime.sensear.api.ApiClient;
import com.sensetime.sensear.info.ApiKeys;
import com.sensetime.sensear.utils.ActionConvertUtils;
import com.sensetime.sensear.utils.AesCrypto;
import com.sensetime.sensear.utils.SenseArLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@code SenseArShortVideoClient} 是短视频激励广告的服务客户端
 */
public class SenseArShortVideoClient extends SenseArClient {

    /**
     * Static, so one lock is shared by every instance; it guards reads and writes of adMaterial.
     */
    private static Object stateLock = new Object();
    boolean recording = false;
    /**
     * True until beginMaterial runs, so the first action info that carries a material opens a
     * report.
     */
    boolean awaitingMaterial = true;

    private ApiClient reportClient = null;
    private long materialStartTime = 0;
    private long materialEndTime = 0;
    private SenseArMaterial currentMaterial = null;
    /**
     * Closed per-material reports; their total character length is tracked in reportSize and
     * capped in closeCurrentReport.
     */
    private JSONArray reportItems = new JSONArray();
    private JSONObject currentReport = null;
    private JSONArray triggerEvents = new JSONArray();
    private SenseArNsAdMaterial adMaterial;
    private long reportSize = 0;
    /**
     * One record per trigger action of the current material, or null when it has none, in which
     * case trigger tracking is skipped.
     */
    private TriggerRecord[] triggerStates = null;
    private boolean adEnded = false;
    private Context context;

    /**
     * 服务客户端的构造函数
     *
     * @param context 应用内容上下文
     */
    public SenseArShortVideoClient(Context context) {
        super();
        // The delegate receives this client so it can route callbacks back here.
        this.clientDelegate = new ShortVideoClientDelegate(this);
        if (reportClient == null) {
            reportClient = ApiClient.getInstance();
        }
        this.context = context.getApplicationContext();
    }

    /**
     * 短视频上报回调的监听事件
     */
    public interface ReportShortVideoListener {
        void onSuccess(String result);

        void onFailure(String msg);
    }

    /**
     * action holds the trigger in StMobile bitmask format; timestamp is when it became active.
     */
    private class TriggerRecord {
        public int action = -1;
        public long timestamp = -1;
        public boolean triggered = false;
    }

    /**
     * Converts the action back to server format; the event spans from when the action started to
     * now, when it stopped.
     */
    private void recordTriggerEvent(TriggerRecord record) {
        JSONObject triggerObj = new JSONObject();
        int actionId = ActionConvertUtils.getTriggerActionInServerFormat(record.action);
        try {
            triggerObj.put(ApiKeys.ACTION_ID_KEY, actionId);
            triggerObj.put(ApiKeys.START_TIME_KEY, record.timestamp);
            triggerObj.put(ApiKeys.END_TIME_KEY, System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (triggerObj != null) {
            triggerEvents.put(triggerObj);
        }
    }

    /**
     * Leaves recording, adEnded and adMaterial alone; recordStart sets the first two itself.
     */
    private void resetState() {
        materialStartTime = 0;
        materialEndTime = 0;
        currentMaterial = null;
        currentReport = null;
        reportItems = new JSONArray();
        reportSize = 0;
        triggerEvents = new JSONArray();
        triggerStates = null;
        awaitingMaterial = true;
    }

    private void requestAdMaterial() {
        if (reportClient != null) {
            reportClient.matchAd(SenseArMaterialType.CameraNsAd, id, "", new ApiClient.ObjectCallback() {
                @Override
                public void onObjectResult(JSONObject result, int code) {
                    try {
                        synchronized (stateLock) {
                            // On a parse exception adMaterial keeps its previous value.
                            adMaterial = SenseArMaterialService.shareInstance().parseNsAdMaterial(result);
                        }
                    } catch (JSONException e) {
                    }

                    // start async download material
                    if (getActiveMaterial() == null) {
                        // getActiveMaterial is null when no ad was parsed or the ad has ended, so
                        // nothing is downloaded.
                        return;
                    } else if (!SenseArMaterialService.shareInstance().isMaterialDownloaded(
                            context, getActiveMaterial()) && !SenseArMaterialService.shareInstance()
                            .isMaterialDownloading(
                                    context, getActiveMaterial())) {
                        // download material
                        MaterialCacheManager.getInstance(context).downloadMaterial(
                                getActiveMaterial(), null);
                    }
                }
            });
        }
    }

    /**
     * close current advertise report
     */
    void closeCurrentReport() {

        // With no open material there is nothing to close, for example after switching to a null
        // material.
        if (currentMaterial == null) {
            return;
        }
        materialEndTime = System.currentTimeMillis();

        try {
            currentReport.put(ApiKeys.ADVERTISEMENT_ID_KEY, currentMaterial.id);
            currentReport.put(ApiKeys.START_TIME_KEY, materialStartTime);
            currentReport.put(ApiKeys.END_TIME_KEY, materialEndTime);
            currentReport.put(ApiKeys.TRIGGERS_KEY, triggerEvents);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The size is the JSON text length; e.g. with reportSize 1023000 and an item of 2000, the
        // total 1025000 exceeds 1024000 and the item is dropped.
        long reportItemSize = currentReport.toString().length();
        if (reportSize + reportItemSize <= 1024000) {
            reportItems.put(currentReport);
            reportSize += reportItemSize;
        }
    }

    @Override
    void onActionInfo(SenseArActionInfo info, SenseArMaterial material) {
        super.onActionInfo(info, material);

        // Action info outside a recording is ignored.
        if (recording == false) {
            return;
        }
        if (awaitingMaterial && material != null) {
            beginMaterial(material);
        }

        // Merges the first hand and first face action into one bitmask, so a trigger may match
        // either.
        int actionFlags = 0;
        if (info.handAction != null && info.handAction.length > 0) {
            actionFlags |= info.handAction[0];
        }
        if (info.faceAction != null && info.faceAction.length > 0) {
            actionFlags |= info.faceAction[0];
        }

        if (triggerStates == null) {
            return;
        }
        // Edge detection: e.g. action 4 with flags 6 gives 4 & 6 = 4, so it starts; later flags 2
        // give 4 & 2 = 0, so it stops and an event is recorded.
        for (int i = 0; i < triggerStates.length; ++i) {
            if (!triggerStates[i].triggered) {
                if ((triggerStates[i].action & actionFlags) > 0) {
                    triggerStates[i].triggered = true;
                    triggerStates[i].timestamp = System.currentTimeMillis();
                }
            } else if (triggerStates[i].triggered &&
                    (triggerStates[i].action & actionFlags) == 0) {
                triggerStates[i].triggered = false;
                recordTriggerEvent(triggerStates[i]);
            }
        }
    }

    void beginMaterial(SenseArMaterial material) {

        if (material == null) {
            return;
        }
        // A fresh array, so the one already placed in the previous report is not appended to
        // further.
        triggerEvents = new JSONArray();
        currentMaterial = material;
        materialStartTime = System.currentTimeMillis();
        materialEndTime = 0;
        currentReport = new JSONObject();
        if (currentMaterial.triggerActions == null || currentMaterial.triggerActions.length == 0) {
            triggerStates = null;
        } else {
            triggerStates = new TriggerRecord[currentMaterial.triggerActions.length];
            for (int i = 0; i < currentMaterial.triggerActions.length; ++i) {
                triggerStates[i] = new TriggerRecord();
                // Stored in StMobile format so it can be ANDed directly with the detection flags.
                triggerStates[i].action = ActionConvertUtils.getTriggerActionInStMobileFormat(
                        currentMaterial.triggerActions[i].actionId);
            }
        }

        awaitingMaterial = false;
    }

    @Override
    void onMaterialSwitched(SenseArMaterial lastMaterial, SenseArMaterial newMaterial) {
        super.onMaterialSwitched(lastMaterial, newMaterial);
        if (recording == false) {
            return;
        }
        // The old material's report is closed before the new one opens, giving it an end time of
        // the switch moment.
        closeCurrentReport();
        if (newMaterial != null) {
            beginMaterial(newMaterial);
        } else {
            // With no new material there is no open report, so the next close is a no-op.
            currentMaterial = null;
        }
    }

    @Override
    SenseArMaterial getActiveMaterial() {
        synchronized (stateLock) {
            // After onAdEnded this returns null until recordStart clears adEnded.
            return adEnded ? null : adMaterial;
        }
    }

    @Override
    public boolean canRender() {
        return true;
    }

    @Override
    void onAdEnded() {
        adEnded = true;
    }

    //////////////////////////////API//////////////////////////////////

    /**
     * 获取上报数据，上报数据需加密成String，在上报广告数据时使用
     * return value: encrypted report data string, returns null if any error occurred
     */
    public String getReportData() {
        String encryptedReport = null;
        try {
            // Encrypts the JSON array text of all closed reports with ApiClient.secretKey; any
            // exception yields null.
            encryptedReport = AesCrypto.encrypt(reportItems.toString(), ApiClient.secretKey);
        } catch (Exception e) {
            encryptedReport = null;
            e.printStackTrace();
        }
        return encryptedReport;
    }

    /**
     * 开始记录广告投放过程
     */
    public void recordStart() {

        // The listener is notified before the state is reset and the ad is requested.
        recording = true;
        adEnded = false;
        if (recordListener != null) {
            recordListener.onRecordStart();
        }
        resetState();

        requestAdMaterial();
    }

    /**
     * 停止记录广告投放过程
     */
    public void recordStop() {

        recording = false;
        if (recordListener != null) {
            recordListener.onRecordStop();
        }
        // Closes the report of the material on screen, using the stop time as its end time.
        closeCurrentReport();
    }

    /**
     * 视频上传成功后，将上传信息以及广告投放数据上报给服务器
     *
     * @param userId   应用内容的用户 ID
     * @param videoId  应用内容 ID
     * @param videoUrl 应用内容的下载链接（用于二次加工等）
     * @param report   调用{@code SenseArShortVideoClient.getReportData}获取
     * @param listener 视频上报结果监听器
     */
    public void report(String userId, String videoId, String videoUrl, String report,
                       final ReportShortVideoListener listener) {

        if (report == null) {
            if (listener != null) {
                listener.onFailure("report data is null");
            }
            return;
        } else if (report.length() >= 1024000) {
            if (listener != null) {
                listener.onFailure("report data too large");
            }
            return;
        }

        String decryptedData;
        try {
            decryptedData = AesCrypto.decrypt(report, ApiClient.secretKey);
            if (decryptedData.length() >= 1024000) {
                if (listener != null) {
                    listener.onFailure("report data too large");
                }
                return;
            }
        } catch (Exception e) {
            // A decryption failure is reported with the same message as null input.
            if (listener != null) {
                listener.onFailure("report data is null");
            }
            e.printStackTrace();
            return;
        }

        JSONObject jsonParam = new JSONObject();
        JSONArray advertisementInfos = new JSONArray();
        // A parse failure is only logged; the request is still sent with whatever fields were set
        // before the exception.
        try {
            advertisementInfos = new JSONArray(decryptedData);
            jsonParam.put(ApiKeys.USER_ID_KEY, userId);
            jsonParam.put(ApiKeys.VIDEO_ID_KEY, videoId);
            jsonParam.put(ApiKeys.VIDEO_LINK_KEY, videoUrl);
            jsonParam.put(ApiKeys.ADVERTISEMENT_INFOS_KEY, advertisementInfos);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (reportClient != null) {
            reportClient.publishSmallVideo(jsonParam, new ApiClient.ObjectCallback() {
                @Override
                public void onObjectResult(final JSONObject result, int code) {
                    if (result != null) {
                        try {
                            String tmp = result.getString(ApiKeys.STATUS_KEY);
                            // Only the status "OK" counts as success; any other status string is
                            // passed to onFailure.
                            if (tmp.equals("OK")) {
                                if (listener != null) {
                                    listener.onSuccess(tmp);
                                }
                                SenseArLog.info("SenseArShortVideoClient", "report success");
                            } else {
                                if (listener != null) {
                                    listener.onFailure(tmp);
                                }
                                SenseArLog.info("SenseArShortVideoClient", "report failure");
                            }
                        } catch (JSONException e) {
                            if (listener != null) {
                                listener.onFailure(e.toString());
                            }
                            e.printStackTrace();
                            SenseArLog.info("SenseArShortVideoClient", "report failure");
                        }
                    } else {
                        // A null result is reported as a network error.
                        if (listener != null) {
                            listener.onFailure("network error");
                        }
                    }

                }
            });
        }
    }
}
