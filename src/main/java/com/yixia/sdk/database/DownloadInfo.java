/*
 * Plain record of one download part: its id, source url, local file path, total length and a start
 * and end byte position, filled by constructors or setters.
 */
package com.yixia.sdk.database;

public class DownloadInfo {

    private int id;
    private String url;
    private String filePath;
    private long length;
    private long startPos;
    private long endPos;

    public DownloadInfo() {
    }

    /**
     * Leaves startPos and endPos at their default 0, for records where only the total length is
     * known.
     */
    public DownloadInfo(int id, String url, String filePath, long length) {
        this.id = id;
        this.url = url;
        this.filePath = filePath;
        this.length = length;
    }

    /**
     * Argument order differs from the field order, with the positions before the length: a call
     * with (1, url, path, 0, 499, 1000) sets startPos 0, endPos 499 and length 1000.
     */
    public DownloadInfo(int id, String url, String filePath, long startPos, long endPos, long length) {
        this.id = id;
        this.url = url;
        this.filePath = filePath;
        this.startPos = startPos;
        this.endPos = endPos;
        this.length = length;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStartPos(long startPos) {
        this.startPos = startPos;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setEndPos(long endPos) {
        this.endPos = endPos;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getStartPos() {
        return startPos;
    }

    public long getEndPos() {
        return endPos;
    }

    public long getLength() {
        return length;
    }
}
