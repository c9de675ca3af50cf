/*
 * Fluent builder for MVEEditProjectXKX: every method except build() returns the builder so calls
 * chain, and build() yields the project. Filter effects go in one call each, with start and end
 * times in ms, matching the count-and-index reads on MVEEditProjectXKX. Volume is set per audio
 * track type.
 */
package com.lorleria.mvpowerlibrary.wrapper.edit;

import com.lorleria.mvpowerlibrary.wrapper.MVEEffect;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModel;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelMusic;

public interface MVEEditProjectXKXTransfer {
    MVEEditProjectXKXTransfer setRecordVideoInfo(MVERecordVideoInfo recordVideoInfo);

    MVEEditProjectXKXTransfer setSourceWorkModel(MVEWorkModel sourceWorkModel);

    MVEEditProjectXKXTransfer updateMusicWorkModel(MVEWorkModelMusic musicWorkModel);

    MVEEditProjectXKXTransfer setVolume(MVEEditSession.AudioTrackType audioType, float volume);

    MVEEditProjectXKXTransfer setFromImportFlag(boolean fromImport);

    MVEEditProjectXKXTransfer setCurEffect(MVEEffect effect);

    MVEEditProjectXKXTransfer addFilterEffectEditInfo(MVEPressableEffect effect, int startTimeMS, int endTimeMS);

    MVEEditProjectXKXTransfer setCurTimeEffect(MVETimeEffect timeEffect);

    MVEEditProjectXKX build();
}
