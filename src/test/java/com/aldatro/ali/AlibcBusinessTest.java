/*
 * Drives the web page Activity's JavaScript bridge directly and checks that an openTaoBao request
 * both reaches AlibcTrade and is answered through the page's named callback.
 */
package com.aldatro.ali;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.aldatro.R;
import com.aldatro.bus.sns.ui.activity.WebViewActivity;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A web page asks the app to open a Taobao item: the Baichuan trade page is opened (no purchase). */
@RunWith(AppTestRunner.class)
public class AlibcBusinessTest {

    @Test
    public void pageOpensATaobaoItem() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("VIEWTEMPLET_PARAM_WEBURL", AppTestRunner.SERVER.baseUrl() + "media/album.html");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.alb_detail);
        // The object registered as "androidInterface" is typed only as Object here, so its method
        // is called by reflection, as page script would.
        Object bridge = shadowOf(web).getJavascriptInterface("androidInterface");
        // CallbackMethodName "cb" names the page function the reply must call.
        bridge.getClass().getMethod("nativeOnItemClick", String.class).invoke(bridge, "{\"From\":\"evvenixJSSDK_task\","
                + "\"CallbackMethodName\":\"cb\",\"ParamList\":{\"dataType\":\"openTaoBao\",\"url\":\"https://item.example/9\"}}");
        // The reply comes asynchronously, so the test waits for a javascript:cb( URL before
        // asserting.
        TestSession.await(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:cb("));
        assertTrue(AlibcTrade.getShownPages().contains("page:https://item.example/9"));
        // The first two callback arguments must both be '0'.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:cb('0','0'"));
    }
}
