/*
 * Turns LRC text into rows sorted by time. The text is split on LF or CRLF, and each trimmed line
 * goes to LrcRow.parse. A line can give several rows, or null, which is skipped.
 */
package com.lorleria.muse.lrcview.impl;

import com.lorleria.muse.lrcview.LrcParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DefaultLrcParser implements LrcParser {

    @Override
    public List<LrcRow> parse(String lrcStr) {
        List<LrcRow> rows = new ArrayList<>();
        if (lrcStr == null || lrcStr.isEmpty()) {
            return rows;
        }
        for (String line : lrcStr.split("\\r?\\n")) {
            List<LrcRow> lineRows = LrcRow.parse(line.trim());
            if (lineRows != null) {
                rows.addAll(lineRows);
            }
        }
        // The sort uses LrcRow's natural order, so rows from different lines end up in one
        // sequence.
        Collections.sort(rows);
        return rows;
    }
}
