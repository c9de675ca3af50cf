/*
 * Describes a source video by its file path and an integer type code.
 */
package com.lorleria.mvpowerlibrary.Interface;

public interface MVPSourceVideoInfo {
    String getVideoPath();

    int getVideoType();
}
