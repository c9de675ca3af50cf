/*
 * Response holding a context string and a list of MessageInfo, and decoding both on request.
 */
package com.lorleria.muse.net.data;

import com.lorleria.muse.common.AppConfig;

import java.util.List;

public class MessageRes extends CommonRes {
    private String context;
    private List<MessageInfo> data;

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public List<MessageInfo> getData() {
        return data;
    }

    public void setData(List<MessageInfo> data) {
        this.data = data;
    }

    @Override
    public void URLDecode() {
        // Runs the shared CommonRes decode first, then the context string, then each message in
        // list order; a null list is skipped.
        super.URLDecode();
        context = AppConfig.urlDecode(context);
        if (data != null) {
            for (MessageInfo i : data) {
                i.URLDecode();
            }
        }
    }
}
