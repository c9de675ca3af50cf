/*
 * Deletes recording files that are no longer referenced, by comparing the file paths of an
 * original MVERecordVideoInfo, fixed at construction, against a current one or a list of kept
 * paths. Each public method builds or reuses a path set for one side and hands the other side's
 * paths to removeUnusedFiles, which deletes every path found in neither the set nor the keep list.
 * Which side is kept decides the direction: update keeps the current info's files, discard keeps
 * the original's, and clear keeps nothing. The original's path set is built once, on first need,
 * and then reused.
 */
package com.lorleria.mvpowerlibrary.wrapper;

import com.lorleria.mvpowerlibrary.common.UtilFunc;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ##MVERecordVideoInfoFileHandler##
 * MVERecordVideoInfo 对象的文件处理器，负责删除不再被使用的文件
 */
public class MVERecordVideoInfoFileHandler {
    private MVERecordVideoInfo mOriginalRecordVideoInfo; // 原始记录对象
    /**
     * Filled lazily by getOriginalRecordVideoInfoFilePathMap and never refreshed, so paths added
     * to the original info after it is built are not protected by it.
     */
    private Map<String, String> mOriginalRecordVideoInfoFilePathMap; // 原始记录对象所有文件路径的缓存信息

    public MVERecordVideoInfoFileHandler(MVERecordVideoInfo originalRecordVideoInfo) {
        mOriginalRecordVideoInfo = originalRecordVideoInfo;
    }

    // 判断当前记录和原始记录的Segment是否有区别
    public boolean isRecordVideoInfoChanged(MVERecordVideoInfo curRecordVideoInfo) {
        // A null info counts as zero segments, so null against an empty info reports no change;
        // when the counts match and are nonzero, both infos are non-null from here on.
        int originalRecordVideoInfoSegmentCount = mOriginalRecordVideoInfo == null ? 0 : mOriginalRecordVideoInfo.getVideoSegmentCount();
        int curRecordVideoInfoSegmentCount = curRecordVideoInfo == null ? 0 : curRecordVideoInfo.getVideoSegmentCount();
        if (originalRecordVideoInfoSegmentCount != curRecordVideoInfoSegmentCount) { // Segment数量改变了
            return true;
        } else {
            // With equal counts, segments are compared by id at each index, last to first; any
            // mismatch returns true, for example ids A,B against A,C returns true at index 1.
            for (int i = curRecordVideoInfoSegmentCount - 1; i >= 0; i--) {
                MVERecordVideoSegment originalSegment = mOriginalRecordVideoInfo.getVideoSegmentAtIndex(i);
                MVERecordVideoSegment curSegment = curRecordVideoInfo.getVideoSegmentAtIndex(i);
                if (originalSegment.getVideoSegmentId() != curSegment.getVideoSegmentId()) {
                    return true;
                }
            }
            return false;
        }
    }

    // 删除最后一段录制，并删除其中没有被originalRecordVideoInfo使用的文件
    public void removeLastRecordSegment(MVECameraPreview mveCameraPreview) {
        if (mveCameraPreview != null) {
            // Only the paths returned by the preview's removal are candidates for deletion; any of
            // them that the original info also uses are kept.
            removeUnusedFiles(mveCameraPreview.removeLastRecordSegment(false), getOriginalRecordVideoInfoFilePathMap(), null);
        }
    }

    // 删除originalRecordVideoInfo中没有被curRecordVideoInfo使用的文件
    public void updateRecordVideoInfo(MVERecordVideoInfo curRecordVideoInfo) {
        removeUnusedFilesForRecordVideoInfo(mOriginalRecordVideoInfo, createRecordVideoInfoFilePathMap(curRecordVideoInfo), null); // 清除多余的缓存文件
    }

    // 同updateRecordVideoInfo，但是keepFilePaths中的文件不会被删除
    public void updateRecordVideoInfo(MVERecordVideoInfo curRecordVideoInfo, List<String> keepFilePaths) {
        removeUnusedFilesForRecordVideoInfo(mOriginalRecordVideoInfo, createRecordVideoInfoFilePathMap(curRecordVideoInfo), keepFilePaths); // 清除多余的缓存文件
    }

    // 删除curRecordVideoInfo中没有被originalRecordVideoInfo使用的文件
    public void discardRecordVideoInfo(MVERecordVideoInfo curRecordVideoInfo) {
        removeUnusedFilesForRecordVideoInfo(curRecordVideoInfo, getOriginalRecordVideoInfoFilePathMap(), null); // 清除多余的缓存文件
    }

    // 删除originalRecordVideoInfo的所有文件
    public void clearCurRecordVideoInfo() {
        // With no filter map and no keep list, every path of the original info is deleted.
        removeUnusedFilesForRecordVideoInfo(mOriginalRecordVideoInfo, null, null);
    }

    private Map<String, String> getOriginalRecordVideoInfoFilePathMap() {
        if (mOriginalRecordVideoInfoFilePathMap == null) {
            mOriginalRecordVideoInfoFilePathMap = createRecordVideoInfoFilePathMap(mOriginalRecordVideoInfo);
        }
        return mOriginalRecordVideoInfoFilePathMap;
    }

    // 从recordVideoInfo中删除没在srcRecordFilePathMap和keepFilePaths中的文件
    // 若srcRecordFilePathMap和keepFilePaths都为空则全删
    private static void removeUnusedFilesForRecordVideoInfo(MVERecordVideoInfo recordVideoInfo, Map<String, String> srcRecordFilePathMap, List<String> keepFilePaths) {
        if (recordVideoInfo != null) {
            removeUnusedFiles(recordVideoInfo.getAllFilePaths(), srcRecordFilePathMap, keepFilePaths);
        }
    }

    // 删除filePaths中多余的文件
    private static void removeUnusedFiles(List<String> allFilePaths, Map<String, String> srcFilePathMapForFilter, List<String> keepFilePaths) {
        if ((allFilePaths != null) && (allFilePaths.size() != 0)) { // 对allFilePaths中的路径，若已经不被使用则删除
            Map<String, String> keepFilePathMap = null;
            // A non-null but empty keep list builds an empty map and so keeps nothing, the same as
            // null.
            if (keepFilePaths != null) {
                keepFilePathMap = new HashMap<>();
                for (String path : keepFilePaths) {
                    keepFilePathMap.put(path, path);
                }
            }
            for (String curFilePath : allFilePaths) {
                // A path is deleted only when it is absent from both lookups, and a null map
                // counts as containing nothing; e.g. with filter {a} and keep [b], the paths a, b
                // and c delete only c.
                if (((srcFilePathMapForFilter == null) || (srcFilePathMapForFilter.get(curFilePath) == null)) && ((keepFilePathMap == null) || keepFilePathMap.get(curFilePath) == null)) {
                    UtilFunc.DeleteFile(curFilePath);
                }
            }
        }
    }

    private static Map<String, String> createRecordVideoInfoFilePathMap(MVERecordVideoInfo recordVideoInfo) {
        // Never returns null: a null info or a null path list gives an empty map, which filters
        // out nothing, and duplicate paths collapse to one key.
        Map<String, String> filePathMap = new HashMap<>();
        if (recordVideoInfo != null) {
            List<String> allFilePathList = recordVideoInfo.getAllFilePaths();
            if (allFilePathList != null) {
                for (String filePath : allFilePathList) {
                    filePathMap.put(filePath, filePath);
                }
            }
        }
        return filePathMap;
    }
}
