/*
 * Pairs an input ByteBuffer, set at construction, with a caller-assigned output ByteBuffer.
 */
package com.lorleria.mvpowerlibrary.sensearimpl.customWrapper;

import java.nio.ByteBuffer;

public class BufferObject {
    public BufferObject(ByteBuffer buffer){
        inputBuffer=buffer;
    }
    public ByteBuffer inputBuffer;
    public ByteBuffer outputBuffer;
}
