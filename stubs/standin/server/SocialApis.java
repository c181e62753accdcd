// Stand-in for the app's backend: the social side (feed lists, post detail, publishing, comments and
// replies, likes, post favourites, follows and fans, user centre, messages, social albums).
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import standin.server.AppServer.ApiError;
import standin.server.Store.Comment;
import standin.server.Store.Post;
import standin.server.Store.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

class SocialApis {

    static void register(AppServer s) {
        Store st = s.store;
        Catalogue c = s.catalogue;

        // ---- feed lists (newest first, paged by the last id shown)
        s.api("web.getMixtureList", r -> {
            String tag = r.str("tag_id", r.str("tabId", "0"));
            return feed(s, r, p -> "0".equals(tag) || tag.equals(p.tagId), r.str("last_id", r.str("lastMixtureId", "0")));
        });
        s.api("trends.list", r -> feed(s, r, p -> true, r.str("last_id", "0")));
        s.api("trends.listbyids", r -> {
            List<String> ids = r.list("ids");
            return feed(s, r, p -> ids.contains(p.id), "0");
        });
        s.api("trends.allfocuslist", r -> {
            User me = r.user();
            return feed(s, r, p -> me.following.contains(p.userId), r.str("last_id", "0"));
        });
        s.api("user.trendslist", r -> {
            String uid = r.str("user_id", r.user().id);
            return feed(s, r, p -> p.userId.equals(uid), r.str("last_id", "0"));
        });
        s.api("user.favList", r -> {
            User me = r.user();
            return feed(s, r, p -> p.favBy.contains(me.id), r.str("lastId", "0"));
        });
        s.api("web.mixtureSearch", r -> {
            String k = r.str("keywords").trim();
            return feed(s, r, p -> !k.isEmpty() && (p.title.contains(k) || p.content.contains(k)), r.str("lastMixtureId", "0"));
        });
        s.api("album.trendslist", r -> {
            JSONObject album = socialAlbum(c, r.str("id"));
            String tag = album.getJSONObject("tag").getString("id");
            return feed(s, r, p -> tag.equals(p.tagId), r.str("last_trends_id", "0"));
        });

        // ---- one post
        s.api("web.getMixtureDetail", r -> post(s, findPost(st, r.str("mixtureId")), r.userOrNull()));
        s.api("trends.delete", r -> {
            Post p = findPost(st, r.str("id"));
            if (!p.userId.equals(r.user().id)) throw new ApiError("1002", "只能删除自己的动态");
            st.posts.remove(p.id);
            return true;
        });
        s.api("trends.dislike", r -> {
            findPost(st, r.str("trends_id")).dislikedBy.add(r.user().id);
            return true;
        });
        s.api("ugc.fav.add", r -> {
            findPost(st, r.str("targetId")).favBy.add(r.user().id);
            return true;
        });
        s.api("ugc.fav.cancel", r -> {
            findPost(st, r.str("targetId")).favBy.remove(r.user().id);
            return true;
        });
        s.api("ugc.like", r -> {
            User me = r.user();
            String id = r.str("targetId", r.str("target_id"));
            String type = r.str("targetType", r.str("target_type", "1"));
            Set<String> likers = "3".equals(type) ? findComment(st, id).likers : findPost(st, id).likers;
            if ("0".equals(r.str("likeType", "1"))) return likers.remove(me.id);
            if (!likers.add(me.id)) throw new ApiError("821", "已经赞过了");
            return true;
        });
        s.api("attachment.upload", r -> {
            r.user();
            Store.Upload up = st.saveUpload(r.file, r.fileName, "attach_");
            st.attachments.put(up.id, up);
            JSONObject d = new JSONObject();
            d.put("attachment_id", up.id);
            d.put("url", up.url);
            return d;
        });
        s.api("trends.add", r -> {
            User me = r.user();
            Post p = new Post();
            p.id = st.nextId();
            p.userId = me.id;
            p.content = r.str("content");
            p.tagId = r.str("tag_id", "0");
            for (String a : r.list("imageIds")) {
                Store.Upload up = st.attachments.get(a);
                if (up != null) p.images.add(up.url);
            }
            String video = r.str("params[video][name]"); // "fastbus/<name>" of the app's video uploader
            if (!video.isEmpty()) {
                Store.Upload up = st.uploads.get(video.substring(video.lastIndexOf('/') + 1));
                p.videoUrl = up != null ? up.url : video;
                p.mediaType = 2;
                p.cover = r.str("params[video][cover]");
            }
            if (p.content.isEmpty() && p.images.isEmpty() && video.isEmpty()) throw new ApiError("1003", "内容不能为空");
            st.posts.put(p.id, p);
            JSONObject d = new JSONObject();
            d.put("id", p.id);
            return d;
        });
        s.api("tag.sync_tags", r -> true);
        s.api("hanlp.splittext", r -> {
            JSONArray words = new JSONArray();
            for (String w : r.str("text", r.str("content")).split("[\\s\\p{Punct}，。！？、]+")) if (!w.isEmpty()) words.add(w);
            return words;
        });

        // ---- comments
        s.api("mixture.post.list", r -> {
            Post p = findPost(st, r.str("mixtureId"));
            User me = r.userOrNull();
            List<Comment> top = new ArrayList<>();
            synchronized (st.comments) {
                for (Comment cm : st.comments) if (cm.mixtureId.equals(p.id) && "0".equals(cm.parentId)) top.add(cm);
            }
            boolean hot = "1".equals(r.str("type")); // hot: the liked comments, most liked first, typed 1
            if (hot) top.removeIf(cm -> cm.likers.isEmpty());
            top.sort(hot ? (a, b) -> b.likers.size() - a.likers.size() : (a, b) -> Long.compare(Long.parseLong(b.id), Long.parseLong(a.id)));
            int from = 0;
            for (int i = 0; i < top.size(); i++) if (top.get(i).id.equals(r.str("lastId"))) from = i + 1;
            JSONArray arr = new JSONArray();
            for (int i = from; i < Math.min(top.size(), from + CatalogueApis.PAGE); i++) arr.add(comment(s, top.get(i), p, me, true).fluentPut("type", hot ? 1 : 0));
            return AppServer.ok(arr).with("list_size", top.size()).with("more", from + CatalogueApis.PAGE < top.size() ? 1 : 0);
        });
        s.api("mixture.post.child", r -> {
            Comment parent = findComment(st, r.str("postId"));
            return comment(s, parent, st.posts.get(parent.mixtureId), r.userOrNull(), false);
        });
        s.api("mixture.post.add", r -> {
            User me = r.user();
            Post p = findPost(st, r.str("mixtureId"));
            if (r.str("content").trim().isEmpty()) throw new ApiError("1003", "内容不能为空");
            Comment cm = new Comment();
            cm.id = st.nextId();
            cm.mixtureId = p.id;
            cm.userId = me.id;
            cm.parentId = r.str("parentId", "0");
            cm.toPostId = r.str("toPostId", "0");
            cm.toUserId = r.str("toUserId", "0");
            cm.content = r.str("content");
            Comment parent = "0".equals(cm.parentId) ? null : findComment(st, cm.parentId);
            st.comments.add(cm);
            // a reply goes to the user replied to, else to the comment's author, else to the post's
            String to = !"0".equals(cm.toUserId) ? cm.toUserId : parent != null ? parent.userId : p.userId;
            if (!to.equals(me.id)) st.notify(to, notice(s, me, cm, p));
            JSONObject d = new JSONObject();
            d.put("id", cm.id);
            d.put("mixture_user_id", p.userId);
            return AppServer.ok(d).with("list_size", commentCount(st, p.id));
        });
        s.api("ugc.my.postList", r -> {
            User me = r.user();
            long last = r.num("lastId", 0);
            List<Comment> mine = new ArrayList<>();
            synchronized (st.comments) {
                for (Comment cm : st.comments) if (cm.userId.equals(me.id)) mine.add(cm);
            }
            Collections.reverse(mine);
            JSONArray arr = new JSONArray();
            for (Comment cm : mine) {
                if ((last > 0 && Long.parseLong(cm.id) >= last) || arr.size() >= CatalogueApis.PAGE) continue;
                Post p = st.posts.get(cm.mixtureId);
                JSONObject o = new JSONObject();
                o.put("id", cm.id);
                o.put("mixture_id", cm.mixtureId);
                o.put("mixture_media_type", p == null ? 1 : p.mediaType);
                o.put("mixture_title", p == null ? "" : p.title.isEmpty() ? p.content : p.title);
                o.put("post_content", cm.content);
                o.put("post_time", cm.time);
                arr.add(o);
            }
            return AppServer.ok(arr).with("list_size", mine.size());
        });

        // ---- messages
        s.api("notification.list", r -> {
            List<Map<String, Object>> list = st.messages.getOrDefault(r.user().id, new ArrayList<>());
            long last = r.num("last_id", 0);
            JSONArray arr = new JSONArray();
            synchronized (list) {
                for (Map<String, Object> m : list) {
                    long id = Long.parseLong(String.valueOf(m.get("id")));
                    if ((last > 0 && id >= last) || arr.size() >= r.num("list_size", 20)) continue;
                    arr.add(m);
                }
            }
            return arr;
        });
        s.api("notification.getunread", r -> {
            JSONObject d = new JSONObject();
            d.put("num", st.messages.getOrDefault(r.user().id, new ArrayList<>()).size());
            return d;
        });
        s.api("focus.remind", r -> {
            User me = r.user();
            int n = 0;
            synchronized (st.posts) {
                for (Post p : st.posts.values()) if (me.following.contains(p.userId) && p.time > Store.now() - 86400) n++;
            }
            JSONObject d = new JSONObject();
            d.put("num", n);
            return d;
        });

        // ---- users: centre, follows, fans, profile
        s.api("user.getotheruserinfo", r -> {
            User u = findUser(st, r.str("user_id"));
            User me = r.userOrNull();
            JSONObject d = new JSONObject();
            d.put("user_id", u.id);
            d.put("nickname", u.nickname);
            d.put("avatar", c.url(u.avatar));
            d.put("sex", u.sex);
            d.put("signature", u.signature);
            d.put("attentions", u.following.size());
            d.put("fans", fans(st, u).size());
            d.put("attended", me != null && me.following.contains(u.id) ? 1 : 0);
            return d;
        });
        s.api("user.follow", r -> {
            User me = r.user();
            User other = findUser(st, r.str("user_id_b"));
            if (other == me) throw new ApiError("1004", "不能关注自己");
            if ("2".equals(r.str("operate_type"))) me.following.remove(other.id);
            else me.following.add(other.id);
            return true;
        });
        s.api("user.followsfans", r -> {
            User u = findUser(st, r.str("user_id", r.user().id));
            List<User> list = new ArrayList<>();
            if ("2".equals(r.str("type"))) list.addAll(fans(st, u));
            else for (String id : u.following) list.add(st.users.get(id));
            String lastId = r.str("last_id", "0");
            int from = 0;
            for (int i = 0; i < list.size(); i++) if (list.get(i).id.equals(lastId)) from = i + 1;
            JSONArray arr = new JSONArray();
            for (int i = from; i < Math.min(list.size(), from + 20); i++) {
                User f = list.get(i);
                JSONObject o = new JSONObject();
                o.put("user_id", f.id);
                o.put("nickname", f.nickname);
                o.put("avatar", c.url(f.avatar));
                o.put("signature", f.signature);
                o.put("create_time", f.created);
                Post latest = null;
                synchronized (st.posts) {
                    for (Post p : st.posts.values()) if (p.userId.equals(f.id)) latest = p;
                }
                o.put("last_trends_content", latest == null ? "" : latest.content);
                arr.add(o);
            }
            return AppServer.ok(arr).with("list_size", list.size());
        });
        s.api("user.updateuserinfo", r -> {
            User me = r.user();
            if (r.file != null) me.avatar = st.saveUpload(r.file, r.fileName, "avatar_").url;
            if (!r.str("nickname").isEmpty()) {
                UserApis.checkNickname(st, me, r.str("nickname"));
                me.nickname = r.str("nickname");
            }
            if (r.params.containsKey("params[signature]")) me.signature = r.str("signature");
            if (!r.str("sex").isEmpty()) me.sex = (int) r.num("sex", me.sex);
            return UserApis.master(s, me);
        });

        // ---- social albums (collections of posts under one tag) and subscriptions
        s.api("album.list", r -> {
            List<String> ids = r.list("ids");
            String tag = r.str("tag_id", "0");
            return albums(s, r, a -> (ids.isEmpty() || ids.contains(a.getString("id")))
                    && ("0".equals(tag) || tag.equals(a.getJSONObject("tag").getString("id"))));
        });
        s.api("album.listall", r -> {
            List<String> ids = r.list("ids");
            return albums(s, r, a -> ids.isEmpty() || ids.contains(a.getString("id")));
        });
        s.api("album.userlist", r -> {
            String uid = r.str("user_id");
            return albums(s, r, a -> a.getString("user_id").equals(uid));
        });
        s.api("album.subscribelist", r -> {
            User me = r.user();
            return albums(s, r, a -> subscribers(st, a.getString("id")).contains(me.id));
        });
        s.api("album.info", r -> album(s, socialAlbum(c, r.str("id")), r.userOrNull()));
        s.api("album.follow", r -> {
            socialAlbum(c, r.str("id"));
            if (!subscribers(st, r.str("id")).add(r.user().id)) throw new ApiError("604", "已经订阅过了");
            return true;
        });
        s.api("album.unfollow", r -> {
            if (!subscribers(st, r.str("id")).remove(r.user().id)) throw new ApiError("605", "还没有订阅");
            return true;
        });
        s.api("album.checkupdate", r -> {
            User me = r.user();
            JSONArray arr = new JSONArray();
            for (JSONObject a : c.list("socialAlbums")) {
                if (!subscribers(st, a.getString("id")).contains(me.id)) continue;
                JSONObject o = new JSONObject();
                o.put("album_id", a.getString("id"));
                o.put("create_time", latestTime(st, a));
                arr.add(o);
            }
            return arr;
        });
    }

