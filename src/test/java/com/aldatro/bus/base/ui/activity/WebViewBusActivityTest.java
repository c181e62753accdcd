/*
 * Opens the agreement web Activity with the intent the login page's agreement link starts, then
 * checks the online case loads the agreement page under title 用户协议 and the offline case loads
 * nothing and shows the network error text.
 */
package com.aldatro.bus.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.aldatro.R;
import com.fenvaza.loginhome.ThirdLoginHomeActivity;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class WebViewBusActivityTest {

    /** The login page's "user agreement" link, as the user taps it. */
    private static WebViewBusActivity openAgreement() {
        ThirdLoginHomeActivity login = Robolectric.buildActivity(ThirdLoginHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ThirdLoginHomeActivity.class)).setup().get();
        login.findViewById(R.id.agreement).performClick();
        // The intent the login page started is replayed into a new WebViewBusActivity, so the test
        // uses the real extras.
        return Robolectric.buildActivity(WebViewBusActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    @Test
    public void agreementPageLoadsUnderItsTitle() {
        WebViewBusActivity page = openAgreement();
        WebView web = page.findViewById(R.id.bus_webview);
        assertEquals("http://www.app.example/user_agreement.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("用户协议", page.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void offlineShowsTheNetworkErrorInsteadOfThePage() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline before the page is built.
        shadowOf(cm).setActiveNetworkInfo(null);
        WebViewBusActivity page = openAgreement();
        // No URL may have been loaded at all, not just a different one.
        assertEquals(null, shadowOf((WebView) page.findViewById(R.id.bus_webview)).getLastLoadedUrl());
        assertTrue(TestSession.showsText(page.findViewById(R.id.webview_error_layout), "网络不给力，请稍候重试"));
    }
}
