/*
 * Checks that push setup begins with the main screen and that Getui, Xiaomi and Huawei messages
 * reach the app. The Getui SDK hands work over by starting GetuiReceiveService, so runGetuiService
 * must be called after each step that makes the SDK send something. Xiaomi and Huawei input
 * arrives as broadcasts addressed to the app's package. Results are read from shared preferences,
 * a registered message handler, started activities and the server's recorded calls.
 */
package com.evvenix.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.aldatro.activity.MainActivity;
import com.aldatro.bus.sns.savedata.SaveDataHelper;
import com.huawei.android.pushagent.api.PushEventReceiver;
import com.igexin.sdk.PushManager;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Push starts with the main screen; every channel hands its messages to the app's handler. */
@RunWith(AppTestRunner.class)
public class PushInitHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the Getui receiver service for the intents the SDK sent it. */
    private void runGetuiService() {
        Intent intent;
        // getNextStartedService removes each intent as it reads it. Intents for other services are
        // therefore dropped, and a later call sees only new ones.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (GetuiReceiveService.class.getName().equals(intent.getComponent().getClassName())) {
                // Delivers the intent through startCommand with flags 0 and start id 1.
                Robolectric.buildIntentService(GetuiReceiveService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    @Test
    public void mainScreenStartsGetuiWhichKeepsItsClientIdAndHandlesMessages() throws Exception {
        TestSession.loginWithBaby("13800000611");
        TestSession.open(MainActivity.class, null);

        // The SDK's recorded calls must include initialize once the main screen has opened.
        assertTrue(PushManager.CALLS.contains("initialize"));
        runGetuiService();
        // The SDK's client id must end up under cid in the GeTui preferences.
        TestSession.await(() -> PushManager.CLIENT_ID.equals(
                app.getSharedPreferences("GeTui", Context.MODE_PRIVATE).getString("cid", null)));

        // a pass-through message is the new-message count that the message list reads
        PushManager.getInstance().sendTransmitMessage(app, "3".getBytes(StandardCharsets.UTF_8));
        runGetuiService();
        assertEquals("3", SaveDataHelper.getInstance().getNewMessagePreference().getData());

        // a notification click brings up the main screen
        shadowOf(app).clearNextStartedActivities();
        // The queue was cleared just before, so the activity checked below can only have been
        // started by this click broadcast.
        app.sendBroadcast(new Intent("com.huawei.android.push.intent.CLICK").setPackage(app.getPackageName())
                .putExtra(PushEventReceiver.EXTRA_EVENT, "NOTIFICATION_OPENED").putExtra("pushMsg", "[{\"type\":\"1\"}]"));
        TestSession.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void messagesOfGetuiXiaomiAndHuaweiReachTheAppsHandler() {
        List<String> received = new CopyOnWriteArrayList<>();
        // A CopyOnWriteArrayList lets receivers add messages while the polling lambda reads the
        // size.
        PushInitHelper.getInstance().setThroughMessagePushHelper((context, msg) -> received.add(msg));
        PushInitHelper.getInstance().init(app);
        runGetuiService();

        PushManager.getInstance().sendTransmitMessage(app, "{\"from\":\"getui\"}".getBytes(StandardCharsets.UTF_8));
        runGetuiService();
        MiPushMessage mi = new MiPushMessage();
        mi.setContent("{\"from\":\"xiaomi\"}");
        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, mi));
        app.sendBroadcast(new Intent("com.huawei.android.push.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra(PushEventReceiver.EXTRA_MSG, "{\"from\":\"huawei\"}".getBytes(StandardCharsets.UTF_8)));

        TestSession.await(() -> received.size() == 3);
        // Only the opening of each message is checked, so the order in which channels deliver does
        // not matter.
        assertEquals(3, received.stream().filter(m -> m.startsWith("{\"from\":")).count());
        // Removes the handler from the shared PushInitHelper instance.
        PushInitHelper.getInstance().setThroughMessagePushHelper(null);
    }

    @Test
    public void huaweiTokenIsReportedToTheServer() {
        app.sendBroadcast(new Intent("com.huawei.android.push.intent.REGISTRATION").setPackage(app.getPackageName())
                .putExtra(PushEventReceiver.EXTRA_TOKEN, "hw_token_1"));

        // Waits for the report call to reach the server, then checks that PushHelper kept the
        // broadcast token.
        TestSession.await(() -> AppTestRunner.SERVER.calls().contains("hwpushreport.reporttoken"));
        assertEquals("hw_token_1", PushHelper.TOKEN);
    }
}
