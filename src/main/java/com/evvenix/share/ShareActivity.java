/*
 * Hosts the share panel: it reads the content to share from the launching intent's extras, builds
 * a ShareManager, and registers itself both as the content source and as the result callback
 * before showing the panel. When the user picks a platform, that platform asks getShareContent for
 * a ShareContentModel. The platform later reports progress through onPlatformAction, which shows a
 * toast and finishes the activity on completion, cancel or error. Cancelling from the panel also
 * finishes it, through the cancel listener set on the manager's ShareUtils.
 */
package com.evvenix.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.evvenix.R;
import com.evvenix.model.ShareContentModel;
import com.evvenix.share.interfaces.PlatformCallBack;
import com.evvenix.share.interfaces.ShareContentListener;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.utils.ToastUtil;

/**
* @desc   分享到其他平台
**/
public class ShareActivity extends Activity implements
		ShareContentListener, PlatformCallBack {
	/**
	 * Created in onCreate and kept so the no-WeChat-client branch can close its share view.
	 */
	private ShareManager mShareManager = null;

	/**
	 * These start as empty strings but become null when the intent lacks the matching extra, since
	 * getStringExtra returns null then; getShareContent tests each with TextUtils.isEmpty, which
	 * treats null and empty alike.
	 */
	private String mTitle = "";
	private String mContent = "";
	private String mTitleUrl = "";
	private String mUrl = "";
	private String mSite = "";
	private String mSiteUrl = "";
	private String mImageUrl = "";
	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before any content is put on the window, so it runs right after
		// super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (getIntent() != null) {
			mTitle = getIntent().getStringExtra("TITLE");
			mContent = getIntent().getStringExtra("CONTENT");
			mTitleUrl = getIntent().getStringExtra("TITLE_URL");
			mUrl = getIntent().getStringExtra("URL");
			mSite = getIntent().getStringExtra("SITE");
			mSiteUrl = getIntent().getStringExtra("SITE_URL");
			mBitmap = (Bitmap) getIntent().getParcelableExtra("BITMAP");
			mImageUrl = getIntent().getStringExtra("IMAGE_URL");
		}
		// Both listeners and the cancel hook are set before show(), so they are in place before
		// the user can pick a platform.
		mShareManager = new ShareManager(this);
		mShareManager.setShareContentListener(this);
		mShareManager.setPlatformCallBack(this);
		mShareManager.getShareUtils().setOnCancelListener(new ShareUtils.OnCancelListener() {
			
			@Override
			public void onCancel(ShareEnum.Other type) {
				if (!ShareActivity.this.isFinishing()) {
					ShareActivity.this.finish();
				}
			}
		});
		mShareManager.show();
	}

	/**
	* @desc 返回分享的内容
	* @param platform
	* @return 分享的内容
	**/
	@Override
	public ShareContentModel getShareContent(ShareEnum.PlatformType platform) {
		// Built fresh on each call; an empty title or URL field is left unset, while the text
		// falls back to the share_title string.
		ShareContentModel share = new ShareContentModel();
		 if (!TextUtils.isEmpty(mTitle))
	            share.setTitle(mTitle);
	        if (!TextUtils.isEmpty(mContent)) {
	            share.setText(mContent);
	        } else {
	        	share.setText(getResources().getString(R.string.share_title));
	        }
	        // For WeChat Moments the title is always replaced by the share_title string,
	        // overriding any title from the intent; every other platform keeps the value set
	        // above.
	        switch (platform) {
	            case WX_MOMENTS:
	                share.setTitle(getResources().getString(R.string.share_title));
	                break;
	            default:

	                break;
	        }
	        if (!TextUtils.isEmpty(mTitleUrl))
	            share.setTitleUrl(mTitleUrl);
	        
	        if (!TextUtils.isEmpty(mUrl))
	            share.setUrl(mUrl);
	        
	        // Without a supplied bitmap the launcher icon is shared, decoded again on every call.
	        Bitmap bmp=mBitmap != null ? mBitmap : BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher); 
	        share.setShareBitmap(bmp);
	        
	        if (!TextUtils.isEmpty(mSite))
	            share.setSite(mSite);
	               
	        if (!TextUtils.isEmpty(mSiteUrl))
	            share.setSiteUrl(mSiteUrl);
	        
		    if (!TextUtils.isEmpty(mImageUrl))
	            share.setImageUrl(mImageUrl);
		    
		return share;
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Finishing on every stop means the activity does not survive being covered by another
		// screen.
		finish();
	}
	
	

	/**
	* @desc 回调函数，返回分享的结果
	* @param actionType type of share callback
	* @param type  platform type
	**/
	@Override
	public void onPlatformAction(ShareEnum.ActionType actionType, ShareEnum.PlatformType type) {
		// Toasts use the application context; action types not matched below leave the activity
		// open, and START only shows a toast.
		switch (actionType) {//分享之后返回的数据
	        case START://开始分享
	        	ToastUtil.showToast(getApplicationContext(), getString(R.string.share_start));
	            break;
	        case COMPLETE://分享完成
	        	// shareComplete picks the toast by platform; finish() follows for every platform,
	        	// including MORE, which shows no toast.
	        	shareComplete(type);
	        	finish();
	            break;
	        case CANCEL://取消分享
	        	finish();
	            break;
	        case ERROR://出现错误
	        	ToastUtil.showToastLong(getApplicationContext(), getString(R.string.share_error));
	        	finish();
	            break;
            case ERROR_EMPTY_SHARE_DATA://空分享
            	ToastUtil.showToastLong(getApplicationContext(), getString(R.string.share_empty_data));
            	finish();
	            break;
	        case ERROR_EMPYT_PLATFORM://分享平台出错
	        	ToastUtil.showToastLong(getApplicationContext(), getString(R.string.share_empty_platform));
	        	finish();
	            break;
	        case ERROR_NO_WX_CLIENT://没安装微信客户端
	        	ToastUtil.showToast(getApplicationContext(), getString(R.string.share_error_no_wx_client));
	        	mShareManager.getShareUtils().close();
	        	finish();
                break;
	        default:
	            break;
        }
	}

	/**
	* @desc 分享成功后的提示
	* @param type  
	**/
	private void shareComplete(ShareEnum.PlatformType type) {
		// MORE gets no toast and does not finish here; COPY_LINK gets the copy-success message,
		// and every other platform gets the generic success message.
		switch (type) {
        case MORE://更多平台
        	break;
        case COPY_LINK://复制链接
        	ToastUtil.showToast(getApplicationContext(), getString(R.string.copy_success));
        	finish();
        	break;
        default:
        	ToastUtil.showToast(getApplicationContext(), getString(R.string.share_success));
        	finish();
        	break;
		}
	}

}
