// Stand-in for DanmakuFlameMaster (master.flame.danmaku, bilibili): only the members the app
// (WoQuGameParser) uses; no rendering.
package master.flame.danmaku.danmaku.parser.android;

import org.json.JSONArray;
import org.json.JSONException;

import master.flame.danmaku.danmaku.parser.IDataSource;

public class JSONSource implements IDataSource<JSONArray> {
    private JSONArray mData;

    public JSONSource(JSONArray data) {
        mData = data;
    }

    public JSONSource(String json) throws JSONException {
        mData = new JSONArray(json);
    }

    @Override
    public JSONArray data() {
        return mData;
    }

    @Override
    public void release() {
        mData = null;
    }
}
