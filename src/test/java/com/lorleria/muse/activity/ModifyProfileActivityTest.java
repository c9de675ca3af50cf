/*
 * Edits a profile end to end. From the home's "me" tab it opens ModifyProfileActivity and changes
 * the nickname, gender and birthday through their dialogs. It then picks a picture from
 * MediaStore, crops it in HeadCropActivity and saves. Afterwards it reads the user back from the
 * TestBackend, compares the uploaded avatar's bytes in a local UploadServer, and checks the
 * UserSession. The upload endpoint reaches the app through the muse.oss.url system property.
 * ShadowNumericAddress makes only digit-and-dot or colon strings parse as addresses.
 * clickInDialog, also used by HomeActivityTest, finds a DialogFragment by tag in nested fragment
 * managers.
 */
package com.lorleria.muse.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.lorleria.muse.R;
import com.lorleria.muse.UserSession;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.UserInfo;
import com.lorleria.muse.net.data.UserInfoParam;
import com.lorleria.muse.server.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import uploadserver.UploadServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ModifyProfileActivityTest.ShadowNumericAddress.class)
public class ModifyProfileActivityTest {
    /** Robolectric resolves names here, so "localhost" would pass for a numeric address, which on a phone it does not. */
    @Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false)
    public static class ShadowNumericAddress {
        @Implementation
        protected static InetAddress parseNumericAddressNoThrow(String address) {
            try {
                return address.matches("[0-9.]+") || address.contains(":") ? InetAddress.getByName(address) : null;
            } catch (java.io.IOException e) {
                // A string that still fails to parse gives null, the same as a non-numeric one.
                return null;
            }
        }
    }

    private TestBackend backend;
    private UploadServer oss;
    private File dir;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start("editor");
        // A new temporary folder each run holds the objects that the upload server stores.
        dir = Files.createTempDirectory("oss").toFile();
        oss = new UploadServer(0, dir, 0);
        oss.start();
        // The endpoint is read after start, and the property is set before any screen is built, so
        // the app's uploads go to this server.
        System.setProperty("muse.oss.url", oss.ossEndpoint());
    }

    @After
    public void tearDown() {
        oss.stop();
        backend.stop();
    }

    /**
     * Depth-first: each fragment is checked, then its child fragments, and the first match is
     * returned; null means no fragment has that tag yet.
     */
    private static DialogFragment dialog(List<Fragment> fragments, String tag) {
        for (Fragment f : fragments) {
            if (f instanceof DialogFragment && tag.equals(f.getTag())) return (DialogFragment) f;
            DialogFragment inner = dialog(f.getChildFragmentManager().getFragments(), tag);
            if (inner != null) return inner;
        }
        return null;
    }

    /**
     * Package-private so HomeActivityTest can use it. It waits until the tagged dialog exists,
     * then clicks the view with that id inside the dialog's window.
     */
    static void clickInDialog(FragmentActivity activity, String tag, int id) {
        TestBackend.waitUntil(() -> dialog(activity.getSupportFragmentManager().getFragments(), tag) != null);
        dialog(activity.getSupportFragmentManager().getFragments(), tag).getDialog().findViewById(id).performClick();
    }

    @Test
    public void editedNicknameGenderBirthdayAndCroppedAvatarReachTheServerAndSession() throws Exception {
        // the own page (home, "me" tab): level not reached shows the pink crown; avatar -> options -> edit profile
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tv_fragment_home_user).performClick();
        // The crown shows only once the tab has loaded the user, so waiting for it also means the
        // nickname is filled in.
        TestBackend.waitUntil(() -> home.findViewById(R.id.iv_get_pink_crown) != null && home.findViewById(R.id.iv_get_pink_crown).isShown());
        TextView nickname = home.findViewById(R.id.tv_nickname);
        // "editor" is the name the backend was started with in setUp.
        assertEquals("editor", nickname.getText().toString());
        home.findViewById(R.id.iv_avatar).performClick();
        // item_0 of the options sheet opens the editor with a plain start, so
        // getNextStartedActivity picks it up.
        clickInDialog(home, "dialog", R.id.item_0);
        Intent edit = shadowOf(home).getNextStartedActivity();
        ModifyProfileActivity modify = Robolectric.buildActivity(ModifyProfileActivity.class, edit).setup().get();
        ((EditText) modify.findViewById(R.id.tv_nickname)).setText("Renamed");
        modify.findViewById(R.id.tv_gender).performClick();
        clickInDialog(modify, "gender", R.id.tv_female);
        modify.findViewById(R.id.tv_birthday).performClick();
        // Confirms the date the picker shows; the year check on the server data expects the
        // current year.
        clickInDialog(modify, "datePicker", R.id.tv_ok);
        assertTrue(modify.findViewById(R.id.btn_complete).isEnabled());

        // the gallery answers with a picture of its store
        modify.findViewById(R.id.roundImageView).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(modify).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.jpg");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Inserting a row makes Robolectric's media store return a file path under DATA, which the
        // test then fills with a 640×480 red JPEG.
        Uri picked = modify.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File picture;
        try (Cursor c = modify.getContentResolver().query(picked, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            picture = new File(c.getString(0));
        }
        // The folder in that path may not exist yet, and FileOutputStream cannot create it.
        picture.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Answers the pick request with the row's Uri, which leads the editor to start the crop
        // screen.
        shadowOf(modify).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        ShadowActivity.IntentForResult crop = shadowOf(modify).getNextStartedActivityForResult();
        assertEquals(HeadCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        HeadCropActivity cropper = Robolectric.buildActivity(HeadCropActivity.class, crop.intent).setup().get();
        // Waits for layout, so the crop view has a size before the crop is taken.
        TestBackend.waitUntil(() -> cropper.findViewById(R.id.iv_clip_head).getWidth() > 0);
        cropper.findViewById(R.id.tv_clip).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The local path of the cropped file; its bytes are compared with the uploaded object
        // below.
        String cropped = shadowOf(cropper).getResultIntent().getStringExtra("file_name");
        shadowOf(modify).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        // Runs the work that receiving the crop result posted to the main thread, before saving.
        shadowOf(Looper.getMainLooper()).idle();
        modify.findViewById(R.id.btn_complete).performClick();
        TestBackend.waitUntil(modify::isFinishing);

        UserInfoParam param = new UserInfoParam();
        param.setTarget_userid(backend.user.getUserid());
        // Reads the user back through the app's own API call, blocking until it answers.
        UserInfo onServer = TestBackend.await(ApiManager.getInstance().getUserInfo(param)).getData();
        assertEquals("Renamed", onServer.getNickname());
        // Choosing tv_female is expected to store gender 2.
        assertEquals(2, onServer.getGender());
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), onServer.getBirday_year());
        String icon = onServer.getUser_icon();
        // The stored icon must be the uploaded URL, not the local crop path.
        assertFalse(icon, icon.contains(cropped));
        // The object key is whatever follows "/files/"; for example ".../files/abc.jpg" gives
        // "abc.jpg".
        File stored = oss.object(icon.substring(icon.indexOf("/files/") + "/files/".length()));
        assertNotNull(icon, stored);
        // Byte-for-byte equality shows the crop was uploaded unchanged.
        assertArrayEquals(Files.readAllBytes(new File(cropped).toPath()), Files.readAllBytes(stored.toPath()));
        UserInfo session = UserSession.getInstance().loadUserInfo();
        assertEquals("Renamed", session.getNickname());
        assertEquals(icon, session.getUser_icon());
        // The "me" tab's view, read before editing, now shows the new name, so the home refreshed
        // it.
        assertEquals("Renamed", nickname.getText().toString());
    }
}
