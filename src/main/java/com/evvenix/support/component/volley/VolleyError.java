package com.evvenix.support.component.volley;

/**
 * Exception style class encapsulating Volley errors. Besides the network response it carries the
 * server's error code (set by the request that read it from the reply).
 */
@SuppressWarnings("serial")
public class VolleyError extends Exception {
    public final NetworkResponse networkResponse;

    /** 服务端返回的错误码 */
    private String mErrorCode;

    /** 错误信息，未设置时为构造时给出的信息 */
    private String mErrorMsg;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }

    public VolleyError(String exceptionMessage) {
        super(exceptionMessage);
        networkResponse = null;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    public String getmErrorCode() {
        return mErrorCode;
    }

    public void setmErrorCode(String errorCode) {
        this.mErrorCode = errorCode;
    }

    /**
     * 错误信息：setmErrorMsg设置的信息，未设置时为构造时给出的信息
     */
    public String getmErrorMsg() {
        return mErrorMsg != null ? mErrorMsg : getMessage();
    }

    public void setmErrorMsg(String errorMsg) {
        this.mErrorMsg = errorMsg;
    }
}
