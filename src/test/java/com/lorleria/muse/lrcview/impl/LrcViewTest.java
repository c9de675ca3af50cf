/*
 * Draws LrcView onto a bitmap canvas and takes the text drawn in white as the highlighted line.
 * One test moves the time with updateTime and seekLrcToTime, and the highlight must follow the
 * line whose start time has been reached. The other test checks that, with no rows, the loading
 * tip is drawn white. LEGACY graphics mode keeps Robolectric's shadow canvas, which records drawn
 * text so its history can be read back.
 */
package com.lorleria.muse.lrcview.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class LrcViewTest {

    /** The highlighted line follows the music position; before the first line all rows are dim. */
    @Test
    public void highlightsTheLineOfTheMusicPosition() {
        LrcView view = new LrcView(RuntimeEnvironment.getApplication());
        // Gives the view the same 720 by 400 size as the bitmap it is drawn onto.
        view.layout(0, 0, 720, 400);
        view.setLrc(new DefaultLrcParser().parse("[00:01.00]one\n[00:04.00]two\n[00:08.00]three\n"));

        // At time 0 no line has begun, so nothing is white. 5000 ms falls between two (4000) and
        // three (8000), so two is lit. 9000 is past three, and going back to 1000 lights one
        // again.
        assertEquals(null, highlighted(view));
        view.updateTime(5000);
        assertEquals("two", highlighted(view));
        view.seekLrcToTime(9000);
        assertEquals("three", highlighted(view));
        view.updateTime(1000);
        assertEquals("one", highlighted(view));
    }

    @Test
    public void showsTheTipWithoutLyrics() {
        LrcView view = new LrcView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 720, 400);
        view.setmLoadingLrcTip("solo");
        // Empty text parses to no rows, so the view draws the tip instead.
        view.setLrc(new DefaultLrcParser().parse(""));

        assertEquals("solo", highlighted(view));
    }

    /**
     * Returns the last text drawn in white during one draw pass, or null if none was white.
     */
    private static String highlighted(LrcView view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 400, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        String found = null;
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            ShadowCanvas.TextHistoryEvent event = shadow.getDrawnTextEvent(i);
            if (event.paint.getColor() == Color.WHITE) {
                found = event.text;
            }
        }
        return found;
    }
}
