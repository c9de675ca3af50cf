/*
 * Callback receiving each produced texture id and each audio buffer, both with timestamps.
 */
package com.lorleria.mvpowerlibrary.Interface;

import java.nio.ByteBuffer;

public interface OnTextureAvailableListener {
    void onTextureAvailable(int textureId, long timeStamp);

    void onAudioAvailable(ByteBuffer buffer, long timeStamp);
}
