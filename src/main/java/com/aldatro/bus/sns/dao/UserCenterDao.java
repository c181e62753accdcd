/*
 * Sends the user-account and social requests of this app (login, verification codes, profile
 * edits, follow actions, and album, fan and favourite lists) to the game API through
 * GameApiClient. Each method builds a string map whose "api" entry names the remote call and whose
 * "params[...]" entries carry its arguments. It posts the map under the caller's tag and gives the
 * request start, the parsed reply or the error to the inherited request status listener, always
 * paired with the caller's requestCode. The tag is also what onDestroy uses to cancel requests, so
 * callers should reuse one tag per screen or owner.
 */
package com.aldatro.bus.sns.dao;

import com.evvenix.base.URLHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.BusUserBean;
import com.evvenix.bean.BusUserUgcBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.aldatro.bus.base.BusUrlHelper;
import com.aldatro.bus.base.bean.FavListBean;
import com.aldatro.bus.base.bean.SimpleBean;
import com.aldatro.bus.sns.bean.AlbumDetailBean;
import com.aldatro.bus.sns.bean.AlbumListBean;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.bean.FansListBean;
import com.aldatro.bus.sns.bean.UserCenterBaseBean;

import java.io.File;
import java.util.HashMap;

public class UserCenterDao extends BaseDao {

	@Override
	public void onDestroy(String tag) {
		// Cancels the requests posted under this tag, so replies for a closed screen stop reaching
		// the listener through these callbacks.
		GameApiClient.cancelPost(tag);
	}

