/*
 * Callbacks among which Task.fireObserverEvent chooses by status. Each call receives the task, so
 * one observer can watch several tasks.
 */
package com.evvenix.dowaload.multiplex.task;

/**
 * 下载任务状态回调
 */
public interface TaskObserver {
    void onTaskCreated(Task task);

    void onTaskStarted(Task task);

    void onTaskProgress(Task task);

    void onTaskCompleted(Task task);

    void onTaskFailed(Task task);

    void onTaskExtEvent(Task task);
}
