package com.renvomex.yyb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;
import com.aldatro.bus.base.dao.RxRequest;
import com.evvenix.base.AppEngine;
import com.fenvaza.UserLoginHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: wait for the app's network replies, and log a user with a baby in through the
 * app's own login calls.
 */
public final class TestSession {
    private TestSession() {
    }

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Starts a screen as the app would (created, started, resumed); AppTestRunner destroys it after the test. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(screen);
        return screen.get();
    }

    /** Destroys what open() started, so no screen of one test answers the app's listeners in the next. */
    public static void closeScreens() {
        for (ActivityController<?> screen : OPENED) {
            screen.pause().stop().destroy();
        }
        OPENED.clear();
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
        login(phone);
        AtomicBoolean done = new AtomicBoolean();
        UserLoginHelper.INSTANCE.initBabyInfo(1, 1, System.currentTimeMillis() / 1000 - 400L * 24 * 3600)
                .flatMap(bean -> new RxRequest().getUserUgcInfo())
                .subscribe(ugc -> {
                    AppEngine.getInstance().getUserInfoHelper().saveUserUgc(ugc);
                    done.set(true);
                });
        await(done::get);
        assertTrue(AppEngine.getInstance().getUserInfoHelper().isInitBabyInfo());
    }

    /** The shown fragment (e.g. a dialog) of the given type, or null. */
    public static <T extends android.support.v4.app.Fragment> T fragment(android.support.v4.app.FragmentActivity a, Class<T> type) {
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * The last share the ShareSDK stand-in was asked for, once there is one: BasePlatform sends it
     * from an AsyncTask, and an initSDK from another screen can be recorded after it.
     */
    public static ShareSDK.Request lastShare() {
        await(() -> ShareSDK.REQUESTS.stream().anyMatch(r -> r.action.equals("share")));
        return ShareSDK.REQUESTS.stream().filter(r -> r.action.equals("share"))
                .reduce((first, second) -> second).orElseThrow(AssertionError::new);
    }

    /** Phone login only (no baby yet), through UserLoginHelper. */
    public static void login(String phone) throws Exception {
        String code = requestCode(phone);
        AtomicBoolean done = new AtomicBoolean();
        UserLoginHelper.INSTANCE.checkCodeWithPhone(phone, code, "2").subscribe(result -> {
            UserLoginHelper.INSTANCE.loginSuccess(result.getData().getUserInfo());
            done.set(true);
        });
        await(done::get);
    }

    /** Answers an evaluation topic of the current baby through RxRequest (empty topic, action "-3": start the field afresh). */
    public static void answerTopic(String orientationId, String topicId, String action) {
        AtomicBoolean done = new AtomicBoolean();
        new RxRequest().getEvaluationTopicDetail(AppEngine.getInstance().getUserInfoHelper().getCurrentBaby().getExecutorId(),
                orientationId, topicId, action).subscribe(bean -> done.set(true));
        await(done::get);
    }

    /** The shown TextView with exactly this text in the activity's windows, topmost (popups) first, or null. */
    public static android.widget.TextView textView(Activity activity, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        java.util.List<View> roots = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            roots.get(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        for (View v : found) {
            if (v.isShown() && ((android.widget.TextView) v).getText().toString().equals(text)) return (android.widget.TextView) v;
        }
        return null;
    }

    /** Taps a view as a touch would: clicks it, or its nearest ancestor that takes clicks. */
    public static void tap(View v) {
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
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

    /** Whether a shown TextView under root shows text containing s. */
    public static boolean showsText(View root, String s) {
        if (root instanceof android.widget.TextView && root.isShown()
                && String.valueOf(((android.widget.TextView) root).getText()).contains(s)) return true;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) if (showsText(g.getChildAt(i), s)) return true;
        }
        return false;
    }

    /** The paused looper runs no layout pass: lays v out at 1080x1920 (lists bind rows, pagers pages). */
    public static <T extends View> T laidOut(T v) {
        return laidOut(v, 1920);
    }

    /** As laidOut(v), at the given height: a tall list binds all its rows. */
    public static <T extends View> T laidOut(T v, int height) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, height);
        return v;
    }

    /** The first view of this type under root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T v = find(g.getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }
}
