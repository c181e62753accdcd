/*
 * Receives callbacks from the Getui push SDK: it logs the service pid, online state and command
 * results, saves the client id to private preferences, and passes the payload of each transparent
 * message as a string to the through-message helper registered on PushInitHelper. Messages that
 * are null, have no payload, or arrive while no helper is registered are dropped.
 */
package com.evvenix.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.evvenix.utils.LogTool;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class GetuiReceiveService extends GTIntentService {
    private Context mContext;

    public GetuiReceiveService() {
        Log.e(GTIntentService.class.getSimpleName(), "GetuiReceiveService()");
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.e(GTIntentService.class.getSimpleName(), "onReceiveServicePid -> pid = " + pid);
        mContext = context;
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        LogTool.e("onReceiveMessageData");
        mContext = context;

        if (msg == null) {
            Log.e(GTIntentService.class.getSimpleName(), "onReceiveMessageData -> msg = null");
        } else {
            // The payload bytes become a String using the platform's default charset before
            // parsing.
            byte[] payload = msg.getPayload();
            if (payload == null) {
                return;
            }
            // The helper is set through PushInitHelper.setThroughMessagePushHelper; until that
            // happens, incoming messages are ignored.
            if (PushInitHelper.getInstance().getThroughMessagePushHelper() != null) {
                PushInitHelper.getInstance().getThroughMessagePushHelper().handleGetuiMsg(context, new String(payload));//调用解析方法
            }
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        mContext = context;
        Log.e(GTIntentService.class.getSimpleName(), "cid onReceiveClientId -> clientid = " + clientid);
        // The client id is kept in the private "GeTui" preferences under "cid"; commit writes it
        // synchronously and overwrites any older id.
        SharedPreferences.Editor spEdior = getSharedPreferences("GeTui", Context.MODE_PRIVATE).edit();
        spEdior.putString("cid", clientid);
        spEdior.commit();
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        mContext = context;
        Log.e(GTIntentService.class.getSimpleName(), "onReceiveOnlineState -> online = " + online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        mContext = context;
        Log.e(GTIntentService.class.getSimpleName(), "onReceiveCommandResult -> cmdMessage = " + cmdMessage.toString());
    }
}
