/*
 * Immutable width and height pair fixed in the constructor, with no check for zero or negative
 * values.
 */
package com.lorleria.mvpowerlibrary.wrapper;

public class MVESize {
    private int mWidth;
    private int mHeight;

    public MVESize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
