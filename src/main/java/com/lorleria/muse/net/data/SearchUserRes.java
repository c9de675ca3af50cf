/*
 * A user search reply whose data is a list of FansInfo entries.
 */
package com.lorleria.muse.net.data;

import java.util.List;

public class SearchUserRes extends CommonRes {
    private List<FansInfo> data;

    public List<FansInfo> getData() {
        return data;
    }
}
