/*
 * Checks the profile screen against the TestApi rule: a user's own profile edited and saved, a
 * cropped gallery picture uploaded, and another user's profile loaded read-only. Each test opens
 * ProfileActivity through open, which waits for the expected display name. Saved data is read back
 * through the REST adapter's getUserProfile. In this test API the profile id is the user id plus
 * 1000, so user 2 has profile 1002.
 */
package com.norbelix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norbelix.BusProvider;
import com.norbelix.NorbeLixApplication;
import com.norbelix.R;
import com.norbelix.TestApi;
import com.norbelix.activities.ProfileActivity;
import com.norbelix.models.UserProfile;
import com.norbelix.services.ServiceRunner;
import com.norbelix.utils.Utils;
import com.soundcloud.android.crop.Crop;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Rule
    public TestApi api = new TestApi();

    @Before
    public void setUp() {
        ServiceRunner.startLibraryProviders();
    }

    /**
     * Reads a TextView's text as a String for comparison.
     */
    private static String text(ProfileActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The profile arrives from the API after setup, so the controller is returned only once the
     * username field shows expectedName.
     */
    private static ActivityController<ProfileActivity> open(Intent intent, String expectedName) {
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class, intent).setup();
        TestApi.waitFor(() -> expectedName.equals(text(controller.get(), R.id.tv_username)));
        return controller;
    }

    @Test
    public void ownProfileEditIsSavedAndShownAfterReopening() {
        // Ada's profile starts as "Ada Crate" in Lisbon.
        ServiceRunner.login("ada@example.com", "crates123");
        Intent own = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                .putExtra("user_id", Utils.getUserIdFromPrefs());
        ActivityController<ProfileActivity> controller = open(own, "Ada Crate");
        ProfileActivity activity = controller.get();
        assertEquals("Lisbon", text(activity, R.id.tv_user_location));
        assertEquals("Digs for breaks.", text(activity, R.id.tv_user_about));

        // The edit menu item reveals the edit fields inside wrapper_edittext.
        shadowOf(activity).clickMenuItem(R.id.action_edit_profile);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wrapper_edittext).getVisibility());
        ((EditText) activity.findViewById(R.id.et_username)).setText("Ada Crates");
        ((EditText) activity.findViewById(R.id.et_user_location)).setText("Porto");
        ((EditText) activity.findViewById(R.id.et_user_about)).setText("Breaks and loops.");
        // The edit is not announced before the server has it.
        UserServiceTest.Events seen = new UserServiceTest.Events();
        BusProvider.getInstance().register(seen);
        // The list is cleared right after registering, so only events raised by the save tap are
        // counted.
        seen.mEvents.clear();
        activity.findViewById(R.id.bt_save).performClick();
        BusProvider.getInstance().unregister(seen);
        // No bus event may arrive during the click itself. The saved values are checked on the
        // server afterwards.
        assertTrue(seen.mEvents.isEmpty());
        assertEquals("update_profile", ServiceRunner.runStarted());
        // Profile id = user id + 1000, the same pairing the last test's intent uses.
        UserProfile onServer = NorbeLixApplication.getSSLRestAdapter().getUserProfile(Utils.getUserIdFromPrefs() + 1000);
        assertEquals("Ada Crates", onServer.getDisplayName());
        assertEquals("Porto", onServer.getLocation());
        assertEquals("Breaks and loops.", onServer.getAboutMe());
        controller.close();

        // Reopening must show the saved name. The about text is waited for separately because it
        // may show after the name.
        controller = open(own, "Ada Crates");
        ProfileActivity reopened = controller.get();
        assertEquals("Porto", text(reopened, R.id.tv_user_location));
        TestApi.waitFor(() -> "Breaks and loops.".equals(text(reopened, R.id.tv_user_about)));
        controller.close();
    }

    @Test
    public void pictureFromTheGalleryIsCroppedAndUploaded() throws Exception {
        ServiceRunner.login("ada@example.com", "crates123");
        Intent own = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                .putExtra("user_id", Utils.getUserIdFromPrefs());
        ActivityController<ProfileActivity> controller = open(own, "Ada Crate");
        ProfileActivity activity = controller.get();
        shadowOf(activity).clickMenuItem(R.id.action_edit_profile);
        // The first tap asks for the camera and storage; the sources are offered once granted.
        activity.findViewById(R.id.iv_user_avatar).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(activity).grantPermissions(asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        AlertDialog source = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 chooses the gallery, which starts an ACTION_PICK for a result.
        shadowOf(source.getListView()).performItemClick(1);

        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A three-byte file serves as the picked image.
        File picked = new File(activity.getCacheDir(), "picked.jpg");
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The picked image is handed on to cropping under Crop.REQUEST_CROP.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        // What the crop screen writes to the output it was given
        File cropped = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_1.jpg");
        Files.write(cropped.toPath(), new byte[]{4, 5, 6, 7});
        // The crop result carries an empty intent, so the activity must use the output file it
        // gave the crop screen.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        activity.findViewById(R.id.bt_save).performClick();
        assertEquals("update_profile", ServiceRunner.runStarted());
        UserProfile onServer = NorbeLixApplication.getSSLRestAdapter().getUserProfile(Utils.getUserIdFromPrefs() + 1000);
        // Saving uploads the cropped picture, after which the server's profile has an image URL.
        assertTrue(onServer.hasImageUrl());
        controller.close();
    }

    @Test
    public void anotherUsersProfileComesFromTheApi() {
        // As a comment row opens it: the author's user id and profile id.
        Intent other = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                .putExtra("submitted_by_id", 1002L).putExtra("user_id", 2L).putExtra("user_profile_id", 1002L);
        ActivityController<ProfileActivity> controller = open(other, "Beat Miner");
        assertEquals("Leeds", text(controller.get(), R.id.tv_user_location));
        // Another user's profile has no edit item in its options menu.
        assertNull(shadowOf(controller.get()).getOptionsMenu().findItem(R.id.action_edit_profile));
        controller.close();
    }
}
