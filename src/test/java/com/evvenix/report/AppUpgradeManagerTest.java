/*
 * Checks that the main screen offers a newer package when the server publishes one. publish posts
 * a form body to the server's pkgupgrade.publish API, and the @After method withdraws the package
 * so later tests find none. The test reads the version and size labels from the update window,
 * confirms, and waits for the next dialog.
 */
package com.evvenix.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Environment;
import android.widget.TextView;

import com.aldatro.activity.MainActivity;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The main screen checks for a newer package; the stand-in offers one and the update dialog shows. */
@RunWith(AppTestRunner.class)
public class AppUpgradeManagerTest {

    /** The operator publishes (or withdraws) the stand-in's newer package. */
    private static void publish(boolean published) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppTestRunner.SERVER.baseUrl() + "?api=pkgupgrade.publish").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The form body sets published to 1 or 0.
            out.write(("published=" + (published ? 1 : 0)).getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response makes the connection complete the request, and closing the stream
        // releases it.
        c.getInputStream().close();
    }

    @After
    public void withdraw() throws Exception {
        publish(false);
    }

    @Test
    public void newerPackageOnTheServerShowsTheUpdateDialog() throws Exception {
        publish(true);
        // Reports external storage as mounted before the screen opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestSession.loginWithBaby("13800000621");
        MainActivity main = TestSession.open(MainActivity.class, null);

        TestSession.await(() -> TestSession.windowView(main, R.id.text_update_NewVersion) != null);
        assertEquals("最新版本: 1.1.0", ((TextView) TestSession.windowView(main, R.id.text_update_NewVersion)).getText().toString());
        assertEquals("新版本大小: 3.0M", ((TextView) TestSession.windowView(main, R.id.text_update_size)).getText().toString());

        TestSession.windowView(main, R.id.btn_confirm).performClick();
        // After the click the confirm button is in no window, so the update dialog has closed.
        assertNull(TestSession.windowView(main, R.id.btn_confirm));
        TestSession.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_right) != null);
    }
}
