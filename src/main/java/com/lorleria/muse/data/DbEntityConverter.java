/*
 * Turns database FileInfo rows into UI items. checkFilesExist requires both the frame image and
 * the file to exist under AppConfig.ROOT_DIR. buildEntity and addOrIncrement use that check to
 * create or count SelectedTagItem entries keyed by project name. buildDetail maps a row to a
 * MusicItemDetail without any file check.
 */
package com.lorleria.muse.data;

import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.FileUtils2;
import com.lorleria.muse.db.FileInfo;

import java.util.List;

public class DbEntityConverter {
    /**
     * True only when both prefixed paths exist; the stored values are appended directly to
     * ROOT_DIR with no separator added.
     */
    public static boolean checkFilesExist(FileInfo data) {
        return FileUtils2.fileExists(AppConfig.ROOT_DIR + data.getStrFrameImg()) &&
                FileUtils2.fileExists(AppConfig.ROOT_DIR + data.getFilename());
    }

    public static SelectedTagItem buildEntity(FileInfo data) {
        SelectedTagItem item = null;
        // Returns null when either file is missing, so callers must check for null; a new item
        // starts with count "1".
        if (checkFilesExist(data)) {
            item = new SelectedTagItem();
            item.setCount(String.valueOf(1));
            item.setName(AppConfig.ROOT_DIR + data.getStrFrameImg());
            item.setSourceId(data.getProjectName());  //唯一标识
            item.setPath(data.getMusicJson());
            item.setLabel(data.getMProType());
        }
        return item;
    }

    public static void addOrIncrement(FileInfo data, List<SelectedTagItem> list) {
        SelectedTagItem item;
        // Example: list [A count "2"] and row A gives A count "3"; row B is compared with A,
        // reaches the last index and appends B with count "1".
        if (!list.isEmpty()) {
            int length = list.size();
            // length is read before the loop, and each branch breaks right after its work, so an
            // appended item is never visited in the same call.
            for (int i = 0; i < length; i++) {
                item = list.get(i);
                if (data.getProjectName().equals(item.getSourceId())) {
                    if (checkFilesExist(data)) { //精确证明文件路径存在
                        // The count is parsed from its decimal string and written back; a missing
                        // file leaves it unchanged but still ends the scan.
                        item.setCount(String.valueOf(Integer.valueOf(item.getCount()) + 1));
                    }
                    break;
                } else if (i == length - 1) {
                    item = buildEntity(data);
                    if (item != null) {
                        list.add(item);
                    }
                    break;
                }
            }
        } else {
            item = buildEntity(data);
            if (item != null) {
                list.add(item);
            }
        }
    }

    /**
     * Unlike buildEntity this never returns null and checks no files; name and coverUrl get the
     * ROOT_DIR prefix, filePath does not.
     */
    public static MusicItemDetail buildDetail(FileInfo data) {
        MusicItemDetail item = new MusicItemDetail();
        item.setFilePath(data.getFragmentName());
        item.setArtist(data.getProjectName());//唯一标识
        item.setName(AppConfig.ROOT_DIR + data.getStrFrameImg());
        item.setThumbnailUrl(data.getFaceDetection());  //人脸位置
        item.setCoverUrl(AppConfig.ROOT_DIR + data.getFilename());
        item.setSummary(data.getMFliterJson());
        item.setDetail(data.getMFliterOpacity());
        return item;
    }
}
