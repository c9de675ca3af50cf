/*
 * Feeds DefaultLrcParser one lyric text that mixes an artist tag, a line with two timestamps, a
 * line whose time is not digits, and lines out of time order. The artist must land in the static
 * LrcTags.artist, and the rows must come back sorted by time.
 */
package com.lorleria.muse.lrcview;

import static org.junit.Assert.assertEquals;

import com.lorleria.muse.lrcview.impl.DefaultLrcParser;
import com.lorleria.muse.lrcview.impl.LrcRow;
import com.lorleria.muse.lrcview.impl.LrcTags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LrcParserTest {

    @Test
    public void timedLinesBecomeRowsInTimeOrder() {
        String lrc = "[ar:Someone]\n"
                + "[00:12.50]second line\n"
                + "[00:03.00][01:05.25]chorus\n"
                + "[0a:1b.cc]broken line\n"
                + "[00:07.10]first verse\n";

        List<LrcRow> rows = new DefaultLrcParser().parse(lrc);

        assertEquals("Someone", LrcTags.artist);
        assertEquals(4, rows.size());
        // Times are milliseconds: 01:05.25 is 65 s plus 250 ms, giving 65250. The two-stamp line
        // yields two chorus rows and the non-numeric stamp yields none, so there are four rows.
        long[] times = {3000, 7100, 12500, 65250};
        String[] texts = {"chorus", "first verse", "second line", "chorus"};
        for (int i = 0; i < rows.size(); i++) {
            assertEquals(times[i], rows.get(i).time);
            assertEquals(texts[i], rows.get(i).text);
        }
    }
}
