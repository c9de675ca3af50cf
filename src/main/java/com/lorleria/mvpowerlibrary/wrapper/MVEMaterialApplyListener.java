/*
 * Reports a failed material apply with one of three failure kinds.
 */
package com.lorleria.mvpowerlibrary.wrapper;

public interface MVEMaterialApplyListener {
    enum FailType {
        NotExist,
        NotSupport,
        Unknown
    }

    void onMaterialApplyFailed(FailType failType);
}
