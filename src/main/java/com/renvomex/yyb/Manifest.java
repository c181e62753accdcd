package com.renvomex.yyb;

/**
 * Holds permission name constants for the com.renvomex.yyb package.
 */
public final class Manifest {
    public static final class permission {
        /** 个推相关配置 */
        public static final String yyb =
                "getui.permission.GetuiService.com.renvomex.yyb";
        /** 小米push相关配置 */
        public static final String MIPUSH_RECEIVE =
                "com.renvomex.yyb.permission.MIPUSH_RECEIVE";
    }
}
