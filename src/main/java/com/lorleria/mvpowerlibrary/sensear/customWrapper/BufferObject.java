/*
 * Pairs an input ByteBuffer with an output slot that a renderer call fills in.
 */
package com.lorleria.mvpowerlibrary.sensear.customWrapper;

import java.nio.ByteBuffer;

public class BufferObject {
    public ByteBuffer inputBuffer;
    public ByteBuffer outputBuffer;

    public BufferObject(ByteBuffer inputBufferTmp) {
        inputBuffer = inputBufferTmp;
    }
}
