// Stand-in for the app's backend: catalogue, explore and search methods (media types, tags, album
// filtering and paging, hot words, search, song/video/book albums, picture books, banners).
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import standin.server.AppServer.ApiError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registers AppServer handlers that answer catalogue requests from the JSON data held by
 * Catalogue. They cover media types, tags filtered by the requested type, and albums filtered by
 * type, any of the given tag ids, an age overlap (applied only when maxAge is above 0) and
 * readability. They also serve song, video and book album details and item lists, picture-book
 * details, search over album and item names, and banners for a position. Discover lists are sorted
 * by numeric id and return the ten entries after lastId. Search instead numbers its hits from 1 in
 * catalogue order and returns the last number it sent as lastSortId for the next page. An album
 * lookup for a missing id, or for an album of another type, throws ApiError 604. Media file names
 * become server URLs through Catalogue.url.
 */
class CatalogueApis {
    static final int PAGE = 10;
    static final int BOOKS = 1, VIDEOS = 2, SONGS = 3;

    static void register(AppServer s) {
        Catalogue c = s.catalogue;

        s.api("extension.filter.type", r -> {
            JSONArray arr = new JSONArray();
            for (JSONObject t : c.list("mediaTypes")) {
                JSONObject o = new JSONObject();
                o.put("name", t.getString("name"));
                o.put("redirectType", t.getString("redirectType"));
                o.put("redirectData", t.getString("redirectData"));
                arr.add(o);
            }
            return arr;
        });
        s.api("extension.filter.tag", r -> {
            JSONArray arr = new JSONArray();
            for (JSONObject t : c.list("tags")) {
                if (!t.getString("type").equals(r.str("type"))) continue;
                JSONObject o = new JSONObject();
                o.put("id", t.getString("id"));
                o.put("name", t.getString("name"));
                o.put("onlineReadTag", false);
                arr.add(o);
            }
            return arr;
        });
        s.api("extension.discover.index", r -> {
            int type = (int) r.num("type", 0);
            List<String> tagIds = new ArrayList<>(Arrays.asList(r.str("tagIds", "0").split(",")));
            tagIds.remove("0");
            long min = r.num("minAge", 0), max = r.num("maxAge", 0);
            boolean readable = "1".equals(r.str("supportOnlineRead"));
            List<JSONObject> hits = new ArrayList<>();
            for (JSONObject a : c.list("albums")) {
                if (a.getIntValue("type") != type) continue;
                if (!tagIds.isEmpty() && !hasAnyTag(a, tagIds)) continue;
                if (max > 0 && (a.getIntValue("suitableAgeBegin") > max || a.getIntValue("suitableAgeEnd") < min)) continue;
                if (readable && !isReadable(a)) continue;
                hits.add(a);
            }
            JSONArray arr = new JSONArray();
            for (JSONObject a : page(hits, r.str("lastId", "0"))) {
                JSONObject o = new JSONObject();
                o.put("id", a.getString("id"));
                o.put("name", a.getString("name"));
                o.put("cover", c.url(a.getString("cover")));
                o.put("reason", a.getString("reason"));
                o.put("isReadable", isReadable(a) ? 1 : 0);
                ages(o, a);
                arr.add(o);
            }
            return arr;
        });
        s.api("extension.discover.hotSearchKeywordsList", r -> {
            JSONObject d = new JSONObject();
            d.put("keywordList", c.data.getJSONArray("hotKeywords"));
            return d;
        });
        s.api("extension.discover.search", r -> search(c, r));

        s.api("extension.discover.audioListDetail", r -> mediaAlbum(s, r, SONGS));
        s.api("extension.discover.videoListDetail", r -> mediaAlbum(s, r, VIDEOS));
        s.api("extension.discover.bookListDetail", r -> {
            JSONObject a = album(c, r.str("id"), BOOKS);
            JSONObject o = albumDetail(s, r, a);
            o.put("allBookNum", Catalogue.items(a, "items").size());
            o.put("css", "");
            o.put("js", "");
            o.put("detail", a.getString("detail"));
            return o;
        });
        s.api("extension.discover.audioList", r -> {
            JSONArray arr = new JSONArray();
            int pos = 0;
            for (JSONObject it : Catalogue.items(album(c, r.str("id"), SONGS), "items")) {
                JSONObject o = mediaItem(c, it, pos++);
                o.put("lyrics", it.getString("lyrics"));
                o.put("progress", 0);
                arr.add(o);
            }
            return arr;
        });
        s.api("extension.discover.videoList", r -> {
            JSONArray arr = new JSONArray();
            int pos = 0;
            for (JSONObject it : Catalogue.items(album(c, r.str("id"), VIDEOS), "items")) {
                JSONObject o = mediaItem(c, it, pos++);
                o.put("cover", c.url(it.getString("cover")));
                o.put("playType", 1);
                o.put("sort", pos);
                arr.add(o);
            }
            return arr;
        });
        s.api("extension.discover.bookList", r -> {
            JSONArray arr = new JSONArray();
            int pos = 0;
            for (JSONObject b : Catalogue.items(album(c, r.str("id"), BOOKS), "items")) {
                JSONObject o = new JSONObject();
                o.put("id", b.getString("id"));
                o.put("name", b.getString("name"));
                o.put("cover", c.url(b.getString("cover")));
                o.put("reason", b.getString("reason"));
                o.put("isReadable", b.containsKey("zip") ? 1 : 0);
                o.put("posInAlbum", pos++);
                o.put("readableList", readable(c, b));
                arr.add(o);
            }
            return arr;
        });
        s.api("extension.discover.bookDetail", r -> {
            JSONObject a = c.albumOfItem(r.str("id"));
            JSONObject b = a == null ? null : Catalogue.byId(Catalogue.items(a, "items"), r.str("id"));
            if (b == null) throw new ApiError("604", "绘本不存在");
            JSONObject o = new JSONObject();
            for (String k : new String[]{"name", "author", "authorAbstract", "catalog", "contentAbstract",
                    "editorRecommend", "summary", "language", "price", "priceUnit", "publisher", "winningInformation"}) {
                o.put(k, b.getString(k) == null ? "" : b.getString(k));
            }
            JSONArray images = new JSONArray();
            images.add(c.url(b.getString("cover")));
            o.put("images", images);
            for (String k : new String[]{"authorAbstractImages", "catalogImages", "contentAbstractImages",
                    "editorRecommendImages", "summaryImages"}) {
                o.put(k, new JSONArray());
            }
            o.put("isReadable", b.containsKey("zip") ? 1 : 0);
            o.put("readableList", readable(c, b));
            o.put("originalUrl", c.url("book.html"));
            o.put("shareUrl", c.url("book.html") + "?id=" + b.getString("id"));
            return o;
        });

        s.api("banner.list", r -> {
            JSONArray arr = new JSONArray();
            for (JSONObject b : c.list("banners")) {
                if (!b.getString("position").equals(r.str("positionAlias", "index"))) continue;
                JSONObject o = new JSONObject();
                o.put("image", c.url(b.getString("image")));
                o.put("cover_url", c.url(b.getString("image")));
                o.put("jump_content", b.getString("jump_content").replace("{base}", s.baseUrl()));
                arr.add(o);
            }
            return arr;
        });
    }