    static Post findPost(Store st, String id) throws ApiError {
        Post p = st.posts.get(id);
        if (p == null) throw new ApiError("603", "动态已删除");
        return p;
    }

    static Comment findComment(Store st, String id) throws ApiError {
        synchronized (st.comments) {
            for (Comment cm : st.comments) if (cm.id.equals(id)) return cm;
        }
        throw new ApiError("603", "评论已删除");
    }

    static User findUser(Store st, String id) throws ApiError {
        User u = st.users.get(id);
        if (u == null) throw new ApiError("1005", "用户不存在");
        return u;
    }

    static List<User> fans(Store st, User u) {
        List<User> out = new ArrayList<>();
        for (User f : st.users.values()) if (f.following.contains(u.id)) out.add(f);
        return out;
    }

    static int commentCount(Store st, String postId) {
        int n = 0;
        synchronized (st.comments) {
            for (Comment cm : st.comments) if (cm.mixtureId.equals(postId)) n++;
        }
        return n;
    }

    /** Posts passing the filter, newest first, after lastId, one page; with last_time and un_read_num. */
    static AppServer.Envelope feed(AppServer s, Req r, Predicate<Post> filter, String lastId) {
        User me = r.userOrNull();
        long last = Long.parseLong(lastId.isEmpty() ? "0" : lastId);
        List<Post> all;
        synchronized (s.store.posts) {
            all = new ArrayList<>(s.store.posts.values());
        }
        all.sort((a, b) -> Long.compare(Long.parseLong(b.id), Long.parseLong(a.id)));
        JSONArray arr = new JSONArray();
        long lastTime = 0;
        int size = (int) r.num("list_size", CatalogueApis.PAGE);
        for (Post p : all) {
            if (!filter.test(p) || (me != null && p.dislikedBy.contains(me.id))) continue;
            if ((last > 0 && Long.parseLong(p.id) >= last) || arr.size() >= size) continue;
            arr.add(post(s, p, me));
            lastTime = p.time;
        }
        return AppServer.ok(arr).with("last_time", lastTime).with("un_read_num", arr.size());
    }

