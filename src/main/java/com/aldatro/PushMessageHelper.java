/*
 * Handles two kinds of push callbacks in one class. A pass-through message string is stored in the
 * new-message preference. A tapped notification brings the user into the app.
 */
package com.aldatro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.aldatro.bus.sns.savedata.SaveDataHelper;
import com.evvenix.base.AppEngine;
import com.evvenix.base.TopicHelper;
import com.evvenix.push.listener.IThroughMessagePushHelper;
import com.evvenix.push.listener.ITipsMessagePushHelper;
import com.evvenix.ui.BaseActivity;

/**
 * 推送消息处理：透传消息是新消息数，存起来给消息列表；点击通知打开主界面
 */
public class PushMessageHelper implements IThroughMessagePushHelper, ITipsMessagePushHelper {

    @Override
    public void handleGetuiMsg(Context context, String msg) {
        SaveDataHelper.getInstance().getNewMessagePreference().saveData(msg);
    }

    @Override
    public void handlePushMsg(Context context, String s) {
        Activity current = BaseActivity.getCurrentActivity();
        // If an activity is in the foreground, TopicHelper routes it to the main page. Otherwise
        // the app is relaunched from its launcher intent.
        if (current != null) {
            AppEngine.getInstance().getTopicHelper().gotoPage(current, TopicHelper.INTERNAL_PAGE_MAIN, null);
        } else {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // NEW_TASK is needed because the context passed in is not guaranteed to be an
            // activity.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }
}
