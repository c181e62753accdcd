/*
 * Base for observable tasks: an integer status plus a list of TaskObserver callbacks. Whoever
 * changes mStatus then calls fireObserverEvent, which reads the status once and sends each
 * observer the single callback for that status. The four end states timeout, failed, canceled and
 * paused all map to onTaskFailed, and unknown values map to onTaskExtEvent. Changes to the
 * observer list are synchronized on the list itself.
 */
package com.evvenix.dowaload.multiplex.task;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务基类：状态 mStatus 与观察者。
 * 状态：0 已创建/等待，1 开始，2 下载中，3 完成，4 超时，5 失败，6 取消，7 暂停（下载中被取消）
 */
public abstract class Task {
    public static final int STATUS_CREATED = 0;
    public static final int STATUS_STARTED = 1;
    public static final int STATUS_PROGRESS = 2;
    public static final int STATUS_COMPLETED = 3;
    public static final int STATUS_TIMEOUT = 4;
    public static final int STATUS_FAILED = 5;
    public static final int STATUS_CANCELED = 6;
    public static final int STATUS_PAUSED = 7;

    /**
     * Public and written directly by other code; fireObserverEvent only reports whatever value is
     * here at the moment it runs.
     */
    public int mStatus = STATUS_CREATED;
    protected String mVideoId;
    protected final List<TaskObserver> mObservers = new ArrayList<TaskObserver>();

    public String getVideoId() {
        return mVideoId;
    }

    public int getStatus() {
        return mStatus;
    }

    public void addObserver(TaskObserver observer) {
        synchronized (mObservers) {
            // Null observers and ones already present are ignored, so each observer gets at most
            // one callback per event.
            if (observer != null && !mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    public void removeObserver(TaskObserver observer) {
        synchronized (mObservers) {
            mObservers.remove(observer);
        }
    }

    /**
     * 按当前状态通知观察者
     */
    public void fireObserverEvent() {
        List<TaskObserver> observers;
        synchronized (mObservers) {
            // Callbacks run on a copy, outside the lock, so an observer may add or remove
            // observers during its callback without a ConcurrentModificationException and without
            // holding the lock.
            observers = new ArrayList<TaskObserver>(mObservers);
        }
        // Read once so that every observer sees the same status, even if mStatus changes while the
        // callbacks run.
        int status = mStatus;
        for (TaskObserver observer : observers) {
            switch (status) {
                case STATUS_CREATED:
                    observer.onTaskCreated(this);
                    break;
                case STATUS_STARTED:
                    observer.onTaskStarted(this);
                    break;
                case STATUS_PROGRESS:
                    observer.onTaskProgress(this);
                    break;
                case STATUS_COMPLETED:
                    observer.onTaskCompleted(this);
                    break;
                case STATUS_TIMEOUT:
                case STATUS_FAILED:
                case STATUS_CANCELED:
                case STATUS_PAUSED:
                    // A pause reaches onTaskFailed just like a real failure; an observer that must
                    // tell them apart has to check getStatus.
                    observer.onTaskFailed(this);
                    break;
                default:
                    // Only values outside 0 to 7 get here; for example, a status of 8 set by a
                    // caller.
                    observer.onTaskExtEvent(this);
                    break;
            }
        }
    }
}
