package com.lorleria.muse.db;

/**
 * Another name of {@link FileInfo} (same table).
 */
public class RecordFileInfo extends FileInfo {
}
