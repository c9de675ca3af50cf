/*
 * A costume entry. id, bDownload and bSelected have setters that callers change, while
 * costumegroupid and iconurl are read-only.
 */
package com.lorleria.muse.net.data;

public class CostumeItemInfo {
    private String id;
    private int costumegroupid;
    private String iconurl;
    private boolean bDownload;
    private boolean bSelected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCostumegroupid() {
        return costumegroupid;
    }

    public String getIconurl() {
        return iconurl;
    }

    /**
     * The getter keeps the field's b prefix, hence the name isbDownload.
     */
    public boolean isbDownload() {
        return bDownload;
    }

    public void setbDownload(boolean bDownload) {
        this.bDownload = bDownload;
    }

    public boolean isbSelected() {
        return bSelected;
    }

    public void setbSelected(boolean bSelected) {
        this.bSelected = bSelected;
    }
}
