package com.lorleria.mvpowerlibrary.opengl;

/**
 * A point on the screen, in pixels.
 */
public class Point {
    /**
     * Screen pixels. CameraEngine.autoFocus scales them by the display size.
     */
    private float x;
    private float y;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
