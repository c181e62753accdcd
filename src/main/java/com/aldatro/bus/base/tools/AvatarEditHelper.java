/*
 * Runs a two-step avatar flow: selectImage opens the external photo-choice page for a single
 * image, and the host activity passes its results to handleActivityResult. That method sends the
 * picked path to PhotoCropActivity with a circular mask, then hands the cropped path to the
 * AvatarEditListener. The Context must be an Activity, because both steps cast it.
 * isSelectRequestCode lets the host pick out the two request codes involved: the picker's and the
 * crop page's 3.
 */
package com.aldatro.bus.base.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evvenix.base.AppEngine;
import com.evvenix.base.TopicHelper;
import com.aldatro.bus.base.support.component.imagecrop.PhotoCropActivity;

import java.util.ArrayList;

public class AvatarEditHelper {
    private static final int REQUEST_CODE_SELECT_IMAGE = 19999;
    private Context mContext;
    private AvatarEditListener mListener;

    public AvatarEditHelper(Context context, AvatarEditListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Read only when the picker result arrives, so it must be set before that result comes back;
     * true adds an extra string argument to the crop call.
     */
    private boolean isBabyEdit;

    public void setIsBabyEdit(boolean isBabyEdit){
        this.isBabyEdit = isBabyEdit;
    }

    public void selectImage() {
        Bundle params = new Bundle();
        params.putInt("max_pic", 1);
        // The Bundle's max_pic of 1 limits the picker to one image, which is why only list.get(0)
        // is used later.
        AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult((Activity) mContext, TopicHelper.EXTERNAL_PAGE_PHOTO_CHOICE, params, REQUEST_CODE_SELECT_IMAGE);
    }

    /**
     * Accepts both the picker code and 3, the code under which the crop page's result arrives.
     */
    public boolean isSelectRequestCode(int requestCode) {
        if (requestCode == REQUEST_CODE_SELECT_IMAGE || requestCode == 3) {
            return true;
        }
        return false;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SELECT_IMAGE) {
            // A cancelled picker or one with no data does nothing, and the crop page is not
            // opened.
            if (resultCode == Activity.RESULT_OK&&data!=null) {
                ArrayList<String> list = data.getStringArrayListExtra("image_path_array");
                if (list!=null&&list.size()!=0){
                    if(isBabyEdit){
                        PhotoCropActivity.showCrop((Activity) mContext, list.get(0), 0, 0, PhotoCropActivity.CLIP_MASK_TYPE_CIRCLE, 0,"上传宝宝头像");
                    }else{
                        PhotoCropActivity.showCrop((Activity) mContext, list.get(0), 0, 0, PhotoCropActivity.CLIP_MASK_TYPE_CIRCLE, 0);
                    }
                }
            }
        } else if (requestCode == 3) {
            // result of the crop page
            if (data != null) {
                // Passes the path to the listener even when the extra is absent, in which case
                // path is null.
                String path = data.getStringExtra("CROP_IMAGE_URL");
                if (mListener != null) {
                    mListener.getAvatar(path);
                }
            }
        }
    }

    public interface AvatarEditListener {
        void getAvatar(String path);
    }
}
