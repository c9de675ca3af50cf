/*
 * Tracks whether a CPT ad material has met its display requirements while it renders, and reports
 * completion to the server at most once per tracking session. onMaterialChanged starts tracking
 * when a new, uncompleted CPT material arrives. onActionInfo caches the latest detected actions,
 * and onRenderStatusChanged passes the first hand and face action into handleRenderStatus. That
 * method marks the minimum show time and the trigger action as met, notifying the listener for
 * each, then sends one finish report once both are met. All progress lives in one AdState, which a
 * non-success render status resets.
 */
package com.sensetime.sensear;

import com.sensetime.sensear.api.ApiClient;
import com.sensetime.sensear.info.ADConfirmResult;
import com.sensetime.sensear.info.ApiKeys;
import com.sensetime.sensear.utils.ActionConvertUtils;
import com.sensetime.sensear.utils.SenseArLog;

import org.json.JSONException;
import org.json.JSONObject;

class CptAdTracker implements RenderObserver {
    private static String logTag = "CPTRender";
    /**
     * Set only through setListener, and only when the passed object implements the CPT listener
     * interface; every callback checks it for null.
     */
    private SenseArMaterialRender.CptMaterialRenderListener renderListener;
    private SenseArCptMaterial currentCptMaterial;
    /**
     * Latest detection results from onActionInfo; only the first element and its first hand and
     * face actions are read.
     */
    private SenseArActionInfo[] actionInfos;
    private AdState state;

    public CptAdTracker() {
        state = new AdState();
    }

