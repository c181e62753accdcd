/*
 * Exercises the web page screen and its JavaScript bridge. TopicHelper's external page entry
 * starts WebViewActivity from a bare host, and the loaded URL must carry the user's id. Two JSON
 * messages are then sent through the "androidInterface" bridge, using the same envelope but a
 * different dataType. The first must open ImagePagerActivity with the picture loaded, and the
 * second must open the centre of user 9002. The bridge is typed as Object here, so
 * nativeOnItemClick is called by reflection.
 */
package com.aldatro.bus.sns.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldatro.bus.sns.R;
import com.evvenix.base.AppEngine;
import com.evvenix.base.TopicHelper;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class WebViewActivityTest {

    /** Page 2 loads the page for the user; its script opens a picture in the image pager (page 7) and a user's centre (page 1). */
    @Test
    public void webPageBridgeOpensImagePagerAndUserCentre() throws Exception {
        TestSession.loginWithBaby("13800000341");
        // A bare FragmentActivity serves only as the context whose started intent is captured.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle page = new Bundle();
        String url = AppTestRunner.SERVER.baseUrl() + "media/post.html";
        page.putString("url", url);
        AppEngine.getInstance().getTopicHelper().gotoExternalPage(host, TopicHelper.EXTERNAL_PAGE_WEBPLAY, page);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        WebView view = TestSession.find(web.getWindow().getDecorView(), WebView.class);
        String loaded = shadowOf(view).getLastLoadedUrl();
        // Only the prefix and the user_id pair are checked, leaving room for other query
        // parameters. The first argument is the message shown on failure, which is the full loaded
        // URL.
        assertTrue(loaded, loaded.startsWith(url) && loaded.contains("user_id=" + AppEngine.getInstance().getUserInfoHelper().getUserId()));

        // Robolectric's WebView shadow keeps the objects registered under a JavaScript interface
        // name, so the test can call the bridge as page script would.
        Object bridge = shadowOf(view).getJavascriptInterface("androidInterface");
        String image = AppTestRunner.SERVER.baseUrl() + "media/post_12a.png";
        // A showImage message with a single url, which the pager shows as page "1/1".
        bridge.getClass().getMethod("nativeOnItemClick", String.class).invoke(bridge,
                "{\"From\":\"evvenixJSSDK_web\",\"CallbackMethodName\":\"cb\",\"ParamList\":{\"dataType\":\"showImage\",\"url\":\"" + image + "\"}}");
        Intent pager = shadowOf(web).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        ImagePagerActivity images = Robolectric.buildActivity(ImagePagerActivity.class, pager).setup().get();
        TestSession.await(() -> "1/1".equals(((TextView) images.findViewById(R.id.page_num)).getText().toString()));
        View reload = images.findViewById(R.id.hd_tv_tap2reload);
        ImageView thumb = images.findViewById(R.id.hd_image_thumb);
        // Waits until either outcome is settled: the thumbnail is drawn or the reload hint is
        // shown. The next line then demands the first outcome.
        TestSession.await(() -> thumb.getDrawable() != null || reload.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, reload.getVisibility()); // the small picture loaded

        // An openUserCenter message; dataId names the user whose centre should open, and that
        // centre must then show the nickname "豆豆爸爸".
        bridge.getClass().getMethod("nativeOnItemClick", String.class).invoke(bridge,
                "{\"From\":\"evvenixJSSDK_web\",\"CallbackMethodName\":\"cb\",\"ParamList\":{\"dataType\":\"openUserCenter\",\"dataId\":\"9002\"}}");
        Intent user = shadowOf(web).getNextStartedActivity();
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class, user).setup().get();
        TestSession.await(() -> TestSession.showsText(centre.getWindow().getDecorView(), "豆豆爸爸"));
    }
}