    static JSONObject post(AppServer s, Post p, User me) {
        Catalogue c = s.catalogue;
        User author = s.store.users.get(p.userId);
        JSONObject o = new JSONObject();
        o.put("id", p.id);
        o.put("paging_id", p.id);
        o.put("user_id", p.userId);
        o.put("author", author == null ? "" : author.nickname);
        o.put("avatar", author == null ? "" : c.url(author.avatar));
        o.put("title", p.title);
        o.put("content", p.content);
        o.put("description", p.content);
        o.put("cover_image", c.url(p.cover.isEmpty() && !p.images.isEmpty() ? p.images.get(0) : p.cover));
        o.put("create_time", p.time);
        o.put("publish_time", p.time);
        JSONArray imgs = new JSONArray();
        for (String img : p.images) {
            JSONObject i = new JSONObject();
            i.put("url", c.url(img));
            i.put("source_url", c.url(img));
            i.put("ext", img.substring(img.lastIndexOf('.') + 1));
            i.put("width", 64);
            i.put("height", 64);
            imgs.add(i);
        }
        o.put("img_urls", imgs);
        if (!p.videoUrl.isEmpty()) {
            JSONObject v = new JSONObject();
            v.put("id", p.id);
            v.put("play_url", c.url(p.videoUrl));
            v.put("source_url", c.url(p.videoUrl));
            v.put("image_url", c.url(p.cover));
            v.put("image_width", 64);
            v.put("image_height", 64);
            v.put("video_length", 2);
            o.put("video_info", v);
        }
        o.put("media_type", p.mediaType);
        o.put("list_display_type", p.title.isEmpty() ? 1 : 101);
        o.put("app_list_style_type", 0);
        o.put("is_top", 0);
        o.put("is_fav", me != null && p.favBy.contains(me.id) ? 1 : 0);
        o.put("like_count", p.likers.size());
        o.put("user_action", me != null && p.likers.contains(me.id) ? 1 : -1);
        o.put("post_count", commentCount(s.store, p.id));
        o.put("status", "1");
        o.put("source", author == null ? "" : author.nickname);
        o.put("mShareUrl", c.url("post.html") + "?id=" + p.id);
        JSONArray tags = new JSONArray();
        JSONObject tag = Catalogue.byId(c.list("tags"), p.tagId);
        if (tag != null) {
            JSONObject t = new JSONObject();
            t.put("id", p.tagId);
            t.put("name", tag.getString("name"));
            t.put("type", "3");
            tags.add(t);
        }
        o.put("tag_list", tags);
        o.put("recommend_list", new JSONArray());
        return o;
    }

