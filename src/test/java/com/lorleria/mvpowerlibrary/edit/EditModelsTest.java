/*
 * Plain JUnit checks of two edit models, run without Robolectric. SBVideoSegmentInfo segments cut
 * from one shared 3000 ms, 720x1280 source compare equal by content, and a music model built from
 * a path alone has an empty rhythm position list.
 */
package com.lorleria.mvpowerlibrary.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.lorleria.mvpowerlibrary.wrapper.MVESize;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelMusic;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSrcVideoInfo;

import org.junit.Test;

public class EditModelsTest {

    private static final MVEEditSrcVideoInfo SOURCE =
            new MVEEditSrcVideoInfo("/clips/a.mp4", 3000, new MVESize(720, 1280), false);

    private static SBVideoSegmentInfo segment(int endTimeMS) throws Exception {
        return new SBVideoSegmentInfo(SOURCE, 0, endTimeMS);
    }

    @Test
    public void segmentsBuiltApartAreEqualWhenSourceTimesAndIndexMatch() throws Exception {
        // Two separately built instances with the same source and times are equal, so equals
        // compares values; a different end time makes them unequal.
        assertEquals(segment(3000), segment(3000));
        assertNotEquals(segment(3000), segment(2000));
    }

    @Test
    public void musicModelWithoutRhythmGivesNoPositions() {
        assertTrue(new MVEWorkModelMusic("/music/a.aac").getMusicRhythmPositions().isEmpty());
    }
}
