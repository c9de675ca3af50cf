/*
 * Answer to like/list: a context string and MessageInfo items, both null unless parsed in.
 */
package com.lorleria.muse.net.data;

import java.util.List;

public class GetLikeListRes extends CommonRes {
    private String context;
    private List<MessageInfo> data;

    public String getContext() {
        return context;
    }

    public List<MessageInfo> getData() {
        return data;
    }
}
