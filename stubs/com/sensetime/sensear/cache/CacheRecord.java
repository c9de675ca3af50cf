// Stand-in for SenseTime's SenseAR SDK core (not served).
package com.sensetime.sensear.cache;

public class CacheRecord {
    public String materialFileId;
    public int size;
    public String fileName;
}
