// Stand-in for the app's backend: schedule, task and day-plan methods. Each baby's day gets its tasks
// from the catalogue (those fitting the baby's age, taken in turn day by day); completing one is kept.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import standin.server.AppServer.ApiError;
import standin.server.Store.Baby;
import standin.server.Store.Scheduled;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ScheduleApis {
    static final int TASKS_PER_DAY = 2;

    static void register(AppServer s) {
        Store st = s.store;
        Catalogue c = s.catalogue;

        s.api("schedule.list", r -> {
            Baby b = r.baby();
            long day = r.num("localTime", 0);
            if (day <= 0) day = midnight(r.num("queryTime", 0) > 0 ? r.num("queryTime", 0) : Store.now());
            long last = r.num("lastId", 0);
            JSONArray arr = new JSONArray();
            for (Scheduled t : dayTasks(s, b, day)) if (Long.parseLong(t.id) > last) arr.add(task(s, t, r.user()));
            return AppServer.ok(arr).with("cache_time", System.currentTimeMillis());
        });
        s.api("schedule.info", r -> task(s, scheduled(st, r, r.str("id")), r.user()));
        s.api("course.info", r -> {
            JSONObject course = c.task(r.str("id"));
            if (course == null) throw new ApiError("603", "课程不存在");
            JSONObject o = new JSONObject();
            o.put("id", course.getString("id"));
            o.put("status", "1");
            o.put("itemType", 0);
            o.put("css", "");
            o.put("js", "");
            o.put("course", course(s, course, r.user()));
            o.put("share_info", shareInfo(c, course));
            return o;
        });
        s.api("schedule.complete", r -> {
            Scheduled t = target(s, r);
            Store.User u = r.user();
            if (!"2".equals(t.status)) {
                t.status = "2";
                t.completeUserId = u.id;
                t.completeTime = Store.now();
            }
            int done = 0;
            for (Scheduled x : dayTasks(s, st.babies.get(t.babyId), t.day)) if ("2".equals(x.status)) done++;
            Store.User by = st.users.get(t.completeUserId);
            JSONObject o = new JSONObject();
            o.put("count", done);
            o.put("complete_effect", String.valueOf(t.effect));
            o.put("complete_user_id", by.id);
            o.put("complete_user_role", UserApis.relationName(by.relation));
            o.put("complete_user_avatar", c.url(by.avatar));
            o.put("flag", done == dayTasks(s, st.babies.get(t.babyId), t.day).size() ? 1 : 0);
            o.put("status", t.status);
            return o;
        });
        s.api("schedule.effect.report", r -> {
            target(s, r).effect = (int) r.num("effect", 0);
            return UserApis.success();
        });
        s.api("course.share", r -> {
            st.reports.add(new JSONObject(new LinkedHashMap<>(r.params)));
            return UserApis.success();
        });

        // day plan: albums a baby listens to / watches / reads every day
        s.api("extension.discover.addToDayList", r -> {
            Baby b = r.baby();
            JSONObject a = c.album(r.str("id"));
            if (a == null) throw new ApiError("604", "专辑不存在");
            st.dayPlans.computeIfAbsent(b.id, k -> new LinkedHashMap<>()).put(a.getString("id"), a.getIntValue("type"));
            return true;
        });
        s.api("extension.discover.removeFromDayList", r -> {
            Map<String, Integer> plan = st.dayPlans.get(r.baby().id);
            return plan != null && plan.remove(r.str("id")) != null;
        });
        s.api("extension.discover.dayList", r -> {
            Baby b = r.baby();
            Store.User u = r.user();
            JSONArray arr = new JSONArray();
            Map<String, Integer> plan = st.dayPlans.getOrDefault(b.id, new LinkedHashMap<>());
            for (String albumId : plan.keySet()) {
                JSONObject a = c.album(albumId);
                int type = a.getIntValue("type");
                JSONObject o = new JSONObject();
                o.put("id", albumId);
                o.put("objectId", albumId);
                o.put("name", a.getString("name"));
                o.put("cover", c.url(a.getString("cover")));
                o.put("type", type);
                o.put("typeName", c.typeName(type));
                o.put("itemType", type);
                o.put("favType", type);
                o.put("isFav", st.isFav(u.id, type, albumId) ? 1 : 0);
                o.put("tags", CatalogueApis.tagNames(c, a));
                List<JSONObject> items = Catalogue.items(a, "items");
                o.put("list_size", items.size());
                o.put("more", items.size() > 3 ? 1 : 0);
                JSONArray audio = new JSONArray();
                if (type == CatalogueApis.SONGS) {
                    for (int i = 0; i < items.size(); i++) audio.add(CatalogueApis.mediaItem(c, items.get(i), i));
                }
                o.put("audioList", audio);
                arr.add(o);
            }
            return arr;
        });
    }

    static long midnight(long seconds) {
        LocalDate d = Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
        return d.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    /** The tasks of a baby's day, made on first sight: age-fitting tasks in turn, by day number. */
    static List<Scheduled> dayTasks(AppServer s, Baby b, long day) {
        Store st = s.store;
        List<Scheduled> out = new ArrayList<>();
        synchronized (st.schedule) {
            for (Scheduled t : st.schedule) if (t.babyId.equals(b.id) && t.day == day) out.add(t);
            if (!out.isEmpty()) return out;
            int months = Store.months(b, day);
            List<JSONObject> fit = new ArrayList<>();
            for (JSONObject task : s.catalogue.list("tasks")) {
                if (months >= task.getIntValue("minMonth") && months <= task.getIntValue("maxMonth")) fit.add(task);
            }
            if (fit.isEmpty()) fit = s.catalogue.list("tasks");
            long dayNo = day / 86400;
            for (int i = 0; i < Math.min(TASKS_PER_DAY, fit.size()); i++) {
                Scheduled t = new Scheduled();
                t.id = st.nextId();
                t.babyId = b.id;
                t.day = day;
                t.courseId = fit.get((int) ((dayNo * TASKS_PER_DAY + i) % fit.size())).getString("id");
                st.schedule.add(t);
                out.add(t);
            }
        }
        return out;
    }

    static Scheduled scheduled(Store st, Req r, String id) throws ApiError {
        Store.User u = r.user();
        synchronized (st.schedule) {
            for (Scheduled t : st.schedule) if (t.id.equals(id) && u.babies.contains(t.babyId)) return t;
        }
        throw new ApiError("603", "日程不存在");
    }

    /** The schedule item named by id, or today's item of courseId for executorId (made if needed). */
    static Scheduled target(AppServer s, Req r) throws ApiError {
        if (!r.str("id").isEmpty()) return scheduled(s.store, r, r.str("id"));
        Baby b = r.baby();
        long today = midnight(Store.now());
        for (Scheduled t : dayTasks(s, b, today)) if (t.courseId.equals(r.str("courseId"))) return t;
        if (s.catalogue.task(r.str("courseId")) == null) throw new ApiError("603", "课程不存在");
        Scheduled t = new Scheduled();
        t.id = s.store.nextId();
        t.babyId = b.id;
        t.day = today;
        t.courseId = r.str("courseId");
        s.store.schedule.add(t);
        return t;
    }

    static JSONObject course(AppServer s, JSONObject task, Store.User u) {
        Catalogue c = s.catalogue;
        JSONObject o = new JSONObject();
        o.put("id", task.getString("id"));
        o.put("name", task.getString("name"));
        o.put("detail", task.getString("detail"));
        o.put("cover_img", c.url(task.getString("cover")));
        o.put("list_img", c.url(task.getString("cover")));
        o.put("required_time", task.getString("required_time"));
        o.put("required_props", task.getString("required_props"));
        JSONArray orientations = new JSONArray();
        for (Object name : task.getJSONArray("orientations")) {
            JSONObject n = new JSONObject();
            n.put("name", name);
            orientations.add(n);
        }
        o.put("orientation_list", orientations);
        o.put("is_fav", u != null && s.store.isFav(u.id, 0, task.getString("id")) ? 1 : 0);
        o.put("status", 1);
        return o;
    }

    static JSONArray shareInfo(Catalogue c, JSONObject task) {
        JSONArray arr = new JSONArray();
        for (int type = 1; type <= 3; type++) {
            JSONObject o = new JSONObject();
            o.put("type", type);
            o.put("title", task.getString("name"));
            o.put("content", task.getString("detail"));
            o.put("url", c.url("task.html") + "?id=" + task.getString("id"));
            arr.add(o);
        }
        return arr;
    }

    static JSONObject task(AppServer s, Scheduled t, Store.User u) {
        JSONObject course = s.catalogue.task(t.courseId);
        JSONObject o = new JSONObject();
        o.put("id", t.id);
        o.put("status", t.status);
        o.put("itemType", 0);
        o.put("executorId", t.babyId);
        o.put("css", "");
        o.put("js", "");
        o.put("course", course(s, course, u));
        o.put("share_info", shareInfo(s.catalogue, course));
        if (t.completeUserId != null) {
            Store.User by = s.store.users.get(t.completeUserId);
            o.put("complete_user_id", by.id);
            o.put("complete_user_avatar", s.catalogue.url(by.avatar));
            o.put("complete_user_role", UserApis.relationName(by.relation));
        }
        return o;
    }
}
