/*
 * Response carrying a list of music groups, each of which decodes its own name.
 */
package com.lorleria.muse.net.data;

import java.util.List;

public class MusicGrouplistRes extends CommonRes {
    private List<MusicGroupData> data;

    public List<MusicGroupData> getData() {
        return data;
    }

    public void setData(List<MusicGroupData> data) {
        this.data = data;
    }

    @Override
    public void URLDecode() {
        // A null list or a null entry is skipped, so sparse responses decode without a
        // NullPointerException.
        if (data != null) {
            for (MusicGroupData i : data) {
                if (i != null) {
                    i.URLDecode();
                }
            }
        }
    }
}
