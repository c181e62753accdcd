/*
 * Base class for account managers. Subclasses supply the stored user, the game data and the
 * session rules through the abstract methods. This class builds convenience getters on top of them
 * that turn missing values into empty strings. It also owns a table from page constants to
 * activity classes, filled by init(HashMap) and used to open those pages. All subclasses share one
 * preferences file for account data and extra key-value data.
 */
package com.evvenix.decouple.user;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.evvenix.base.OpenSdkBean;
import com.evvenix.bean.BusUserUgcBean;
import com.evvenix.bean.UserBaseBean;
import com.evvenix.bean.UserUgcBaseBean;
import com.evvenix.utils.ActivityUtils;

import java.util.HashMap;

public abstract class UserInfoHelper {
	public static final int EXTERNAL_PAGE_ABOUT = 0;
	public static final int EXTERNAL_PAGE_SERVER_CHOOSE = 1;
	public static final int EXTERNAL_PAGE_CHANGE_ENV = 2;
	public static final int EXTERNAL_PAGE_USER_INVITE = 3;
	public static final int EXTERNAL_PAGE_LOCAL_CONFIG = 4;
	public static final int EXTERNAL_PAGE_CHOOSE_PHOTO= 5;
	public static final int EXTERNAL_PAGE_SHOW_PIC = 6;
	public static final int EXTERNAL_PAGE_FEEDBACK = 7;
	public static final int EXTERNAL_PAGE_USERINFO = 8;

	/**
	 * Preference key that BusUserManager's logout removes together with the account keys.
	 */
	public static String MESSAGE_INSTALL_TIME = "MESSAGE_INSTALL_TIME";

	protected Context mContext;

	/**
	 * Maps a page id to an activity class; it starts empty, so navigation does nothing until
	 * init(HashMap) registers pages.
	 */
	private HashMap<Integer, Class> mExternalClasses;
	public UserInfoHelper(Context context) {
		mContext = context;
		mExternalClasses = new HashMap<Integer, Class>();
	}

	public void init(HashMap<Integer, Class> extCls) {
		// putAll merges, so an id registered again overwrites the earlier class.
		mExternalClasses.putAll(extCls);
	}
	
	public void gotoExternalPage(Activity activity, int page,
			Bundle args) {
		// An unregistered page id is ignored silently and no activity starts.
		Class c = mExternalClasses.get(page);
		if (c != null) {
			ActivityUtils.next(activity, c, args);
		}
	}
	
	public void gotoExternalPageForResult(Activity activity, int page,
			Bundle args, int reqCode) {
		Class c = mExternalClasses.get(page);
		if (c != null) {
			ActivityUtils.next(activity, c, args, reqCode);
		}
	}

	public boolean isInitBabyInfo(){
		// Casts the base type to BusUserUgcBean and reports whether its data list has any entry;
		// getData() is called directly, so it must be non-null.
		return getUserUgc() != null && ((BusUserUgcBean)getUserUgc()).getData().size() != 0;
	}
	
	public String getUserId() {
		// Empty string unless a user exists with a non-null id and a non-empty token; for example,
		// id "42" with an empty token yields "", not "42".
		return getUser() == null ? "" : getUser().getUserId() == null ? "" : (TextUtils.isEmpty(getUser().getAccessToken()) ? "" : getUser().getUserId());
	}
	
	public String getUserIdDefaultZero() {
		// Unlike getUserId, this ignores the token: any non-null id is returned, otherwise "0".
		return getUser() != null && getUser().getUserId() != null ? getUser().getUserId() : "0";
	}
	
	public String getToken() {
		// Mirror of getUserId: the token is returned only when the id is non-empty.
		// BusUserManager.saveUser relies on this to carry an existing token forward.
		return getUser() != null && getUser().getAccessToken() != null ? (TextUtils.isEmpty(getUser().getUserId()) ? "" : getUser().getAccessToken()) : "";
	}
	
