/*
 * Resize animation with start and restore calls, a four-state Status and a result callback.
 */
package com.lorleria.mvpowerlibrary.wrapper.edit;

public interface MVEPlayResizeAnimator {
    enum Status {
        Normal,
        Resizing,
        Resized,
        Restoring
    }

    interface Listener {
        void onResizeAnimatorResult();
    }

    void startResize();

    void startRestore();

    Status getStatus();
}
