/*
 * Shares a caller-supplied bitmap as an image-only share. setSharePic should be called before
 * sharing, since the model takes whatever bitmap is held at that moment, null included. On a share
 * START it asks the optional EvalAllFieldControl to report the share.
 */
package com.aldatro.bus.sns.tools;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;

import com.evvenix.model.ShareContentModel;
import com.evvenix.share.interfaces.ShareEnum;
import com.aldatro.bus.sns.control.EvalAllFieldControl;

public class EvalPicShareHelper extends EducationShareHelper {

    private Bitmap mShareBitmap;
    private EvalAllFieldControl mEvalControl;


    public EvalPicShareHelper(FragmentActivity activity) {
        super(activity);
    }

    public void setSharePic(Bitmap bitmap) {
        mShareBitmap = bitmap;
    }

    public void setmEvalControl(EvalAllFieldControl evalControl) {
        this.mEvalControl = evalControl;
    }

    @Override
    protected ShareContentModel initShareContent(ShareEnum.PlatformType platformType) {
        // A fresh model is built instead of calling super, so the platform is ignored and no title
        // or URL is included; type 2 marks an image share.
        ShareContentModel shareModel = new ShareContentModel();
        // 图片分享
        shareModel.setShareType(2);
        shareModel.setShareBitmap(mShareBitmap);
        shareModel.setText("");
        return shareModel;
    }

    @Override
    protected void onShareCallBack(ShareEnum.ActionType actionType, ShareEnum.PlatformType platformType) {
        // The base callback runs first. The report is then made only on START, and only when a
        // control has been set.
        super.onShareCallBack(actionType, platformType);
        switch (actionType) {
            case START: {
                if (mEvalControl != null) {
                    mEvalControl.evalResultShareReport();
                }
            }
            break;
        }
    }
}
