/*
 * Holds an editable copy of a recording's segment list plus its merged-video and first-frame
 * thumbnail paths. Segments can be appended after each take, the last one can be undone, and the
 * current state can be frozen into a read-only MVERecordVideoInfo. Removing a segment always drops
 * the merged path, because a merged file no longer matches the shortened list.
 */
package com.lorleria.mvpowerlibrary.preview;

import com.lorleria.mvpowerlibrary.common.StringUtils;
import com.lorleria.mvpowerlibrary.common.UtilFunc;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoSegment;

import java.util.ArrayList;
import java.util.List;

public class MutableRecordVideoInfo extends MVERecordVideoInfo {

    public MutableRecordVideoInfo(MVERecordVideoInfo recordVideoInfo) {
        // Segment references are copied into a new list, so adding or removing here leaves the
        // source info's list unchanged. A null source gives an empty list with null paths.
        List<MVERecordVideoSegment> recordVideoSegments = new ArrayList<MVERecordVideoSegment>();
        if(recordVideoInfo != null) {
            for(int i = 0; i < recordVideoInfo.getVideoSegmentCount(); ++i) {
                recordVideoSegments.add(recordVideoInfo.getVideoSegmentAtIndex(i));
            }
            mMergedVideoPath = recordVideoInfo.getMergedVideoPath();
            mFirstFrameThumbPath = recordVideoInfo.getFirstFrameThumbPath();
        }
        mRecordVideoSegments = recordVideoSegments;
    }

    /**
     * Returns the paths the removed segment owned, plus the merged video, plus the thumbnail but
     * only when the last remaining segment goes. Returns null when there is nothing to remove. For
     * example, with three segments and a merged file, the result holds the third segment's files
     * and the merged path, and the thumbnail stays.
     */
    public List<String> removeLastRecordSegment(boolean needDelete) {
        int videoSegmentCount = getVideoSegmentCount();
        if(videoSegmentCount > 0) {
            List<String> deleteFilePaths = new ArrayList<String>();
            //删除最后一段
            int lastSegmentIndex = videoSegmentCount - 1;
            mRecordVideoSegments.get(lastSegmentIndex).putFilePathsToList(deleteFilePaths);
            mRecordVideoSegments.remove(lastSegmentIndex);
            //删除合成视频
            if(!StringUtils.isBlankString(mMergedVideoPath)) {
                deleteFilePaths.add(mMergedVideoPath);
            }
            mMergedVideoPath = null;
            //删除缩略图
            if(videoSegmentCount == 1) {
                if(!StringUtils.isBlankString(mFirstFrameThumbPath)) {
                    deleteFilePaths.add(mFirstFrameThumbPath);
                }
                mFirstFrameThumbPath = null;
            }
            //删除文件
            if(needDelete) {
                for(String filePath : deleteFilePaths) {
                    UtilFunc.DeleteFile(filePath);
                }
            }
            return deleteFilePaths;
        }
        return null;
    }

    public void addVideoSegment(MVERecordVideoSegment videoSegment) {
        mRecordVideoSegments.add(videoSegment);
    }

    public MVERecordVideoInfo createSnapshot() {
        // The list is copied so later adds and removals don't show in the snapshot, but the
        // segment objects themselves are shared.
        return new MVERecordVideoInfo(new ArrayList<MVERecordVideoSegment>(mRecordVideoSegments),
                mMergedVideoPath, mFirstFrameThumbPath);
    }

    public void setMergedVideoPath(String mergedVideoPath) {
        mMergedVideoPath = mergedVideoPath;
    }

    public void setFirstFrameThumbPath(String thumbPath) {
        mFirstFrameThumbPath = thumbPath;
    }
}
