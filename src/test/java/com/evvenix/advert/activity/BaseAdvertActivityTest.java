/*
 * Runs the splash advert flow. The helper logs in, waits for the splash switch in the remote
 * config, builds the launch activity, waits until AdvertManager holds the splash advert, then
 * opens MainActivity from the launcher intent. One test checks the advert's title over the main
 * screen and its beacon call; the other taps the advert, confirms the download in a dialog, and
 * waits for the install intent for the downloaded APK.
 */
package com.evvenix.advert.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.aldatro.activity.MainActivity;
import com.evvenix.advert.R;
import com.evvenix.base.AppEngine;
import com.evvenix.support.lib.ucm.UcmManager;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** The launch screen fetches the splash advert; the main screen shows it; a tap downloads its APK. */
@RunWith(AppTestRunner.class)
public class BaseAdvertActivityTest {

    private MainActivity launchWithSplashAdvert(String phone) throws Exception {
        TestSession.loginWithBaby(phone);
        // The launch activity is built only after this switch reads true.
        TestSession.await(() -> UcmManager.getInstance().getBoolConfig("f_switch_advert_splash"));
        Robolectric.buildActivity(BaseAdvertActivity.class).setup();
        AdvertManager adverts = (AdvertManager) AppEngine.getInstance().getAdvertHelper();
        // Data in the SPLASH slot at index 0 marks that the advert has been fetched.
        TestSession.await(() -> adverts.getAdvertData(AdvertManager.SPLASH, 0) != null);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return TestSession.open(MainActivity.class, launcher);
    }

    @Test
    public void splashAdvertFetchedAtLaunchShowsOverTheMainScreen() throws Exception {
        MainActivity main = launchWithSplashAdvert("13800000601");

        TextView title = (TextView) TestSession.windowView(main, R.id.advert_title);
        assertEquals("亲子绘本 App 限时免费", title.getText().toString());
        assertTrue(AppEngine.getInstance().getAdvertHelper().isShowingAd());
        // The beacon request is waited for, since it may arrive after the advert is already shown.
        TestSession.await(() -> AppTestRunner.SERVER.calls().contains("ads.beacon"));
    }

    @Test
    public void tappingTheSplashAdvertDownloadsItsApkAndOffersToInstallIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = launchWithSplashAdvert("13800000602");

        TestSession.windowView(main, R.id.advert_content).performClick();
        // The advert view leaves the window as soon as it is tapped.
        assertNull(TestSession.windowView(main, R.id.advert_content));
        TestSession.await(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_right).performClick();

        // A one-slot array lets the lambda keep the intent it pulled out.
        Intent[] install = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so the wait steps past other
        // started activities until a VIEW intent comes.
        TestSession.await(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(install[0].getAction()));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The intent's path must name a non-empty file, so the APK was actually written.
        assertTrue(new File(install[0].getData().getPath()).length() > 0);
    }
}
