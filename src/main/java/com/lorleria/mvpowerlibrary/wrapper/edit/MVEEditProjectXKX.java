/*
 * Read side of an edit project: raw project data, record info, import flag, per-track volume,
 * current filter, theme and time effect, and filter-effect entries read by count and then by
 * index.
 */
package com.lorleria.mvpowerlibrary.wrapper.edit;

import com.lorleria.mvpowerlibrary.wrapper.MVEFilter;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVETheme;

public interface MVEEditProjectXKX extends MVEEditProject {
    String getProjectData();

    boolean hasEditInfo();

    MVERecordVideoInfo getRecordVideoInfo();

    boolean isFromImport();

    float getVolume(MVEEditSession.AudioTrackType audioType);

    MVEFilter getCurFilter();

    MVETheme getCurTheme();

    int getFilterEffectEditInfoCount();

    MVEFilterEffectEditInfo getFilterEffectEditInfo(int index);

    MVETimeEffect getCurTimeEffect();
}
