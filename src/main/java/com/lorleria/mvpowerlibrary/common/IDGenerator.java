/*
 * Process-wide counter that hands out increasing int ids starting at 1. Its methods are
 * synchronized, so concurrent callers cannot receive the same id, and checkSetMaxId can raise the
 * floor.
 */
package com.lorleria.mvpowerlibrary.common;

public class IDGenerator {
    private static final IDGenerator sInstance = new IDGenerator();
    private int mMaxId;

    public static IDGenerator sharedInstance() {
        return sInstance;
    }

    public synchronized int nextId() {
        return ++mMaxId;
    }

    /**
     * Ids handed out later stay above the given one.
     */
    public synchronized void checkSetMaxId(int id) {
        if (id > mMaxId) {
            mMaxId = id;
        }
    }
}
