/*
 * Starts one Lua script update check per service lifetime state. On its worker thread,
 * onHandleIntent builds a LuaDao and passes it the HashMap sent under PARAM. The listener's
 * checkLuaUpdateResult clears mLuaDao, so intents that arrive while a check is pending are
 * ignored, and a later intent can start a new check.
 */
package com.mirono;

import android.app.IntentService;
import android.content.Intent;

import com.mirono.listener.ILuaScriptStateListener;

import java.util.HashMap;

/**
 * 检查并更新lua脚本的服务类
 */
public class LuaDownloadService extends IntentService {
	public static final String PARAM = "param";

	LuaDao mLuaDao;
	private HashMap<String ,String > params ;
	private ILuaScriptStateListener mLuaScriptStateListener = new ILuaScriptStateListener() {

		@Override
		public void updateLuaResult(String newVersionLua) {
			
		}

		@Override
		public void runLuaDataError(String errorString , String requestCode) {
			
		}

		@Override
		public void checkLuaUpdateResult(String resultString , String requestCode) {
			// Clearing the dao is what lets the next intent start another check; the other
			// callbacks leave it set.
			mLuaDao = null;
		}

		@Override
		public void resultLuaData(String resultString , String requestCode) {
			
		}
		
	};

	public LuaDownloadService() {
		super("LuaDownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		//如果当前的dao为空的时候，才更新，如果当前的dao不为空，说明已经请求过了
		if(mLuaDao == null && intent != null) {
			mLuaDao = new LuaDao(mLuaScriptStateListener, getApplicationContext());
			// The sender must put a HashMap under PARAM, because the extra is cast straight to
			// that type.
			params = (HashMap) intent.getSerializableExtra(PARAM);
			mLuaDao.checkLuaUpdate(params);
		}
	}
}
