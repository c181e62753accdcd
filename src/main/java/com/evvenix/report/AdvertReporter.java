/*
 * Sends a one-time report of the device's IMEI and MAC address through AppReportDao, with this
 * object acting as the request listener. An "isReport" flag in the "reporter" preferences marks a
 * finished report, so later calls send nothing. The isReporting field blocks a second send while
 * one is in flight: onStart sets it, and onSuccess or onError clears it.
 */
package com.evvenix.report;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.bean.BaseBean;
import com.evvenix.report.dao.AppReportDao;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.utils.AndroidApiUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 初始化广告参数
 */
public class AdvertReporter implements IRequestStatusListener {

	private static final int REQUEST_CODE_ONE = 100;
	private Activity activity;
	private boolean isReporting;
	private AppReportDao appReportDao;
	private SharedPreferences ReSharedPreferences;
	
	/**
	 * The activity must be non-null, because initReport uses it straight away to build the DAO and
	 * open preferences.
	 */
	public AdvertReporter(Activity activity) {
		this.activity=activity;
		initReport();
	}
	
	public void initReport(){
		isReporting=false;
		appReportDao=new AppReportDao();
		appReportDao.setContext(activity);
		appReportDao.setListener(this);
		ReSharedPreferences=activity.getSharedPreferences("reporter", Activity.MODE_PRIVATE);
	}

	/**
	 * 请求参数
	 */
	public void reportParam(){
		boolean isreported=ReSharedPreferences.getBoolean("isReport", false);
		if(!isreported&&!isReporting&&activity!=null){
			Map<String, String> param = new HashMap<String, String>();
			Map<String, String> map = new HashMap<String, String>();
			map.put("imei", AndroidApiUtils.getIMEI(activity));
			map.put("mac", AndroidApiUtils.getMacAddress(activity));
			// Both values are packed into one JSON string under a single form key, e.g.
			// {"imei":"…","mac":"…"} sent as params[data].
			param.put("params[data]", ((JSONObject) JSONObject.toJSON(map)).toString());
			appReportDao.sendReportParam(REQUEST_CODE_ONE, param );
		}
	}

	@Override
	public void onSuccess(int requestCode, BaseBean baseBean) {
		switch (requestCode) {
		case REQUEST_CODE_ONE:
			// commit writes the flag synchronously, so a later reportParam call sees it even if
			// the process ends soon after.
			SharedPreferences.Editor editor=ReSharedPreferences.edit();
			editor.putBoolean("isReport", true);
			editor.commit();
			isReporting=false;
			Log.e("reportResult", "ok");
			break;

		default:
			break;
		}
	}

	@Override
	public void onError(VolleyError error, int requestCode) {
		// Nothing is persisted on failure, so the next reportParam call sends the report again.
		isReporting=false;
	}

	@Override
	public void onStart(int requestCode) {
		isReporting=true;
	}
}
