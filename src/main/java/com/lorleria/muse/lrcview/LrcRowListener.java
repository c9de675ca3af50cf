/*
 * Callback that receives the selected lyric row and its position.
 */
package com.lorleria.muse.lrcview;

import com.lorleria.muse.lrcview.impl.LrcRow;

public interface LrcRowListener {
    void onRowSelected(int position, LrcRow row);
}
