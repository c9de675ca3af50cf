/*
 * Holds two lists of MusicListItem, one behind getData/setData and one behind the relevant-list
 * accessors, and URL-decodes every item in both when asked.
 */
package com.lorleria.muse.net.data;

import java.util.List;

/**
 * 搜索数据
 */

public class SearchDataInfo {

    private List<MusicListItem> keywordlist;//搜索的关键字列表
    private List<MusicListItem> relevantlist;//关键字关联列表

    /**
     * Returns keywordlist; this accessor pair is named getData/setData rather than after the
     * field.
     */
    public List<MusicListItem> getData() {
        return keywordlist;
    }

    public void setData(List<MusicListItem> keywordlist) {
        this.keywordlist = keywordlist;
    }

    public List<MusicListItem> getRelevantlist() {
        return relevantlist;
    }

    public void setRelevantlist(List<MusicListItem> relevantlist) {
        this.relevantlist = relevantlist;
    }

    /**
     * Null lists and null items are skipped, so a partly filled response decodes without throwing.
     */
    public void URLDecode(){
        if(keywordlist != null){
            for(MusicListItem item : keywordlist){
                if(item != null){
                    item.URLDecode();
                }
            }
        }

        if(relevantlist != null){
            for(MusicListItem item : relevantlist){
                if(item != null){
                    item.URLDecode();
                }
            }
        }
    }
}
