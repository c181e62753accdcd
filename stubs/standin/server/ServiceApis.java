// Stand-in for the app's backend: the plain service answers (remote config (UCM), clock, device id,
// adverts (none), app upgrade check, video-parser script check, push token and report sinks).
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;

class ServiceApis {

    static void register(AppServer s) {
        Catalogue c = s.catalogue;

        s.api("ucm.compareversion", r -> {
            JSONObject ucm = c.data.getJSONObject("ucm");
            JSONObject d = new JSONObject();
            d.put("version", ucm.getString("version"));
            d.put("config", ucm.getJSONObject("config"));
            return d;
        });
        s.api("common.checkclock", r -> {
            JSONObject d = new JSONObject();
            d.put("check_timestamp", Store.now());
            return d;
        });
        s.api("device.getdeviceid", r -> {
            JSONObject d = new JSONObject();
            String seed = r.str("imei_idfa") + "/" + r.str("mac") + "/" + r.str("cpu") + "/" + r.str("deviceId");
            d.put("device_id", "sd" + Integer.toHexString(seed.hashCode()));
            return d;
        });
        s.api("device.get", r -> {
            JSONObject d = new JSONObject();
            d.put("device_id", r.str("deviceId"));
            return d;
        });
        s.api("ads.get", r -> new JSONArray()); // no adverts
        s.api("ad.list", r -> {
            JSONObject d = new JSONObject();
            d.put("list", new JSONArray());
            return d;
        });
        s.api("pkgupgrade.getallpkginfo", r -> {
            JSONObject up = c.data.getJSONObject("upgrade");
            JSONObject d = new JSONObject();
            if (up.getLongValue("versionCode") > r.num("versionCode", Long.MAX_VALUE)) {
                JSONObject pkg = new JSONObject();
                pkg.put("apk_url", c.url(up.getString("apk")));
                pkg.put("apk_name", up.getString("apk"));
                pkg.put("vsersion_name", up.getString("versionName"));
                pkg.put("update_description", up.getString("description"));
                pkg.put("size", up.getString("size"));
                d.put("channelPkg", pkg);
            }
            return d;
        });
        // the video-parser script: none newer than the app's
        s.api("luaupdate", r -> {
            JSONObject d = new JSONObject();
            d.put("update", "false");
            d.put("ver", r.str("ver"));
            return d;
        });
        s.api("video.report", r -> {
            record(s, r);
            return AppServer.ok(new JSONObject()).with("update", "false");
        });
        for (String sink : new String[]{"ads.taskreport", "report.add", "report.shareReport", "video.reportinfo",
                "video.downloadReport", "common.report", "common.active.report", "hwpushreport.reporttoken"}) {
            s.api(sink, r -> {
                record(s, r);
                return true;
            });
        }
    }

    static void record(AppServer s, Req r) {
        s.store.reports.add(new JSONObject(new LinkedHashMap<>(r.params)));
    }
}
