/* Stand-in for the ShareSDK (Mob) platform SinaWeibo (see cn.sharesdk.framework.ShareSDK). */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    public static class ShareParams extends Platform.ShareParams {
        public ShareParams() {
        }
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String[] userInfoKeys() {
        return new String[]{"screen_name", "avatar_large", "gender"};
    }

    @Override
    protected String genderValue() {
        // Fixed here; the real SDK reports each account's own gender.
        return "m";
    }
}
