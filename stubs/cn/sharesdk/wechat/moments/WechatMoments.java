/* Stand-in for the ShareSDK (Mob) platform WechatMoments (see cn.sharesdk.framework.ShareSDK). */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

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
