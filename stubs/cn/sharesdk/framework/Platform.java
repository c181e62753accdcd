/*
 * Stand-in for the ShareSDK (Mob) framework: one share/sign-in platform. showUser and share are
 * recorded in ShareSDK.REQUESTS and answered at once (on the calling thread) through the listener.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

public abstract class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public abstract String getName();

    /** Key names this platform uses in its user-info map: nickname, avatar, gender. */
    protected abstract String[] userInfoKeys();

    /** Gender value as this platform reports it. */
    protected abstract String genderValue();

    public PlatformDb getDb() {
        return db;
    }

    /** True while an account (token) is stored. */
    public boolean isValid() {
        return db.getToken() != null;
    }

    /**
     * Unlike ShareSDK, which checks whether this platform's client app is installed, this stub
     * returns one static flag shared by every platform.
     */
    public boolean isClientValid() {
        return ShareSDK.clientValid;
    }

    public void removeAccount() {
        ShareSDK.REQUESTS.add(new ShareSDK.Request("removeAccount", getName(), null));
        db.clear();
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        this.listener = l;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    /** Signs in (authorises) if needed and reads the user's info. */
    public void showUser(String account) {
        ShareSDK.REQUESTS.add(new ShareSDK.Request("showUser", getName(), null));
        ShareSDK.Result r = ShareSDK.takeResult();
        if (r != ShareSDK.Result.COMPLETE) {
            answer(r, ACTION_USER_INFOR);
            return;
        }
        // Unlike ShareSDK, which authorises with the platform and reads the real account, this
        // stub stores a fixed openid, token and unionid built from the name, plus an empty icon.
        String tag = getName().toLowerCase();
        db.put("userID", tag + "_openid_0001");
        db.put("token", tag + "_token_0001");
        db.put("nickname", getName() + " user");
        db.put("icon", "");
        db.put("unionid", tag + "_unionid_0001");
        String[] keys = userInfoKeys();
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put(keys[0], db.get("nickname"));
        res.put(keys[1], db.get("icon"));
        res.put(keys[2], genderValue());
        if (listener != null) {
            listener.onComplete(this, ACTION_USER_INFOR, res);
        }
    }

    public void share(ShareParams params) {
        ShareSDK.REQUESTS.add(new ShareSDK.Request("share", getName(), params));
        ShareSDK.Result r = ShareSDK.takeResult();
        if (r != ShareSDK.Result.COMPLETE) {
            answer(r, ACTION_SHARE);
            return;
        }
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    private void answer(ShareSDK.Result r, int action) {
        if (listener == null) {
            return;
        }
        if (r == ShareSDK.Result.CANCEL) {
            listener.onCancel(this, action);
        } else {
            listener.onError(this, action, new Throwable("stand-in error"));
        }
    }

    /** What is shared. Getters are there for tests reading ShareSDK.REQUESTS. */
    public static class ShareParams {
        private int shareType;
        private String title;
        private String titleUrl;
        private String text;
        private String url;
        private String imageUrl;
        private String imagePath;
        private Bitmap imageData;
        private String site;
        private String siteUrl;

        public ShareParams() {
        }

        public void setShareType(int shareType) { this.shareType = shareType; }
        public int getShareType() { return shareType; }
        public void setTitle(String title) { this.title = title; }
        public String getTitle() { return title; }
        public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
        public String getTitleUrl() { return titleUrl; }
        public void setText(String text) { this.text = text; }
        public String getText() { return text; }
        public void setUrl(String url) { this.url = url; }
        public String getUrl() { return url; }
        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
        public String getImageUrl() { return imageUrl; }
        public void setImagePath(String imagePath) { this.imagePath = imagePath; }
        public String getImagePath() { return imagePath; }
        public void setImageData(Bitmap imageData) { this.imageData = imageData; }
        public Bitmap getImageData() { return imageData; }
        public void setSite(String site) { this.site = site; }
        public String getSite() { return site; }
        public void setSiteUrl(String siteUrl) { this.siteUrl = siteUrl; }
        public String getSiteUrl() { return siteUrl; }
    }
}
