/*
 * Covers the social screens when things go wrong. For a user with no likes, the received-likes
 * screen must replace its loading state with the empty view. With the server stopped, the square
 * tab and the likes screen must show their network error pages. A profile edit must fail with a
 * toast and leave the stored user unchanged.
 */
package com.lorleria.muse.activity;

import static com.lorleria.muse.server.TestBackend.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.lorleria.muse.R;
import com.lorleria.muse.UserSession;
import com.lorleria.muse.fragment.ChoicenessFragment;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.ProfileParam;
import com.lorleria.muse.server.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** What the square, the received likes and the profile edit do with an empty list and with the server gone. */
@RunWith(RobolectricTestRunner.class)
public class SocialErrorPathsTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start("lonely");
    }

    @After
    public void tearDown() {
        backend.stop();
    }


    @Test
    public void noLikesYetShowsTheEmptyViewInsteadOfTheSpinner() {
        PraiseActivity praise = Robolectric.buildActivity(PraiseActivity.class).setup().get();
        View state = praise.findViewById(R.id.state_layout);
        // The state layout is the spinner named in the test; its disappearance marks the end of
        // loading.
        TestBackend.waitUntil(() -> !state.isShown());
        assertTrue(praise.findViewById(R.id.tv_empty).isShown());
    }

    @Test
    public void serverGoneShowsErrorPagesAndKeepsTheProfileUnchanged() {
        ProfileParam profile = new ProfileParam(RuntimeEnvironment.getApplication());
        profile.setNickname("lonely");
        profile.setGender(1);
        profile.setUser_icon("http://127.0.0.1:9/files/a.png");
        profile.setBirday_year(2000);
        profile.setBirday_month(1);
        profile.setBirday_day(2);
        // The server's answer is saved into the session while the server is still up, so the
        // nickname checked at the end is the one the server returned.
        UserSession.getInstance().saveUserInfo(TestBackend.await(ApiManager.getInstance().updateProfile(profile)).getData());
        // Only the server is stopped here; backend.stop() in tearDown still runs after the test.
        backend.server.stop();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tv_fragment_home_topic).performClick();
        // A one-element array lets the lambda hand back the fragment it finds, because captured
        // locals must be effectively final.
        final ChoicenessFragment[] square = new ChoicenessFragment[1];
        // The square fragment is added after the tab click and gets its view later, so both must
        // exist before the test looks inside it.
        TestBackend.waitUntil(() -> (square[0] = find(home.getSupportFragmentManager().getFragments(), ChoicenessFragment.class)) != null && square[0].getView() != null);
        View squareError = square[0].getView().findViewById(R.id.layout_net_error);
        TestBackend.waitUntil(squareError::isShown);

        PraiseActivity praise = Robolectric.buildActivity(PraiseActivity.class).setup().get();
        View praiseError = praise.findViewById(R.id.state_layout).findViewById(R.id.layout_net_error);
        TestBackend.waitUntil(praiseError::isShown);

        ModifyProfileActivity modify = Robolectric.buildActivity(ModifyProfileActivity.class).setup().get();
        ((EditText) modify.findViewById(R.id.tv_nickname)).setText("Offline");
        // The changed nickname must leave the complete button enabled; otherwise the click below
        // would reach nothing.
        assertTrue(modify.findViewById(R.id.btn_complete).isEnabled());
        modify.findViewById(R.id.btn_complete).performClick();
        TestBackend.waitUntil(() -> ShadowToast.showedToast("修改失败"));
        // A failed update keeps the edit screen open and keeps the session's nickname at the value
        // saved before the server stopped.
        assertFalse(modify.isFinishing());
        assertEquals("lonely", UserSession.getInstance().loadUserInfo().getNickname());
    }
}
