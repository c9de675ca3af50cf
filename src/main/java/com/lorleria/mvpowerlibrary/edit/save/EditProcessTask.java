/*
 * Contract for one step of saving an edit project: start it, cancel it, and receive its progress
 * and result.
 */
package com.lorleria.mvpowerlibrary.edit.save;

import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSaveSession;

/**
 * 编辑工程保存操作
 */

public interface EditProcessTask {
    boolean start();

    void cancel();

    interface Listener {
        //100以内
        void onProgress(int percent);
        void onResult(MVEEditSaveSession.Result result);
    }

}
