/*
 * Drives the share panel: a tap on a platform either goes to an external OnShareListener or is
 * shared directly. On the direct path it builds the matching platform object, wires it to the
 * callback and content listener held by the base class, and calls its share(). Cancel taps reach
 * OnCancelListener only while no built-in share has run, tracked by isClickShare. Static helpers
 * check whether a package is installed by scanning every installed package.
 */
package com.evvenix.share;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evvenix.R;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.share.platform.CopyPlatform;
import com.evvenix.share.platform.MorePlatform;
import com.evvenix.share.platform.QQPlatform;
import com.evvenix.share.platform.QZonePlatform;
import com.evvenix.share.platform.WXFriendPlatform;
import com.evvenix.share.platform.WXMomentsPlatform;
import com.evvenix.share.platform.WeiBoPlatform;
import com.evvenix.utils.ToastUtil;

import java.util.List;
import java.util.Locale;

/**
 * @desc 分享实现工具
 *       <p/>
 *       <pre>
 *              ShareUtils shareUtils = new ShareUtils(Context context);分享平台操作类
                 shareUtils.share(platformType);//设置分享的平台
                 shareUtils.show();//显示分享的视图部分
 *          </pre>
 **/
public final class ShareUtils extends BaseShareUtils {

	/**
	 * Set by the built-in share path and never cleared here, so once any share has started, a
	 * later cancel no longer reaches the cancel listener.
	 */
	private boolean isClickShare = false;
	/**
	 * When set, it takes over every share request and the built-in platforms are never created.
	 */
	private OnShareListener mOnShareListener = null;
	private OnCancelListener mOnCancelListener = null;

	public ShareUtils(Context context) {
		super(context);
	}

	public void setOnCancelListener(final OnCancelListener l) {
		this.mOnCancelListener = l;
	}

	public void setOnShareListener(final OnShareListener l) {
		this.mOnShareListener = l;
	}

	@Override
	protected void onShareClick(ShareEnum.PlatformType type) {
		// The view is closed after the share is started, whichever path handled it.
		if (mOnShareListener != null) {
			mOnShareListener.onShare(type);
		} else {
			share(type);
		}
		close();
	}

	@Override
	protected void onOtherClick(ShareEnum.Other other) {
		// CANCEL closes the view; if a cancel listener is set and no share has started, the
		// listener is notified and the switch ends, otherwise control falls into default, which
		// closes the view again. Any other value just closes the view.
		switch (other) {
		case CANCEL:
			close();
			if (mOnCancelListener != null) {
				if (!isClickShare) {
					mOnCancelListener.onCancel(ShareEnum.Other.CANCEL);
					break;
				}
			}
			// falls through
		default:
			close();
			break;
		}
	}

	@Override
	public void share(ShareEnum.PlatformType type) {
		if (mOnShareListener != null) {
			mOnShareListener.onShare(type);
		} else {
			// A null type is ignored without marking a share as started.
			if (type != null) {
				// Marked before the switch, so it is set even when the QQ check below stops the
				// share or the type has no case.
				this.isClickShare = true;
				switch (type) {
				case WX_FRIEND://朋友
						WXFriendPlatform wxFriendPlatform = new WXFriendPlatform(
								getContext());
						wxFriendPlatform.setPlatformCallBack(mPlatformCallBack);
						wxFriendPlatform
								.setShareContentListener(mShareContentListener);
						wxFriendPlatform.share();
					break;
				case WX_MOMENTS://朋友圈
					WXMomentsPlatform wxMomentsPlatform = new WXMomentsPlatform(
							getContext());
					wxMomentsPlatform.setPlatformCallBack(mPlatformCallBack);
					wxMomentsPlatform
							.setShareContentListener(mShareContentListener);
					wxMomentsPlatform.share();
					break;
				// Q_ZONE and QQ both require the QQ package and show the same no-QZone-client
				// toast when it is missing; no platform object is created then.
				case Q_ZONE://空间
					if (!isQQClientInstalled(getContext())) {
						ToastUtil
								.showToast(
										getContext(),
										getContext()
												.getString(
														R.string.share_error_no_qzone_client));
						break;
					}
					QZonePlatform qzonePlatform = new QZonePlatform(
							getContext());
					qzonePlatform.setPlatformCallBack(mPlatformCallBack);
					qzonePlatform
							.setShareContentListener(mShareContentListener);
					qzonePlatform.share();
					break;
				case SINA_WEIBO://微博
					WeiBoPlatform weiBoPlatform = new WeiBoPlatform(
							getContext());
					weiBoPlatform.setPlatformCallBack(mPlatformCallBack);
					weiBoPlatform
							.setShareContentListener(mShareContentListener);
					weiBoPlatform.share();
					break;
				case MORE://更多平台
					MorePlatform morePlatform = new MorePlatform(getContext());
					morePlatform.setPlatformCallBack(mPlatformCallBack);
					morePlatform.setShareContentListener(mShareContentListener);
					morePlatform.share();
					break;
				case QQ://qq平台
					if (!isQQClientInstalled(getContext())) {
						ToastUtil
								.showToast(
										getContext(),
										getContext()
												.getString(
														R.string.share_error_no_qzone_client));
						break;
					}
					QQPlatform qqPlatform = new QQPlatform(getContext());
					qqPlatform.setPlatformCallBack(mPlatformCallBack);
					qqPlatform.setShareContentListener(mShareContentListener);
					qqPlatform.share();
					break;
				case COPY_LINK://复制链接
					CopyPlatform copyPlatform = new CopyPlatform(getContext());
					copyPlatform.setPlatformCallBack(mPlatformCallBack);
					copyPlatform.setShareContentListener(mShareContentListener);
					copyPlatform.share();
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Lists every installed package with no extra flags and compares lowercased names;
	 * Locale.ENGLISH keeps the lowercasing the same on any device locale. A null list yields
	 * false.
	 */
	public static boolean isQQClientInstalled(Context context) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		final List<PackageInfo> pinfo = packageManager
				.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				if (pinfo.get(i).packageName
						.toLowerCase(Locale.ENGLISH)
						.equals("com.tencent.mobileqq")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same scan as isQQClientInstalled, for the Weibo package.
	 */
	public static boolean isWeiboInstalled(Context context) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		final List<PackageInfo> pinfo = packageManager
				.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				if (pinfo.get(i).packageName
						.toLowerCase(Locale.ENGLISH)
						.equals("com.sina.weibo")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same scan again, for the WeChat package.
	 */
	public static boolean isWeixinInstalled(Context context) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		final List<PackageInfo> pinfo = packageManager
				.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				if (pinfo.get(i).packageName
						.toLowerCase(Locale.ENGLISH)
						.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Receives ShareEnum.Other.CANCEL when the panel is cancelled before any built-in share.
	 */
	public interface OnCancelListener {
		void onCancel(ShareEnum.Other type);
	}

	public interface OnShareListener {
		void onShare(ShareEnum.PlatformType type);
	}

}
