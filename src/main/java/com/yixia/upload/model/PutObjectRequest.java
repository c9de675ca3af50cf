/*
 * Carries the settings of one file upload from the caller to the upload code: file location and
 * size, target bucket and object key, storage type, token, chunk size, concurrency, listener
 * objects and the part to resume from. The constructor fixes the file key, path, size, priority
 * and resumability. It also defaults width and height to 480, rotation to 0 and user data to "".
 * Everything else is set afterwards through setters, and UploadPartRequestFactory reads the object
 * key, file key, path and part number when splitting the file.
 */
package com.yixia.upload.model;

import com.yixia.upload.core.S3Client;

import java.io.File;

/**
 * 上传请求
 *
 */
public class PutObjectRequest {

    private String fileKey;
    private String bucketName;
    private String objectKey;
    private String callbackUrl;
    private String filePath;
    private String userData;
    private int width;
    private int height;
    private int priority;
    private int concurrency;
    private int rotation;
    private int chunkSize;
    private S3Client.ProgressListener uploadStrategy;
    private S3Client.ProgressCallback uploadPolicy;
    /**
     * -1 means no resume point; UploadPartRequestFactory treats only a positive number as the part
     * to start from and skips the earlier parts.
     */
    private int partNumber = -1;
    private long fileSize;
    private boolean overwrite;
    private boolean resumable = false;
    private String storageType;
    private int retryCount;
    private String endpoint;
    private String uploadToken;

    public PutObjectRequest(String fileKey, String filePath, long fileSize, int priority, boolean resumable) {
        this.fileKey = fileKey;
        this.filePath = filePath;
        this.userData = "";
        this.width = 480;
        this.height = 480;
        this.rotation = 0;
        this.priority = priority;
        this.fileSize = fileSize;
        this.resumable = resumable;

    }

    public boolean isOverwrite() {
        return overwrite;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setConcurrency(int concurrency) {
        this.concurrency = concurrency;
    }

    public int getConcurrency() {
        return concurrency;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setPartNumber(int partNumber) {
        this.partNumber = partNumber;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getBucketName() {
        return bucketName;
    }

    public int getPartNumber() {
        return partNumber;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        // File.getName returns the last path segment without touching the file system, e.g.
        // "/tmp/clip.mp4" gives "clip.mp4".
        File file = new File(filePath);
        return file.getName();
    }

    public String getFileKey() {
        return fileKey;
    }

    public String getUserData() {
        return userData;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getPriority() {
        return priority;
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * Values of 1024 or less, including the unset 0, fall back to 131072 bytes (128 KiB); 1025 is
     * returned as is.
     */
    public int getChunkSize() {
        if (chunkSize > 1024) {
            return chunkSize;
        }
        return 128 * 1024;
    }

    public void setChunkSize(int chunkSize) {
        this.chunkSize = chunkSize;
    }

    public void setStorageType(String storageType) {
        this.storageType = storageType;
    }

    /**
     * Compared case-insensitively with the enum constant's name, so "WEIBO" also matches; a null
     * storageType gives false.
     */
    public boolean isWeiboStorage() {
        return STORAGE_TYPE.weibo.toString().equalsIgnoreCase(this.storageType);
    }

    public boolean isQiniuStorage() {
        return STORAGE_TYPE.qiniu.toString().equalsIgnoreCase(this.storageType);
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    public void setUploadStrategy(S3Client.ProgressListener uploadStrategy) {
        this.uploadStrategy = uploadStrategy;
    }

    public void setUploadPolicy(S3Client.ProgressCallback uploadPolicy) {
        this.uploadPolicy = uploadPolicy;
    }

    public S3Client.ProgressListener getUploadStrategy() {
        return this.uploadStrategy;
    }

    public S3Client.ProgressCallback getUploadPolicy() {
        return this.uploadPolicy;
    }

    public boolean isResumable() {
        return resumable;
    }


    public String getUploadToken() {
        return uploadToken;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    /**
     * Constant names that isWeiboStorage and isQiniuStorage compare against; s3 has no matching
     * method in this class.
     */
    public enum STORAGE_TYPE {
        s3, weibo, qiniu;
    }
}
