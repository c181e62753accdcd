/*
 * Reads config/bindgame.json through FileUtils.getTextFromLocal and returns its bindgame string. A
 * missing key gives an empty string. Any read or parse exception is swallowed, so the empty
 * default is returned.
 */
package com.evvenix.gamebind;

import android.content.Context;

import com.evvenix.utils.FileUtils;

import org.json.JSONObject;

public class BindGame {
    /**
     * 获取绑定游戏信息
     */
    public String getGame(Context ctx) {
        String bindgame = "";
        //读取本地存储的bindgame.json
        try {
            String data = FileUtils.getTextFromLocal(ctx, "config/bindgame.json");
            JSONObject json = new JSONObject(data);
            bindgame = json.optString("bindgame");
        } catch (Exception e) {

        }
        return bindgame;
    }


}
