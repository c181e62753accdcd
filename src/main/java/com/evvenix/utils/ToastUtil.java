/*
 * Shows a centred toast built from a custom layout and holds back repeats of the same text that
 * come within 1500 ms. The two short overloads choose a duration and delegate to the synchronized
 * three-argument method. That method stores the last message and its time in the "TOAST_KEY"
 * shared preferences, so the throttle spans calls and also survives process restarts.
 */
package com.evvenix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenix.baseTools.R;

public class ToastUtil {
    private static long lastTime = 0L;
    private static String oldMsg;

    public static void showToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToastLong(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_LONG);
    }

    /**
     * Being static synchronized, calls on different threads read and update the stored message and
     * time one at a time. Any exception, such as a layout without the toast_text view, is printed,
     * and no toast appears.
     */
    public static synchronized void showToast(Context context, String msg, int duration) {
        try {
        	final Toast toast = Toast.makeText(context, msg, duration);
        	toast.setGravity(Gravity.CENTER, 0, 0);
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.toast, null);
            TextView text = (TextView) linearLayout.findViewById(R.id.toast_text);
            toast.setView(linearLayout);
            text.setText(msg);
            // This overrides the setGravity call above. The offsets shift the toast 17 px right and
            // 17 px down.
            toast.setGravity(Gravity.CENTER, 17, 17);
            long nowTime = System.currentTimeMillis();
            SharedPreferences sp = context.getSharedPreferences("TOAST_KEY", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            String lastMsg = sp.getString("LAST_TOAST_MSG", "");
            long showTime = sp.getLong("LAST_TOAST_TIME", 0L);

            // the same message is shown again only after 1500 ms
            if (msg.equals(lastMsg)) {
                // Worked case: the same text at 10000 ms after a stored 9000 ms gives a gap of
                // 1000, which is not over 1500, so nothing is shown. The stored time is still
                // moved to 10000, so repeated calls keep pushing the window forward.
                if (nowTime - showTime > 1500) {
                	toast.show();
                }
            } else {
                text.setText(msg);
                toast.show();
            }

            // These values are stored whether or not the toast was shown.
            editor.putString("LAST_TOAST_MSG", msg);
            editor.putLong("LAST_TOAST_TIME", nowTime);
            // apply updates the in-memory preferences at once and writes them to disk in the
            // background, so the next call sees the new values straight away.
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
