/*
 * Costume list answer: CommonRes's code plus a context string and an item list, both null until
 * set.
 */
package com.lorleria.muse.net.data;

import java.util.ArrayList;

public class CostumelistRes extends CommonRes {
    private String context;
    private ArrayList<CostumeItemInfo> data;

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    /**
     * Returns the live list, not a copy, so changes to its items are seen by every holder.
     */
    public ArrayList<CostumeItemInfo> getData() {
        return data;
    }

    public void setData(ArrayList<CostumeItemInfo> data) {
        this.data = data;
    }
}
