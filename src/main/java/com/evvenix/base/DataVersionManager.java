/*
 * Decides, for each VersionEnum, whether the bundled data version or the one last saved to
 * SharedPreferences is newer. versionOpration reads both values, treats a missing one as 0, and
 * returns either the larger number or a "1"/"0" flag meaning bundled or saved. getVersionValue and
 * isAssets are thin wrappers over it. saveVersion writes the saved side and clears the isAssets
 * cache so that the next check recomputes.
 */
package com.evvenix.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evvenix.AppContext;
import com.evvenix.utils.MockUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DataVersionManager {
	
	private static DataVersionManager dataVersionManager;
	
	private static final String VERSION_TAG = "version_manager";
	
	private static final String VERSION_VALUE = "version_value";
	
	private static final String IS_LOCAL = "0";
	
	private static final String IS_ASSETS = "1";
	
	private Context mContext;
	
	/**
	 * Holds one cached "0" or "1" answer for the VersionEnum in defaultFromEnum; saveVersion or a
	 * call for another VersionEnum clears it.
	 */
	private String defaultFrom = "";
	
	private VersionEnum defaultFromEnum;
	
	public DataVersionManager(){
		mContext = AppContext.getInstance().getApp();
	}
	
	/**
	 * Lazily creates the one shared instance. The constructor takes the application from
	 * AppContext, so AppContext must be ready before the first call.
	 */
	public static DataVersionManager getInstance(){
		if(dataVersionManager == null){
			synchronized (DataVersionManager.class) {
				if(dataVersionManager == null){
					dataVersionManager = new DataVersionManager();
				}
			}
		}

		
		return dataVersionManager;
	}
	
	/**
	 * Clearing defaultFrom first makes the next isAssets call recompute against the new value.
	 * apply() writes to disk in the background.
	 */
	public void saveVersion(VersionEnum versionEnum,String version){
		defaultFrom =  "";
		try{
			SharedPreferences sp = mContext.getSharedPreferences(VERSION_TAG, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(getVersionKey(versionEnum), version);
			editor.apply();
		} catch (Exception e){
			
		}
	}
	
	public String getSPVersion(VersionEnum versionEnum){
		String version = "";
		try{
			SharedPreferences sp = mContext.getSharedPreferences(VERSION_TAG, Context.MODE_PRIVATE);
			version = sp.getString(getVersionKey(versionEnum), "");
		} catch (Exception e){
			
		}
		
		return version;
	}
	
	
	public String getVersionValue(VersionEnum versionEnum){
		return versionOpration(versionEnum, VERSION_VALUE);
	}
	
	
	public boolean isAssets(VersionEnum versionEnum){
		// Recomputes only when nothing is cached or a different VersionEnum is asked for. An empty
		// result from versionOpration is never reused, so a failing lookup is retried on each
		// call.
		if(TextUtils.isEmpty(defaultFrom) || versionEnum != defaultFromEnum){
			defaultFrom = versionOpration(versionEnum, "");
			defaultFromEnum = versionEnum;
		}

		// Anything but "0" counts as assets, including the empty string that versionOpration
		// returns when a version is not a number.
		return !IS_LOCAL.equals(defaultFrom);
	}
	
	
	/**
	 * Any opration other than VERSION_VALUE selects flag mode. Example: bundled 5 with saved 3
	 * gives "5" or "1"; saved 7 gives "7" or "0". Equal values favour the bundled side.
	 */
	public String versionOpration(VersionEnum versionEnum,String opration){
		long assetsVersionLong = 0;
		long versionSharePreLong = 0;
		String result = "";
		
		String assetsVersion =  IS_LOCAL;
		String versionSharePre = getSPVersion(versionEnum);
		
		final String config = MockUtil.readDataVersion(mContext);
		JSONObject configObject = null;
		try {
			// If the config is not valid JSON, configObject stays null and the bundled version
			// stays "0".
			configObject = new JSONObject(config);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		try{
			if(configObject != null){
				assetsVersion = configObject.optString(getVersionKey(versionEnum));
			}

			
			if(TextUtils.isEmpty(assetsVersion)){
				assetsVersion = IS_LOCAL;
			}
			
			if(TextUtils.isEmpty(versionSharePre)){
				versionSharePre = IS_LOCAL;
			}
			// A non-numeric version throws here; the catch swallows it and the method returns the
			// empty string.
			assetsVersionLong = Long.parseLong(assetsVersion);
			versionSharePreLong = Long.parseLong(versionSharePre);
			
			if(assetsVersionLong >= versionSharePreLong){
				if(VERSION_VALUE.equals(opration)){
					result += assetsVersionLong;
				} else {
					result =  IS_ASSETS;
				}
			}else{
				if(VERSION_VALUE.equals(opration)){
					result += versionSharePreLong;
				} else {
					result =  IS_LOCAL;
				}
			}
		}catch(Exception e){
			//do nothing
		}

		return result;
	}
	
	public String getVersionKey(VersionEnum versionEnum){
		String versionKey = "";
		// VIDEO_VERSION and the default branch both give the empty key.
		switch(versionEnum){
		case LUA_VERSION:
			versionKey = "lua_version";
			break;
		case VIDEO_VERSION:
			versionKey = "";
			break;
		case DOLIT_SCRIPT_VERSION:
			versionKey = "dolit_version";
			break;
		case DATA_VERSION:
			versionKey = "packdata_version";
			break;
		default:
			break;
		}
		return versionKey;
	}
	
}
