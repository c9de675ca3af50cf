/*
 * Holds one timed lyric line and parses a raw lyrics line into rows, one per time tag, sharing the
 * text. Header tag lines are stored in LrcTags as a side effect. Rows order by time through
 * compareTo.
 */
package com.lorleria.muse.lrcview.impl;

import android.util.Log;

import com.lorleria.muse.common.DateFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class LrcRow implements Comparable {
    public String timeTag;
    public long time;
    public String text;

    @Override
    public int compareTo(Object o) {
        LrcRow row = (LrcRow) o;
        return this.compareTime(row);
    }

    public LrcRow() {
    }

    public LrcRow(String timeTag, long time, String text) {
        this.timeTag = timeTag;
        this.time = time;
        this.text = text;
    }

    @Override
    public String toString() {
        return "[" + this.timeTag + " ]" + this.text;
    }

    /**
     * Returns null for header lines, lines with empty text and lines that throw. Otherwise it
     * returns one row per time tag. For example, "[00:01.00][00:05.00]Hi" gives two rows, both
     * with the text "Hi".
     */
    public static List<LrcRow> parse(String lrcLine) {
        try {
            // A timed line starts with "[" and has its first "]" at index 9. Any other line is
            // checked against the four header tags, and an unmatched line falls through to text
            // parsing.
            if (!(lrcLine.indexOf("[") == 0 && lrcLine.indexOf("]") == 9)) {//不符合每一行的格式,说明是标签行，剔除下
                // Each check matches the tag name at the start of the line.
                if (lrcLine.startsWith("[ti:")) {
                    LrcTags.title = lrcLine.substring(5, lrcLine.lastIndexOf("]"));
                    return null;
                } else if (lrcLine.startsWith("[ar:")) {
                    LrcTags.artist = lrcLine.substring(4, lrcLine.lastIndexOf("]"));
                    return null;
                } else if (lrcLine.startsWith("[offset:")) {
                    LrcTags.offset = DateFormatUtil.parseTimeMillis(lrcLine.substring(8, lrcLine.lastIndexOf("]")));
                    return null;
                } else if (lrcLine.startsWith("[end:")) {
                    LrcTags.end = DateFormatUtil.parseTimeMillis(lrcLine.substring(5, lrcLine.lastIndexOf("]")));
                    return null;
                }
            }
            // The text is everything after the last "]", so all leading time tags are stripped
            // together.
            String text = lrcLine.substring(lrcLine.lastIndexOf("]") + 1, lrcLine.length());
            if (text.isEmpty()) {
                return null;
            } else {
                String times = lrcLine.substring(0, lrcLine.lastIndexOf("]") + 1).replace("[", "-")
                        .replace("]", "-");
                // With the example above, times becomes "-00:01.00--00:05.00-". Split yields "",
                // "00:01.00", "", "00:05.00" because trailing empty strings are dropped, and the
                // blanks are skipped below.
                String[] timesArray = times.split("-");
                List<LrcRow> listLrc = new ArrayList();
                String[] timeTags = timesArray;//一行歌词的多个时间。
                int count = timesArray.length;

                for (int index = 0; index < count; ++index) {
                    String time = timeTags[index];
                    if (time.trim().length() != 0) {
                        listLrc.add(new LrcRow(time, DateFormatUtil.parseTimeMillis(time), text));
                    }
                }

                return listLrc;
            }

        } catch (Exception e) {
            // Any exception, including a NullPointerException from null input, is logged and
            // turned into a null result.
            Log.e("LrcRow", "createRows exception:" + e.getMessage());
            return null;
        }
    }

    /**
     * Negative when this row is earlier. compareTo uses it, so sorting puts rows in time order.
     */
    public int compareTime(LrcRow another) {
        return (int) (this.time - another.time);
    }
}
