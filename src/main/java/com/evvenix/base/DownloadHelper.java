/*
 * Reaches download classes of another component only by name, through reflection. The constructor
 * maps the four page-type constants to class names. gotoPage opens one as an activity, and
 * invokeMethod calls a declared method on a fresh instance. offlineVideo fills a new download-info
 * object field by field and hands it to the download controller's startDownloadTaskWithCheck on
 * the UI thread.
 */
package com.evvenix.base;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.evvenix.bean.VideoBean;
import com.evvenix.utils.ActivityUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DownloadHelper {
	
	public static final int EXTERNAL_PAGE_DOWNLOAD_LIST = 0;
	public static final int EXTERNAL_PAGE_DOWNLOAD_CTRL = 1;
	public static final int EXTERNAL_PAGE_DOWNLOAD_INFO_DATA_MANAGE = 2;
	public static final int EXTERNAL_PAGE_DOWNLOAD_INFO = 3;
	
	public static final String EXTERNAL_PAGE_DOWNLOAD_CTRL_CLASS = "com.evvenix.component.controler.DownLoadLogicCtrl";
	public static final String EXTERNAL_PAGE_DOWNLOAD_LIST_CLASS = "com.evvenix.component.ui.activity.VideoDownloadManagerFolderActivity";
	public static final String EXTERNAL_PAGE_DOWNLOAD_INFO_DATA_MANAGE_CLASS = "com.evvenix.component.controler.VideoDownloadInfoDataManager";
	public static final String EXTERNAL_PAGE_DOWNLOAD_INFO_CLASS = "com.evvenix.component.data.VideoDownloadInfo";
	
	public static final String MUTIL_VIDEO_INDEX_FILE_NAME = "index.concat";		//多段视频串联的文件存储名称
	
	/**
	 * Maps a page type to a fully qualified class name. It is filled once in the constructor and
	 * read by gotoPage and invokeMethod.
	 */
	private HashMap<Integer,String> mExternalClasses = new HashMap<Integer, String>();
	
	public DownloadHelper(){
		try{
			mExternalClasses.put(EXTERNAL_PAGE_DOWNLOAD_LIST, EXTERNAL_PAGE_DOWNLOAD_LIST_CLASS);
			mExternalClasses.put(EXTERNAL_PAGE_DOWNLOAD_CTRL, EXTERNAL_PAGE_DOWNLOAD_CTRL_CLASS);
			mExternalClasses.put(EXTERNAL_PAGE_DOWNLOAD_INFO_DATA_MANAGE, EXTERNAL_PAGE_DOWNLOAD_INFO_DATA_MANAGE_CLASS);
			mExternalClasses.put(EXTERNAL_PAGE_DOWNLOAD_INFO, EXTERNAL_PAGE_DOWNLOAD_INFO_CLASS);
		} catch (Exception e){
			
		}

	}
	
	/**
	 * Does nothing for an unknown PageType or a class that fails to load. Otherwise
	 * ActivityUtils.next starts the class with the bundle.
	 */
	public void gotoPage(Activity activity,int PageType,Bundle bundle){
		String classStr = mExternalClasses.get(PageType);
		if(!TextUtils.isEmpty(classStr)){
			Class clazz = null;
			try{
				clazz = Class.forName(classStr);
			} catch (Exception e){
				
			}
			
			if(clazz != null){
				ActivityUtils.next(activity, clazz, bundle);
			}
		}
	}
	
	/**
	 * Creates a new instance through the public no-argument constructor on every call, finds the
	 * declared method by name and exact paramsType, and invokes it with params. An unknown
	 * PageType returns the empty string. If the class cannot be loaded, clazz is null,
	 * getConstructor throws, and the catch leaves the empty string. Any lookup or invocation
	 * failure ends the same way.
	 */
	public Object invokeMethod(String methond,int PageType,Object[] params,Class[] paramsType){
		Object result =  "";
		String classStr = mExternalClasses.get(PageType);
		if(!TextUtils.isEmpty(classStr)){
			Class clazz = null;
			try{
				clazz = Class.forName(classStr);
			} catch (Exception e){
				
			}
			
			try {
				Constructor con = clazz.getConstructor();
				Object obj = con.newInstance();
				if(clazz != null && obj != null){
					Method method = clazz.getDeclaredMethod(methond, paramsType);
					method.setAccessible(true);
					result = method.invoke(obj, params);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	/**
	 * Every field is set by its private name. A field missing from VideoDownloadInfo throws
	 * NoSuchFieldException, and the call then ends in the outer catch with nothing started. A null
	 * mVideoBean or offlineUrl ends in that catch as well.
	 */
	public void offlineVideo(final Activity mActivity,final String offlineUrl,String itemId,final String mTotalSize,
			 String quality,String title,VideoBean mVideoBean,Map<String,String> downloadHeader){
		try {
			final Class c = Class.forName("com.evvenix.component.data.VideoDownloadInfo");
			Constructor con = c.getConstructor();
			final Object obj = con.newInstance();									//新建一个缓存信息
			Field nameField = c.getDeclaredField("mName");
			nameField.setAccessible(true);
			nameField.set(obj, title);

			Field videoIdField = c.getDeclaredField("mVideoId");
			videoIdField.setAccessible(true);
			videoIdField.set(obj, mVideoBean.getId());
			
			Field mQualityField = c.getDeclaredField("mQuality");
			mQualityField.setAccessible(true);
			mQualityField.set(obj, quality);
			
			Field headerField = c.getDeclaredField("mHeader");
			headerField.setAccessible(true);
			headerField.set(obj, downloadHeader);		
			
			Field mFlagField = c.getDeclaredField("mFlag");
			mFlagField.setAccessible(true);
			// Checks run in this order, so a URL containing both "m3u8" and "mp4" gets 1. A URL
			// with none of the three markers falls back to 0, the same as mp4.
			if(offlineUrl.contains("m3u8")){
				mFlagField.set(obj, 1);
			}else if(offlineUrl.contains("mp4")){
				mFlagField.set(obj, 0);
			}else if(offlineUrl.contains(DownloadHelper.MUTIL_VIDEO_INDEX_FILE_NAME)){
				mFlagField.set(obj, 2);
			} else {
				mFlagField.set(obj, 0);
			}
			// An empty or non-numeric size stays 0, and mTotalSize is then not set. For example,
			// "1048576" is stored as 1048576, while "1.5M" is skipped.
			int totalSize = 0;
			try{
				if(!TextUtils.isEmpty(mTotalSize)){
					totalSize = Integer.parseInt(mTotalSize);
				}
			} catch (Exception e){
				e.printStackTrace();
			}
			
			if(totalSize != 0){
				Field mTotalSizeField = c.getDeclaredField("mTotalSize");
				mTotalSizeField.setAccessible(true);
				mTotalSizeField.set(obj, totalSize);
			}

			
			Field mVideoUrlField = c.getDeclaredField("mVideoUrl");
			mVideoUrlField.setAccessible(true);
			mVideoUrlField.set(obj, offlineUrl);
			
			Field mImageUrlField = c.getDeclaredField("mImageUrl");
			mImageUrlField.setAccessible(true);
			mImageUrlField.set(obj, mVideoBean.getImage_url());
			
			Field mSourceUrlField = c.getDeclaredField("mSourceUrl");
			mSourceUrlField.setAccessible(true);
			mSourceUrlField.set(obj, mVideoBean.getSource_url());
			
			Field mParseTypeField = c.getDeclaredField("mParseType");
			mParseTypeField.setAccessible(true);
			mParseTypeField.set(obj, mVideoBean.getSource_url());
			// Whatever was set just above is replaced here. An empty parse type is stored as "0".
			if(TextUtils.isEmpty(mVideoBean.getParse_type())){
				mParseTypeField.set(obj, "0");
			} else {
				mParseTypeField.set(obj, mVideoBean.getParse_type());
			}

			
			Field mStateField = c.getDeclaredField("mState");
			mStateField.setAccessible(true);
			mStateField.set(obj, 0);

			//启动缓存
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Class<?> ctrlClass;
					try {
						ctrlClass = Class.forName(EXTERNAL_PAGE_DOWNLOAD_CTRL_CLASS);
						Constructor<?> con = ctrlClass.getConstructor();
						Object ctrlObj = con.newInstance();
						Method method = ctrlClass.getDeclaredMethod("startDownloadTaskWithCheck", c);
						method.setAccessible(true);
						method.invoke(ctrlObj, obj);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
