/*
 * A video list entry that also reports a row type, so a multi-type list adapter can pick its
 * layout from getItemType.
 */
package com.lorleria.muse.net.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class SelectedData extends VideoListData implements MultiItemEntity {
    /**
     * These type constants are plain static ints with the values 0 to 4, to be matched against the
     * type field.
     */
    public static int TYPE_RECOMMEND_VIDEO = 0;
    public static int TYPE_NEW_VIDEO = 1;
    public static int TYPE_TOPIC = 2;
    public static int TYPE_ALL_TOPIC = 3;
    public static int TYPE_MUSIC = 4;

    private int type;
    private SelectedInfo selectedinfo;//type==2或type==3时有

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public SelectedInfo getSelectedinfo() {
        return selectedinfo;
    }

    public void setSelectedinfo(SelectedInfo selectedinfo) {
        this.selectedinfo = selectedinfo;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
