package com.lorleria.mvpowerlibrary.Interface;

/**
 * Single callback notified that a surface view changed, with no further details.
 */
public interface SurfaceViewChangeListener {
    void onChange();
}
