/*
 * Exercises the avatar flow from the Me tab of MainActivity. Clicking the avatar starts a picker
 * for a result. The test writes a small file to the cache dir and returns its path as the picker's
 * result, then answers the crop request that follows with the same path. Finally it waits for the
 * upload and avatar-change calls on the server and for the stored avatar to take a path-like
 * value.
 */
package com.veldaTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.aldatro.activity.MainActivity;
import com.evvenix.base.AppEngine;
import com.fenvaza.R;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(AppTestRunner.class)
public class UserFragmentTest {

    @Test
    public void avatarIsPickedCroppedAndUploadedFromTheMeTab() throws Exception {
        TestSession.loginWithBaby("13800002701");
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = host.get();
        main.findViewById(com.aldatro.R.id.main_tab_me).performClick();
        // The tab switch is not immediate, so the test waits until the current tab is a visible
        // UserFragment before reaching into its view.
        TestSession.await(() -> main.getCurrentTab() instanceof UserFragment && main.getCurrentTab().isVisible());

        main.getCurrentTab().getView().findViewById(R.id.user_avatar).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // receiveResult looks up the request code from the started intent, so these asserts only
        // confirm which requests the fragment made.
        assertEquals(19999, pick.requestCode);
        File photo = new File(main.getCacheDir(), "photo.png");
        // The file holds just the four-byte start of a PNG signature, not a decodable image.
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        // The picker's reply carries the file's path as a one-item string list under
        // image_path_array.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("image_path_array", paths));

        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(3, crop.requestCode);
        // The crop reply hands back the same file's path as CROP_IMAGE_URL.
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("CROP_IMAGE_URL", photo.getPath()));
        TestSession.await(() -> AppTestRunner.SERVER.calls().contains("user.alterAvatar"));
        // Waits for the stored avatar to change to a value containing "/", set once the server's
        // reply is handled.
        TestSession.await(() -> AppEngine.getInstance().getUserInfoHelper().getUser().getAvatar().contains("/"));
        assertTrue(AppTestRunner.SERVER.calls().contains("upload.uploadImage"));
        host.destroy(); // its tabs leave the EventBus
    }
}
