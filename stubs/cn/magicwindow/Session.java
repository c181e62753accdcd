/* Stand-in for the MagicWindow (deep-link / analytics) SDK: Session; only notes that auto session is on. */
package cn.magicwindow;

import android.app.Application;

public class Session {

    private static boolean sAutoSession;

    public static void setAutoSession(Application application) {
        sAutoSession = application != null;
    }

    public static boolean isAutoSession() {
        return sAutoSession;
    }
}
