/*
 * Grid adapter for choosing album images: it copies the given items, marks those already in the
 * chosen list, and can prepend a blank item that serves as a camera tile. Each cell is a square
 * one third of the screen width, and thumbnails load through BitmapCache, being applied only if
 * the cell's tag still matches the image path. Taps change the shared chooseList and post handler
 * messages: what 1 with the new list size after an add or remove, what 0 when the limit blocks a
 * pick, and what 2 when the camera tile is tapped below the limit. Entries equal to "$" do not
 * count toward the limit.
 */
package com.evvenix.support.lib.album;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
	private TextCallback textcallback = null;
	final String TAG = getClass().getSimpleName();
	Activity act;
	/**
	 * Holds copies of the item references, so the caller's list keeps its size, but isSelected
	 * changes on the items are visible to the caller.
	 */
	List<ImageItem> dataList = new ArrayList<>();
	BitmapCache cache;
	private Handler mHandler;
	private int width;
	private int selectMax;
	/**
	 * When the caller passes a list, that same object is kept and changed in place as the user
	 * picks images.
	 */
	private List<String> chooseList = new ArrayList<>();
	private boolean showAdd = false;

	public ImageGridAdapter(Activity act, List<ImageItem> list, Handler mHandler,List<String> chooseList, int max,boolean showAdd) {
		this.act = act;
		dataList.addAll(list);
		// Marking runs before the camera item is inserted, so the blank item is never
		// pre-selected.
		for(int i =0;i<dataList.size();i++){
			if(chooseList!=null&&chooseList.contains(dataList.get(i).imagePath)){
				dataList.get(i).isSelected = true;
			}
		}
		cache = new BitmapCache();
		this.mHandler = mHandler;
		// With a 1080-pixel-wide screen each cell becomes 360 by 360.
		this.width = UiUtils.getScreenWidth(act);
		if(chooseList!=null)
			this.chooseList = chooseList;
		this.selectMax = max;
		this.showAdd = showAdd;
		if(showAdd){
			dataList.add(0,new ImageItem());
		}
	}

	public void setTextCallback(TextCallback listener) {
		textcallback = listener;
	}

	public int getCount() {
		int count = 0;
		if (dataList != null)
			count = dataList.size();
		return count;
	}

	/**
	 * Items are never exposed through getItem; it always returns null.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Standard holder reuse: child views are looked up once per inflated cell and cached in
		// its tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(act, R.layout.album_item_image_grid, null);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.imageLayout);
			ViewGroup.LayoutParams params = holder.layout.getLayoutParams();
			params.width = width/3;
			params.height = params.width; 
			holder.layout.setLayoutParams(params);
			holder.iv = (ImageView) convertView.findViewById(R.id.image);
			holder.selected = (ImageView) convertView.findViewById(R.id.isselected);
			holder.isGif =(TextView)convertView.findViewById(R.id.isGif);
			holder.mask = (TextView) convertView.findViewById(R.id.imageMask);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final ImageItem item = dataList.get(position);
		// The path in the tag lets the image callback drop a bitmap that arrives after this
		// recycled cell shows another image.
		holder.iv.setTag(item.imagePath);
		if(item.imagePath!=null&&item.imagePath.endsWith("gif")){
			holder.isGif.setVisibility(View.VISIBLE);
		}else{
			holder.isGif.setVisibility(View.GONE);
		}
		if(position==0&&showAdd){
			// 第一项为拍照入口
			holder.iv.setScaleType(ImageView.ScaleType.CENTER);
			holder.iv.setImageResource(R.drawable.camera);
			holder.layout.setBackgroundColor(ContextCompat.getColor(holder.layout.getContext(),R.color.b_2));
			holder.selected.setVisibility(View.GONE);
			holder.mask.setVisibility(View.GONE);
			holder.iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// For example, chooseList ["a", "$", "b"] with selectMax 3 gives a count of 2,
					// so the camera message what 2 is sent.
					int count = chooseList.size();
					for (String s : chooseList) {
						if (s.equals("$"))
							count--;
					}
					if (count < selectMax) {
						Message message = Message.obtain(mHandler, 2);
						message.sendToTarget();
					} else {
						Message message = Message.obtain(mHandler, 0);
						message.sendToTarget();
					}
				}
			});
		}else{
			holder.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.selected.setVisibility(View.VISIBLE);
			cache.displayBmp(holder.iv, item.thumbnailPath, item.imagePath, callback);
			if (item.isSelected) {
				holder.mask.setVisibility(View.VISIBLE);
				holder.selected.setImageResource(R.drawable.album_photo_select);
			} else {
				holder.mask.setVisibility(View.GONE);
				holder.selected.setImageResource(R.drawable.album_photo_unselect);
			}
			// Membership in chooseList overrides the item's own flag for display, so paths picked
			// earlier still appear selected.
			if (chooseList.contains(item.imagePath)) {
				holder.mask.setVisibility(View.VISIBLE);
				holder.selected.setImageResource(R.drawable.album_photo_select);
			}else if(position!=0) {
				holder.selected.setImageResource(R.drawable.album_photo_unselect);
			}
			// A final copy of the holder so the click listener can update this cell's views.
			final Holder holderRef = holder;
			holder.iv.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					String path = dataList.get(position).imagePath;
					int count = chooseList.size();
					for (String s : chooseList) {
						if (s.equals("$"))
							count--;
					}
					// Below the limit a tap toggles; at or above it only deselection is allowed,
					// and a tap on an unselected image sends what 0 instead.
					if (count < selectMax) {
						item.isSelected = !item.isSelected;
						if (item.isSelected) {
							holderRef.selected.setVisibility(View.VISIBLE);
							holderRef.selected.setImageResource(R.drawable.album_photo_select);
							holderRef.mask.setVisibility(View.VISIBLE);
							chooseList.add(path);
							Message message = Message.obtain(mHandler, 1);
							message.arg1 = chooseList.size();
							message.sendToTarget();
						} else if (!item.isSelected) {
							holderRef.selected.setImageResource(R.drawable.album_photo_unselect);
							holderRef.mask.setVisibility(View.GONE);
							chooseList.remove(path);
							Message message = Message.obtain(mHandler, 1);
							message.arg1 = chooseList.size();
							message.sendToTarget();
						}
					} else {
						if (item.isSelected) {
							item.isSelected = !item.isSelected;
							holderRef.selected.setImageResource(R.drawable.album_photo_unselect);
							holderRef.mask.setVisibility(View.GONE);
							chooseList.remove(path);
							Message message = Message.obtain(mHandler, 1);
							message.arg1 = chooseList.size();
							message.sendToTarget();
						} else {
							Message message = Message.obtain(mHandler, 0);
							message.sendToTarget();
						}
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * params[0] is the image path given to displayBmp, compared with the tag set in getView; null
	 * or mismatched bitmaps are logged and discarded.
	 */
	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {

		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
			if (imageView != null && bitmap != null) {
				String url = (String) params[0];
				if (url != null && url.equals((String) imageView.getTag())) {
					((ImageView) imageView).setImageBitmap(bitmap);
				} else {
					Log.e(TAG, "callback, bmp not match");
				}
			} else {
				Log.e(TAG, "callback, bmp null");
			}
		}
	};

	public static interface TextCallback {
		public void onListen(int count);
	}

	class Holder {
		private ImageView iv;
		private ImageView selected;
		private TextView mask;
		private RelativeLayout layout;
		private TextView isGif;
	}
}
