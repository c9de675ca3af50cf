/*
 * Display states that LrcView accepts; NORMAL is the only one and the default.
 */
package com.lorleria.muse.lrcview.impl;

public enum LrcState {
    NORMAL
}
