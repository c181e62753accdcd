/*
 * Checks how GameApiClient.post delivers replies. A code 200 reply goes to the success listener,
 * other codes go to the error listener, and with caching on, an offline call is answered from the
 * cache. Replies and errors are collected in per-test lists, and the map built by api carries only
 * the api name, so the client must add the common fields itself.
 */
package com.evvenix.support.component.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(AppTestRunner.class)
public class GameApiClientTest {
    private final List<String> replies = new ArrayList<>();
    private final List<VolleyError> errors = new ArrayList<>();
    /**
     * onStart is a required callback and is left empty.
     */
    private final Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            replies.add(response);
        }

        @Override
        public void onStart() {
        }
    };

    private static Map<String, String> api(String name) {
        Map<String, String> map = new HashMap<>();
        map.put("api", name);
        return map;
    }

    @Test
    public void okReplyReachesTheListenerAndTheServerGetsTheCommonFields() {
        GameApiClient.post(api("banner.list"), "test", listener, errors::add);
        TestSession.await(() -> !replies.isEmpty());

        assertTrue(replies.get(0).contains("\"code\":\"200\""));
        Map<String, String> sent = AppTestRunner.SERVER.lastParams("banner.list");
        // The server must have received each common field, although the request map held only api.
        for (String field : new String[]{"apiVersion", "game", "os", "userId", "time"}) {
            assertTrue(field, sent.containsKey(field));
        }
    }

    @Test
    public void otherCodeReachesTheErrorListenerWithThatCode() {
        GameApiClient.post(api("user.getExecutors"), "test", listener, errors::add);
        TestSession.await(() -> !errors.isEmpty());

        // The server's business code reaches VolleyError as the string 1001, and no success reply
        // is delivered.
        assertEquals("1001", errors.get(0).getmErrorCode());
        assertTrue(replies.isEmpty());
    }

    @Test
    public void offlineACachedReplyAnswersWithoutARequest() {
        // The trailing true enables the cache, so this first online reply is stored.
        GameApiClient.post(api("extension.filter.type"), "test", listener, errors::add, true);
        TestSession.await(() -> !replies.isEmpty());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        int calls = AppTestRunner.SERVER.calls().size();

        GameApiClient.post(api("extension.filter.type"), "test", listener, errors::add, true);

        // No wait is needed: the cached reply is delivered during post, taking replies from 1 to 2
        // while the server's call count stays the same.
        assertEquals(2, replies.size());
        assertEquals(replies.get(0), replies.get(1));
        assertEquals(calls, AppTestRunner.SERVER.calls().size());
    }
}
