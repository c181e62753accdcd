package com.renvomex.yyb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.aldatro.bus.base.dao.RxRequest;
import com.evvenix.base.AppEngine;
import com.fenvaza.UserLoginHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: wait for the app's network replies, and log a user with a baby in through the
 * app's own login calls.
 */
public final class TestSession {
    private TestSession() {
    }

    /** Runs the main looper until the condition holds (replies arrive on worker threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asks the stand-in for an SMS code as the phone page does, and returns the code it made. */
    public static String requestCode(String phone) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppTestRunner.SERVER.baseUrl() + "?api=user.getVerifyCode").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("phone=" + phone).getBytes(StandardCharsets.UTF_8));
        }
        c.getInputStream().close();
        return AppTestRunner.SERVER.lastVerifyCode(phone);
    }

    /** Phone login, then a baby profile, through UserLoginHelper and RxRequest. */
    public static void loginWithBaby(String phone) throws Exception {
        String code = requestCode(phone);
        AtomicBoolean done = new AtomicBoolean();
        UserLoginHelper.INSTANCE.checkCodeWithPhone(phone, code, "2").subscribe(result -> {
            UserLoginHelper.INSTANCE.loginSuccess(result.getData().getUserInfo());
            done.set(true);
        });
        await(done::get);
        done.set(false);
        UserLoginHelper.INSTANCE.initBabyInfo(1, 1, System.currentTimeMillis() / 1000 - 400L * 24 * 3600)
                .flatMap(bean -> new RxRequest().getUserUgcInfo())
                .subscribe(ugc -> {
                    AppEngine.getInstance().getUserInfoHelper().saveUserUgc(ugc);
                    done.set(true);
                });
        await(done::get);
        assertTrue(AppEngine.getInstance().getUserInfoHelper().isInitBabyInfo());
    }

    /** The view with this id in the windows shown over the activity (overlays, popups), or null. */
    public static View windowView(Activity activity, int id) {
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            View v = root.findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    /** Robolectric's bindService hands out no binder: make it hand out this service's real one. */
    public static void bindRealService(Class<? extends Service> service) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, service);
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(),
                Robolectric.buildService(service, intent).create().get().onBind(intent));
    }
}