	public String getUserNickName() {
		return getUserOtherInfo(0);
	}
	
	public String getUserPhone() {
		return getUserOtherInfo(1);
	}
	
	public String getUserQQ() {
		return getUserOtherInfo(2);

	}
	
	public String getUserAvatar() {
		return getUserOtherInfo(3);
	}

	public String getUserSex() {
		return getUserOtherInfo(4);
	}
	
	public void setUserSex(int sex){
		// Changes the in-memory user only; saveUser must be called to persist the change, and a
		// null user throws NullPointerException.
		getUser().setSex(sex);
	}

	public void setRelation(String releate){
		getUser().setRelation(releate);
	}

	public void setUserBirth(String birth){
		getUser().setBirth(birth);
	}
	
	// type: 0 昵称, 1 手机, 2 QQ, 3 头像, 4 性别
	private String getUserOtherInfo(int type) {
		// Returns "" for no user, for a null field or for an unknown type code; sex is the int
		// rendered as text.
		String info;
		UserBaseBean user = getUser();
		if (user == null) {
			info = "";
		} else {
			info = null;
			switch (type) {
				case 0:
					info = user.getNickname();
					break;
				case 1:
					info = user.getPhone();
					break;
				case 2:
					info = user.getQq();
					break;
				case 3:
					info = user.getAvatar();
					break;
				case 4:
					info = "";
					try {
						// Any exception thrown from getSex leaves the empty string.
						info = String.valueOf(getUser().getSex());
					} catch (Exception e) {
					}
					break;
			}
			if (info == null) {
				info = "";
			}
		}
		return info;
	}

	public String getExtraInfo(String key) {
		return getSharedPreferences().getString(key, null);
	}

	public String getExtraInfo(String key, String defaultValue) {
		String value = getSharedPreferences().getString(key, null);
		// An empty stored string counts as absent here, unlike the one-argument overload, which
		// returns it.
		if (value == null || "".equals(value)) {
			value = defaultValue;
		}
		return value;
	}

	public boolean setExtraInfo(String key, String value) {
		// commit writes synchronously and returns whether the write succeeded.
		return getSharedPreferences().edit().putString(key, value).commit();
	}

	/**
	 * 删除保存在用户配置中的指定键的值
	 */
	public boolean deleteExtraInfo(String key) {
		return getSharedPreferences().edit().remove(key).commit();
	}

    /**
     * 判断用户是否拥有这个版本中某一个码
     */
	public abstract boolean hasVerCode(String userVer);

	/* 获取用户基本信息 */
	public abstract UserBaseBean getUser();
	
	public abstract void saveUser(UserBaseBean user);
	
	/* 获取用户游戏相关信息， 其中有宝宝信息 */
	public abstract UserUgcBaseBean getUserUgc();
	
	public abstract void saveUserUgc(UserUgcBaseBean userUgcBase);
	
	/* 获取当前宝宝信息 */
	public abstract BusUserUgcBean.UserUgcDataBean getCurrentBaby();
	
	/* 保存当前宝宝信息 */
	public abstract void saveCurrentBaby(BusUserUgcBean.UserUgcDataBean userUgcDataBean);

	/* 保存用户open sdk信息 */
	public abstract void saveUserSdkInfo(OpenSdkBean openSdkBean);

	public abstract String getDeviceId();

	public abstract void setDeviceId(String deviceId);

	public abstract boolean isLogin();

	public abstract boolean isSuper();

	public abstract boolean isNormalUserDel();

	protected SharedPreferences getSharedPreferences() {
		// Each call looks the file up by name, so all instances share "USER_TAG";
		// MODE_MULTI_PROCESS makes Android recheck the file on disk when another process has
		// changed it.
		return mContext.getSharedPreferences("USER_TAG", Context.MODE_MULTI_PROCESS);
	}
	
	public abstract void logout();

    /** 返回注册至今的天数
     */
    public abstract long getGapCount();
}
