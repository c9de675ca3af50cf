package com.lorleria.muse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorleria.muse.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActiveWebActivityTest.ShadowPostingWebView.class)
public class ActiveWebActivityTest {
    /** Robolectric's WebView drops a post; a phone's loads the page it posts to: kept as the last loaded URL. */
    @Implements(WebView.class)
    public static class ShadowPostingWebView extends ShadowWebView {
        @Implementation
        protected void postUrl(String url, byte[] postData) {
            loadUrl(url);
        }
    }

    private ActiveWebActivity open(String url) {
        // INPUTTYPE carries the page address and TITLE the header text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActiveWebActivity.class)
                .putExtra("INPUTTYPE", url).putExtra("TITLE", "Event");
        return Robolectric.buildActivity(ActiveWebActivity.class, intent).setup().get();
    }

    @Test
    public void pageLoadsAndMuseLinksGoThroughSchemeRouter() {
        ActiveWebActivity activity = open("http://127.0.0.1/event.html");
        WebView webView = activity.findViewById(R.id.wv_activity_activeweb_webview);
        ShadowWebView shadowWebView = shadowOf(webView);
        assertEquals("Event", ((TextView) activity.findViewById(R.id.tv_activity_activeweb_title)).getText().toString());
        assertTrue(webView.getSettings().getUserAgentString().endsWith(";xymuse"));
        assertEquals(System.getProperty("muse.portal.url") + "http%3A%2F%2F127.0.0.1%2Fevent.html", shadowWebView.getLastLoadedUrl());

        shadowWebView.getWebViewClient().onPageFinished(webView, "http://127.0.0.1/event.html");
        // A finished page load hides the loading overlay.
        assertEquals(View.GONE, activity.findViewById(R.id.view_loading_relativelayout).getVisibility());

        // a muse:// link opens the screen it names instead of loading in the page
        assertTrue(shadowWebView.getWebViewClient().shouldOverrideUrlLoading(webView,
                "muse://web?title=Next&url=http%3A%2F%2F127.0.0.1%2Fnext.html"));
        // The link's url and title query values are decoded into the extras of a new web screen.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActiveWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1/next.html", next.getStringExtra("INPUTTYPE"));
        assertEquals("Next", next.getStringExtra("TITLE"));
        // An ordinary http link returns false, so the WebView loads it itself.
        assertFalse(shadowWebView.getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/other.html"));
    }

    @Test
    public void squareLinkOutsideHomeReturnsToHomeWithItsTag() {
        ActiveWebActivity activity = open("http://127.0.0.1/event.html");
        WebView webView = activity.findViewById(R.id.wv_activity_activeweb_webview);
        // a link for a newer version than the app's stops at the version gate
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "muse://square?ver=9.0.0");
        assertFalse(activity.isFinishing());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "muse://square?from=web&ver=1.0.1");

        // With from=web and a version the app meets, the screen finishes with result code 37 and
        // home_tag 3 in its result intent.
        assertTrue(activity.isFinishing());
        assertEquals(37, shadowOf(activity).getResultCode());
        assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("home_tag", 0));
    }

    @Test
    public void feedbackPageFromTheSettingsPostsToThePortalSetting() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.activity_setting_advice_text).performClick();
        // The settings' advice entry starts WebActivity; building it from that started intent
        // loads the feedback page.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        String posted = shadowOf((WebView) page.findViewById(R.id.activity_feedback_webview)).getLastLoadedUrl();
        // The posted address is an encoded https URL behind the portal prefix; the assertion
        // message shows the actual address on failure.
        assertTrue(posted, posted.startsWith(System.getProperty("muse.portal.url") + "https%3A%2F%2F"));
    }
}
