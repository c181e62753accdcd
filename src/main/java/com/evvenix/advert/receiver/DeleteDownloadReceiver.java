/*
 * Handles the broadcast sent when the user deletes a download from its notification. It cancels
 * the notification whose id is the numeric part of the action. If a task was attached, it then
 * marks the task deleted, pauses it and removes it from the manager's shared task map. Finally, it
 * cancels the shared progress listener, but only when that listener is tracking the same URL.
 */
package com.evvenix.advert.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evvenix.advert.activity.AdvertDownLoadManager;
import com.liulishuo.filedownloader.BaseDownloadTask;

public class DeleteDownloadReceiver extends BroadcastReceiver {
    public BaseDownloadTask task;
    public void setTask(BaseDownloadTask task){
                this.task = task;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String action = intent.getAction();
            // the notification id follows a six-character prefix in the action
            String pathString = action.substring(6,action.length());
            // A suffix that is not a number throws, and the catch below ends processing before the
            // task is touched. For example, a six-character prefix followed by 17 gives id 17.
            int id = Integer.valueOf(pathString);
            notificationManager.cancel(id);

            if(task != null){
                // The DELETE tag is set before pause, so it is already on the task when the pause
                // takes effect.
                task.setTag(Integer.valueOf(AdvertDownLoadManager.DELETE));
                task.pause();
                AdvertDownLoadManager.taskMap.remove(task.getUrl());
                if(AdvertDownLoadManager.progressListener != null){
                    if(!TextUtils.isEmpty(AdvertDownLoadManager.taskDownloadUrl)){
                        // The shared progress listener is cancelled only when it is tracking this
                        // task's URL, so another download's progress is left alone.
                        if(AdvertDownLoadManager.taskDownloadUrl.equals(task.getUrl())){
                            AdvertDownLoadManager.progressListener.cancel();
                        }
                    }

                }
            }
        } catch (Exception e) {
        }
    }
}
