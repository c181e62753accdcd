package com.evvenix.bean;

import java.io.Serializable;

/**
 * Envelope of every server reply: {"code":"200","message":"...","data":...}. Subclasses add their
 * own data field; "200" means success.
 */
public class BaseBean implements Serializable {

    private String id;
    private String code;
    private String message;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
