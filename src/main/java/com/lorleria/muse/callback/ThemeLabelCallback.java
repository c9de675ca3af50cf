/*
 * Extends RequestCallback with a ThemeLabelRes result delivered together with a code.
 */
package com.lorleria.muse.callback;

import com.lorleria.muse.net.data.ThemeLabelRes;

public interface ThemeLabelCallback extends RequestCallback {

    void onThemeLabelReady(ThemeLabelRes themeLabelRes, int code);
}
