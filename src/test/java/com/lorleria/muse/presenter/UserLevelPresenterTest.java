/*
 * Verifies that the user level record follows what the signed-in user has done. A fresh user
 * starts with zero focus, video and login-verify counts, and following one user raises focus to 1.
 * Each level() call builds a new presenter and drives the main looper until the callback delivers.
 */
package com.lorleria.muse.presenter;

import static org.junit.Assert.assertEquals;

import com.lorleria.muse.TestVideoApplication;
import com.lorleria.muse.callback.UserLevelCallback;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.FollowParam;
import com.lorleria.muse.net.data.UserLevelInfo;
import com.lorleria.muse.server.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestVideoApplication.class)
public class UserLevelPresenterTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start("level-user");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * The one-element array lets the anonymous callback hand its result back to this method. The
     * wait ends only on a non-null info, so a callback that never delivers makes TestBackend time
     * out.
     */
    private UserLevelInfo level() {
        final UserLevelInfo[] out = new UserLevelInfo[1];
        new UserLevelPresenter(RuntimeEnvironment.getApplication()).loadUserLevel(new UserLevelCallback() {
            @Override
            public void onUserLevelReady(UserLevelInfo info) {
                out[0] = info;
            }

            @Override
            public void onRequestStart() {
            }

            @Override
            public void onRequestComplete(int code) {
            }
        });
        TestBackend.waitUntil(() -> out[0] != null);
        return out[0];
    }

    @Test
    public void userLevelFollowsWhatTheUserDid() {
        UserLevelInfo before = level();
        assertEquals(0, before.getFocus());
        assertEquals(0, before.getVideo_num());
        assertEquals(0, before.getLogin_verify());

        FollowParam follow = new FollowParam();
        follow.setFocus_userid(1);
        follow.setOper(1);
        // await subscribes to the follow call and drives the looper until it answers, so the
        // follow has finished before the level is read again.
        TestBackend.await(ApiManager.getInstance().followUser(follow));
        assertEquals(1, level().getFocus());
    }
}
