/*
 * Keeps a fixed number of preallocated byte slots in a circular queue, and each slot can also hold
 * a render-info ByteBuffer. Reset must run first to allocate the slots. A producer copies into the
 * head slot with TryEnqueue, and a consumer reads Front and then calls Dequeue to advance the
 * tail. One slot always stays empty so that full and empty can be told apart, so Reset(4, n) holds
 * at most 3 items.
 */
package com.lorleria.mvpowerlibrary.sensearimpl;

import java.nio.ByteBuffer;

public class FrameInfoRingBuffer {
    public class BufferItem {
        public byte[] mem;
        public ByteBuffer renderInfo;

        BufferItem(int nsize) {
            mem = new byte[nsize];
        }
    }

    private BufferItem[] mBuffers;
    int mHead;
    int mTail;

    public void clear() {
        if(mBuffers != null) {
            for (BufferItem bufferItem : mBuffers) {
                bufferItem.mem = null;
                bufferItem.renderInfo = null;
            }
        }
    }

    private int next(int ncur) {
        return (ncur + 1) % mBuffers.length;
    }

    public int Size() {
        if (mTail <= mHead)
            return mHead - mTail;

        // The head has wrapped past the end here: with 4 slots, tail 3 and head 1, the size is 1 +
        // 4 - 3 = 2.
        return mHead + mBuffers.length - mTail;
    }

    public void Reset(int maxSize, int memSize) {
        mBuffers = new BufferItem[maxSize];

        for (int i = 0; i < maxSize; i++)
            mBuffers[i] = new BufferItem(memSize);

        mTail = 0;
        mHead = 0;
    }

    public boolean TryEnqueue(byte[] mem, byte[] renderInfo) {
        int nNextHead = next(mHead);
        // buffer full
        if (nNextHead == mTail)
            return false;

        // The incoming array must be no longer than the memSize given to Reset, or the copy
        // throws.
        System.arraycopy(mem, 0, mBuffers[mHead].mem, 0, mem.length);

        if (renderInfo != null) {
            mBuffers[mHead].renderInfo = ByteBuffer.allocate(renderInfo.length);
            // After put the position sits at the end of the data, so a reader has to rewind or
            // flip before reading.
            mBuffers[mHead].renderInfo.put(renderInfo);
        }

        mHead = nNextHead;

        return true;
    }

    public boolean Dequeue() {
        // buffer empty
        if (mHead == mTail)
            return false;

        mTail = next(mTail);

        return true;
    }

    public BufferItem Front() {
        return mHead == mTail ? null : mBuffers[mTail];
    }

}
