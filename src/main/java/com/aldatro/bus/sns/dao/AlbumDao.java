/*
 * Sends album requests through GameApiClient and reports each one to the request-status listener
 * inherited from BaseDao, using the caller's request code. Every request reports onStart, then
 * either the parsed bean on success or the VolleyError on failure. Album-list responses also go
 * into cacheAttionData, which merges subscribed albums and their tip entries into the attention
 * store reached through SaveDataHelper. Requests are grouped by tag: cancelRequest cancels a tag's
 * posts, and onDestroy cancels them and also clears the listener field.
 */
package com.aldatro.bus.sns.dao;

import com.evvenix.report.bean.BooleanBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.aldatro.bus.base.BusUrlHelper;
import com.aldatro.bus.sns.bean.AlbumBean;
import com.aldatro.bus.sns.bean.AlbumListBean;
import com.aldatro.bus.sns.bean.AlbumTipsBean;
import com.aldatro.bus.sns.bean.AlbumTipsListBean;
import com.aldatro.bus.sns.savedata.AlbumAttentionSaveData;
import com.aldatro.bus.sns.savedata.SaveDataHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumDao extends BaseDao {
    @Override
    public void onDestroy(String tag) {
        // Cancels the posts queued under this tag and then clears the listener field that the
        // callbacks reach through getRequestStatusListener(). cancelRequest only cancels and
        // leaves the listener in place.
        GameApiClient.cancelPost(tag);
        mIRequestStatusListener = null;
    }

    /**
     * The caller's params map is changed in place because the api key is added to it. This method
     * uses the post overload that takes no cache flag.
     */
    public void getAllAlbumList(HashMap<String, String> params, final int requestCode, String tag) {
        params.put("api", BusUrlHelper.USER_ALBUM_LIST_ALL);

        GameApiClient.post(params, tag, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The listener is told about the result before the cache is updated, so a listener
                // that reads the attention store inside onSuccess still sees the old contents. A
                // null parse result is still passed on, and cacheAttionData ignores it.
                AlbumListBean model = parseJsonObject(response, AlbumListBean.class);
                getRequestStatusListener().onSuccess(requestCode, model);
                //加入缓存
                cacheAttionData(model);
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

    /**
     * Builds its own parameter map. last_id and user_id are always put, even when null, while
     * need_num is left out entirely when needNumber is null. isUserCache is passed to post
     * unchanged.
     */
    public void getUserAlbumList(final int requestCode, String tag, String lastId,
                                 String needNumber, String userId, boolean isUserCache) {
        HashMap<String, String> params = new HashMap<>();
        params.put("api", BusUrlHelper.USER_ALBUM_LIST);
        params.put("params[last_id]", lastId);
        if (needNumber != null) {
            params.put("params[need_num]", needNumber);
        }
        params.put("params[user_id]", userId);
        GameApiClient.post(params, tag,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AlbumListBean model = parseJsonObject(response, AlbumListBean.class);
                        getRequestStatusListener().onSuccess(requestCode, model);
                        //加入缓存
                        cacheAttionData(model);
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
                }, isUserCache);
    }

    public void cancelRequest(String tag) {
        GameApiClient.cancelPost(tag);
    }

    /**
     * Works like getAllAlbumList but uses the ALBUM_LIST endpoint and lets the caller choose the
     * cache flag. Its results also feed cacheAttionData.
     */
    public void getAlbumList(HashMap<String, String> params, final int requestCode, boolean isUseCache, String tag) {
        params.put("api", BusUrlHelper.ALBUM_LIST);
        GameApiClient.post(params, tag,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AlbumListBean model = parseJsonObject(response, AlbumListBean.class);
                        getRequestStatusListener().onSuccess(requestCode, model);
                        //加入缓存
                        cacheAttionData(model);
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
     * Always posts with the cache flag off. The AlbumTipsListBean result goes only to the listener
     * and is never merged into the attention store.
     */
    public void checkAlbumUpdate(HashMap<String, String> params, final int requestCode,String tag ){
        params.put("api", BusUrlHelper.ALBUM_CHECKUPDATE);
        GameApiClient.post(params,tag,
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String response) {
                        AlbumTipsListBean model= parseJsonObject(response,AlbumTipsListBean.class);
                        getRequestStatusListener().onSuccess(requestCode,model);
                    }

                    @Override
                    public void onStart() {
                        getRequestStatusListener().onStart(requestCode);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        getRequestStatusListener().onError(error,requestCode);
                    }
                }, false);
    }

    /**
     * Keeps the attention store in step with list responses. ALBUM_LIST_KEY holds albums whose
     * is_subscribed is "1", and TIP_KEY holds one tip per such album, made of the album id and the
     * album's update_time stored as create_time.
     */
    private void cacheAttionData(AlbumListBean albumListBean) {
        // Any exception while reading, merging or saving is swallowed. A cache failure therefore
        // never reaches the listener, which has already been given the response.
        try {
            // A null bean, a null data list or an empty data list leaves both stored keys
            // untouched.
            if (albumListBean != null && albumListBean.getData() != null && !albumListBean.getData().isEmpty()) {
                List<AlbumBean> albumBeanData = SaveDataHelper.getInstance().getAlbumAttionPreference().
                        getData(AlbumAttentionSaveData.ALBUM_LIST_KEY);
                // This branch seeds the store from scratch. It copies only the subscribed albums
                // and builds a matching tip for each one.
                if (albumBeanData.isEmpty()) { //缓存为空
                    List<AlbumBean> attionAlbumBean = new ArrayList<>();
                    List<AlbumTipsBean> attionTipsAlbumBean = new ArrayList<>();
                    for (int i = 0; i < albumListBean.getData().size(); i++) {
                        if ("1".equals(albumListBean.getData().get(i).getIs_subscribed())) {
                            AlbumTipsBean albumTipsBean = new AlbumTipsBean();
                            attionAlbumBean.add(albumListBean.getData().get(i));
                            albumTipsBean.setAlbum_id(albumListBean.getData().get(i).getId());
                            albumTipsBean.setCreate_time(albumListBean.getData().get(i).getUpdate_time());
                            attionTipsAlbumBean.add(albumTipsBean);
                        }
                    }
                    // Empty lists are never written. If nothing in the response is subscribed, the
                    // store stays empty and the next response takes this branch again.
                    if (attionAlbumBean.size() > 0) {
                        SaveDataHelper.getInstance().getAlbumAttionPreference().saveData(
                                AlbumAttentionSaveData.ALBUM_LIST_KEY, attionAlbumBean);
                    }
                    if (attionTipsAlbumBean.size() > 0) {
                        SaveDataHelper.getInstance().getAlbumAttionPreference().saveData(
                                AlbumAttentionSaveData.TIP_KEY, (Object) attionTipsAlbumBean);
                    }
                } else {
                    // Holds the ids that were stored before this merge. It is used first to skip
                    // albums already cached and then to pick out which entries of the merged list
                    // are new.
                    List<String> ids = new ArrayList<>();
                    for (int i = 0; i < albumBeanData.size(); i++) {
                        ids.add(albumBeanData.get(i).getId());
                    }
                    // Appends only subscribed albums whose id is not cached yet, and leaves cached
                    // entries as they are. Example: stored [A, B] and response [B(1), C(1), D(0)]
                    // give [A, B, C].
                    for (int j = 0; j < albumListBean.getData().size(); j++) {
                        if (!ids.contains(albumListBean.getData().get(j).getId())) {
                            if ("1".equals(albumListBean.getData().get(j).getIs_subscribed())) {
                                albumBeanData.add(albumListBean.getData().get(j));
                            }
                        }
                    }
                    if (albumBeanData.size() > 0) {
                        SaveDataHelper.getInstance().getAlbumAttionPreference().saveData(
                                AlbumAttentionSaveData.ALBUM_LIST_KEY, albumBeanData);
                    }
                    List<AlbumTipsBean> attionTipsAlbumBean = SaveDataHelper.getInstance().
                            getAlbumAttionPreference().getAlbumTipsData(AlbumAttentionSaveData.TIP_KEY);
                    // The earlier entries are in ids, so only the albums appended above get a tip.
                    // In the example that is C alone; A and B keep the tips they already had.
                    for (int i = 0; i < albumBeanData.size(); i++) {
                        if (!ids.contains(albumBeanData.get(i).getId())) {
                            if ("1".equals(albumBeanData.get(i).getIs_subscribed())) {
                                AlbumTipsBean albumTipsBean = new AlbumTipsBean();
                                albumTipsBean.setAlbum_id(albumBeanData.get(i).getId());
                                albumTipsBean.setCreate_time(albumBeanData.get(i).getUpdate_time());
                                attionTipsAlbumBean.add(albumTipsBean);
                            }
                        }
                    }
                    // The tips list is passed to saveData as a plain Object, the same way as in
                    // the seeding branch.
                    if (attionTipsAlbumBean.size() > 0) {
                        SaveDataHelper.getInstance().getAlbumAttionPreference().saveData(
                                AlbumAttentionSaveData.TIP_KEY, (Object) attionTipsAlbumBean);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * No api entry is put into params here. The map is posted exactly as the caller built it.
     */
    public void followOrUnfollowAlbum(HashMap<String, String> params, final int requestCode, boolean isUseCache, String tag) {
        // Read before posting so that both callbacks can tell the listener which album the result
        // belongs to.
        final String albumId = params.get("params[id]");
        GameApiClient.post(params, tag,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        BooleanBean model = parseJsonObject(response, BooleanBean.class);
                        // Success needs a parsed bean whose isData() is true. The album id is then
                        // copied onto the bean so the listener can match it to the album.
                        if (model != null && model.isData()) {
                            model.setId(albumId);
                            getRequestStatusListener().onSuccess(requestCode, model);
                        } else {
                            // A parsed response without a true data flag is turned into a new
                            // VolleyError. Its message is the album id, so the listener handles it
                            // through the same error path as a network failure.
                            VolleyError error = new VolleyError();
                            error.setmErrorMsg(albumId);
                            getRequestStatusListener().onError(error, requestCode);
                        }
                    }

                    @Override
                    public void onStart() {
                        getRequestStatusListener().onStart(requestCode);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error's message is replaced by the album id, so onError can always
                        // identify the album, whatever the original message said.
                        error.setmErrorMsg(albumId);
                        getRequestStatusListener().onError(error, requestCode);
                    }
                }, isUseCache);
    }
}
