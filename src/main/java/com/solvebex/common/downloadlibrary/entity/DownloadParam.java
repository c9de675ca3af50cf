/*
 * Mutable record of one download task. Plain getters and setters cover its strings, status int,
 * long value and okhttp3 Call. A listener list sits alongside them, and its three methods lock on
 * the instance so threads can add and read listeners at the same time; the scalar accessors take
 * no lock.
 */
package com.solvebex.common.downloadlibrary.entity;

import com.solvebex.common.downloadlibrary.DownloadListener2;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 下载任务参数, 同一任务的监听可有多个
 */
public class DownloadParam {
    private String strurl;
    private String strmd5;
    private String strFilepath;
    private String strfilename;
    private String strfilesuffix;
    private int status;
    private long lstartpos;
    private Call call;
    /**
     * The list only grows, since nothing here removes a listener, so an index below a size read
     * earlier stays valid.
     */
    private final List<DownloadListener2> listeners = new ArrayList<DownloadListener2>();

    public String getStrurl() { return strurl; }
    public void setStrurl(String strurl) { this.strurl = strurl; }
    public String getStrmd5() { return strmd5; }
    public void setStrmd5(String strmd5) { this.strmd5 = strmd5; }
    public String getStrFilepath() { return strFilepath; }
    public void setStrFilepath(String strFilepath) { this.strFilepath = strFilepath; }
    public String getStrfilename() { return strfilename; }
    public void setStrfilename(String strfilename) { this.strfilename = strfilename; }
    public String getStrfilesuffix() { return strfilesuffix; }
    public void setStrfilesuffix(String strfilesuffix) { this.strfilesuffix = strfilesuffix; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public long getLstartpos() { return lstartpos; }
    public void setLstartpos(long lstartpos) { this.lstartpos = lstartpos; }
    public Call getCall() { return call; }
    public void setCall(Call call) { this.call = call; }

    /**
     * Adds rather than replaces, so the same listener added twice appears twice in the list.
     */
    public synchronized void setDownloadListener(DownloadListener2 listener) {
        listeners.add(listener);
    }

    /**
     * Throws IndexOutOfBoundsException outside 0 to size minus 1; read getDownloadlistsize first
     * and iterate below it.
     */
    public synchronized DownloadListener2 getDownListener(int index) {
        return listeners.get(index);
    }

    public synchronized int getDownloadlistsize() {
        return listeners.size();
    }
}
