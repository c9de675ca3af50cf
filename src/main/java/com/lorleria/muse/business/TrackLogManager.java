/*
 * Sends analytics events by two routes. The RecordUserAction tracing library hands its batched
 * uploads back through a callback, and they are sent with ApiClient.putTrackLog. Other records are
 * posted as RecLogParam to ApiManager.logRecMusic, either at once or from an in-memory queue. init
 * must return 0 before the upload callback is wired. The library's RequestCallBack from the latest
 * upload is kept in a field and answered by TrackUploadCallback when the server replies.
 */
package com.lorleria.muse.business;

import android.content.Context;

import com.lorleria.muse.net.ApiClient;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.BaseResponseCallback;
import com.lorleria.muse.net.GsonUtil;
import com.lorleria.muse.net.data.CommonRes;
import com.lorleria.muse.net.data.RecLogParam;
import com.lorleria.muse.net.data.TrackLogListParam;
import com.yxcommon.tracecommonlib.RecordUserAction;
import com.yxcommon.tracecommonlib.RequestCallBack;
import com.yxcommon.tracecommonlib.TraceCallBack;
import com.yxcommon.tracecommonlib.TrackItem;
import com.yxcommon.tracecommonlib.TrackLogInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import io.reactivex.internal.functions.Functions;

public class TrackLogManager {

    private static TrackLogManager instance;
    /**
     * One response handler serves every upload. It answers through the requestCallBack field, so
     * it acts on the callback of the most recent upload request.
     */
    TrackUploadCallback trackCallback = new TrackUploadCallback();
    private RequestCallBack requestCallBack ;
    /**
     * Null when empty: created by the first queueLog and set back to null by each flush.
     */
    private List<TrackLogInfo> pendingLogs;

    /**
     * Event types that make traceWithFlush call flushAll; matching is exact string equality.
     */
    private List<String> flushEvents = new ArrayList<String>(Arrays.asList(
            "main_wel_click",
            "main_camera_click",
            "record_start",
            "record_done",
            "project_page_show",
            "edit_mv_save",
            "edit_effect_click",
            "share_mv_start",
            "share_mv_tosquare",
            "share_mv_end",
            "square_video_preview",
            "square_video_previewend",
            "share_mv_tosquare_start"));

    public static TrackLogManager getInstance() {
        if (instance == null) {
            instance = new TrackLogManager();
        }
        return instance;
    }

    /**
     * Returns the library's init result unchanged. Only a result of 0 registers the upload
     * callback and sets the upload count to 10.
     */
    public int init(Context applicationContext) {
        int result = RecordUserAction.getInstance().init(applicationContext);
        if (result == 0) {
            registerUploadCallback(applicationContext);
            RecordUserAction.getInstance().Setuploadcount(10);
        }
        return result;
    }

    /**
     * Flushes the library's buffered traces first, then the local queue.
     */
    public void flushAll() {
        RecordUserAction.getInstance().flush();
        flushPendingLogs();
    }

    public void trace(String traceId, String extra) {
        RecordUserAction.getInstance().trace(traceId, extra);
    }

    public void traceWithFlush(String type, String extra, ArrayList<TrackItem> keyList) {
        // The event is handed to the library before the check, so flushAll runs after it has been
        // recorded.
        RecordUserAction.getInstance().trace(type, extra, keyList);
    	if(flushEvents.contains(type)) {
    		flushAll();
    	}
    }

    /**
     * The timestamp is taken at queue time, and extra becomes the trace_id. A flush happens once
     * the size exceeds 50, so the 51st entry sends all 51 in one request.
     */
    public void queueLog(String type, String extra, ArrayList<TrackItem> keyList) {
        Calendar mycalendar = Calendar.getInstance();
        long times = mycalendar.getTimeInMillis();
        TrackLogInfo trackLogInfo = new TrackLogInfo();
        trackLogInfo.setTrace_id(extra);
        trackLogInfo.setType(type);
        trackLogInfo.setAdddate(times);
        trackLogInfo.setKeylist(keyList);

        if(pendingLogs == null) {
            pendingLogs = new ArrayList<TrackLogInfo>();
        }
        pendingLogs.add(trackLogInfo);
        if(pendingLogs.size() > 50) {
            flushPendingLogs();
        }
    }
    
    /**
     * Builds the same record as queueLog but sends it alone, bypassing the queue; both success and
     * errors are ignored.
     */
    public void sendLogNow(String type, String extra, ArrayList<TrackItem> keyList) {
        Calendar mycalendar = Calendar.getInstance();
        long times = mycalendar.getTimeInMillis();
        TrackLogInfo trackLogInfo = new TrackLogInfo();
        trackLogInfo.setTrace_id(extra);
        trackLogInfo.setType(type);
        trackLogInfo.setAdddate(times);
        trackLogInfo.setKeylist(keyList);
        
        List<TrackLogInfo> trackLogInfos = new ArrayList<>();
        trackLogInfos.add(trackLogInfo);
        
        RecLogParam recLogParam = new RecLogParam();
        recLogParam.setList(trackLogInfos);
        ApiManager.getInstance().logRecMusic(recLogParam).subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
    }

    /**
     * The field is dropped rather than cleared, so later queueLog calls start a new list and do
     * not touch the one being sent. Errors go to the empty consumer, so a failed batch is not
     * retried.
     */
    public void flushPendingLogs() {
        if(pendingLogs != null) {
            RecLogParam recLogParam = new RecLogParam();
            recLogParam.setList(pendingLogs);
            ApiManager.getInstance().logRecMusic(recLogParam).subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
            pendingLogs = null;
        }
    }

    private void registerUploadCallback(Context applicationContext) {
        RecordUserAction.getInstance().trackcallback(new TraceCallBack() {

            @Override
            public void onTraceUpload(List<TrackLogInfo> arraylist, RequestCallBack requestcallback) {
                // Stored so TrackUploadCallback can answer the library later. A null or empty
                // batch is failed at once without any request.
                requestCallBack = requestcallback;
                if (arraylist == null || arraylist.size() == 0) {
                    requestCallBack.onFailure();
                } else {
                    TrackLogListParam trackloglistparam = new TrackLogListParam(applicationContext);
                    List<TrackLogInfo> trackloginfolist = new ArrayList<TrackLogInfo>();
                    for (TrackLogInfo trackloginfo : arraylist) {
                        trackloginfolist.add(trackloginfo);
                    }
                    trackloglistparam.setList(trackloginfolist);
                    GsonUtil.getGson().toJson(trackloglistparam);
                    ApiClient.getInstance().putTrackLog(trackloglistparam, trackCallback);
                }
            }
        });
    }

    /**
     * Only requestType 109 is handled. A retCode of 0 is ignored, so neither onSuccess nor
     * onFailure fires for it. A retCode of 1 with a non-null body reports success, and any other
     * non-zero code reports failure.
     */
    public class TrackUploadCallback extends BaseResponseCallback {

        @Override
        protected void onResult(int retCode, int requestType, int requestId, Object object) {
            if (retCode != 0) {
                switch (requestType) {
                    // track log upload request
                    case 109:
                        if (retCode == 1) {
                            CommonRes commonres = (CommonRes) object;
                            if (commonres != null) {
                                requestCallBack.onSuccess();
                            }
                        } else {
                            requestCallBack.onFailure();
                        }
                        break;
                }
            }
        }
    }

}
