/*
 * Looks up ids, layouts and styles by name, each wrapper passing its resource type and the
 * context's own package name to Resources.getIdentifier.
 */
package com.evvenix.utils;

import android.content.Context;

/**
 * 按名称查找资源 id，找不到时为 0
 */
public class ResourceUtils {

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