	// 手机号登录（密码或验证码）
	public void loginWithMobile(final int requestCode, String tag, String mobile, String verifyType, String pwdOrVcode) {
		// Builds a fresh map on each call, so no arguments leak from one login attempt into the
		// next.
		HashMap<String, String> params = new HashMap<>();
		params.put("api", BusUrlHelper.LOGIN_WITH_MOBILE);
		params.put("params[phone_number]", mobile);
		params.put("params[password_or_verify_code]", pwdOrVcode);
		// The login_type value tells the server how to read the shared password_or_verify_code
		// field, so the same pwdOrVcode string can be a password or a code.
		params.put("params[login_type]", verifyType);
		// Uses the post overload without a cache flag, unlike most methods below.
		GameApiClient.post(params, tag, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// The reply is parsed into the same BusUserBean type that thirdLogin and
				// getUserInfo produce, so callers can handle all login paths alike.
				BusUserBean userBean = parseJsonObject(response, BusUserBean.class);
				getRequestStatusListener().onSuccess(requestCode, userBean);
			}

			@Override
			public void onStart() {

				// Every onStart in this class forwards the requestCode, so one listener can tell
				// several requests in flight apart.
				getRequestStatusListener().onStart(requestCode);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Transport and server errors reach the listener as a VolleyError together with
				// the same requestCode used for success.
				getRequestStatusListener().onError(error, requestCode);

			}
		});

	}

	// 发送验证码
	public void sendVerifyCode(final int requestCode, String tag, String photoNumber, String verifyType) {
		HashMap<String, String> params = new HashMap<>();
		params.put("api", BusUrlHelper.SEND_VERIFY);
		// The photoNumber argument is sent under the phone_number key; verifyType is passed
		// through as given.
		params.put("params[phone_number]", photoNumber);
		params.put("params[verify_type]", verifyType);
		GameApiClient.post(params, tag, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Only a SimpleBean is parsed here, because the reply is just a status rather than
				// user data.
				SimpleBean simpleBean = parseJsonObject(response, SimpleBean.class);
				getRequestStatusListener().onSuccess(requestCode, simpleBean);
			}

			@Override
			public void onStart() {

				getRequestStatusListener().onStart(requestCode);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				getRequestStatusListener().onError(error, requestCode);
			}
		});
	}

	//第三方登录
	public void thirdLogin(final int requestCode, String tag, String openId, String unionId, String json, String accessToken, int thirdType, boolean isUseCache) {
		HashMap<String, String> params = new HashMap<>();
		params.put("api", BusUrlHelper.THIRD_LOGIN);
		params.put("params[open_id]", openId);
		// A null unionId becomes an empty string so the key is still sent; openId, json and
		// accessToken are put as given, with no such guard.
		params.put("params[union_id]", unionId == null ? "" : unionId);
		params.put("params[json]", json);
		params.put("params[open_token]", accessToken);
		// The numeric platform type is sent as text, for example 2 becomes "2".
		params.put("params[third_type]", String.valueOf(thirdType));
		GameApiClient.post(params, tag, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				BusUserBean userBean = parseJsonObject(response, BusUserBean.class);
				getRequestStatusListener().onSuccess(requestCode, userBean);
			}

			@Override
			public void onStart() {

				getRequestStatusListener().onStart(requestCode);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				getRequestStatusListener().onError(error, requestCode);
			}
		}, isUseCache);
	}

	//获取用户信息
	public void getUserInfo(final int requestCode, String tag, boolean isUseCache) {
		HashMap<String, String> params = new HashMap<>();
		// Only the api name is sent, with no user id, unlike getCenterInfo, which names the user
		// it asks about.
		params.put("api", BusUrlHelper.USER_INFO);
		GameApiClient.post(params, tag, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				BusUserBean userBean = parseJsonObject(response, BusUserBean.class);
				getRequestStatusListener().onSuccess(requestCode, userBean);
			}

			@Override
			public void onStart() {

				getRequestStatusListener().onStart(requestCode);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				getRequestStatusListener().onError(error, requestCode);
			}
		}, isUseCache);

	}

	// 获取用户个人创作
	public void getUserUgc(HashMap<String, String> params, final int requestCode, String tag, boolean isUseCache) {
		// Writes the "api" entry into the caller's own map, overwriting any "api" key already
		// there; the map therefore comes back changed after the call.
		params.put("api", "user.getExecutors");
		GameApiClient.post(params, tag, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				BusUserUgcBean userUgcBean = parseJsonObject(response, BusUserUgcBean.class);
				getRequestStatusListener().onSuccess(requestCode, userUgcBean);
			}

			@Override
			public void onStart() {

				getRequestStatusListener().onStart(requestCode);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				getRequestStatusListener().onError(error, requestCode);
			}
		}, isUseCache);
	}

	//获取用户中心信息
	public void getCenterInfo(final int requestCode, String tag, String useId, boolean isUseCache) {
		HashMap<String, String> params = new HashMap<>();
		params.put("api", BusUrlHelper.USER_CENTER_INFO);
		// The useId argument is sent as params[user_id].
		params.put("params[user_id]", useId);
		GameApiClient.post(params, tag, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				UserCenterBaseBean baseBean = parseJsonObject(response, UserCenterBaseBean.class);
				getRequestStatusListener().onSuccess(requestCode, baseBean);
			}

			@Override
			public void onStart() {

				getRequestStatusListener().onStart(requestCode);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				getRequestStatusListener().onError(error, requestCode);
			}
		}, isUseCache);
	}

	// 获取专辑详情
	public void getAlbumDetail(final int requestCode, String tag, String id, boolean isUseCache) {
		HashMap<String, String> params = new HashMap<>();
		params.put("api", BusUrlHelper.ALBUM_DETAIL);
		// The album is named only by its id; the reply is parsed into AlbumDetailBean.
		params.put("params[id]", id);
		GameApiClient.post(params, tag, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				AlbumDetailBean albumDetailBean = parseJsonObject(response, AlbumDetailBean.class);
				getRequestStatusListener().onSuccess(requestCode, albumDetailBean);
			}

			@Override
			public void onStart() {

				getRequestStatusListener().onStart(requestCode);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				getRequestStatusListener().onError(error, requestCode);
			}
		}, isUseCache);
	}

	// 获取专辑的时间轴列表
	public void getAlbumDynamic(final int requestCode, String tag, String lastTrendId, String albumId, boolean isUseCache) {
		HashMap<String, String> params = new HashMap<>();
		params.put("api", BusUrlHelper.ALBUM_DYNAMIC_LIST);
		params.put("params[id]", albumId);
		// lastTrendId goes out under last_trends_id next to the album id.
		params.put("params[last_trends_id]", lastTrendId);
		// flag is always "1" here; callers cannot change it.
		params.put("params[flag]", "1");
		GameApiClient.post(params, tag, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				DynamicListBean dynamicListBean = parseJsonObject(response, DynamicListBean.class);
				getRequestStatusListener().onSuccess(requestCode, dynamicListBean);
			}

			@Override
			public void onStart() {

				getRequestStatusListener().onStart(requestCode);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				getRequestStatusListener().onError(error, requestCode);
			}
		}, isUseCache);

	}

	//获取关注的专辑列表
	public void getFollowAlbumList(final int requestCode, String tag, String lastId, String hotOrDated, boolean isUseCache) {
		HashMap<String, String> params = new HashMap<>();
		params.put("api", BusUrlHelper.FOLLOW_ALBUM_LIST);
		params.put("params[last_id]", lastId);
		// hotOrDated is sent as sort_type exactly as given, with no check on its value.
		params.put("params[sort_type]", hotOrDated);
		GameApiClient.post(params, tag, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				AlbumListBean albumListBean = parseJsonObject(response, AlbumListBean.class);
				getRequestStatusListener().onSuccess(requestCode, albumListBean);
			}

			@Override
			public void onStart() {

				getRequestStatusListener().onStart(requestCode);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				getRequestStatusListener().onError(error, requestCode);
			}
		}, isUseCache);


	}

	//获取粉丝或关注的人列表
	public void getFansAndAttentionList(final int requestCode, String tag, String userId, int type, String lastId, String lastTime, boolean isUseCache) {
		HashMap<String, String> params = new HashMap<>();
		params.put("api", BusUrlHelper.FANS_ATTENTION_LIST);
		params.put("params[user_id]", userId);
		// The int type goes out as text under params[type], next to the last_id and last_time
		// values given by the caller.
		params.put("params[type]", String.valueOf(type));
		params.put("params[last_id]", lastId);
		params.put("params[last_time]", lastTime);
		GameApiClient.post(params, tag, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// The reply is parsed into FansListBean whichever type is asked for.
				FansListBean listBean = parseJsonObject(response, FansListBean.class);
				getRequestStatusListener().onSuccess(requestCode, listBean);
			}

			@Override
			public void onStart() {

				getRequestStatusListener().onStart(requestCode);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				getRequestStatusListener().onError(error, requestCode);
			}
		}, isUseCache);

	}

	//关注或取消关注用户
	public void attentUser(final int requestCode, String tag, String userId, boolean follow, boolean isUseCache) {
		HashMap<String, String> params = new HashMap<>();
		params.put("api", "user.follow");
		String opeType;
		// Maps the boolean onto the operate_type codes: true sends "1" and false sends "2", so
		// attentUser(code, tag, "42", false, false) posts operate_type=2 for user_id_b=42.
		if (follow) {
			opeType = "1";
		} else {
			opeType = "2";
		}
		// The target user goes in user_id_b; the acting user is not sent in these params.
		params.put("params[user_id_b]", userId);
		params.put("params[operate_type]", opeType);
		GameApiClient.post(params, tag, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				BaseBean baseBean = parseJsonObject(response, BaseBean.class);
				getRequestStatusListener().onSuccess(requestCode, baseBean);
			}

			@Override
			public void onStart() {

				getRequestStatusListener().onStart(requestCode);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				getRequestStatusListener().onError(error, requestCode);
			}
		}, isUseCache);
	}

	//修改用户名字
	public void modifyUserName(final int requestCode, String tag, String name, boolean isUseCache) {
		HashMap<String, String> params = new HashMap<>();
		// modifyUserName, modifyUserSign and modifyUserSex all call user.updateuserinfo, and each
		// sends only its own field.
		params.put("api", "user.updateuserinfo");
		params.put("params[nickname]", name);
		GameApiClient.post(params, tag, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Profile edits parse into the plain BaseBean, while modifyUserHeader below parses
				// a BusUserBean for the same api.
				BaseBean baseBean = parseJsonObject(response, BaseBean.class);
				getRequestStatusListener().onSuccess(requestCode, baseBean);
			}

			@Override
			public void onStart() {

				getRequestStatusListener().onStart(requestCode);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				getRequestStatusListener().onError(error, requestCode);
			}
		}, isUseCache);
	}

	//修改用户签名
	public void modifyUserSign(final int requestCode, String tag, String sign, boolean isUseCache) {
		HashMap<String, String> params = new HashMap<>();
		params.put("api", "user.updateuserinfo");
		params.put("params[signature]", sign);
		GameApiClient.post(params, tag, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				BaseBean baseBean = parseJsonObject(response, BaseBean.class);
				getRequestStatusListener().onSuccess(requestCode, baseBean);
			}

			@Override
			public void onStart() {

				getRequestStatusListener().onStart(requestCode);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				getRequestStatusListener().onError(error, requestCode);
			}
		}, isUseCache);

	}

	//修改用户性别
	public void modifyUserSex(final int requestCode, String tag, int sex, boolean isUseCache) {
		HashMap<String, String> params = new HashMap<>();
		params.put("api", "user.updateuserinfo");
		// The int sex is sent as its decimal string, for example 1 becomes "1".
		params.put("params[sex]", String.valueOf(sex));
		GameApiClient.post(params, tag, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				BaseBean baseBean = parseJsonObject(response, BaseBean.class);
				getRequestStatusListener().onSuccess(requestCode, baseBean);
			}

			@Override
			public void onStart() {

				getRequestStatusListener().onStart(requestCode);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				getRequestStatusListener().onError(error, requestCode);
			}
		}, isUseCache);

	}

	//修改用户头像
	public void modifyUserHeader(final int requestCode, String tag, File file) {
		HashMap<String, String> params = new HashMap<>();
		// params[json] is sent as an empty string next to the api name for the upload.
		params.put("params[json]", "");
		params.put("api", "user.updateuserinfo");
		// Goes through the file upload call instead of post, with the listeners first and then the
		// file, params, tag and an explicit URL.
		GameApiClient.postFileWithTagAndUrl(new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Parses the upload reply as a full BusUserBean, unlike the other
				// user.updateuserinfo methods.
				BusUserBean userBean = parseJsonObject(response, BusUserBean.class);
				getRequestStatusListener().onSuccess(requestCode, userBean);
			}

			@Override
			public void onStart() {

				getRequestStatusListener().onStart(requestCode);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				getRequestStatusListener().onError(error, requestCode);
			}
		}, file, params, tag, URLHelper.SERVER_API_URL);
	}


	//收藏列表
	public void getUserFavList(HashMap<String, String> params, final int requestCode, boolean useCache, String tag) {
		// Posts the caller's map unchanged, adding no "api" entry, so the caller must put the api
		// name and all arguments in it first.
		GameApiClient.post(params, tag, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Parsed into FavListBean from the shared bean package rather than an sns bean.
				FavListBean favListBean = parseJsonObject(response, FavListBean.class);
				getRequestStatusListener().onSuccess(requestCode, favListBean);
			}

			@Override
			public void onStart() {
				getRequestStatusListener().onStart(requestCode);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				getRequestStatusListener().onError(error, requestCode);
			}
		}, useCache);
	}
}
