// Stand-in for the app's backend: the catalogue (media types, tags, albums of songs/videos/books,
// tasks, evaluations, banners, hot words, seed users and posts) read from the data file it ships.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class Catalogue {
    /** System property naming another data file; the default is relative to the working directory. */
    public static final String PROPERTY = "standin.catalogue";

    final JSONObject data;
    final Path mediaDir;
    private final AppServer server;

    static Path defaultPath() {
        return Paths.get(System.getProperty(PROPERTY, "stubs/standin/server/data/catalogue.json"));
    }

    Catalogue(Path file, AppServer server) throws IOException {
        this.server = server;
        data = JSON.parseObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        mediaDir = file.toAbsolutePath().getParent().resolve("media");
    }

    Path mediaFile(String name) {
        if (name.contains("..") || name.contains("/") || name.contains("\\")) return mediaDir.resolve("missing");
        return mediaDir.resolve(name);
    }

    /** A file name of the data becomes a URL this server serves; full URLs stay as they are. */
    String url(String file) {
        if (file == null || file.isEmpty() || file.startsWith("http")) return file == null ? "" : file;
        return server.baseUrl() + "media/" + file;
    }

    List<JSONObject> list(String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray arr = data.getJSONArray(key);
        if (arr != null) for (int i = 0; i < arr.size(); i++) out.add(arr.getJSONObject(i));
        return out;
    }

    static List<JSONObject> items(JSONObject owner, String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray arr = owner.getJSONArray(key);
        if (arr != null) for (int i = 0; i < arr.size(); i++) out.add(arr.getJSONObject(i));
        return out;
    }

    static JSONObject byId(List<JSONObject> list, String id) {
        for (JSONObject o : list) if (o.getString("id").equals(id)) return o;
        return null;
    }

    JSONObject album(String id) {
        return byId(list("albums"), id);
    }

    /** The album holding a song, video or book id. */
    JSONObject albumOfItem(String itemId) {
        for (JSONObject a : list("albums")) if (byId(items(a, "items"), itemId) != null) return a;
        return null;
    }

    JSONObject task(String id) {
        return byId(list("tasks"), id);
    }

    /** The name of an album type ("1" books, "2" videos, "3" songs) from the media types. */
    String typeName(int type) {
        for (JSONObject t : list("mediaTypes")) if (t.getString("redirectData").equals(String.valueOf(type))) return t.getString("name");
        return "";
    }

    /** Seed users and posts of the data file (the social feed's first content); media as file names. */
    void seed(Store store) {
        for (JSONObject u : list("users")) {
            Store.User user = new Store.User();
            user.id = u.getString("id");
            user.nickname = u.getString("nickname");
            user.avatar = u.getString("avatar");
            user.signature = u.getString("signature") == null ? "" : u.getString("signature");
            user.sex = u.getIntValue("sex");
            store.users.put(user.id, user);
        }
        for (JSONObject p : list("posts")) {
            Store.Post post = new Store.Post();
            post.id = p.getString("id");
            post.userId = p.getString("userId");
            post.title = p.getString("title");
            post.content = p.getString("content");
            post.cover = p.getString("cover");
            post.mediaType = p.getIntValue("mediaType");
            if (p.containsKey("videoUrl")) post.videoUrl = p.getString("videoUrl");
            post.tagId = p.getString("tagId");
            post.time = Store.now() - p.getLongValue("ageSeconds");
            for (Object img : p.getJSONArray("images")) post.images.add((String) img);
            store.posts.put(post.id, post);
        }
    }
}
