/*
 * Extends RequestCallback with a NewStickerRes result delivered together with a code.
 */
package com.lorleria.muse.callback;

import com.lorleria.muse.net.data.NewStickerRes;

public interface NewStickerCallback extends RequestCallback {

    void onNewStickerReady(NewStickerRes newStickerRes, int code);
}
