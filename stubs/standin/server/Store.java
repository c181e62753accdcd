// Stand-in for the app's backend: its in-memory state (users, codes, tokens, babies, favourites, day
// plans, schedules, posts, comments, likes, follows, uploads, evaluation answers, messages).
package standin.server;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Store {

    public static class User {
        public String id, phone = "", nickname, avatar = "", relation = "1", signature = "", thirdKey, token;
        public int sex;
        public long created = now();
        public final List<String> babies = new ArrayList<>();
        public final Set<String> following = new LinkedHashSet<>();
    }

    public static class Baby {
        public String id, nickname, avatar = "", ownerId;
        public long birthTime; // seconds
        public int sex;
        public long created = now();
        public boolean entranceClosed;
    }

    public static class Fav {
        public long id;
        public String userId, objectId;
        public int type;
    }

    /** One task of a baby's day: the schedule item the home tab lists. */
    public static class Scheduled {
        public String id, babyId, courseId, status = "1", completeUserId;
        public long day, completeTime;
        public int effect;
    }

    public static class Post {
        public String id, userId, title = "", content = "", cover = "", tagId = "0", videoUrl = "";
        public int mediaType = 1;
        public long time = now();
        public final List<String> images = new ArrayList<>();
        public final Set<String> likers = new LinkedHashSet<>();
        public final Set<String> favBy = new LinkedHashSet<>();
        public final Set<String> dislikedBy = new LinkedHashSet<>();
    }

    public static class Comment {
        public String id, mixtureId, userId, parentId = "0", toPostId = "0", toUserId = "0", content;
        public long time = now();
        public final Set<String> likers = new LinkedHashSet<>();
    }

    public static class Upload {
        public String id, name, url;
        public Path path;
    }

    /** The answers of one baby in one evaluation field. */
    public static class EvalRun {
        public final Map<String, Integer> answers = new LinkedHashMap<>();
        public final Map<String, Integer> lastAnswers = new HashMap<>();
        public int range;
        public long completeTime;
    }

    final AppServer server;
    final Map<String, User> users = new ConcurrentHashMap<>();
    final Map<String, User> byToken = new ConcurrentHashMap<>();
    final Map<String, String[]> codes = new ConcurrentHashMap<>(); // phone -> {code, expiry ms}
    final Map<String, Baby> babies = new ConcurrentHashMap<>();
    final List<Fav> favs = Collections.synchronizedList(new ArrayList<>());
    final Map<String, LinkedHashMap<String, Integer>> dayPlans = new ConcurrentHashMap<>(); // baby -> album -> type
    final List<Scheduled> schedule = Collections.synchronizedList(new ArrayList<>());
    final Map<String, Post> posts = Collections.synchronizedMap(new LinkedHashMap<>());
    final List<Comment> comments = Collections.synchronizedList(new ArrayList<>());
    final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    final Map<String, Upload> attachments = new ConcurrentHashMap<>();
    final Map<String, EvalRun> evalRuns = new ConcurrentHashMap<>(); // baby + "/" + orientation
    final Map<String, Set<String>> albumSubscribers = new ConcurrentHashMap<>(); // social album -> users
    final Map<String, List<Map<String, Object>>> messages = new ConcurrentHashMap<>(); // user -> notices
    final Map<String, String> inviteCodes = new ConcurrentHashMap<>(); // code -> user
    final List<Map<String, Object>> reports = Collections.synchronizedList(new ArrayList<>());
    private final AtomicLong seq = new AtomicLong(1000);
    private final SecureRandom random = new SecureRandom();
    private final Path uploadDir;

    Store(AppServer server) throws IOException {
        this.server = server;
        uploadDir = Files.createTempDirectory("standin-uploads");
        server.catalogue.seed(this);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    String nextId() {
        return String.valueOf(seq.incrementAndGet());
    }

    // ---- users, codes and tokens

    String makeVerifyCode(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + 5 * 60_000)});
        AppServer.log("verification code for " + phone + ": " + code);
        return code;
    }

    String lastVerifyCode(String phone) {
        String[] c = codes.get(phone);
        return c == null ? null : c[0];
    }

    /** Checks (and with consume, uses up) the code sent to phone: 705 wrong, 706 expired. */
    void checkVerifyCode(String phone, String code, boolean consume) throws AppServer.ApiError {
        String[] c = codes.get(phone);
        if (c == null || !c[0].equals(code)) throw new AppServer.ApiError("705", "验证码错误");
        if (System.currentTimeMillis() > Long.parseLong(c[1])) throw new AppServer.ApiError("706", "验证码已过期");
        if (consume) codes.remove(phone);
    }

    User newUser(String nickname) {
        User u = new User();
        u.id = nextId();
        u.nickname = nickname;
        users.put(u.id, u);
        return u;
    }

    User userByPhone(String phone) {
        for (User u : users.values()) if (phone.equals(u.phone)) return u;
        return null;
    }

    User userByThird(String key) {
        for (User u : users.values()) if (key.equals(u.thirdKey)) return u;
        return null;
    }

    /** The user's token, made at the first login (later logins and a phone binding keep it). */
    String login(User u) {
        if (u.token == null) {
            u.token = UUID.randomUUID().toString().replace("-", "");
            byToken.put(u.token, u);
        }
        return u.token;
    }

    /** The user whose token this is, when the userId sent with it agrees (or is absent). */
    User userFor(String token, String userId) {
        User u = token == null || token.isEmpty() ? null : byToken.get(token);
        if (u != null && userId != null && !userId.isEmpty() && !"0".equals(userId) && !userId.equals(u.id)) return null;
        return u;
    }

    Baby newBaby(User owner, long birthTime, int sex) {
        Baby b = new Baby();
        b.id = nextId();
        b.ownerId = owner.id;
        b.birthTime = birthTime;
        b.sex = sex;
        b.nickname = sex == 2 ? "宝贝女儿" : "宝贝儿子";
        babies.put(b.id, b);
        owner.babies.add(b.id);
        return b;
    }

    /** Age in whole months at the given time (seconds). */
    static int months(Baby b, long at) {
        java.time.LocalDate birth = java.time.Instant.ofEpochSecond(b.birthTime).atZone(java.time.ZoneId.systemDefault()).toLocalDate();
        java.time.LocalDate day = java.time.Instant.ofEpochSecond(at).atZone(java.time.ZoneId.systemDefault()).toLocalDate();
        return (int) Math.max(0, java.time.temporal.ChronoUnit.MONTHS.between(birth, day));
    }

    // ---- favourites

    Fav findFav(String userId, int type, String objectId) {
        synchronized (favs) {
            for (Fav f : favs) if (f.userId.equals(userId) && f.type == type && f.objectId.equals(objectId)) return f;
        }
        return null;
    }

    boolean isFav(String userId, int type, String objectId) {
        return userId != null && findFav(userId, type, objectId) != null;
    }

    // ---- uploads

    Upload saveUpload(byte[] data, String name, String prefix) throws IOException {
        Upload up = new Upload();
        up.id = nextId();
        String ext = name != null && name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : ".jpg";
        up.name = prefix + up.id + ext.toLowerCase();
        up.path = uploadDir.resolve(up.name);
        Files.write(up.path, data == null ? new byte[0] : data);
        up.url = server.baseUrl() + "uploads/" + up.name;
        uploads.put(up.name, up);
        AppServer.log("stored upload " + up.name + " (" + Files.size(up.path) + " bytes)");
        return up;
    }

    Path uploadFile(String name) {
        Upload up = uploads.get(name);
        return up == null ? uploadDir.resolve("missing") : up.path;
    }

    void notify(String toUserId, Map<String, Object> notice) {
        messages.computeIfAbsent(toUserId, k -> Collections.synchronizedList(new ArrayList<>())).add(0, notice);
    }
}
