/*
 * A reply with a list of RecuserInfo entries and a context string that comes back alongside the
 * list.
 */
package com.lorleria.muse.net.data;

import java.util.List;

public class RecuserRes extends CommonRes {
    private String context;
    private List<RecuserInfo> data;

    public String getContext() {
        return context;
    }

    public List<RecuserInfo> getData() {
        return data;
    }
}