    /** A top-level comment with its replies (the first two when short). */
    static JSONObject comment(AppServer s, Comment cm, Post p, User me, boolean shortList) {
        Store st = s.store;
        JSONObject o = base(s, cm, p);
        o.put("avatar", s.catalogue.url(st.users.get(cm.userId).avatar));
        o.put("like_count", cm.likers.size());
        o.put("user_action", me != null && cm.likers.contains(me.id) ? 1 : -1);
        o.put("type", 0);
        o.put("mixture_id", cm.mixtureId);
        List<Comment> children = new ArrayList<>();
        synchronized (st.comments) {
            for (Comment ch : st.comments) if (ch.parentId.equals(cm.id)) children.add(ch);
        }
        o.put("child_post_count", children.size());
        JSONArray arr = new JSONArray();
        for (Comment ch : children.subList(0, shortList ? Math.min(2, children.size()) : children.size())) {
            JSONObject c2 = base(s, ch, p);
            User to = st.users.get(ch.toUserId);
            c2.put("to_user_id", ch.toUserId);
            c2.put("to_user_nickname", to == null ? "" : to.nickname);
            c2.put("to_user_is_lz", p != null && ch.toUserId.equals(p.userId) ? 1 : 0);
            c2.put("to_post_id", ch.toPostId);
            arr.add(c2);
        }
        o.put("child_post_list", arr);
        o.put("show_latest", false);
        o.put("show_more_hot", false);
        return o;
    }

