/*
 * Turns a share action reported by a platform into a toast, and after a successful share to a
 * platform other than MORE or COPY_LINK asks an optional listener to report it, but only for a
 * logged-in user. Unlike ShareActivity it never finishes anything, so the caller keeps control of
 * its screen, and it also handles ERROR_NO_QZONE_CLIENT.
 */
package com.evvenix.share;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.AppContext;
import com.evvenix.R;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.utils.ToastUtil;

public class ShareResultHelper {

	/**
	 * Optional; when null, successful shares only show a toast.
	 */
	private PlatfromActionListener mListener;

	public void setPlatfromActionListener(final PlatfromActionListener l) {
		this.mListener = l;
	}

	public void onPlatformAction(Context context, ShareEnum.ActionType actionType,
			ShareEnum.PlatformType type) {
		switch (actionType) {// 分享之后返回的数据
		case START:// 开始分享
			ToastUtil.showToast(context, context.getString(R.string.share_start));
			break;
		case COMPLETE:// 分享完成
			shareComplete(context, type);
			break;
		case CANCEL:// 取消分享
			ToastUtil.showToastLong(context,
					context.getString(R.string.share_cancel));
			break;
		case ERROR:// 出现错误
			ToastUtil.showToastLong(context,
					context.getString(R.string.share_error));
			break;
		case ERROR_EMPTY_SHARE_DATA:// 空分享
			ToastUtil.showToastLong(context,
					context.getString(R.string.share_empty_data));
			break;
		case ERROR_EMPYT_PLATFORM:// 分享平台出错
			ToastUtil.showToastLong(context,
					context.getString(R.string.share_empty_platform));
			break;
		case ERROR_NO_WX_CLIENT:// 没安装微信客户端
			ToastUtil.showToast(context,
					context.getString(R.string.share_error_no_wx_client));
			break;
		case ERROR_NO_QZONE_CLIENT:// 没安装QQ客户端
			ToastUtil.showToast(context,
					context.getString(R.string.share_error_no_qzone_client));
			break;
		default:
			break;
		}
	}

	private void shareComplete(Context context, ShareEnum.PlatformType type) {
		switch (type) {
		case MORE:// 更多平台分享成功后不上报
			break;
		case COPY_LINK:// 复制完成则不上报
			ToastUtil.showToast(context, "已复制");
			break;
		default:
			ToastUtil.showToast(context,
					context.getString(R.string.share_success));
			if (null != mListener) {
				if (type != ShareEnum.PlatformType.COPY_LINK) {
					String userid = AppContext.getInstance().getmUserId();
					// A user counts as logged in when the id from AppContext is non-empty and not
					// "0"; for example, id "0" skips the report but keeps the success toast.
					if (!TextUtils.isEmpty(userid) && !"0".equals(userid)) {// 登录的时候才上报
						mListener.shareReport();
					}
				}

			}
			break;
		}
	}

	public static interface PlatfromActionListener {
		void shareReport();
	}
}
