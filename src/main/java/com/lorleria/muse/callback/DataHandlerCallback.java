/*
 * Extends RequestCallback with a VideoThemeData result delivered together with a code.
 */
package com.lorleria.muse.callback;

import com.lorleria.muse.data.VideoThemeData;

public interface DataHandlerCallback extends RequestCallback {

    void onDataHandled(VideoThemeData data, int code);
}
