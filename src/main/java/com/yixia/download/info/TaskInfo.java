/*
 * Describes one serializable download task: its name, url, local path, thumbnail, source, hash,
 * tag, size, progress and type, plus a validity check. The nested TaskType enum ties each kind of
 * download to a string key, a numeric code, a WorkDir and a file extension. TaskType.fromCode
 * turns a stored code back into a type.
 */
package com.yixia.download.info;

import com.yixia.util.DirMgmt.WorkDir;

import java.io.Serializable;

@SuppressWarnings("ALL")
public interface TaskInfo extends Serializable {

    // ###############################################
    //  Getters
    // ###############################################
    public String getName();

    public String getUrl();

    public String getPath();

    public String getThumbnail();

    public TaskType getType();

    public long getSize();

    public float getProgress();

    public String getSource();

    public String getHash();

    public String getTag();

    /**
     * TaskInfoImpl counts a task as valid only when both its name and its url are non-empty.
     */
    public boolean isValid();

    // ###############################################
    //  TaskType
    // ###############################################
    public static enum TaskType {
        /**
         * Codes run 0 to 3 with no repeats, so fromCode can match at most one constant; each
         * extension keeps its leading dot.
         */
        UNKNOWN("unknown", 0, WorkDir.OTHER, ".other", "未知类型"),
        APP("app", 1, WorkDir.APK, ".apk", "应用"),
        MEDIA("media", 2, WorkDir.MEDIA, ".mp4", "媒体"),
        IMAGE("image", 3, WorkDir.IMAGE, ".img", "图片"),;

        public String typeKey;
        public int typeCode;
        public WorkDir workDir;
        public String extension;
        public String label;

        TaskType(String key, int code, WorkDir dir, String ext, String label) {
            this.typeKey = key;
            this.typeCode = code;
            this.workDir = dir;
            this.extension = ext;
            this.label = label;
        }

        /**
         * Look up a type by its code, falling back to UNKNOWN.
         */
        public static TaskType fromCode(int code) {
            // Linear scan over all constants: fromCode(2) returns MEDIA, while fromCode(7) or a
            // negative code finds no match and falls through.
            for (TaskType type : values()) {
                if (type.typeCode == code) return type;
            }

            return UNKNOWN;
        }
    }


}
