package com.evvenix.ui;

/**
 * 播放相关页面(音乐播放、下载管理等)的基类，行为同 BaseActivity
 */
public class PlayerBaseActivity extends BaseActivity {
}
