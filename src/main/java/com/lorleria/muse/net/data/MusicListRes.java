/*
 * Response carrying a context string and a list of MusicListItem entries.
 */
package com.lorleria.muse.net.data;

import java.util.List;

public class MusicListRes extends CommonRes {
    private String context;
    private List<MusicListItem> data;

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public List<MusicListItem> getData() {
        return data;
    }

    public void setData(List<MusicListItem> data) {
        this.data = data;
    }

    @Override
    public void URLDecode() {
        // A null list or a null entry is skipped; every other item decodes its own names, urls and
        // md5 strings in place.
        if (data != null) {
            for (MusicListItem i : data) {
                if (i != null) {
                    i.URLDecode();
                }
            }
        }
    }
}
