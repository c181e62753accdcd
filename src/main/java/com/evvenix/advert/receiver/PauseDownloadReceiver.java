package com.evvenix.advert.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.liulishuo.filedownloader.BaseDownloadTask;

/**
 * Toggles a download task when its notification control is tapped. A running task is paused. A
 * paused, failed or not-yet-started task is reused and started again. Any other status is ignored.
 */
public class PauseDownloadReceiver extends BroadcastReceiver {
    public BaseDownloadTask task;

    public void setTask(BaseDownloadTask task){
            this.task = task;
        }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // If no task was set, this throws, the catch swallows it, and the broadcast has no
            // effect.
            int state = task.getStatus();

            // running: pause it
            if(3 == state){
                task.pause();
            }
            // paused: resume it
            if(-2 == state){
                // A task has to be reused before it can be started a second time, so reuse always
                // comes before start.
                task.reuse();
                task.start();
            }
            // error or invalid: restart it
            if(-1 == state || state == 0){
                task.reuse();
                task.start();
            }

        } catch (Exception e) {
        }
    }
}
