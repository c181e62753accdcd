/*
 * Sends comment requests through GameApiClient: first-level comment lists, replies under one
 * comment, posting a comment, and liking a comment. Each method builds a fresh parameter map,
 * calls the listener's onStart, and then passes the parsed bean or the VolleyError to the listener
 * with the caller's request code. onDestroy cancels the tag's posts and clears the listener field.
 */
package com.aldatro.bus.sns.dao;

import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.aldatro.bus.base.EducationUrlHelper;
import com.aldatro.bus.sns.bean.FirstCommentBaseBean;
import com.aldatro.bus.sns.bean.FirstCommentListBean;
import com.aldatro.bus.sns.bean.SendCommentBean;

import java.util.HashMap;

public class CommentDao extends BaseDao {

    /**
     * getBefore is fixed at "0" here. The comment type is sent as its decimal string, so 2 becomes
     * "2".
     */
    public void getFirstCommentList(final int requestCode, String tag, String dynamicId, String lastId,int commentType,boolean isCache){
        HashMap<String,String> requestParams=new HashMap<>();
        requestParams.put("api",EducationUrlHelper.COMMENT_FIRST_LIST);
        requestParams.put("lastId", lastId);
        requestParams.put("getBefore", "0");
        requestParams.put("mixtureId",dynamicId);
        requestParams.put("type",String.valueOf(commentType));
        GameApiClient.post(requestParams,tag,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                FirstCommentListBean modelList = parseJsonObject(response,FirstCommentListBean.class);
                getRequestStatusListener().onSuccess(requestCode, modelList);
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
        }, isCache);
    }

    /**
     * The normal flag picks the paging direction parameter: true sends getBefore "0" and false
     * sends "1". firstId is sent as postId.
     */
    public void getSecondaryCommentList(final int requestCode, String tag, String firstId, String lastId,boolean normal,boolean isCache){
        HashMap<String,String> requestParams=new HashMap<>();
        requestParams.put("api",EducationUrlHelper.COMMENT_MIXTURE_POST_CHILD);
        requestParams.put("postId",firstId);
        requestParams.put("lastId", lastId);
        requestParams.put("getBefore", normal?"0":"1");
        GameApiClient.post(requestParams,tag,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                FirstCommentBaseBean modelList = parseJsonObject(response,FirstCommentBaseBean.class);
                getRequestStatusListener().onSuccess(requestCode, modelList);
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
        }, isCache);
    }

    /**
     * All five ids and the content are put even when null. This request is always posted with the
     * cache flag off, and the result is parsed as a SendCommentBean.
     */
    public void sendComment(final int requestCode, String tag, String dynamicId, String firstId, String secondId, String secondUserId, String content, boolean returnTrends, boolean isCache){
        HashMap<String,String> requestParams=new HashMap<>();
        requestParams.put("api",EducationUrlHelper.METHOD_MIXTURE_POST_ADD);
        requestParams.put("mixtureId",dynamicId);
        requestParams.put("parentId",firstId);
        requestParams.put("toPostId",secondId);
        requestParams.put("toUserId",secondUserId);
        requestParams.put("content",content);
        GameApiClient.post(requestParams,tag,new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {
                SendCommentBean modelList = parseJsonObject(response,SendCommentBean.class);
                getRequestStatusListener().onSuccess(requestCode, modelList);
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
        }, false);
    }

    /**
     * Only commentId changes from call to call. likeType "1" and targetType "3" are fixed, and the
     * reply is parsed as a plain BaseBean.
     */
    public void upGoodComment(final int requestCode, String tag, String commentId, boolean isCache){
        HashMap<String,String> requestParams=new HashMap<>();
        requestParams.put("api",EducationUrlHelper.METHOD_UGC_LIKE);
        requestParams.put("likeType","1");
        requestParams.put("targetType","3");
        requestParams.put("targetId",commentId);
        GameApiClient.post(requestParams,tag,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                BaseBean modelList = parseJsonObject(response,BaseBean.class);
                getRequestStatusListener().onSuccess(requestCode, modelList);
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
        }, isCache);
    }
    @Override
    public void onDestroy(String tag) {
        // Cancels this tag's pending posts before clearing the listener field that the callbacks
        // read through getRequestStatusListener().
        GameApiClient.cancelPost(tag);
        mIRequestStatusListener = null;
    }
}
