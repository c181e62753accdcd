/* Stand-in for the ShareSDK (Mob) framework: a platform's stored account (user id, token, nickname, icon). */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {

    private final Map<String, String> values = new HashMap<String, String>();

    public synchronized String get(String key) {
        return values.get(key);
    }

    public synchronized void put(String key, String value) {
        values.put(key, value);
    }

    public String getToken() {
        return get("token");
    }

    public String getUserId() {
        return get("userID");
    }

    synchronized void clear() {
        values.clear();
    }
}