    private void handleRenderStatus(SenseArMaterialRender.RenderStatus status, int faceAction, int handAction) {
        // Any non-success status clears all progress, including materialId, so tracking stays off
        // until startTracking runs again, which needs a different uncompleted material.
        if (status != SenseArMaterialRender.RenderStatus.RENDER_SUCCESS) {
            state.reset();
        } else if (state.materialId != null) { // Has been started
            state.faceAction = faceAction;
            state.handAction = handAction;
            long currentTime = System.currentTimeMillis();

            // Example: adMinShowTime 5 gives minShowTime 5000 ms; with startTime 1000, a frame at
            // 6000 gives 6000 - 1000 >= 5000, so the time requirement is met and the listener
            // fires once.
            if (!state.minTimeReached && currentTime - state.startTime >= state.minShowTime) {
                // Fill min time requirement
                state.minTimeReachedAt = currentTime;
                if (renderListener != null) {
                    renderListener.onCptAdTimeCompleted(state.materialId);
                }
                state.minTimeReached = true;
            }
            // triggerAction is kept in server format, so detected actions are converted before
            // comparing; a match on either the hand or the face action is enough.
            if (!state.triggersCompleted && state.triggerAction != -1) {
                // A trigger action is required
                if (ActionConvertUtils.getTriggerActionInServerFormat(state.handAction) == state.triggerAction
                        || ActionConvertUtils.getTriggerActionInServerFormat(state.faceAction) == state.triggerAction) {
                    // Fill trigger action requirement
                    if (renderListener != null) {
                        renderListener.onCptADTriggersCompleted(state.materialId);
                    }
                    state.triggersCompleted = true;
                }
            } else {
                // With no trigger action required, the requirement counts as met at once, so the
                // report waits only on the minimum show time.
                state.triggersCompleted = true;
            }

            // Report to server side
            if (state.minTimeReached && state.triggersCompleted && !state.reportSent) {
                SenseArClient client = SenseArMaterialService.shareInstance().getClient();
                if (client != null) {
                    // Copied into a final local because state may be reset or point at another
                    // material before the asynchronous callback runs.
                    final String reportedMaterialId = state.materialId;
                    ApiClient.getInstance().finishAdReport(client.id, reportedMaterialId, new ApiClient.ObjectCallback() {
                        @Override
                        public void onObjectResult(JSONObject response, int code) {
                            if (response == null) {
                                SenseArLog.error(logTag, "ad finish report return nothing");
                                if (renderListener != null) {
                                    // With no response body, the numeric code is passed as both
                                    // the result code and the message.
                                    renderListener.onCptReportResult(reportedMaterialId, code, code + "");
                                }
                                return;
                            }
                            try {
                                // A missing key throws JSONException, which is only logged, so the
                                // listener gets no result in that case.
                                int return_code = response.getInt(ApiKeys.CONFIRM_RESULT_KEY);
                                if (renderListener != null) {
                                    SenseArLog.debug(logTag, "ad finish report return code " + return_code
                                            + "(" + ADConfirmResult.getInfo(return_code) + ")");
                                    renderListener.onCptReportResult(reportedMaterialId, return_code,
                                            ADConfirmResult.getInfo(return_code));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                SenseArLog.error(logTag, "JSON EXCEPTION : " + e.toString());
                            }
                        }
                    });
                    // Set as soon as the request is issued, not when the response arrives, so a
                    // failed request is not resent.
                    state.reportSent = true;
                }
            }
        }
    }

    private void startTracking(String materialId, long minShowTime, int triggerAction) {
        state.reset();
        state.materialId = materialId;
        state.triggerAction = triggerAction;
        state.startTime = System.currentTimeMillis();
        // adMinShowTime is treated as seconds and converted to milliseconds to match the
        // System.currentTimeMillis() timestamps.
        state.minShowTime = minShowTime * 1000;
    }

    @Override
    public void onRenderStart() {
    }

    @Override
    public void onMaterialChanged(SenseArMaterial material) {
        // Non-CPT materials are ignored and leave currentCptMaterial unchanged.
        if (!(material instanceof SenseArCptMaterial)) return;
        SenseArCptMaterial newCptMaterial = (SenseArCptMaterial) material;

        // Tracking restarts only for an uncompleted material whose id differs from the current
        // one; receiving the same id again keeps its progress.
        if (!newCptMaterial.completed && (currentCptMaterial == null || !material.id.equals(currentCptMaterial.id))) {
            int triggerAction = -1; // Default is no trigger action
            if (newCptMaterial.triggerActions != null && newCptMaterial.triggerActions.length > 0) {
                triggerAction = newCptMaterial.triggerActions[0].actionId;
                // Only the first trigger action is used, and it is dropped to -1 (no requirement)
                // when it has no StMobile mapping, so an unmappable action never blocks the
                // report.
                triggerAction = ActionConvertUtils.getTriggerActionInStMobileFormat(triggerAction) == -1 ? -1 : triggerAction;
            }

            startTracking(newCptMaterial.id, newCptMaterial.adMinShowTime, triggerAction);
        }
        // Stored even for completed materials, so a later uncompleted material with the same id
        // does not start tracking.
        currentCptMaterial = (SenseArCptMaterial) material;
    }

    @Override
    public void ensureDetectTypes(SenseArMaterialRender render, SenseArMaterial material) {
    }

    @Override
    public void onRenderStatusChanged(SenseArMaterialRender client, SenseArMaterialRender.RenderStatus status) {
        // -1 marks no detected action when no action info has arrived yet.
        int handAction = -1;
        int faceAction = -1;
        if (actionInfos != null && actionInfos.length > 0 && actionInfos[0] != null) {
            if (actionInfos[0].handAction != null && actionInfos[0].handCount > 0) {
                handAction = actionInfos[0].handAction[0];
            }
            if (actionInfos[0].faceAction != null && actionInfos[0].faceCount > 0) {
                faceAction = actionInfos[0].faceAction[0];
            }
        }
        if (currentCptMaterial instanceof SenseArCptMaterial) {
            SenseArCptMaterial currentCptMaterial = this.currentCptMaterial;
            // CPT ad uncompleted
            if (currentCptMaterial == null || currentCptMaterial.completed) return;
            handleRenderStatus(status, faceAction, handAction);
        }
    }

    @Override
    public void setListener(Object client) {
        if (client instanceof SenseArMaterialRender.CptMaterialRenderListener) {
            this.renderListener = (SenseArMaterialRender.CptMaterialRenderListener) client;
        }
    }

    @Override
    public void onActionInfo(SenseArActionInfo[] actionInfos) {
        this.actionInfos = actionInfos;
    }

    @Override
    public boolean checkFaceDetected(SenseArMaterialRender client, byte[] nv21Image) {
        // Always true, so this tracker never holds back rendering on face detection.
        return true;
    }

    @Override
    public void onRenderStop() {

    }

    @Override
    public void onClientStart() {
    }

    @Override
    public void onClientStop() {
        // Only the trigger flag is cleared; the next successful frame re-checks it, and reportSent
        // still prevents a second report.
        state.triggersCompleted = false;
    }

    private static class AdState {
        String materialId;
        int triggerAction;
        int faceAction;
        int handAction;
        long startTime;
        long minTimeReachedAt;
        long minShowTime;
        boolean minTimeReached;
        boolean triggersCompleted;
        boolean reportSent;

        public AdState() {
            reset();
        }

        /**
         * -1 and null act as the "not set" sentinels; a null materialId is what disables tracking
         * in handleRenderStatus.
         */
        public void reset() {
            materialId = null;
            triggerAction = -1;
            faceAction = -1;
            handAction = -1;
            startTime = -1;
            minTimeReachedAt = -1;
            minShowTime = -1;
            minTimeReached = false;
            triggersCompleted = false;
            reportSent = false;
        }
    }
}
