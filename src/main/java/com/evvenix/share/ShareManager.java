/*
 * Concrete share manager whose hooks each forward to the same-named call on the ShareUtils or
 * ThirdLoginUtils passed in, adding no logic of its own, so the panel, sharing and account work
 * all happen in those helpers.
 */
package com.evvenix.share;

import android.content.Context;

import com.evvenix.share.interfaces.PlatInfoListener;
import com.evvenix.share.interfaces.ShareEnum;

/**
* @desc   实现分享管理类
 **/
public final class ShareManager extends BaseShareManager {

	public ShareManager(Context context) {
		super(context);
	}

	@Override
	protected void login(ThirdLoginUtils thirdLoginUtils,
			ShareEnum.PlatformType platform) {
		thirdLoginUtils.login(platform);
	}

	@Override
	public void show(ShareUtils shareUtils) {
		shareUtils.show();
	}
	
	@Override
	protected void share(ShareUtils shareUtils, ShareEnum.PlatformType platform) {
		shareUtils.share(platform);
		
	}

	@Override
	protected void clearInfo(ThirdLoginUtils thirdLoginUtils) {
		thirdLoginUtils.clearInfo();
	}

	@Override
	protected void clearInfo(ThirdLoginUtils thirdLoginUtils, ShareEnum.PlatformType type) {
		thirdLoginUtils.clearInfo(type);
	}
	
	@Override
	protected void checkPlatValid(ThirdLoginUtils thirdLoginUtils,
			ShareEnum.PlatformType[] platform, PlatInfoListener listener) {
		thirdLoginUtils.checkPlatValid(platform, listener);
	}
}
