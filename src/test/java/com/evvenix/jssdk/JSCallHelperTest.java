/*
 * Calls the web screen's JavaScript bridge directly with the JSON a page script would pass, then
 * reads the javascript: url the screen loads to answer. callFromPage sets the activity and web
 * fields that each test reads afterwards, so it must run first.
 */
package com.evvenix.jssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.aldatro.R;
import com.aldatro.bus.sns.ui.activity.WebViewActivity;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** An H5 page in the web screen calls the app through the JS bridge and gets its answer back. */
@RunWith(AppTestRunner.class)
public class JSCallHelperTest {

    private WebViewActivity activity;
    private WebView web;

    /** Opens the web screen on a stand-in page and calls a bridge method as the page's script does. */
    private void callFromPage(String method, String json) throws Exception {
        // The screen takes the page url from the VIEWTEMPLET_PARAM_WEBURL extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("VIEWTEMPLET_PARAM_WEBURL", AppTestRunner.SERVER.baseUrl() + "media/task.html");
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        web = activity.findViewById(R.id.alb_detail);
        // The bridge is fetched from the WebView's shadow by its registered name, and the method
        // is looked up by name with one String parameter, as the script would call it.
        Object bridge = shadowOf(web).getJavascriptInterface("androidInterface");
        bridge.getClass().getMethod(method, String.class).invoke(bridge, json);
        // cb is the CallbackMethodName every call here passes, so the answer's url begins with
        // javascript:cb(.
        TestSession.await(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:cb("));
    }

    @Test
    public void pageRenamesTheScreenAndHearsItWorked() throws Exception {
        callFromPage("nativeModifyTitle", "{\"From\":\"evvenixJSSDK_task\",\"CallbackMethodName\":\"cb\",\"ParamList\":{\"title\":\"亲子任务\"}}");

        assertEquals("亲子任务", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // A From of evvenixJSSDK_task is accepted: the title changes and the second callback
        // argument is 0.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:cb('0','0','modifyTitle:"));
    }

    @Test
    public void callFromAPageWithoutTheSdkIsRefused() throws Exception {
        callFromPage("nativeModifyTitle", "{\"From\":\"other\",\"CallbackMethodName\":\"cb\",\"ParamList\":{\"title\":\"x\"}}");

        // Any other From gets 1 in that place instead.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:cb('0','1','modifyTitle:"));
    }
}
