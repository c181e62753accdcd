/* Stand-in for the ShareSDK (Mob) platform QQ (see cn.sharesdk.framework.ShareSDK). */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public static final String NAME = "QQ";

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
        return new String[]{"nickname", "figureurl_qq_2", "gender"};
    }

    @Override
    protected String genderValue() {
        // Fixed here; the real SDK reports each account's gender.
        return "男";
    }
}
