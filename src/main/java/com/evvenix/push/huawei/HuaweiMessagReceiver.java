/*
 * Receives Huawei push events. onToken stores and binds the device token, and onPushMsg hands
 * pass-through message bodies to the through-message helper. onEvent, when a notification or its
 * button is opened, cancels that notification, merges the JSON array in "pushMsg" into one object,
 * and hands it to the tips-message helper after a pause. onPushState only logs the connection
 * state.
 */
package com.evvenix.push.huawei;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.evvenix.base.AppEngine;
import com.evvenix.push.PushHelper;
import com.evvenix.push.PushInitHelper;
import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiMessagReceiver extends PushEventReceiver {
	
	private String KEY_TOKEN = "KEY_TOKEN";
	private String TAG ="HuaweiMessagReceiver";
	private int DELAY_TIME = 2000;
	
	@Override
	public void onToken(Context context, String token, Bundle extras) {
		String belongId = extras.getString("belongId");
		String content = "get token and belongId successful, belongId = " + belongId;
		// The token is published to PushHelper.TOKEN, then saved, then bound. saveToken catches
		// its own exceptions, so binding still happens if saving fails.
		PushHelper.TOKEN = token;
		saveToken(token);
		PushHelper.bindToken(token);
		Log.d(TAG,content);
	}
	
	/**
     * 保存推送token
     *
     * @param token
     */
    private void saveToken(String token) {
        // Any failure while reading or writing the user info is printed and otherwise ignored.
        try {
            String oldToken = AppEngine.getInstance().getUserInfoHelper().getExtraInfo(KEY_TOKEN);

            if (!TextUtils.isEmpty(token)) {
                if (TextUtils.isEmpty(oldToken)) { // 本地如果没有token,服务器返回了token时
                    AppEngine.getInstance().getUserInfoHelper().setExtraInfo(KEY_TOKEN, token);
                } else {

                    if (token.equals(oldToken)) { // 新的和本地存储的一致时,忽略并不处理

                    } else { // 新的和本地存储的不一致时,保存新的token
                        AppEngine.getInstance().getUserInfoHelper().setExtraInfo(KEY_TOKEN, token);
                    }

                }

            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
	
	@Override
	public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
	   try {
		 String content = "Receive a Push pass-by message\uff1a " + new String(msg, "UTF-8");
		 // The pass-through helper is optional; without one the message is only logged.
		 if (PushInitHelper.getInstance().getThroughMessagePushHelper() != null) {
			 PushInitHelper.getInstance().getThroughMessagePushHelper().handleGetuiMsg(context,new String(msg, "UTF-8"));
		 }
		 Log.d(TAG,content);
	   } catch (Exception e) {
		 e.printStackTrace();
	   }
	   return false;
	}
	
	@Override
	public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
	   if(PushReceiver.Event.NOTIFICATION_OPENED.equals(event) || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
		   // 0 is the default when the key is absent, so in that case no notification is
		   // cancelled.
		   int notifyId = extras.getInt("pushNotifyId", 0);
		   if (0 != notifyId) {
		      NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		      manager.cancel(notifyId);
		   }
		   String content = extras.getString("pushMsg");
		   try {

	           // A "pushMsg" value that is not a JSON array of objects throws JSONException, which
	           // is printed and skips the handoff.
	           JSONArray contentArray = new JSONArray(content);

	           JSONObject jsonObject = new JSONObject();

	           // For example, [{"a":1},{"b":2}] becomes {"a":1,"b":2}; a key in a later element
	           // overwrites the same key from an earlier one.
	           for (int i = 0; i < contentArray.length(); i++) {
	               converNewJsonObj(contentArray.getJSONObject(i), jsonObject);
	           }

	           Log.d(TAG, "new JsonObj=" + jsonObject.toString());

	           try {
	               // Blocks the thread running onEvent for 2000 ms before forwarding. An interrupt
	               // only ends the wait early.
	               Thread.sleep(DELAY_TIME);
	           } catch (InterruptedException e) {
	               e.printStackTrace();
	           }

	           if (PushInitHelper.getInstance().getTipsMessagePushHelper() != null) {
	               PushInitHelper.getInstance().getTipsMessagePushHelper().handlePushMsg(context,jsonObject.toString());
	           }

	       } catch (org.json.JSONException e) {
	           e.printStackTrace();

	       }

	   }
	   // This logging and the super call run for every event, not only for opened or clicked
	   // notifications.
	   String message = "receive extented notification message: " + extras.getString("pushMsg");
	   Log.d(TAG,message);
	   super.onEvent(context, event, extras);
	}

	@Override
	public void onPushState(Context context, boolean pushState) {
	   try {
	      String content = "The current push status\uff1a " + (pushState ? "Connected" : "Disconnected");
	      Log.d(TAG,content);
	   } catch (Exception e) {
		   e.printStackTrace();
	   }
	}
	
	/**
     * 将jo的key,value转换到resultJo。
     *
     * @param jo
     * @param resultJo 转换完毕后的结果数据
     */
    public static void converNewJsonObj(JSONObject jo, JSONObject resultJo) {
        // Copies each top-level key into resultJo, replacing any key already there. A
        // JSONException on one key is printed and the loop continues with the rest.
        final Iterator<String> it = jo.keys();
        while (it.hasNext()) {
            String key = null;
            try {
                key = it.next();
                resultJo.put(key, jo.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
