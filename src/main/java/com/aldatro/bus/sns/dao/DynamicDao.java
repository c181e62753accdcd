/*
 * Sends the feed-related API calls by putting an "api" entry into a parameter map and posting it
 * through GameApiClient under a caller-supplied tag. Most callbacks relay to the status listener
 * inherited from BaseDao: first onStart(requestCode), then onSuccess with the response parsed into
 * a bean, or onError. The requestCode lets one listener tell concurrent calls apart. getBigBang
 * reports through a StringGetListener set with setStringGetListener instead, and syncHomeTagList
 * reports to nobody. Pending posts for a tag can be cancelled with cancelRequest; onDestroy also
 * clears the status listener, so it belongs at the end of the owner's lifetime.
 */
package com.aldatro.bus.sns.dao;

import android.text.TextUtils;
import android.util.Log;

import com.evvenix.GlobalDefine;
import com.evvenix.base.URLHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.report.bean.BooleanBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.aldatro.bus.base.BusUrlHelper;
import com.aldatro.bus.base.EducationUrlHelper;
import com.aldatro.bus.sns.bean.DynamicBaseBean;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.bean.PublishResultBean;
import com.aldatro.bus.sns.bean.UploadResultBean;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DynamicDao extends BaseDao {

	public DynamicDao() {

	}

	@Override
	public void onDestroy(String Tag) {
		// Cancels pending posts registered under this tag first, then clears the inherited status
		// listener that every callback here reaches through getRequestStatusListener().
		GameApiClient.cancelPost(Tag);
		mIRequestStatusListener = null;
	}

	/**
	 * Cancels by tag only and keeps the listener, so unlike onDestroy the dao can still issue new
	 * requests afterwards.
	 */
	public void cancelRequest(String Tag) {
		GameApiClient.cancelPost(Tag);
	}


	/**
	 * Adds the flag and api entries to the caller's map in place, so a map reused for paging keeps
	 * them, and any caller value for params[flag] is overwritten with "1". The reply is parsed
	 * into a DynamicListBean and passed to onSuccess under the same requestCode that onStart and
	 * onError use.
	 */
	public void getNewsList(HashMap<String, String> requestParam, final int requestCode, boolean isUseCache, String Tag) {
		requestParam.put("params[flag]", "1");
		requestParam.put("api", EducationUrlHelper.METHOD_HOME_NEWS_LIST);
		GameApiClient.post(requestParam, Tag, 
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				DynamicListBean modelList = BaseDao.parseJsonObject(response, DynamicListBean.class);
				getRequestStatusListener().onSuccess(requestCode, modelList);
			}

			@Override
			public void onStart() {
				getRequestStatusListener().onStart(requestCode);
			}
		},
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				getRequestStatusListener().onError(error, requestCode);
			}
		}, isUseCache);
	}

	/**
	 * 用户读过的动态列表
	 * @param requestParam
	 * @param requestCode
	 * @param isUseCache
	 * @param Tag
	 */
	public void getReadedDynamicList(HashMap<String, String> requestParam, final int requestCode, boolean isUseCache, String Tag) {
		// Same request shape and result type as getNewsList; only the api value differs, so both
		// lists can feed the same DynamicListBean consumer.
		requestParam.put("params[flag]", "1");
		requestParam.put("api", BusUrlHelper.DYNAMIC_LIST_READED);
		GameApiClient.post(requestParam, Tag,
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				DynamicListBean modelList = BaseDao.parseJsonObject(response, DynamicListBean.class);
				getRequestStatusListener().onSuccess(requestCode, modelList);
			}

			@Override
			public void onStart() {
				getRequestStatusListener().onStart(requestCode);
			}
		},
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				getRequestStatusListener().onError(error, requestCode);
			}
		}, isUseCache);
	}

	/**
	 * Builds its own map, so the caller passes only the id. The id is sent as mixtureId together
	 * with the app alias from GlobalDefine, and the reply is parsed into a single DynamicBaseBean
	 * rather than a list.
	 */
	public void getNewsDetail(final int requestCode, String Tag, String dynamicId, boolean isUseCache) {
		HashMap<String, String> requestParam = new HashMap<String, String>();
		requestParam.put("api",
				EducationUrlHelper.NEWS_DETAIL);
		requestParam.put("mixtureId", dynamicId);
		requestParam.put("appAlias", GlobalDefine.APP_NAME);
		GameApiClient.post(requestParam, Tag, 
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				DynamicBaseBean modelList = BaseDao.parseJsonObject(response, DynamicBaseBean.class);
				getRequestStatusListener().onSuccess(requestCode, modelList);
			}

			@Override
			public void onStart() {
				getRequestStatusListener().onStart(requestCode);
			}
		},
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				getRequestStatusListener().onError(error, requestCode);
			}
		}, isUseCache);
	}

	/**
	 * The id goes under the params[id] key, unlike the favorite calls below, which use a flat
	 * targetId. The outcome is reported as a plain BaseBean.
	 */
	public void deleteDynamic(final int requestCode, String Tag, String dynamicId, boolean isUseCache) {
		HashMap<String, String> requestParam = new HashMap<String, String>();
		requestParam.put("api",
				BusUrlHelper.DYNAMIC_DELETE);
		requestParam.put("params[id]", dynamicId);
		GameApiClient.post(requestParam, Tag, 
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				BaseBean modelList = BaseDao.parseJsonObject(response, BaseBean.class);
				getRequestStatusListener().onSuccess(requestCode, modelList);
			}

			@Override
			public void onStart() {
				getRequestStatusListener().onStart(requestCode);
			}
		}, 
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				getRequestStatusListener().onError(error, requestCode);
			}
		}, isUseCache);
	}

	/**
	 * Sends the id as targetId with a fixed targetType of "1". deleteCollectDynamic sends the same
	 * pair to the removal api, so the two stay symmetric, and any change to the type must be made
	 * in both.
	 */
	public void collectDynamic(final int requestCode,String Tag,String dynamicId,boolean isUseCache){
		HashMap<String, String> requestParam = new HashMap<String, String>();
		requestParam.put("api", EducationUrlHelper.METHOD_FAV_ADD);
		requestParam.put("targetId", dynamicId);
		requestParam.put("targetType", "1");
		GameApiClient.post(requestParam, Tag, 
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				BaseBean modelList = BaseDao.parseJsonObject(response, BaseBean.class);
				getRequestStatusListener().onSuccess(requestCode, modelList);
			}

			@Override
			public void onStart() {
				getRequestStatusListener().onStart(requestCode);
			}
		}, 
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				getRequestStatusListener().onError(error, requestCode);
			}
		}, isUseCache);
	}

	public void deleteCollectDynamic(final int requestCode,String Tag,String dynamicId,boolean isUseCache){
		HashMap<String, String> requestParam = new HashMap<String, String>();
		requestParam.put("api", EducationUrlHelper.METHOD_UN_FAV_ADD);
		requestParam.put("targetId", dynamicId);
		requestParam.put("targetType", "1");
		GameApiClient.post(requestParam, Tag, 
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				BaseBean modelList = BaseDao.parseJsonObject(response, BaseBean.class);
				getRequestStatusListener().onSuccess(requestCode, modelList);
			}

			@Override
			public void onStart() {
				getRequestStatusListener().onStart(requestCode);
			}
		}, 
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				getRequestStatusListener().onError(error, requestCode);
			}
		}, isUseCache);	
	}

	/**
	 * Adds the api entry to the caller's form map. Its onStart override is empty, so for this
	 * requestCode the listener gets onSuccess or onError without a preceding onStart. The post
	 * overload used here takes no cache flag.
	 */
	public void sendDynamic(Map<String, String> formParam, final int requestCode, String Tag) {
		formParam.put("api", BusUrlHelper.DYNAMIC_ADD_READED);
		GameApiClient.post(formParam, Tag, 
				new Response.Listener<String>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onResponse(String response) {
				PublishResultBean resultBean = BaseDao.parseJsonObject(response,
						PublishResultBean.class);
				getRequestStatusListener().onSuccess(requestCode, resultBean);
			}
		},
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				getRequestStatusListener().onError(error, requestCode);
			}
		});
	}

	// 上传文件
	public void upLoadImage(final int requestCode, File file, Map<String, String> params, String Tag) {
		// Posts the file together with the mutated params map; this is the only call in this class
		// that passes the server URL, URLHelper.SERVER_API_URL, explicitly.
		params.put("api", BusUrlHelper.METHOD_ATTACHMENT_UPLOAD);
		GameApiClient.postFileWithTagAndUrl(new Response.Listener<String>() {
			@Override
			public void onStart() {
				getRequestStatusListener().onStart(requestCode);
			}

			@Override
			public void onResponse(String response) {
				// A null or empty body is not parsed; onSuccess is then called with a null result,
				// so listeners handling this requestCode must check for null before reading an
				// UploadResultBean.
				if (!TextUtils.isEmpty(response)) {
					UploadResultBean resultBean = BaseDao.parseJsonObject(response, UploadResultBean.class);
					getRequestStatusListener().onSuccess(requestCode, resultBean);
				} else {
					getRequestStatusListener().onSuccess(requestCode, null);
				}
			}
		}, 
		new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				getRequestStatusListener().onError(error, requestCode);
			}
		}, file, params, Tag, URLHelper.SERVER_API_URL);
	}

	/**
	 * 得到个人的动态列表
	 * @param requestParams
	 * @param requestCode
	 * @param isUseCache
	 * @param tag
	 */
	public void getUserDynamicList(HashMap<String, String> requestParams, final int requestCode,
			boolean isUseCache, String tag) {
		// No api entry is added here, so the call relies on the caller's map to carry it along
		// with any paging parameters. The reply is read as a DynamicListBean.
		GameApiClient.post(requestParams, tag, new Response.Listener<String>() {

			@Override
			public void onStart() {
				getRequestStatusListener().onStart(requestCode);
			}

			@Override
			public void onResponse(String response) {
				DynamicListBean modelList = BaseDao.parseJsonObject(response,
						DynamicListBean.class);
				getRequestStatusListener().onSuccess(requestCode, modelList);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				getRequestStatusListener().onError(error, requestCode);
			}
		}, isUseCache);
	}

	/**
	 * 搜索动态列表
	 * @param requestParams
	 * @param requestCode
	 * @param tag
	 */
	public void searchNewList(HashMap<String, String> requestParams, final int requestCode, String tag) {
		// Like getUserDynamicList, the caller supplies the api entry; the cache flag passed below
		// is fixed to false whatever the caller wants.
		GameApiClient.post(requestParams, tag, 
				new Response.Listener<String>() {

			@Override
			public void onStart() {
				getRequestStatusListener().onStart(requestCode);
			}

			@Override
			public void onResponse(String response) {
				DynamicListBean modelList = BaseDao.parseJsonObject(response,
						DynamicListBean.class);
				getRequestStatusListener().onSuccess(requestCode, modelList);
			}
		},
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				getRequestStatusListener().onError(error, requestCode);
			}
		}, false);
	}

	/**
	 * 用户对动态的操作，目前包含点赞
	 * @param requestParam
	 * @param requestCode
	 * @param isUseCache
	 * @param Tag
	 */
	public void userActionDynamic(HashMap<String, String> requestParam, final int requestCode, boolean isUseCache, String Tag) {
		// Adds the api entry to the caller's map. The reply is parsed into a BooleanBean, the same
		// result type as trendsDislike, rather than the BaseBean used by the favorite calls.
		requestParam.put("api", EducationUrlHelper.METHOD_UGC_LIKE);
		GameApiClient.post(requestParam, Tag,
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				BooleanBean modelList = BaseDao.parseJsonObject(response, BooleanBean.class);
				getRequestStatusListener().onSuccess(requestCode, modelList);
			}

			@Override
			public void onStart() {
				getRequestStatusListener().onStart(requestCode);
			}
		},
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				getRequestStatusListener().onError(error, requestCode);
			}
		}, isUseCache);
	}

	/**
	 * The caller provides the api entry, and the cache flag is fixed to false.
	 */
	public void shareReport(HashMap<String, String> requestParams, final int requestCode, String tag) {
		GameApiClient.post(requestParams, tag, 
				new Response.Listener<String>() {

			@Override
			public void onStart() {
				getRequestStatusListener().onStart(requestCode);
			}

			// The body is neither parsed nor forwarded, so for this requestCode the status
			// listener sees only onStart and, on failure, onError.
			@Override
			public void onResponse(String response) {
			}
		},
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				getRequestStatusListener().onError(error, requestCode);
			}
		}, false);

	}

	/**
	 * Adds the api entry to the caller's map and reports the server's answer as a BooleanBean
	 * under requestCode, with caching off.
	 */
	public void trendsDislike(HashMap<String, String> requestParams, final int requestCode, String tag) {
		requestParams.put("api", BusUrlHelper.DYNAMIC_TRENDS_DISLIKE);
		GameApiClient.post(requestParams, tag, 
				new Response.Listener<String>() {

			@Override
			public void onStart() {
				getRequestStatusListener().onStart(requestCode);
			}

			@Override
			public void onResponse(String response) {
				BooleanBean resultBean = BaseDao.parseJsonObject(response, BooleanBean.class);
				getRequestStatusListener().onSuccess(requestCode, resultBean);
			}
		},
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				getRequestStatusListener().onError(error, requestCode);
			}
		}, false);
	}

	public void syncHomeTagList(HashMap<String, String> requestParams, final int requestCode, String tag) {
		requestParams.put("api", BusUrlHelper.METHOD_HOME_SYNC_TAG);
		// Both listeners are null, so no listener in this class learns the outcome: requestCode is
		// not used, and neither success nor failure reaches the status listener.
		GameApiClient.post(requestParams, tag, null, null, false);
	} 
	
	/**
	 * Sends the given string under the "text" key and hands the raw response string over unparsed,
	 * through stringGetListener rather than the status listener.
	 */
	public void getBigBang(String url, String tag) {
		HashMap<String,String> requestParams = new HashMap<>();
		requestParams.put("api", BusUrlHelper.BIG_BANG);
		requestParams.put("text", url);
		GameApiClient.post(requestParams, tag, new Response.Listener<String>() {

			@Override
			public void onStart() {
				// Each callback checks for null, so this request can run with no StringGetListener
				// set. The field is read when the callback fires, so a listener set after the call
				// but before the reply still receives it.
				if (stringGetListener != null) {
					stringGetListener.onStart();
				}
			}

			@Override
			public void onResponse(String response) {
				if (stringGetListener != null) {
					// An empty body is routed to onError with a null error, so implementations of
					// onError must accept null.
					if (!TextUtils.isEmpty(response)) {
						stringGetListener.onStringGet(response);
					} else {
						stringGetListener.onError(null);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d("aaaaaaaaaa", "xxxxxxxx");
				if (stringGetListener != null) {
					stringGetListener.onError(error);
				}
			}
		}, false);
	}
	
	/**
	 * One field is shared by every getBigBang call on this instance; a later setStringGetListener
	 * replaces it for replies still pending.
	 */
	private StringGetListener stringGetListener;

	public void setStringGetListener(StringGetListener stringGetListener) {
		this.stringGetListener = stringGetListener;
	}

	/**
	 * Callback contract for getBigBang: onStart when the client starts the request, then either
	 * onStringGet with a non-empty body or onError, whose argument is null when the body was
	 * empty.
	 */
	public interface StringGetListener {
		void onStringGet(String content);

		void onError(VolleyError error);

		void onStart();
	}
}
