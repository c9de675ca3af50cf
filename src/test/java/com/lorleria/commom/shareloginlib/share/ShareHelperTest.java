/*
 * Robolectric tests of ShareHelper's share paths and when each one reaches the callback. WeChat
 * answers only after its entry activity is started and the callback activity is built from that
 * intent; QQ and Qzone report during the share call itself; Weibo answers when its started intent
 * is passed back through handleWeiboIntent. Every callback outcome is appended to results, so a
 * test compares the whole sequence as a single string.
 */
package com.lorleria.commom.shareloginlib.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lorleria.commom.shareloginlib.WXCallbackActivity;
import com.lorleria.commom.shareloginlib.share.data.ContentType;
import com.lorleria.commom.shareloginlib.share.data.ShareContent;
import com.lorleria.commom.shareloginlib.share.data.ShareType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {
    /**
     * Filled only by the callback below; JUnit makes a new test instance per test, so each test
     * starts with an empty list.
     */
    private final List<String> results = new ArrayList<>();
    private final ShareCallback callback = new ShareCallback() {
        public void onShareSuc() { results.add("suc"); }
        public void onShareError(Exception e) { results.add("error:" + e.getMessage()); }
        public void onShareCancel() { results.add("cancel"); }
    };
    private Activity activity;
    private ShareHelper helper;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper = new ShareHelper(activity);
    }

    private static ShareContent content(ContentType type) {
        ShareContent c = new ShareContent();
        c.contentType = type;
        c.title = "t";
        c.url = "https://example.org/v";
        return c;
    }

    @Test
    public void wechatShareReachesCallbackThroughWechatEntry() {
        helper.share(ShareType.FRIENDS_CIRCLE, content(ContentType.WEBPAGE), callback);
        // Nothing yet: the WeChat answer comes only through the started entry activity.
        assertTrue(results.isEmpty());
        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertTrue(answer.getComponent().getClassName().endsWith(".wxapi.WXEntryActivity"));
        // Building WXCallbackActivity from the entry intent plays the reply, which delivers
        // success to the callback.
        Robolectric.buildActivity(WXCallbackActivity.class, answer).create();
        assertEquals("[suc]", results.toString());
    }

    @Test
    public void qqSharesReachCallbackAndQzoneRefusesPictures() {
        helper.share(ShareType.QQ_FRIEND, content(ContentType.WEBPAGE), callback);
        helper.share(ShareType.QZONE, content(ContentType.WEBPAGE), callback);
        helper.share(ShareType.QZONE, content(ContentType.PICTURE), callback);
        // Results come in call order: both webpage shares succeed, and Qzone refuses PICTURE
        // content with an error whose message is "Not supported".
        assertEquals("[suc, suc, error:Not supported]", results.toString());
    }

    @Test
    public void weiboShareReachesCallbackThroughResultIntent() {
        helper.share(ShareType.WEIBO, content(ContentType.PICTURE), callback);
        assertTrue(results.isEmpty());
        // The intent Weibo's activity was started with is fed back as its reply.
        helper.handleWeiboIntent(shadowOf(activity).getNextStartedActivity());
        assertEquals("[suc]", results.toString());
    }
}
