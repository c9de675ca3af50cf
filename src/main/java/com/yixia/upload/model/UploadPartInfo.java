/*
 * Describes one chunk of a file to upload: its byte range from offset to offset + partSize - 1,
 * its part number, the file and object keys, a token and whether it is the final chunk. The
 * with-methods return the same instance, so a part can be built in one chained expression, as
 * UploadPartRequestFactory.createPart does.
 */
package com.yixia.upload.model;

public class UploadPartInfo {
    private int partNumber;
    private String objectKey;
    private String filePath;
    private long partSize;
    private long offset;
    private String fileKey;
    /**
     * createPart sets this when no bytes remain after this part.
     */
    private boolean isLast;
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public UploadPartInfo withObjectKey(String key) {
        this.objectKey = key;
        return this;
    }

    public UploadPartInfo withPartNumber(int partNumber) {
        this.partNumber = partNumber;
        return this;
    }

    public UploadPartInfo withPartSize(long partSize) {
        this.partSize = partSize;
        return this;
    }

    public UploadPartInfo withFileKey(String fileKey) {
        this.fileKey = fileKey;
        return this;
    }

    public void setLast(boolean last) {
        isLast = last;
    }

    public UploadPartInfo withFilePath(String filePath) {
        setFilePath(filePath);
        return this;
    }

    public UploadPartInfo withOffset(long offset) {
        setOffset(offset);
        return this;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getPartSize() {
        return partSize;
    }

    public int getPartNumber() {
        return partNumber;
    }

    public long getOffset() {
        return offset;
    }

    public String getFilePath() {
        return filePath;
    }

}
