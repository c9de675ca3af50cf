/*
 * A server reply whose data field holds a list of hot-word items.
 */
package com.lorleria.muse.net.data;

import java.util.List;

public class HotWordListRes extends CommonRes {
    private List<HotWordListItem> data;

    public List<HotWordListItem> getData() {
        return data;
    }
}