    static JSONObject base(AppServer s, Comment cm, Post p) {
        JSONObject o = new JSONObject();
        o.put("id", cm.id);
        o.put("user_id", cm.userId);
        o.put("nickname", s.store.users.get(cm.userId).nickname);
        o.put("content", cm.content);
        o.put("create_time", cm.time);
        o.put("is_lz", p != null && cm.userId.equals(p.userId) ? 1 : 0);
        return o;
    }

    static Map<String, Object> notice(AppServer s, User from, Comment cm, Post p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", cm.id);
        m.put("create_time", cm.time);
        m.put("from_content", cm.content);
        m.put("from_user_avatar", s.catalogue.url(from.avatar));
        m.put("from_user_id", from.id);
        m.put("from_username", from.nickname);
        m.put("to_content", p.title.isEmpty() ? p.content : p.title);
        m.put("to_id", p.id);
        m.put("to_parent_id", cm.parentId);
        m.put("to_type", "0".equals(cm.parentId) ? 1 : 2);
        User to = s.store.users.get(p.userId);
        m.put("to_username", to == null ? "" : to.nickname);
        return m;
    }

    static JSONObject socialAlbum(Catalogue c, String id) throws ApiError {
        JSONObject a = Catalogue.byId(c.list("socialAlbums"), id);
        if (a == null) throw new ApiError("603", "专辑不存在");
        return a;
    }

