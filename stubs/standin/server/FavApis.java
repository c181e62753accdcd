// Stand-in for the app's backend: favourites of albums (type 1 books, 2 videos, 3/4 songs) and of
// tasks (type 0), per user, listed newest first and paged by lastId.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import standin.server.AppServer.ApiError;
import standin.server.Store.Fav;

import java.util.ArrayList;
import java.util.List;

class FavApis {

    static void register(AppServer s) {
        Store st = s.store;

        s.api("common.fav.add", r -> {
            Store.User u = r.user();
            int type = (int) r.num("type", -1);
            String id = r.str("id");
            if (target(s.catalogue, type, id) == null) throw new ApiError("604", "收藏的内容不存在");
            synchronized (st.favs) {
                if (st.findFav(u.id, type, id) == null) {
                    Fav f = new Fav();
                    f.id = Long.parseLong(st.nextId());
                    f.userId = u.id;
                    f.type = type;
                    f.objectId = id;
                    st.favs.add(f);
                }
            }
            return reply(type);
        });
        s.api("common.fav.cancel", r -> {
            Fav f = st.findFav(r.user().id, (int) r.num("type", -1), r.str("id"));
            if (f != null) st.favs.remove(f);
            return reply((int) r.num("type", -1));
        });
        s.api("common.fav.status", r -> st.isFav(r.user().id, (int) r.num("type", -1), r.str("id")));
        s.api("common.fav.list", r -> {
            Store.User u = r.user();
            int type = (int) r.num("type", -1);
            long last = r.num("lastId", 0);
            List<Fav> mine = new ArrayList<>();
            synchronized (st.favs) {
                for (Fav f : st.favs) if (f.userId.equals(u.id) && (type == -1 || f.type == type)) mine.add(f);
            }
            mine.sort((a, b) -> Long.compare(b.id, a.id));
            JSONArray arr = new JSONArray();
            for (Fav f : mine) {
                if ((last > 0 && f.id >= last) || arr.size() >= CatalogueApis.PAGE) continue;
                JSONObject t = target(s.catalogue, f.type, f.objectId);
                JSONObject o = new JSONObject();
                o.put("id", String.valueOf(f.id));
                o.put("objectId", f.objectId);
                o.put("objectType", f.type);
                o.put("redirectData", String.valueOf(f.type));
                o.put("name", t.getString("name"));
                o.put("cover", s.catalogue.url(t.getString("cover")));
                arr.add(o);
            }
            return arr;
        });
    }

    /** Task screens read {is_success} (SuccessBean), album screens a plain boolean (BooleanBean). */
    static Object reply(int type) {
        return type == 0 ? UserApis.success() : Boolean.TRUE;
    }

    /** The task (type 0) or album (other types) a favourite points at, or null. */
    static JSONObject target(Catalogue c, int type, String id) {
        if (type == 0) return c.task(id);
        JSONObject a = c.album(id);
        if (a == null) return null;
        int albumType = a.getIntValue("type");
        return albumType == type || (type == 4 && albumType == CatalogueApis.SONGS) ? a : null;
    }
}
