/*
 * Request parameters for a theme query: a context string, a page size and a group id, added to
 * CommonParam.
 */
package com.lorleria.muse.net.data;

import android.content.Context;

/**
 * 获取音乐主题数据参数
 */
public class ThemeParam extends CommonParam{
    private String context;
    private int pagesize;//查询总数据量
    private int themegroupid;//标签id

    /**
     * Implicitly calls CommonParam's no-argument constructor, not the Context one, so any setup
     * done only from a Context does not run.
     */
    public ThemeParam(){}

    public ThemeParam(Context context) {
        super(context);
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public int getPagesize() {
        return pagesize;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public int getThemegroupid() {
        return themegroupid;
    }

    public void setThemegroupid(int themegroupid) {
        this.themegroupid = themegroupid;
    }
}
