/*
 * Template for parsing JSON responses: parse turns the response text into a JSONObject and hands
 * it to the subclass's parseData. Any JSONException, whether from malformed text or from parseData
 * itself, becomes a ParseException with code "0" and a fixed message.
 */
package com.evvenix.anzoplayer.parser;

import com.evvenix.anzoplayer.exception.ParseException;
import com.evvenix.bean.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseParser {

    public BaseBean parse(String response) throws ParseException {
        try {
            JSONObject dataJson = new JSONObject(response);
            String errorCode = dataJson.optString("code");
            String errorMsg = dataJson.optString("message");
            return parseData(dataJson);

        } catch (JSONException e) {
            throw new ParseException("0", "解析错误");
        }
    }

    protected abstract BaseBean parseData(JSONObject object) throws JSONException;
}
