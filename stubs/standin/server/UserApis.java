// Stand-in for the app's backend: user and account methods (verification codes, phone and third-party
// login, binding a phone, babies, profile edits, family invitations).
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import standin.server.AppServer.ApiError;
import standin.server.Store.Baby;
import standin.server.Store.User;

class UserApis {
    static final String[] RELATIONS = {"妈妈", "爸爸", "奶奶", "爷爷", "外婆", "外公"};

    static void register(AppServer s) {
        Store st = s.store;

        s.api("user.getVerifyCode", r -> sendCode(st, r.str("phone")));
        s.api("user.getverifycode", r -> sendCode(st, r.str("phone_number")));
        s.api("user.checkBindVerifyCode", r -> {
            st.checkVerifyCode(r.str("phone"), r.str("verifyCode"), false);
            return ""; // CheckCodeBean.data is a string
        });
        s.api("user.loginByPhone", r -> {
            st.checkVerifyCode(r.str("phone"), r.str("verifyCode"), true);
            return loginData(st, phoneUser(st, r.str("phone")));
        });
        s.api("user.loginwithphone", r -> {
            st.checkVerifyCode(r.str("phone_number"), r.str("password_or_verify_code"), true);
            User u = phoneUser(st, r.str("phone_number"));
            st.login(u);
            return master(s, u);
        });
        s.api("user.loginThird", r -> loginData(st, thirdUser(st, r.str("thirdType"), r.str("openId"),
                r.str("nickname"), r.str("headImage"), 0)));
        s.api("user.loginwiththird", r -> {
            JSONObject json = r.str("json").isEmpty() ? new JSONObject() : JSON.parseObject(r.str("json"));
            // a new account takes the platform's nickname only if nobody holds it (717 asks for another)
            if (st.userByThird(r.str("third_type") + ":" + r.str("open_id")) == null && json.getString("nickname") != null) {
                checkNickname(st, null, json.getString("nickname"));
            }
            User u = thirdUser(st, r.str("third_type"), r.str("open_id"), json.getString("nickname"),
                    json.getString("avatar"), json.getIntValue("sex"));
            st.login(u);
            return master(s, u);
        });
        s.api("user.bindPhoneChannel", r -> {
            String phone = r.str("bindPhone");
            st.checkVerifyCode(phone, r.str("verifyCode"), true);
            User u = r.userOrNull();
            if (u == null && !r.str("openId").isEmpty()) {
                u = thirdUser(st, r.str("thirdType"), r.str("openId"), r.str("nickname"), r.str("avatar"),
                        (int) r.num("sex", 0));
            }
            User owner = st.userByPhone(phone);
            if (owner != null && u != null && owner != u) {
                owner.thirdKey = u.thirdKey; // the phone's account takes over the third-party sign-in
                u = owner;
            } else if (u == null) {
                u = phoneUser(st, phone);
            }
            u.phone = phone;
            return loginData(st, u);
        });
        s.api("user.getUserInfo", r -> master(s, r.user()));
        s.api("user.getuserinfo", r -> master(s, r.user()));
        s.api("user.setExecutor", r -> {
            User u = r.user();
            long birth = r.num("executorBirthTime", Store.now());
            if (birth > 100_000_000_000L) birth /= 1000; // sent in ms by some callers
            Baby b = st.newBaby(u, birth, (int) r.num("executorSex", 1));
            u.relation = r.str("relation", u.relation);
            JSONObject d = new JSONObject();
            d.put("executorId", b.id);
            d.put("nickname", b.nickname);
            d.put("birthTime", String.valueOf(b.birthTime));
            d.put("sex", b.sex);
            return d;
        });
        s.api("user.getExecutors", r -> {
            JSONArray arr = new JSONArray();
            User u = r.user();
            String albums = String.valueOf(s.catalogue.list("socialAlbums").stream().filter(a -> a.getString("user_id").equals(u.id)).count());
            for (String id : u.babies) arr.add(baby(s, st.babies.get(id)).fluentPut("special_count", albums));
            return arr;
        });
        s.api("user.checkNickname", r -> {
            checkNickname(st, r.user(), r.str("newNickname"));
            return success();
        });
        s.api("user.alterNickname", r -> {
            User u = r.user();
            checkNickname(st, u, r.str("newNickname"));
            u.nickname = r.str("newNickname");
            return success();
        });
        s.api("user.alterSex", r -> {
            r.user().sex = (int) r.num("sex", 0);
            return success();
        });
        s.api("user.alterAvatar", r -> {
            r.user().avatar = r.str("newUrl");
            return success();
        });
        s.api("user.alterRelation", r -> {
            r.baby();
            r.user().relation = r.str("newRelation");
            return success();
        });
        s.api("user.alterAllRelation", r -> {
            r.user().relation = r.str("newRelation");
            return success();
        });
        s.api("user.alterExecutorNickname", r -> {
            String name = r.str("newNickname").trim();
            if (name.isEmpty() || name.length() > 16) throw new ApiError("718", "昵称长度不符合要求");
            r.baby().nickname = name;
            return success();
        });
        s.api("user.alterExecutorSex", r -> {
            r.baby().sex = (int) r.num("sex", 1);
            return success();
        });
        s.api("user.alterExecutorAvatar", r -> {
            r.baby().avatar = r.str("newUrl");
            return success();
        });
        s.api("user.alterExecutorBirthday", r -> {
            long t = r.num("birthTime", -1);
            if (t < 0) throw new ApiError("744", "生日不正确");
            r.baby().birthTime = t > 100_000_000_000L ? t / 1000 : t;
            return success();
        });

        // family invitations: a code joins the inviter's family (its babies)
        s.api("invitation.getCode", r -> {
            User u = r.user();
            String code = null;
            for (java.util.Map.Entry<String, String> e : st.inviteCodes.entrySet()) if (e.getValue().equals(u.id)) code = e.getKey();
            if (code == null) {
                code = Long.toString(Long.parseLong(u.id) * 7919 + 100_000, 36).toUpperCase();
                st.inviteCodes.put(code, u.id);
            }
            JSONObject d = new JSONObject();
            d.put("code", code);
            return d;
        });
        s.api("invitation.getShareUrl", r -> {
            JSONObject d = new JSONObject();
            d.put("url", s.catalogue.url("invite.html") + "?from=" + r.user().id);
            return d;
        });
        s.api("invitation.useCode", r -> {
            User u = r.user();
            User inviter = st.users.get(st.inviteCodes.getOrDefault(r.str("code").toUpperCase(), ""));
            if (inviter == null) throw new ApiError("1010", "邀请码无效");
            JSONArray taken = new JSONArray();
            for (User m : family(st, inviter)) if (m != u) taken.add(Integer.parseInt(m.relation));
            for (String b : inviter.babies) if (!u.babies.contains(b)) u.babies.add(b);
            JSONObject d = new JSONObject();
            d.put("is_success", 1);
            d.put("relations", taken);
            return d;
        });
        s.api("member.join", r -> success());
    }

