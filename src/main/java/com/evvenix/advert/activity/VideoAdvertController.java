/*
 * Builds the post-roll video advert view. The image opens the advert's detail page through the
 * shared AdvertHelper, and the close button uses the caller's listener. getAdvertView returns null
 * instead of a view when the bean, the activity or the image path is missing, or when the image
 * fails to decode.
 */
package com.evvenix.advert.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.evvenix.advert.R;
import com.evvenix.advert.bean.AdvertDetailBean;
import com.evvenix.base.AdvertHelper;
import com.evvenix.base.AppEngine;

/**
 * 视频过贴广告的控制器
 *
 */
public class VideoAdvertController {
    private Activity mActivity;
    /**
     * Holds the most recently inflated view; each getAdvertView call replaces it.
     */
    private View rootvView;


    public VideoAdvertController(Activity activity) {
        mActivity = activity;
    }

    public View getAdvertView(final AdvertDetailBean bean, String picPath, View.OnClickListener onClickListener) {
        if (bean == null || mActivity == null || TextUtils.isEmpty(picPath)) {
            return null;
        }
        LayoutInflater mLayoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootvView = mLayoutInflater.inflate(R.layout.video_advert_layout, null);

        ImageView advertImg = (ImageView) rootvView.findViewById(R.id.advert_img);
        advertImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvertHelper advertHelper = AppEngine.getInstance().getAdvertHelper();
                if (advertHelper != null) {
                    AppEngine.getInstance().getAdvertHelper().goToAdvertDetail(mActivity, bean);
                }
            }
        });

        // An empty click listener makes the root clickable, so taps on its blank area are consumed
        // there and do not reach views behind it.
        rootvView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        View close_btn = rootvView.findViewById(R.id.close_btn);
        close_btn.setOnClickListener(onClickListener);
        // An OutOfMemoryError while decoding leaves bitmap null, and the method then returns null.
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(picPath);
            advertImg.setImageBitmap(bitmap);
        } catch (OutOfMemoryError oomError) {

        }
        if (bitmap != null) {
            return rootvView;
        } else {
            return null;
        }

    }

}
