/*
 * Receives Xiaomi push SDK callbacks and forwards message content to handlers registered on
 * PushInitHelper. Pass-through messages go straight to the through-message handler. For clicked
 * notifications, content that parses as a JSON array of objects is flattened into one JSON object
 * and sent to the tips handler after a two-second pause; any other content is sent unchanged.
 * Command and registration results update instance fields such as the registration id, alias,
 * topic and accept-time window, but only when the result code is zero.
 */
package com.evvenix.push.xiaomi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evvenix.push.PushInitHelper;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小米推送回调机制类
 */
public class XiaoMiMessageReceiver extends PushMessageReceiver {
    private final String TAG = "XiaoMiMessageReceiver";
    private String mRegId;
    private String mAlias;
    private String mMessage;
    private String mTopic;
    private String mStartTime;
    private String mEndTime;
    private String mUserAccount;
    private long mResultCode = -1l;
    private String mReason;
    private String mCommand;
    /**
     * Pause in milliseconds applied by onNotificationMessageClicked before it forwards the merged
     * content.
     */
    private int DELAY_TIME=2000;

    /**
     * Of topic, alias and user account, only the first non-empty one is recorded; the content is
     * forwarded regardless of which one was set.
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Log.v(TAG, "onReceivePassThroughMessage is called. " + message.toString());
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
        // With no handler registered on PushInitHelper, the message is dropped after being logged.
        if (PushInitHelper.getInstance().getThroughMessagePushHelper() != null) {
            PushInitHelper.getInstance().getThroughMessagePushHelper().handleGetuiMsg(context, mMessage);
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Log.v(TAG, "onNotificationMessageClicked is called. " + message.toString());
        mMessage = message.getContent();
        // Any JSONException falls to the catch below and the raw content is forwarded instead.
        // This covers content that is not an array, such as a plain object or text, and an array
        // element that is not an object.
        try {
            // 将JSON数组中的各对象合并为一个JSON对象
            JSONArray content_array = new JSONArray(mMessage);
            JSONObject newJsonObj = new JSONObject();
            // Objects are merged in array order, so later keys win: [{"a":1},{"b":2}] gives
            // {"a":1,"b":2}, while [{"a":1},{"a":2}] gives {"a":2}.
            for (int i = 0; i < content_array.length(); i++) {
                converNewJsonObj(content_array.getJSONObject(i), newJsonObj);
            }
            Log.d(TAG, "new JsonObj=" + newJsonObj.toString());
            try {
                // Blocks the calling thread for DELAY_TIME before the handler is called.
                Thread.sleep(DELAY_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (PushInitHelper.getInstance().getTipsMessagePushHelper() != null) {
                PushInitHelper.getInstance().getTipsMessagePushHelper().handlePushMsg(context, newJsonObj.toString());
            }
        } catch (JSONException e) {
            if (PushInitHelper.getInstance().getTipsMessagePushHelper() != null) {
                PushInitHelper.getInstance().getTipsMessagePushHelper().handlePushMsg(context, mMessage);
            }
        }
    }

    //转换数据
    @SuppressWarnings("unchecked")
    public static void converNewJsonObj(JSONObject jo, JSONObject resultJo) {
        Iterator<String> keys = jo.keys();
        while (keys.hasNext()) {
            try {
                String key1 = keys.next();
                resultJo.put(key1, jo.get(key1));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only records the message content and its target; unlike a click, arrival calls no handler.
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.v(TAG, "onNotificationMessageArrived is called. " + message.toString());
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        // The command's first and second arguments are read defensively, so each is null when the
        // list is missing or too short.
        Log.v(TAG, "onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        Log.v(TAG, "onReceiveRegisterResult mRegId. " + cmdArg1);
        if ("register".equals(command)) {
            // A nonzero result code leaves every field unchanged.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
            Log.v(TAG, "onReceiveRegisterResult mRegId. " + mRegId);
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
    }

    /**
     * Handles only the register command and stores the id just like onCommandResult; other
     * commands arriving here are ignored.
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.v(TAG, "onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                Log.v(TAG, "onReceiveRegisterResult mRegId. " + mRegId);
            }
        }
    }
}
