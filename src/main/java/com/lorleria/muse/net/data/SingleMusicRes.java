/*
 * Response wrapper that holds a SingleMusicDataInfo payload and a context string alongside the
 * CommonRes fields.
 */
package com.lorleria.muse.net.data;

public class SingleMusicRes extends CommonRes {
    private SingleMusicDataInfo data;
    private String context;

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public SingleMusicDataInfo getData() {
        return data;
    }

    public void setData(SingleMusicDataInfo data) {
        this.data = data;
    }

    /**
     * Decodes the inherited fields, then the payload if it is present; the context string is not
     * decoded here.
     */
    @Override
    public void URLDecode() {
        super.URLDecode();
        if(data != null){
            data.URLDecode();
        }
    }
}
