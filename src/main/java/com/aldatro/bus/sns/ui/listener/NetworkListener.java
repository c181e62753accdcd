/*
 * Single callback reporting a network status change as an int flag.
 */
package com.aldatro.bus.sns.ui.listener;

/**
 * Describer: 播放网络状态监听
 */

public interface NetworkListener {

    void networkStatusChange(int isNetAvailable);
}
