// Stand-in for the app's backend: the plain service answers (remote config (UCM), clock, device id,
// adverts (from the data file), app upgrade check, video-parser script check, push token and report sinks).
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
            d.put("config", JSONObject.parseObject(ucm.getJSONObject("config").toJSONString().replace("{base}", s.baseUrl())));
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
        // the advert of the placement asked for ("<app>_splash", "<app>_news3" -> "splash", "news"),
        // with the data file's media names and "{base}" made into this server's URLs
        s.api("ads.get", r -> {
            JSONArray list = new JSONArray();
            String pos = r.str("params[ads_position_info][position]");
            String key = pos.substring(pos.lastIndexOf('_') + 1).replaceAll("[0-9]+$", "");
            JSONObject ads = c.data.getJSONObject("ads");
            if (ads != null && ads.containsKey(key)) {
                String json = ads.getJSONObject(key).toJSONString().replace("{base}", s.baseUrl());
                JSONObject ad = JSONObject.parseObject(json);
                for (Object m : ad.getJSONArray("materials")) {
                    JSONArray feeds = ((JSONObject) m).getJSONArray("feeds");
                    for (int i = 0; feeds != null && i < feeds.size(); i++) {
                        for (Object img : feeds.getJSONObject(i).getJSONArray("imgs")) {
                            ((JSONObject) img).put("url", c.url(((JSONObject) img).getString("url")));
                        }
                    }
                }
                list.add(ad);
            }
            return list;
        });
        // an ad's beacons (load/show/click) and the click-resolve of a "download"/"app_req" ad, which
        // answers {"ret":0,"data":{"dstlink","clickid"}} beside the envelope
        s.api("ads.beacon", r -> {
            record(s, r);
            return true;
        });
        s.api("ads.click", r -> {
            JSONObject d = new JSONObject();
            d.put("dstlink", c.url(c.data.getJSONObject("ads").getJSONObject("click").getString("dstlink")));
            d.put("clickid", "click_" + r.str("tagetid"));
            return AppServer.ok(d).with("ret", 0);
        });
        s.api("ad.list", r -> {
            JSONObject d = new JSONObject();
            d.put("list", new JSONArray());
            return d;
        });
        s.api("pkgupgrade.getallpkginfo", r -> {
            JSONObject up = c.data.getJSONObject("upgrade");
            JSONObject d = new JSONObject();
            if (up.getBooleanValue("published") && up.getLongValue("versionCode") > r.num("versionCode", Long.MAX_VALUE)) {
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
        // the operator's side (tests): publish the data file's newer package (published=1) or withdraw it
        s.api("pkgupgrade.publish", r -> {
            c.data.getJSONObject("upgrade").put("published", "1".equals(r.str("published")));
            return true;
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
