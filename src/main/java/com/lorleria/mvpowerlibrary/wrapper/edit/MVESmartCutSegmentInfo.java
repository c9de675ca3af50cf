/*
 * Source video segment: index, info, and start, end and duration in ms.
 */
package com.lorleria.mvpowerlibrary.wrapper.edit;

public interface MVESmartCutSegmentInfo {
    int getSrcVideoInfoIndex();

    MVEEditSrcVideoInfo getSrcVideoInfo();

    int getStartTimeMS();

    int getEndTimeMS();

    int getDurationMS();
}
