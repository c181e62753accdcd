/*
 * Sends a POST that uploads one file plus text fields as a multipart body. The constructor builds
 * the MultipartEntity once: the file goes under the part name "file", and each map entry becomes a
 * UTF-8 text part under its own key. getBodyContentType and getBody both read that same entity, so
 * the boundary in the header matches the body. On delivery, a JSON reply with a non-200 code and a
 * non-empty message is shown as a toast and, when an error listener is set, sent to it instead of
 * the success listener.
 */
package com.evvenix.support.component.volley;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.support.component.volley.toolbox.HttpHeaderParser;
import com.evvenix.utils.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class MultipartRequest extends Request<String> {
    private final Response.Listener<String> mListener;
    private final File mFilePart;
    private final Map<String, String> mStringMap;
    private MultipartEntity entity = new MultipartEntity();
    private static final String FILE_PART_NAME = "file";
    private static final String STRING_PART_NAME = "text";
    private Context context;

    public MultipartRequest(String url, Response.ErrorListener errorListener,
            Response.Listener<String> listener, File file,
            Map<String, String> mStringMap,Context context) {
        super(Method.POST, url, errorListener);
        this.context=context;
        mListener = listener;
        mFilePart = file;
        this.mStringMap = mStringMap;
        // This runs last in the constructor because it needs mFilePart and mStringMap already
        // assigned; a null map throws here, since only the encoding exception is caught.
        buildMultipartEntity();
    }

    private void buildMultipartEntity() {
        entity.addPart(FILE_PART_NAME, new FileBody(mFilePart));
        try {
            for(Map.Entry<String,String> entry : mStringMap.entrySet()){
                entity.addPart(entry.getKey(), new StringBody(entry.getValue(),
                        Charset.forName("UTF-8")));
            }
        } catch (UnsupportedEncodingException e) {
            // If the charset is rejected, the remaining text parts are skipped but the file part
            // is kept.
            VolleyLog.e("UnsupportedEncodingException");
        }

    }

    @Override
    public String getBodyContentType() {
        return entity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            // The whole multipart body, file included, is serialized into memory; if writing
            // fails, null is returned as the body.
            entity.writeTo(bos);
            return bos.toByteArray();
        } catch (IOException e) {
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
            return null;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // The body is decoded as UTF-8 whatever charset the response headers give; the
            // platform default is only a fallback.
            parsed = new String(response.data, "utf-8");
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // A false result means the error listener already received the reply, so the success
        // listener is skipped.
        if (handleServerCodeMsg(response)) {
            mListener.onResponse(response);
        }
    }
    
    @Override
    protected void onStart() {
        mListener.onStart();
    }

    private boolean handleServerCodeMsg(String code) {
        try {
            JSONObject reponseJsonObj = new JSONObject(code);
            String msg_code = reponseJsonObj.optString("code");
            String msg = reponseJsonObj.optString("message");
            // Both conditions must hold. For example, {"code":"500","message":"bad"} toasts "bad"
            // and fails, while {"code":"500"} or a reply with no code passes through as success.
            if(!"200".equals(msg_code) && !TextUtils.isEmpty(msg)){
                ToastUtil.showToast(context, msg);
                if(getErrorListener()!=null){
                    com.evvenix.support.component.volley.VolleyError mError = new com.evvenix.support.component.volley.VolleyError(msg);
                    mError.setmErrorCode(msg_code);
                    getErrorListener().onErrorResponse(mError);
                    // With no error listener the toast still shows, but execution falls through to
                    // true and the success listener gets the reply.
                    return false;
                }
            }
        } catch (Exception e) {
            // A reply that is not JSON is logged and still delivered as a success.
            e.printStackTrace();
        }

        return true;
    }
}
