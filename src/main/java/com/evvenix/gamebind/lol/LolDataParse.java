/*
 * Maps server ids to the fn strings of guide/serverlist.json. The file is loaded lazily into a
 * static HashMap on the first lookup and reused afterwards. The file must hold a JSON array whose
 * objects carry string fields id and fn. Lookups return null when the file could not be loaded or
 * the id is unknown.
 */
package com.evvenix.gamebind.lol;

import android.content.Context;

import com.evvenix.utils.FileUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LolDataParse {

    private static HashMap<String, String> serverAreaMaps;  //<serverid,servername>


    private static void initServerAreaMaps(Context context) {
        String sererList = FileUtils.getTextFromLocal(context,"guide/serverlist.json");
        if (sererList == null || sererList == "") {
            return;
        }
        try {
            // The map is created before parsing, so a malformed entry stops the loop but keeps the
            // entries read so far. Because the map is then non-null, the file is not read again.
            serverAreaMaps = new HashMap<>();
            JSONArray serverResult = new JSONArray(sererList);
            for (int i = 0; i < serverResult.length(); i++) {
                JSONObject nowResult = serverResult.getJSONObject(i);
                // A repeated id keeps the last entry's fn, since put replaces the earlier value.
                serverAreaMaps.put(nowResult.getString("id"),
                        nowResult.getString("fn"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 通过serverId获取serverName
     */
    public static String getServerNameById(Context context, String id) {
        if (serverAreaMaps == null) {
            initServerAreaMaps(context);
        }
        // 服务器列表读取失败时没有映射
        if (serverAreaMaps == null) {
            return null;
        }
        // get returns null for an id absent from the file.
        return serverAreaMaps.get(id);
    }


}
