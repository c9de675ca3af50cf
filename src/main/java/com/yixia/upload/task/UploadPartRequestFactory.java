/*
 * Splits a file into consecutive chunks and hands them out one at a time as UploadPartInfo
 * objects. The state is the running part number, byte offset and remaining size. Each createPart
 * call takes the next chunk and advances all three, and hasRemaining tells callers when to stop.
 * The constructor can start partway through the file from the request's part number, and reset
 * goes back to the start.
 */
package com.yixia.upload.task;

import com.yixia.upload.model.PutObjectRequest;
import com.yixia.upload.model.UploadPartInfo;
import com.yixia.upload.util.FileUtils2;

public class UploadPartRequestFactory {

    private final String fileKey;
    private final String filePath;
    private final String objectKey;
    private int partNumber;
    private long remainingSize;
    private long offset;
    private final long chunkSize;

    public UploadPartRequestFactory(PutObjectRequest putObjectRequest, long chunkSize) {
        this.partNumber = 1;
        this.offset = 0;
        this.objectKey = putObjectRequest.getObjectKey();
        this.chunkSize = chunkSize;
        this.fileKey = putObjectRequest.getFileKey();
        this.filePath = putObjectRequest.getFilePath();
        this.remainingSize = FileUtils2.getFileSize(putObjectRequest.getFilePath());
        this.partNumber = putObjectRequest.getPartNumber();
        android.util.Log.e("UploadPartRequestFactory", "[UploadPartRequestFactory]fileSize:" + remainingSize + " partNumber:" + partNumber);
        // resuming: skip the parts that were already uploaded
        if (partNumber > 0) {
            // Example: chunkSize 131072 and partNumber 3 give offset 262144, so parts 1 and 2 are
            // not sent again and remainingSize shrinks by the same amount.
            offset = chunkSize * (partNumber - 1);
            remainingSize -= offset;
            putObjectRequest.setPartNumber(partNumber);
        }
    }

    public void setPartNumber(int partNumber) {
        this.partNumber = partNumber;
    }

    public void reset() {
        // Restarts numbering at 1 and rereads the file size, so every byte is sent again.
        partNumber = 1;
        remainingSize = FileUtils2.getFileSize(filePath);
        offset = 0;
    }

    public synchronized boolean hasRemaining() {
        return remainingSize > 0;
    }

    public int getPartCount() {
        // Integer division rounds down, so a shorter final chunk is not counted: 300000 remaining
        // bytes at 131072 per chunk give 2.
        return (int) (remainingSize / chunkSize);
    }

    public synchronized UploadPartInfo createPart() {
        // Example: 200000 bytes left with chunkSize 131072 give a 131072-byte part that is not
        // last, and the next call gives 68928 bytes marked last. This method is synchronized with
        // hasRemaining, so two concurrent createPart calls cannot receive the same range.
        final long partSize = Math.min(chunkSize, remainingSize);
        boolean lastPart = (remainingSize - partSize) <= 0;

        final UploadPartInfo part = new UploadPartInfo().withFileKey(fileKey).withObjectKey(objectKey)
                .withFilePath(filePath).withOffset(offset).withPartNumber(partNumber).withPartSize(partSize);

        remainingSize -= partSize;
        offset += partSize;
        partNumber++;
        part.setLast(lastPart);

        return part;
    }

    public long getOffset() {
        return offset;
    }

    public long getChunkSize() {
        return chunkSize;
    }

}