    static Set<String> subscribers(Store st, String albumId) {
        return st.albumSubscribers.computeIfAbsent(albumId, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    static long latestTime(Store st, JSONObject a) {
        String tag = a.getJSONObject("tag").getString("id");
        long t = 0;
        synchronized (st.posts) {
            for (Post p : st.posts.values()) if (tag.equals(p.tagId)) t = Math.max(t, p.time);
        }
        return t;
    }

    static AppServer.Envelope albums(AppServer s, Req r, Predicate<JSONObject> filter) {
        long last = r.num("last_id", 0);
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject a : s.catalogue.list("socialAlbums")) if (filter.test(a)) hits.add(a);
        JSONArray arr = new JSONArray();
        for (JSONObject a : CatalogueApis.page(hits, String.valueOf(last))) arr.add(album(s, a, r.userOrNull()));
        return AppServer.ok(arr).with("list_size", hits.size());
    }

    static JSONObject album(AppServer s, JSONObject a, User me) {
        Store st = s.store;
        Set<String> subs = subscribers(st, a.getString("id"));
        User owner = st.users.get(a.getString("user_id"));
        String tag = a.getJSONObject("tag").getString("id");
        int count = 0;
        Post latest = null;
        synchronized (st.posts) {
            for (Post p : st.posts.values()) if (tag.equals(p.tagId)) {
                count++;
                latest = p;
            }
        }
        JSONObject o = new JSONObject();
        o.put("id", a.getString("id"));
        o.put("title", a.getString("title"));
        o.put("description", a.getString("description"));
        o.put("cover_img", s.catalogue.url(a.getString("cover")));
        o.put("is_subscribed", me != null && subs.contains(me.id) ? "1" : "0");
        o.put("subscribe_num", String.valueOf(subs.size()));
        o.put("update_time", latestTime(st, a));
        o.put("update_count", count);
        o.put("share_count", 0);
        o.put("user_id", a.getString("user_id"));
        o.put("nick_name", owner == null ? "" : owner.nickname);
        JSONObject t = new JSONObject();
        t.put("id", tag);
        t.put("name", a.getJSONObject("tag").getString("name"));
        t.put("type", "3");
        o.put("tag", t);
        o.put("tag_id", tag);
        o.put("last_trends_content", latest == null ? "" : latest.content);
        o.put("attention_time", 0);
        return o;
    }
}