    static JSONObject sendCode(Store st, String phone) throws ApiError {
        // Only a check of the number's form happens here: the code Store.makeVerifyCode makes is
        // logged rather than delivered, so no SMS reaches the phone.
        if (!phone.matches("1\\d{10}")) throw new ApiError("701", "手机号格式不正确");
        st.makeVerifyCode(phone);
        return new JSONObject();
    }

    static User phoneUser(Store st, String phone) {
        User u = st.userByPhone(phone);
        if (u == null) {
            u = st.newUser("用户" + phone.substring(Math.max(0, phone.length() - 4)));
            u.phone = phone;
        }
        return u;
    }

    static User thirdUser(Store st, String thirdType, String openId, String nickname, String avatar, int sex)
            throws ApiError {
        if (openId.isEmpty()) throw new ApiError("702", "授权信息不完整");
        String key = thirdType + ":" + openId;
        User u = st.userByThird(key);
        if (u == null) {
            u = st.newUser(nickname == null || nickname.isEmpty() ? "新用户" : nickname);
            u.thirdKey = key;
            u.avatar = avatar == null ? "" : avatar;
            u.sex = sex;
        }
        return u;
    }

    static void checkNickname(Store st, User me, String name) throws ApiError {
        name = name.trim();
        if (name.isEmpty() || name.length() > 16) throw new ApiError("718", "昵称长度不符合要求");
        for (User u : st.users.values()) if (u != me && name.equals(u.nickname)) throw new ApiError("717", "昵称已被占用");
    }

    /** The reply of a login: {accessToken, needBindPhone, userId, userInfo}. */
    static JSONObject loginData(Store st, User u) {
        st.login(u);
        JSONObject d = new JSONObject();
        d.put("accessToken", u.token);
        d.put("needBindPhone", u.phone.isEmpty());
        d.put("userId", Integer.parseInt(u.id));
        d.put("userInfo", master(st.server, u));
        return d;
    }

    /** The users who share a baby with u (u included). */
    static java.util.List<User> family(Store st, User u) {
        java.util.List<User> out = new java.util.ArrayList<>();
        for (User m : st.users.values()) {
            boolean shares = m == u;
            for (String b : m.babies) shares |= u.babies.contains(b);
            if (shares) out.add(m);
        }
        return out;
    }

    static String relationName(String relation) {
        try {
            return RELATIONS[Integer.parseInt(relation) - 1];
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The user as the app's UserMasterBean reads it. */
    static JSONObject master(AppServer s, User u) {
        JSONObject m = new JSONObject();
        m.put("userId", u.id);
        m.put("accessToken", u.token);
        m.put("nickname", u.nickname);
        m.put("avatar", s.catalogue.url(u.avatar));
        m.put("avatar_small", s.catalogue.url(u.avatar));
        m.put("sex", u.sex);
        m.put("phone", u.phone);
        m.put("phoneNumber", u.phone);
        m.put("signature", u.signature);
        m.put("relation", u.relation);
        m.put("relationName", relationName(u.relation));
        m.put("created", String.valueOf(u.created));
        JSONArray members = new JSONArray();
        for (User f : family(s.store, u)) {
            JSONObject mem = new JSONObject();
            mem.put("avatar", s.catalogue.url(f.avatar));
            mem.put("relation", f.relation);
            members.add(mem);
        }
        m.put("memberList", members);
        return m;
    }

    static JSONObject baby(AppServer s, Baby b) {
        JSONObject d = new JSONObject();
        d.put("executorId", b.id);
        d.put("nickname", b.nickname);
        d.put("sex", String.valueOf(b.sex));
        d.put("avatar", s.catalogue.url(b.avatar));
        d.put("birthTime", b.birthTime);
        d.put("createDay", (int) ((Store.now() - b.created) / 86400) + 1);
        return d;
    }

    static JSONObject success() {
        JSONObject d = new JSONObject();
        d.put("is_success", true);
        return d;
    }
}
