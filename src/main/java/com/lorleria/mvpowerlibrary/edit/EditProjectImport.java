/*
 * Builds the storyboard in the constructor. It reads the source's duration and frame size through
 * MVEMediaHelper, wraps them in a source info, and stores a list holding one segment from 0 for
 * that duration as the storyboard's segments.
 */
package com.lorleria.mvpowerlibrary.edit;

import com.lorleria.mvpowerlibrary.wrapper.MVEException;
import com.lorleria.mvpowerlibrary.wrapper.MVEMediaHelper;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelOriginal;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSrcVideoInfo;

import java.util.ArrayList;

/**
 * The project of an imported video: the whole video as its one segment.
 */
public class EditProjectImport extends EditProject {

    public EditProjectImport(String sourceVideoPath, MVEWorkModelOriginal workModel) throws MVEException {
        // The super constructor first puts the work model into the storyboard content that the
        // segments are added to below.
        super(workModel);
        int durationMS = MVEMediaHelper.getVideoDurationMS(sourceVideoPath);
        MVEEditSrcVideoInfo srcVideoInfo = new MVEEditSrcVideoInfo(sourceVideoPath, durationMS,
                MVEMediaHelper.getVideoFrameSize(sourceVideoPath), false);
        ArrayList<SBVideoSegmentInfo> segInfoList = new ArrayList<SBVideoSegmentInfo>();
        segInfoList.add(new SBVideoSegmentInfo(srcVideoInfo, 0, durationMS));
        getStoryboardContent().setVideoSegmentInfos(segInfoList);
    }
}
