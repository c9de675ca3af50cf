/*
 * Declares the reporting API and hands out one shared implementation, always a
 * DatabaseReportManager, created on first use. ReportType maps each kind of report to the string
 * code that is sent to the server and stored in the cache.
 */
package com.yixia.sdk.report;

import android.content.Context;
import android.text.TextUtils;

import com.yixia.sdk.model.XResponseEntity;

import java.util.List;

/**
 * 曝光/点击/批量/第三方上报管理器
 */
public abstract class ReportManager {

    /**
     * Created lazily by getInstance; callers must still call init on it before reporting.
     */
    private static ReportManager instance;

    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new DatabaseReportManager();
                }
            }
        }
        return instance;
    }

    protected final String tag = ReportManager.class.getSimpleName();

    public abstract void init(Context context, String domain);

    public abstract void saveIdeas(List<XResponseEntity.XIdeaEntity> ideas);

    public abstract void reportThird(String url);

    public abstract void report(String reportId, String id, String from, ReportType type);

    /**
     * 上报类型
     */
    public enum ReportType {

        IMP(1, "曝光上报"), CLICK(2, "点击上报"), VIDEO_COMPLETE(3, "视频播放完成"), VIDEO_STARTING(5, "视频播放开始"),
        BATCH(4, "批量上报"), UNKNOWN(5, "未知上报");

        public String code;

        public String label;

        /**
         * The integer code is kept as its decimal string, so 4 becomes "4", because it is both
         * sent and stored as text.
         */
        ReportType(int code, String label) {
            this.code = String.valueOf(code);
            this.label = label;
        }

        /**
         * Returns the first constant, in declaration order, whose code equals the argument, or
         * UNKNOWN when none matches, including for null. VIDEO_STARTING and UNKNOWN both use code
         * 5, and VIDEO_STARTING comes first, so "5" resolves to VIDEO_STARTING.
         */
        public static ReportType fromCode(String code) {
            for (ReportType type : ReportType.values()) {
                if (TextUtils.equals(code, type.code)) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    public abstract void resendCached();


}
