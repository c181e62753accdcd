/*
 * Sends a relation change to the server through GameApiClient.post and forwards the outcome to the
 * listener that BaseDao holds. Every callback first checks mIRequestStatusListener for null, so
 * with no listener set the request still runs but its results are dropped.
 */
package com.fenvaza.info_vp;

import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;

/**
 * 用户身份切换请求
 */
public class UserIdentityDao extends BaseDao {

    /**
     * Nothing is cancelled or released here, and the tag argument is ignored.
     */
    @Override
    public void onDestroy(String tag) {

    }

    /**
     * Posts user.alterAllRelation with newRelation. Results reach mIRequestStatusListener tagged
     * with requestCode, so one listener can tell requests apart.
     */
    public void commitIdentity(final int requestCode, String tag, int newIdentity, boolean isCache) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The api parameter selects the server operation, and newRelation carries the id as a
        // decimal string; for example, 3 is sent as "3".
        params.put("api", "user.alterAllRelation");
        params.put("newRelation", String.valueOf(newIdentity));
        GameApiClient.post(params, tag, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (null != mIRequestStatusListener) {
                    // The response is parsed only once a listener is present, and the resulting
                    // BaseBean is passed on without checking its contents.
                    BaseBean bean = parseJsonObject(response, BaseBean.class);
                    mIRequestStatusListener.onSuccess(requestCode, bean);
                }
            }

            @Override
            public void onStart() {
                if (null != mIRequestStatusListener) {
                    mIRequestStatusListener.onStart(requestCode);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                if (null != mIRequestStatusListener) {
                    mIRequestStatusListener.onError(e, requestCode);
                }
            }
        }, isCache, new String[0]);

    }

}
