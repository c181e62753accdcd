/*
 * Base launch activity that starts analytics, clock checking and advert prefetching when it is
 * created. It reuses the AdvertManager registered with AppEngine, or creates and registers one,
 * then requests data for four advert modes. getFlashTime later asks that manager whether a splash
 * advert is available.
 */
package com.evvenix.advert.activity;

import android.app.Activity;
import android.os.Bundle;

import com.evvenix.advert.bean.AdvertDetailBean;
import com.evvenix.base.AppEngine;
import com.evvenix.base.GameApplicationContext;
import com.evvenix.support.component.volley.dao.CheckClockManager;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.utils.ChannelUtil;
import com.evvenix.utils.LogTool;
import com.meituan.android.walle.WalleChannelReader;
import com.umeng.analytics.MobclickAgent;

public class BaseAdvertActivity extends Activity {

	private AdvertManager advertManager;

	private CheckClockManager checkClockManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {

			// If analytics fails to start, the error is logged and ignored, and the activity
			// carries on.
			MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(
					GameApplicationContext.mContext, ChannelUtil.getAppKey(GameApplicationContext.mContext), WalleChannelReader
							.getChannel(GameApplicationContext.mContext), MobclickAgent.EScenarioType.E_UM_NORMAL);
			MobclickAgent.startWithConfigure(config);
			LogTool.e("MobclickAgent_succes", "succes");

		} catch (Exception e) {
			LogTool.e("MobclickAgent_error", "error");
		}

		checkClock();
		advertManager = (AdvertManager) AppEngine.getInstance()
				.getAdvertHelper();
		if (advertManager == null) {
			advertManager = new AdvertManager(getApplicationContext());
			AppEngine.getInstance().setAdvertHelper(advertManager);
		}

		advertManager.requstAdvertData("SPLASH_MODE");
		advertManager.requstAdvertData("NEWS_MODE", 20);
		advertManager.requstAdvertData("FLASH_BOX_MODE");
		advertManager.requstAdvertData("BANNER_FAXIAN_MODE");
	}

	// 启动对时等检查
	private void checkClock() {
		checkClockManager = new CheckClockManager(getApplicationContext());
		checkClockManager.init();
		checkClockManager.checkClock();

	}

	/**
	 * Returns 0 when a splash advert is available. Otherwise it returns the remote setting in
	 * seconds converted to milliseconds, e.g. 2.5 becomes 2500, falling back to 1000 when the
	 * setting is missing or not a number. onCreate must have set advertManager first.
	 */
	public int getFlashTime() {
		int jumpTime = 0;

		AdvertDetailBean advertBean = advertManager.getAdvertData(
				"SPLASH_MODE", 0);

		if (advertBean == null) {
			jumpTime = 1000;
			try {
				String msg = UcmManager.getInstance().getConfig("f_config_flash_jump_time");
				float jumpTimef = Float.valueOf(msg);
				int jumpTimeI = (int) (jumpTimef * 1000);
				jumpTime = jumpTimeI;
			} catch (Exception e) {

			}
		}
		return jumpTime;
	}

	@Override
	protected void onDestroy() {
		 // Cancels the clock checks started in checkClock before the activity is torn down.
		 if(checkClockManager != null){
		 checkClockManager.cancel();
		 }
		super.onDestroy();
	}

}
