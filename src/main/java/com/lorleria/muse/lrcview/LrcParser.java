/*
 * Contract for turning a whole lyrics string into a list of rows.
 */
package com.lorleria.muse.lrcview;

import com.lorleria.muse.lrcview.impl.LrcRow;

import java.util.List;

public interface LrcParser {
    List<LrcRow> parse(String lrcStr);
}
