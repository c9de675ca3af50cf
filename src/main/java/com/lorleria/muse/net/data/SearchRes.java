/*
 * A search reply whose data field is one SearchDataInfo object.
 */
package com.lorleria.muse.net.data;

public class SearchRes extends CommonRes {
    private SearchDataInfo data;

    public SearchDataInfo getData() {
        return data;
    }
}
