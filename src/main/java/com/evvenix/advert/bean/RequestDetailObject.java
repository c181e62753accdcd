/*
 * Holds one report request as received: a URI, a method type string, and the query parameters and
 * headers as unparsed JSON text. It is Serializable, every field stays null until set, and this
 * class does no parsing of the JSON strings.
 */
package com.evvenix.advert.bean;

import java.io.Serializable;

/**
 * 一个上报请求：type 为 url_get|url_post|url_header，参数和头为 JSON 对象字符串
 */
public class RequestDetailObject implements Serializable {

    private String uri;
    private String type;
    private String query_string_parameters;
    private String header;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getQuery_string_parameters() {
        return query_string_parameters;
    }

    public void setQuery_string_parameters(String query_string_parameters) {
        this.query_string_parameters = query_string_parameters;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
