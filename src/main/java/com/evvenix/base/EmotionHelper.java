/*
 * Loads emoticon images, scales each one to a 24dp square and keeps them in memory.
 * getEmotionsPics loads the general set once from assets and stores it under the key "-1".
 * getEmotionsPicsByPkgName loads a package on its first request and caches it by package name. The
 * default package comes from assets; any other package comes from the faces folder under the app
 * path. Both public getters are synchronized, so loads and cache reads from different threads do
 * not interleave.
 */
package com.evvenix.base;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evvenix.GlobalDefine;
import com.evvenix.bean.FaceBean;
import com.evvenix.bean.FacePackageListBean;
import com.evvenix.bean.FacesPackageBean;
import com.evvenix.chatwidget.SmileyMap;
import com.evvenix.utils.UiUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 表情载入类
 *
 */
public class EmotionHelper {
	/**
	 * Edge length in dp. UiUtils.dip2px converts it to pixels for the device before scaling.
	 */
	public final static int EMOJI_SIZE = 24;

	/**
	 * The outer key is a set id, and only "-1" is used here. The inner map goes from each
	 * SmileyMap value to its scaled bitmap, in SmileyMap order.
	 */
	private LinkedHashMap<String, LinkedHashMap<String, Bitmap>> mEmotionsPic;// 载入的表情
	private LinkedHashMap<String, FacesPackageBean> mEmotionsPicNew;// 载入的表情包

	public Context mContext;

	public EmotionHelper(Context context) {
		this.mContext = context;
        mEmotionsPic = new LinkedHashMap<String, LinkedHashMap<String, Bitmap>>();
        mEmotionsPicNew = new LinkedHashMap<String, FacesPackageBean>();
	}

	public synchronized Map<String, Bitmap> getEmotionsPics() {

		// The cache is filled only once. Later calls return the same map even if some images
		// failed to load.
		if (mEmotionsPic == null || mEmotionsPic.size() <= 0) {
			getEmotionsTask();
		}
		return mEmotionsPic.get("-1");
	}

	/**
	 * A package whose loader returns null is not cached. The call then returns null, and the next
	 * call tries again.
	 */
	public synchronized FacesPackageBean getEmotionsPicsByPkgName(String pkgname,boolean isDefault) {
		if (mEmotionsPicNew == null || mEmotionsPicNew.size() <= 0) {
			getEmotionsByPkgNameTask(pkgname,isDefault);
		} else {
			FacesPackageBean bean = mEmotionsPicNew.get(pkgname);
			if (bean == null) {
				getEmotionsByPkgNameTask(pkgname,isDefault);
			}
		}
		return mEmotionsPicNew.get(pkgname);
	}

	private void getEmotionsTask() {

		Map<String, String> emotionMap = SmileyMap.getInstance().getGeneral(mContext);

		mEmotionsPic.put("-1", getEmotionsTask(emotionMap));
	}

	/**
	 * isDefault picks the source: assets opened by each face's icon URL, or files on storage named
	 * by each face's name and type.
	 */
	private void getEmotionsByPkgNameTask(final String pkgname,boolean isDefault) {
		FacesPackageBean bean = SmileyMap.getInstance().getGeneralByPkgName(mContext, pkgname,isDefault);
		if(isDefault){
			bean = getEmotionsTaskFromAsset(bean);
		}else{
			bean = getEmotionsTaskFromSd(pkgname, bean);
		}
		if (bean != null) {
			mEmotionsPicNew.put(pkgname, bean);
		}
	}
	
