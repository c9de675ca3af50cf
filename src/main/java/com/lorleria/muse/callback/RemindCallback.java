/*
 * Extends RequestCallback with a RemindInfo result delivered together with a code.
 */
package com.lorleria.muse.callback;

import com.lorleria.muse.net.data.RemindInfo;

public interface RemindCallback extends RequestCallback {

    void onRemindReady(RemindInfo remindInfo, int code);
}
