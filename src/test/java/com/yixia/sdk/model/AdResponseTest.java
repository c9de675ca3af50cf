/*
 * Checks the listener that AdIdea.open takes. With target type 1000 and a target value whose
 * dataStr is about:blank, open shows a dialog. The listener hears nothing while the dialog is
 * shown, and dismissing the dialog reports only onDialogCancelled.
 */
package com.yixia.sdk.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdResponseTest {

    @Test
    public void landingDialogTellsListenerOnlyOfItsDismiss() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdResponse.AdIdea idea = new AdResponse.AdIdea();
        idea.setTargetType(1000);
        idea.parseTargetValue("{\"dataStr\":\"about:blank\"}");
        final List<String> events = new ArrayList<>();
        idea.open(new View(activity), new XResponseEntity.ActionListener() {
            public void onDialogClosed(XResponseEntity.XIdeaEntity entity) { events.add("closed"); }
            public void onDialogCancelled(XResponseEntity.XIdeaEntity entity) { events.add("cancelled"); }
            public void onDownloadFinished(XResponseEntity.XIdeaEntity entity) { events.add("downloaded"); }
            public void onInstallFinished(XResponseEntity.XIdeaEntity entity) { events.add("installed"); }
        });
        // Idling runs any posted work, so events raised by opening would show up before the empty
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", events.toString());
        // ShadowDialog gives the dialog that open showed. The test dismisses it rather than
        // cancelling it, and the expected list holds "cancelled", not "closed".
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[cancelled]", events.toString());
    }
}
