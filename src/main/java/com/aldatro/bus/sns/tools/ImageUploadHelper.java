/*
 * Compresses a list of local image paths on a background thread and tracks the upload results for
 * them. updateImageList swaps in a new list and starts buildUploadList. That shows a blocking
 * progress dialog and fills mUploadUrlMap with original-to-compressed paths. It then hides the
 * dialog on the UI thread and reports to the ImageUploadListener. Entries equal to "$" are skipped
 * throughout. Callers walk the list with getFirstValidUrlPos, getImageFile and addUploadId, which
 * moves mUploadPos to the next real entry after each stored result.
 */
package com.aldatro.bus.sns.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Log;

import com.evvenix.utils.BitmapUtils;
import com.evvenix.utils.LoadingProgressUtil;
import com.aldatro.bus.sns.bean.UploadResultBean;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class ImageUploadHelper {

	public interface ImageUploadListener {
		public void onCompressingFinished(List<String> compressedImages, boolean isFullCompressed);
	}

	private ImageUploadListener mImageUploadListener = null;

	private LoadingProgressUtil mLoadingProgressUtil = null;

	private Activity mActivity = null;

	/**
	 * Set on the compression thread and read through isCompressing; true only while
	 * doBuildUploadList runs.
	 */
	private boolean mIsCompressing = false;
	private String tag = "ImageUploadHelper";

	private List<String> mImageList = new ArrayList<>();
	/**
	 * Keyed by original path in insertion order; a value is the compressed path, or the original
	 * path itself when compressImage found the image small enough.
	 */
	private LinkedHashMap<String, String> mUploadUrlMap = new LinkedHashMap<>();
	private List<UploadResultBean.DataBean> mUploadList = new ArrayList<>();

	/**
	 * Index into mImageList of the image to upload next; becomes -1 once addUploadId runs past the
	 * last real entry.
	 */
	private int mUploadPos = 0;

	public ImageUploadHelper(Activity activity, ImageUploadListener imageUploadListener) {
		mActivity = activity;
		mImageUploadListener = imageUploadListener;
	}

	public boolean isCompressing() {
		return mIsCompressing;
	}

	public int getCurrPos() {
		return mUploadPos;
	}

	public int getUploadIdSize() {
		return mUploadList.size();
	}

	public UploadResultBean.DataBean getUploadId(int index) {
		return mUploadList.size() > index ? mUploadList.get(index) : null;
	}

	/**
	 * Returns the original paths (map keys) that got an entry, not the compressed paths.
	 */
	public List<String> getCompressedImages() {
		List<String> compressedImages = new ArrayList<>();

		Iterator iterator = mUploadUrlMap.keySet().iterator();

		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			compressedImages.add(key);
		}

		return compressedImages;
	}

	/**
	 * pos must be a valid index of mImageList. Paths ending in "gif" are returned without a map
	 * lookup. Others resolve through mUploadUrlMap. A missing entry or a file no longer on disk
	 * gives null.
	 */
	public File getImageFile(int pos) {
		String origin = mImageList.get(pos);
		String fileName;

		if (origin != null && origin.endsWith("gif")) {
			fileName = origin;
		} else {
			fileName = mUploadUrlMap.get(origin);
		}

		File file = fileName == null ? null : new File(fileName);

		if (file == null || !file.exists()) {
			file = null;
		}

		return file;
	}

	/**
	 * A null or empty list is ignored, so this cannot clear the helper; clearImageList does that.
	 */
	public void updateImageList(List<String> imageList) {
		if (imageList == null || imageList.isEmpty()) {
			return;
		}

		mImageList = imageList;

		buildUploadList();
	}

	public void addUploadId(UploadResultBean.DataBean bean) {
		if (bean == null) {
			return;
		}

		mUploadList.add(bean);

		// The pre-increment starts the search after the current entry. With [a, "$", b] and
		// position 0 the next position is 2, and after b it is -1.
		mUploadPos = getNextValidUrl(++mUploadPos);
	}

	public List<UploadResultBean.DataBean> getUploadIds() {
		return mUploadList;
	}

	public void clearUploadIds() {
		mUploadList.clear();
		mUploadPos = 0;
	}

	public void clearImageList() {
		mUploadPos = 0;

		mUploadList.clear();
		mUploadUrlMap.clear();
		mImageList.clear();
	}

	/**
	 * When no real entry exists, mUploadPos is left unchanged and -1 is returned.
	 */
	public int getFirstValidUrlPos() {
		int pos = getNextValidUrl(0);

		if (pos >= 0) {
			mUploadPos = pos;
		}

		return pos;
	}

	/**
	 * Linear scan from start for the first entry that is neither null nor "$"; a start at or past
	 * the end returns -1.
	 */
	private int getNextValidUrl(int start) {
		if (mImageList != null) {
			int imageSize = mImageList.size();

			for (int i = start; i < imageSize; i++) {
				String url = mImageList.get(i);

				if (url != null && !url.equals("$")) {
					return i;
				}
			}
		}

		return -1;
	}

	/**
	 * One less than the list length, so an empty list gives -1.
	 */
	public int getImageCount() {
		if (mImageList != null) {
			return mImageList.size() - 1;
		}

		return 0;
	}

	private void buildUploadList() {
		// Decoding and writing files runs off the UI thread; the listener and dialog touch views,
		// so the callback goes through runOnUiThread.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				doBuildUploadList();

				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						hideLoading();

						if (mImageUploadListener != null) {
							mImageUploadListener.onCompressingFinished(getCompressedImages(), isFullCompressed());
						}
					}
				});
			}

		});

		showLoading();

		thread.start();
	}

	/**
	 * Subtracts at most one for "$", however many there are. For [a, b, "$"] with both compressed:
	 * 2 == 3 - 1, true. A failed compression stores no entry and makes it false.
	 */
	private boolean isFullCompressed() {
		int compressCount = getCompressedImages().size();
		int imagesCount = mImageList.size();

		if (mImageList.contains("$")) {
			--imagesCount;
		}

		return compressCount == imagesCount;
	}

	/**
	 * 判断是否需要压缩
	 */
	private void doBuildUploadList() {
		//+ "标记正在压缩"
		mIsCompressing = true;

		try {
			//+ "移除掉不存在的项"
			Iterator iterator = mUploadUrlMap.keySet().iterator();

			while (iterator.hasNext()) {
				String key = (String) iterator.next();

				if (!mImageList.contains(key)) {
					iterator.remove();
				}
			}

			//+ "只压缩没有处理过的项"
			for(String oldPath : mImageList) {
				if(oldPath.equals("$")) {
					continue;
				}

				String compressPath = mUploadUrlMap.get(oldPath);

				// Reuses an earlier result unless its file was deleted. An empty result means
				// failure and is not stored, so that image is retried on the next build.
				if(compressPath == null || !(new File(compressPath).exists())) {
					compressPath = compressImage(oldPath);
					Log.i(tag, "fileName:" + compressPath);

					if(!TextUtils.isEmpty(compressPath)) {
						mUploadUrlMap.put(oldPath, compressPath);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		//+ "标记结束"
		mIsCompressing = false;
	}

	private void showLoading() {
		if (mLoadingProgressUtil == null) {
			mLoadingProgressUtil = new LoadingProgressUtil(mActivity);
		}

		mLoadingProgressUtil.show("图片处理中...");
		mLoadingProgressUtil.setCancelAble(false);
	}

	private void hideLoading() {
		if (mLoadingProgressUtil != null) {
			mLoadingProgressUtil.hide();
		}
	}

	/**
	 * 对原图进行压缩
	 *
	 * @param filename 原图的地址
	 * @return 压缩完成的用于上传的图片地址
	 */
	private String compressImage(String filename) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, options);

		int originalHeight = options.outHeight;
		int originalWidth = options.outWidth;
		int minView = 1200;

		// 没有大于限制尺寸的图片
		if ((originalHeight >= originalWidth && originalWidth <= minView) || (originalWidth >= originalHeight && originalHeight <= minView)) {
			return filename;
		}

		int width = originalWidth;
		int height = originalHeight;

		// Scales the shorter side to 1200 keeping the ratio: 3000x4000 gives width 1200, height
		// 4000 * 1200 / 3000 = 1600.
		if (originalHeight >= originalWidth && originalWidth > minView) {
			width = minView;
			height = originalHeight * width / originalWidth;
		} else if (originalWidth >= originalHeight && originalHeight > minView) {
			height = minView;
			width = originalWidth * height / originalHeight;
		}

		FileOutputStream fos = null;

		try {
			options.inJustDecodeBounds = false;

			// Full-size decode with no inSampleSize; an OutOfMemoryError is caught below and
			// yields "".
			Bitmap bm = BitmapFactory.decodeFile(filename, options);

			ExifInterface eif =
					new ExifInterface(filename);
			int orientation = eif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);

			// Bitmap.compress writes no EXIF data, so the rotation is baked into the pixels to
			// keep the saved image upright.
			Matrix matrix = new Matrix();
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				matrix.postRotate(90);
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				matrix.postRotate(180);
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				matrix.postRotate(270);
			}

			// 横纵方向等比例缩放，放置缩放后图片变形情况
			matrix.postScale((float) width / originalWidth, (float) height / originalHeight);

			Bitmap bm3 = Bitmap.createBitmap(bm, 0, 0, originalWidth, originalHeight, matrix, true);

			// Named by the current time in milliseconds, in the directory
			// BitmapUtils.getDiskCacheDir returns.
			File file = BitmapUtils.getDiskCacheDir(mActivity, System.currentTimeMillis() + ".jpg");
			fos = new FileOutputStream(file);
			bm3.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			bm3.recycle();
			bm.recycle();

			return file.getAbsolutePath();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}

		// Empty string tells doBuildUploadList the compression failed.
		return "";
	}

}
