/*
 * Callback for the fullscreen lock button, carrying the clicked view and a lock flag.
 */
package com.evvenix.player.listener;

import android.view.View;

/**
 * 全屏锁屏按钮点击
 */
public interface LockClickListener {
    void onClick(View view, boolean lock);
}