    static JSONObject album(Catalogue c, String id, int type) throws ApiError {
        JSONObject a = c.album(id);
        if (a == null || a.getIntValue("type") != type) throw new ApiError("604", "专辑不存在");
        return a;
    }

    static boolean hasAnyTag(JSONObject album, List<String> tagIds) {
        JSONArray tags = album.getJSONArray("tagIds");
        for (Object t : tags) if (tagIds.contains(String.valueOf(t))) return true;
        return false;
    }

    static boolean isReadable(JSONObject album) {
        for (JSONObject it : Catalogue.items(album, "items")) if (it.containsKey("zip")) return true;
        return false;
    }

    /** The entries after lastId (ids ascending), one page. */
    static List<JSONObject> page(List<JSONObject> sorted, String lastId) {
        sorted.sort((x, y) -> Long.compare(x.getLongValue("id"), y.getLongValue("id")));
        long last = Long.parseLong(lastId.isEmpty() ? "0" : lastId);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : sorted) if (o.getLongValue("id") > last && out.size() < PAGE) out.add(o);
        return out;
    }

    static void ages(JSONObject o, JSONObject a) {
        o.put("suitableAgeBegin", a.getIntValue("suitableAgeBegin"));
        o.put("suitableAgeEnd", a.getIntValue("suitableAgeEnd"));
        o.put("suitableAgeUnit", "岁");
    }

    static JSONArray tagNames(Catalogue c, JSONObject a) {
        JSONArray out = new JSONArray();
        for (Object id : a.getJSONArray("tagIds")) {
            JSONObject t = Catalogue.byId(c.list("tags"), String.valueOf(id));
            if (t == null) continue;
            JSONObject o = new JSONObject();
            o.put("name", t.getString("name"));
            out.add(o);
        }
        return out;
    }

    /** The fields shared by song, video and book album details. */
    static JSONObject albumDetail(AppServer s, Req r, JSONObject a) {
        Catalogue c = s.catalogue;
        int type = a.getIntValue("type");
        Store.User u = r.userOrNull();
        JSONObject o = new JSONObject();
        o.put("id", a.getString("id"));
        o.put("name", a.getString("name"));
        o.put("cover", c.url(a.getString("cover")));
        o.put("creator", a.getString("creator"));
        o.put("recommendReason", a.getString("reason"));
        o.put("type", type);
        o.put("favType", type);
        o.put("isFav", u != null && s.store.isFav(u.id, type, a.getString("id")) ? 1 : 0);
        java.util.Map<String, Integer> plan = s.store.dayPlans.get(r.str("executorId"));
        o.put("isInDayList", plan != null && plan.containsKey(a.getString("id")) ? 1 : 0);
        o.put("shareUrl", c.url("album.html") + "?id=" + a.getString("id"));
        o.put("tags", tagNames(c, a));
        ages(o, a);
        return o;
    }

    static JSONObject mediaAlbum(AppServer s, Req r, int type) throws ApiError {
        JSONObject a = album(s.catalogue, r.str("id"), type);
        JSONObject o = albumDetail(s, r, a);
        o.put("count", Catalogue.items(a, "items").size());
        o.put("countUnit", type == SONGS ? "首" : "集");
        return o;
    }

    static JSONObject mediaItem(Catalogue c, JSONObject it, int pos) {
        JSONObject o = new JSONObject();
        o.put("id", it.getString("id"));
        o.put("name", it.getString("name"));
        o.put("author", it.getString("author"));
        o.put("duration", it.getIntValue("duration"));
        o.put("size", it.getLongValue("size"));
        o.put("url", c.url(it.getString("file")));
        o.put("originalUrl", c.url(it.getString("file")));
        o.put("originalPlayUrl", c.url(it.getString("file")));
        o.put("posInAlbum", pos);
        return o;
    }

    /** A book's readable version: its picture-book zip. */
    static JSONArray readable(Catalogue c, JSONObject b) {
        JSONArray arr = new JSONArray();
        if (b.containsKey("zip")) {
            JSONObject o = new JSONObject();
            o.put("id", b.getString("id"));
            o.put("name", b.getString("name"));
            o.put("display", 1);
            o.put("url", c.url(b.getString("zip")));
            o.put("posInBook", 0);
            o.put("updateTime", b.getLongValue("updateTime"));
            arr.add(o);
        }
        return arr;
    }

    /**
     * Album names and item names containing any of the keywords. Album hits and song/video hits come
     * as album rows (albumType set, the item as child name); books as their own rows (mediaType 1).
     * Each hit has a running sort id; lastSortId pages.
     */
    static AppServer.Envelope search(Catalogue c, Req r) {
        String[] words = r.str("keywords").trim().toLowerCase().split("\\s+");
        String type = r.str("type");
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject a : c.list("albums")) {
            if (!type.isEmpty() && !"-1".equals(type) && !type.equals(a.getString("type"))) continue; // "-1": the app's 全部 tab
            if (matches(a.getString("name"), words)) hits.add(hit(c, a, null));
            for (JSONObject it : Catalogue.items(a, "items")) if (matches(it.getString("name"), words)) hits.add(hit(c, a, it));
        }
        long last = r.num("lastSortId", 0);
        JSONArray arr = new JSONArray();
        long lastSort = last;
        for (int i = 0; i < hits.size(); i++) {
            long sort = i + 1;
            if (sort <= last || arr.size() >= PAGE) continue;
            arr.add(hits.get(i));
            lastSort = sort;
        }
        return AppServer.ok(arr).with("lastSortId", String.valueOf(lastSort));
    }

    static boolean matches(String name, String[] words) {
        if (name == null) return false;
        for (String w : words) if (!w.isEmpty() && name.toLowerCase().contains(w)) return true;
        return false;
    }

    static JSONObject hit(Catalogue c, JSONObject album, JSONObject item) {
        int type = album.getIntValue("type");
        JSONObject o = new JSONObject();
        if (item != null && type == BOOKS) {
            o.put("id", item.getString("id"));
            o.put("name", item.getString("name"));
            o.put("cover", c.url(item.getString("cover")));
            o.put("albumType", 0);
            o.put("mediaType", BOOKS);
            return o;
        }
        o.put("id", item != null ? item.getString("id") : album.getString("id"));
        o.put("name", item != null ? item.getString("name") : album.getString("name"));
        o.put("cover", c.url(item != null && item.containsKey("cover") ? item.getString("cover") : album.getString("cover")));
        o.put("albumId", album.getString("id"));
        o.put("albumName", album.getString("name"));
        o.put("albumType", type);
        o.put("mediaType", item != null ? type : 0);
        return o;
    }
}