	private FacesPackageBean getEmotionsTaskFromAsset(FacesPackageBean facesPackageBean) {
		if (facesPackageBean == null
				|| facesPackageBean.getFaces() == null) {
			return null;
		}

		List<FaceBean> facesList = facesPackageBean.getFaces();
		AssetManager am = mContext.getAssets();
		InputStream inputstream;
		for (FaceBean faceBean : facesList) {
			inputstream = null;
			// An unreadable image is skipped silently, and its face stays in the list without a
			// bitmap.
			try {
				inputstream = am.open(faceBean.getIcon_url());
				Bitmap bitmap = BitmapFactory.decodeStream(inputstream);
				if (null != bitmap) {
					Bitmap resultbitmap = Bitmap.createScaledBitmap(bitmap,
							UiUtils.dip2px(mContext, EMOJI_SIZE),
							UiUtils.dip2px(mContext, EMOJI_SIZE), true);
					// createScaledBitmap can return the source itself when it already has the
					// target size. Recycling only a distinct source keeps the returned bitmap
					// usable.
					if (bitmap != resultbitmap) {
						bitmap.recycle();
						bitmap = resultbitmap;
					}
					faceBean.setBitmap(bitmap);
				}
			} catch (IOException e) {
			} finally {
				if (inputstream != null) {
					try {
						inputstream.close();
					} catch (Exception e) {
					}
				}
			}
		}
		return facesPackageBean;
	}

	private FacesPackageBean getEmotionsTaskFromSd(String pkgname,
			FacesPackageBean facesPackageBean) {
		if (facesPackageBean == null
				|| facesPackageBean.getFaces() == null) {
			return null;
		}

		List<FaceBean> facesList = facesPackageBean.getFaces();

		InputStream inputstream;
		// Example: pkgname "abc" with a face named "smile" of type "png" reads APP_PATH +
		// "faces/abc/smile.png".
		String packageFacePath = GlobalDefine.APP_PATH + "faces/" + pkgname;
		for (FaceBean faceBean : facesList) {
			inputstream = null;
			try {
				String imgpath = packageFacePath + "/" + faceBean.getFile_name()
						+ "." + faceBean.getFile_type();
				inputstream = new FileInputStream(imgpath);
				Bitmap bitmap = BitmapFactory.decodeStream(inputstream);
				if (null != bitmap) {
					Bitmap resultbitmap = Bitmap.createScaledBitmap(bitmap,
							UiUtils.dip2px(mContext, EMOJI_SIZE),
							UiUtils.dip2px(mContext, EMOJI_SIZE), true);
					if (bitmap != resultbitmap) {
						bitmap.recycle();
						bitmap = resultbitmap;
					}
					faceBean.setBitmap(bitmap);
				}
			} catch (IOException e) {
			} finally {
				if (inputstream != null) {
					try {
						inputstream.close();
					} catch (Exception e) {
					}
				}
			}
		}

		return facesPackageBean;
	}
	
	/**
	 * Keys of the map are asset paths to open. Each decoded bitmap is stored under that key's
	 * value, so the result is keyed by the map's values and keeps the map's iteration order.
	 */
	private LinkedHashMap<String, Bitmap> getEmotionsTask(Map<String, String> map) {

		List<String> names = new ArrayList<String>();
		names.addAll(map.keySet());
		LinkedHashMap<String, Bitmap> result = new LinkedHashMap<String, Bitmap>();
		AssetManager am = mContext.getAssets();
		InputStream inputstream;
		for (final String name : names) {
			inputstream = null;
			try {
				inputstream = am.open(name);
				Bitmap bitmap = BitmapFactory.decodeStream(inputstream);
				if (null != bitmap) {
					Bitmap resultbitmap = Bitmap.createScaledBitmap(bitmap,
							UiUtils.dip2px(mContext, EMOJI_SIZE),
							UiUtils.dip2px(mContext, EMOJI_SIZE), true);
					if (bitmap != resultbitmap) {
						bitmap.recycle();
						bitmap = resultbitmap;
					}
					result.put(map.get(name), bitmap);
				}
			} catch (IOException e) {
			} finally {
				if (inputstream != null) {
					try {
						inputstream.close();
					} catch (Exception e) {
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Builds the built-in package entry. It is marked default and owned (user_have 1), with "1" as
	 * both package name and md5.
	 */
	public static FacePackageListBean.FacePackageItemBean getDefaultFacePackage() {
		FacePackageListBean.FacePackageItemBean itemBean = new FacePackageListBean.FacePackageItemBean();
		itemBean.setDefault(true);
		itemBean.setPkg_name("1");
		itemBean.setPkg_md5("1");
		itemBean.setUser_have(1);
		itemBean.setIcon_url("http://img4.imgtn.bdimg.com/it/u=3602484153,1959489029&fm=11&gp=0.jpg");
		return itemBean;
	}
}
