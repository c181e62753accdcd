/* Stand-in for the ShareSDK (Mob) platform WechatFavorite (see cn.sharesdk.framework.ShareSDK). */
package cn.sharesdk.wechat.favorite;

import cn.sharesdk.framework.Platform;

public class WechatFavorite extends Platform {

    public static final String NAME = "WechatFavorite";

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
        return new String[]{"nickname", "headimgurl", "sex"};
    }

    @Override
    protected String genderValue() {
        // Fixed here; the real SDK reports each account's own gender.
        return "1";
    }
}
