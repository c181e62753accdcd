/*
 * Opens AdvertTargetActivity with an advert url and its download info, and checks both outcomes. A
 * url the test server answers leads to a download dialog that shows the info's name. A url it
 * cannot resolve leaves a failure text in the status view.
 */
package com.evvenix.advert.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.evvenix.advert.R;
import com.evvenix.bean.GDTSpecialDownloadInfo;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** An app advert whose link must be resolved first: the screen asks the ad server, then offers the download. */
@RunWith(AppTestRunner.class)
public class AdvertTargetActivityTest {

    /**
     * Storage is reported as mounted before the activity is built; the info's name set here is
     * what the dialog shows later.
     */
    private AdvertTargetActivity open(String url) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GDTSpecialDownloadInfo info = new GDTSpecialDownloadInfo();
        info.setName("亲子绘本");
        info.setDesc("绘本故事");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvertTargetActivity.class)
                .putExtra("url", url).putExtra("info", info);
        return Robolectric.buildActivity(AdvertTargetActivity.class, intent).setup().get();
    }

    @Test
    public void resolvedAdvertOffersItsAppForDownload() {
        open(AppTestRunner.SERVER.baseUrl() + "?api=ads.click&tagetid=7");

        // The dialog may exist before its content is set, so the wait also requires the name view.
        TestSession.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.name) != null);
        TextView name = ShadowDialog.getLatestDialog().findViewById(R.id.name);
        assertEquals("亲子绘本", name.getText().toString());
    }

    @Test
    public void unresolvableAdvertShowsTheFailure() {
        AdvertTargetActivity activity = open(AppTestRunner.SERVER.baseUrl() + "?api=ads.nosuch");

        // statusView is read directly because the test shares the activity's package; the wait
        // ends once it holds the failure text.
        TestSession.await(() -> "网络故障,加载失败".equals(activity.statusView.getText().toString()));
    }
}
