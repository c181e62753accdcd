// Stand-in for the Dolit site-parser SDK (cn.dolit.siteparser.Module): only the members the app
// calls. There is no site script engine here: parse() answers with the page URL itself as the one
// stream of the reply ({"data":{"streams":[{"quality":"hd","url":U,"segs":[{"url":U}]}]}}), so a
// source URL that is already a media file plays; init/uninit only record the state.
package cn.dolit.siteparser;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public class Module {
    private String mPath;
    private boolean mInit;

    public Module() {
    }

    /** Loads the parse script at path; 0 means success. */
    public int init(String path, String key, Context context) {
        mPath = path;
        mInit = true;
        return 0;
    }

    public void uninit() {
        mInit = false;
        mPath = null;
    }

    /** params: JSON with at least "url"; returns the reply JSON, or "" when params are unusable. */
    public String parse(String params) {
        try {
            JSONObject in = new JSONObject(params);
            String url = in.optString("url");
            if (url == null || url.length() == 0) {
                return "";
            }
            JSONObject stream = new JSONObject();
            stream.put("quality", "hd");
            stream.put("url", url);
            JSONObject seg = new JSONObject();
            seg.put("url", url);
            seg.put("duration", 0);
            seg.put("size", 0);
            stream.put("segs", new JSONArray().put(seg));
            JSONObject data = new JSONObject();
            data.put("streams", new JSONArray().put(stream));
            JSONObject out = new JSONObject();
            out.put("data", data);
            return out.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
