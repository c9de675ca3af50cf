/*
 * Holds a source work model and recorded video info given at construction; every setter-style
 * method and build return null without reading or changing either field.
 */
package com.lorleria.mvpowerlibrary.edit;

import com.lorleria.mvpowerlibrary.wrapper.MVEEffect;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModel;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelMusic;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditProjectXKX;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditProjectXKXTransfer;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSession;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEPressableEffect;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVETimeEffect;

public class EditProjectXKXTransfer implements MVEEditProjectXKXTransfer {

     private MVEWorkModel mSourceWorkModel;

     private MVERecordVideoInfo mRecordVideoInfo;

     /**
      * Both references are stored as given, with no null check.
      */
     public EditProjectXKXTransfer(MVEWorkModel sourceWorkModel, MVERecordVideoInfo recordVideoInfo) {
          this.mSourceWorkModel = sourceWorkModel;
          this.mRecordVideoInfo = recordVideoInfo;
     }

     public MVEEditProjectXKXTransfer setRecordVideoInfo(MVERecordVideoInfo recordVideoInfo) {
          return null;
     }

     public MVEEditProjectXKXTransfer setSourceWorkModel(MVEWorkModel sourceWorkModel) {
          return null;
     }

     public MVEEditProjectXKXTransfer updateMusicWorkModel(MVEWorkModelMusic musicWorkModel) {
          return null;
     }

     public MVEEditProjectXKXTransfer setVolume(MVEEditSession.AudioTrackType audioType, float volume) {
          return null;
     }

     public MVEEditProjectXKXTransfer setFromImportFlag(boolean fromImport) {
          return null;
     }

     public MVEEditProjectXKXTransfer setCurEffect(MVEEffect effect) {
          return null;
     }

     public MVEEditProjectXKXTransfer addFilterEffectEditInfo(MVEPressableEffect effect, int startTimeMS, int endTimeMS) {
          return null;
     }

     public MVEEditProjectXKXTransfer setCurTimeEffect(MVETimeEffect timeEffect) {
          return null;
     }

     public MVEEditProjectXKX build() {
          return null;
     }
}
