/*
 * Lazily creates a single instance that reads and writes string values in one private
 * SharedPreferences file. The preferences handle is bound on the first getInstance call, and later
 * contexts are ignored. Writes use commit, so they block and return whether the save succeeded.
 */
package com.evvenix.component.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class DownloadStoreManager {
	
	
	private static final String DOWNLOAD_PATH_KEY= "download_path_key";
	public static SharedPreferences sp;
	
	
	private static DownloadStoreManager instance;
	
	public static DownloadStoreManager getInstance(Context context){
		if (instance==null) {
			instance = new DownloadStoreManager();
			sp = context.getSharedPreferences(DOWNLOAD_PATH_KEY,
					Context.MODE_PRIVATE);
		}
		return instance;
	}
	
	public String getExtraInfo(String key,String defuelValue) {
		// A stored empty string is treated the same as a missing key, and both return the caller's
		// default.
		String extraInfo = sp.getString(key, null);
		if (extraInfo==null||"".equals(extraInfo)) {
			return defuelValue;
		}
		return extraInfo;
	}

	public boolean setExtraInfo(String key,String value) {
		return sp.edit().putString(key, value).commit();
	}
	
	public boolean deleteExtraInfo(String key) {
		return sp.edit().remove(key).commit();
	}
	
}
