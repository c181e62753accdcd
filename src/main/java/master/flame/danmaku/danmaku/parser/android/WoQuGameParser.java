/*
 * Turns a JSON array of entries into right-to-left scrolling danmaku items. parse hands a
 * JSONSource's array to doParse, which passes each object to _parse. _parse adds at most one item
 * per object to the shared Danmakus collection and colors the current user's entries red. Any
 * other source, or a null or empty array, gives an empty collection.
 */
package master.flame.danmaku.danmaku.parser.android;

import android.graphics.Color;
import android.text.TextUtils;

import com.evvenix.base.AppEngine;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WoQuGameParser extends BaseDanmakuParser {

    @Override
    protected Danmakus parse() {
        Danmakus subs;
        if (mDataSource != null && mDataSource instanceof JSONSource) {
            JSONSource source = (JSONSource) mDataSource;
            subs = doParse(source.data());
        } else {
            subs = new Danmakus();
        }
        return subs;
    }

    /**
     * 解析json，组合成danmakus
     */
    private Danmakus doParse(JSONArray jsonArray) {
        Danmakus subs = new Danmakus();
        if (jsonArray == null || jsonArray.length() == 0) {
            return subs;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject object = jsonArray.getJSONObject(i);
                if (object != null) {
                    // An element that is not an object makes getJSONObject throw; it is logged and
                    // skipped, so the remaining elements are still parsed.
                    subs = _parse(object, subs);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return subs;
    }

    /**
     * 解析 json -> BaseDanmaku
     */
    private Danmakus _parse(JSONObject jsonItem, Danmakus danmakus) {
        if (danmakus == null) {
            danmakus = new Danmakus();
        }
        if (jsonItem == null || jsonItem.length() == 0) {
            return danmakus;
        }
        BaseDanmaku item;
        // This loop makes at most one useful pass. break exits after the first item is built, and
        // a missing userId or content key throws the same way on every retry, so that object adds
        // nothing.
        for (int i = 0; i < jsonItem.length(); i++) {
            try {
                String userId = jsonItem.getString("userId");
                String content = jsonItem.getString("content");
                item = mContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL, mContext);
                if (item != null) {
                    item.textColor = Color.WHITE;
                    // Text and border turn red only when userId is non-empty and equals the id
                    // from AppEngine's user info helper.
                    if (!TextUtils.isEmpty(userId) && AppEngine.getInstance().getUserInfoHelper().getUserId().equals(userId)) {
                        item.textColor = Color.RED;
                        item.borderColor = Color.RED;
                    }
                    if (TextUtils.isEmpty(content)) {
                        content = ".....";
                    }
                    item.text = content;
                    // Size scales with display density; for example, at density 2.0 it is 13 * 1.4
                    // = 18.2.
                    item.textSize = 13 * (mDispDensity - 0.6f);
                    item.index = i;
                    item.setTimer(mTimer);
                    danmakus.addItem(item);
                }
                break;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return danmakus;
    }
}
