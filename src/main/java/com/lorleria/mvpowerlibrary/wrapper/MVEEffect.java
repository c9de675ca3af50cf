/*
 * Empty marker type, extended by MVEPressableEffect and taken by setCurEffect.
 */
package com.lorleria.mvpowerlibrary.wrapper;

public interface MVEEffect {
}
