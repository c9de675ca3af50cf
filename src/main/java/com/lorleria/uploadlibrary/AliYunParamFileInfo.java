package com.lorleria.uploadlibrary;

import com.lorleria.muse.common.AppConfig;

/**
 * One file asked for in an upload token request; the data (a path or bytes) stays on the device.
 */
public class AliYunParamFileInfo {
    private String filetype;
    /**
     * transient, so serializers that skip transient fields send only filetype and leave the local
     * data out.
     */
    private transient Object fileData;

    public AliYunParamFileInfo(String filetype, Object fileData) {
        this.filetype = filetype;
        this.fileData = fileData;
    }

    public Object getFileData() {
        return fileData;
    }

    /**
     * Encodes in place, so a second call encodes the already encoded text again.
     */
    public void URLEncode() {
        filetype = AppConfig.urlEncode(filetype);
    }
}
