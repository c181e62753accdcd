/*
 * Keeps a day/night theme choice in static state and resolves theme attributes into colors, color
 * state lists and backgrounds for views. init must run first: it loads the saved mode from shared
 * preferences and stores the two theme resource ids that getTheme chooses between. changeTheme
 * updates the mode and writes it back. The other helpers share one pattern: resolve an attribute
 * against the current theme, use tv.data directly when it is an inline color or integer, or look
 * up tv.resourceId when the attribute points to a resource file, and print any exception rather
 * than rethrow it.
 */
package com.evvenix.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.support.annotation.ColorInt;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class ThemeUtil {

    /**
     * Theme resource id returned in day mode; it stays zero until init runs.
     */
    private static int mThemeDayID;

    private static int mThemeNightID;

    /**
     * Current mode, either THEME_LIGHT or THEME_DARK; getTheme, isNight and changeTheme all share
     * it, and it is persisted under SPF_THEMEID.
     */
    private static int mTheme;

    private static final int THEME_LIGHT = 1;

    private static final int THEME_DARK = 2;

    private static final String SPF_NAME = "anzotheme.xml";

    private static final String SPF_THEMEID = "themeid";

    public static void init(Context context, int themeDay, int themeNight) {
        SharedPreferences sp = context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
        // A missing preference defaults to day mode, so a first launch starts light.
        mTheme = sp.getInt(SPF_THEMEID, THEME_LIGHT);
        mThemeDayID = themeDay;
        mThemeNightID = themeNight;
    }

    public static int getTheme() {
        int theme;
        // Any value other than THEME_DARK, including an unexpected saved int, falls back to the
        // day theme; before init both ids are zero, so the result is zero.
        switch (mTheme) {
            case THEME_LIGHT:
                theme = mThemeDayID;
                break;
            case THEME_DARK:
                theme = mThemeNightID;
                break;
            default:
                theme = mThemeDayID;
                break;
        }
        return theme;
    }

    public static void changeTheme(Context context, boolean isNight) {
        // Only state and storage change here; views that are already inflated keep their colors
        // until the caller recreates them with getTheme.
        mTheme = isNight == true ? THEME_DARK : THEME_LIGHT;
        SharedPreferences.Editor sharedata = context.getSharedPreferences(SPF_NAME,
                Context.MODE_PRIVATE).edit();
        sharedata.putInt(SPF_THEMEID, mTheme);
        // commit writes synchronously, so the saved mode is stored before the method returns.
        sharedata.commit();
    }

    public static boolean isNight() {
        return mTheme == THEME_DARK;
    }

    /**
     * The caller supplies tv so that one instance can be reused across many calls; its fields are
     * overwritten on each resolve.
     */
    public static void setTextColor(int attr, TypedValue tv, TextView textView) {
        // A null tv or view makes this overload a no-op; the overloads without this check throw on
        // a null view inside their try, and the exception is only printed.
        if (tv != null && textView != null) {
            try {
                Context context = textView.getContext();
                // Passing true follows references, so an attribute that points at a color resource
                // yields either the final color literal or, for a color resource file, a
                // string-typed value that carries its resourceId.
                if (context.getTheme().resolveAttribute(attr, tv, true)) {
                    // This range covers every integer and color literal type, and tv.data then
                    // holds the ARGB value; for example, #ff0000 arrives as 0xffff0000.
                    if (tv.type >= TypedValue.TYPE_FIRST_INT
                            && tv.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                        textView.setTextColor(tv.data);
                    } else if (tv.type == TypedValue.TYPE_STRING) {
                        // TYPE_STRING means the attribute resolved to a file path, so the color is
                        // loaded by resourceId; for a selector file, getColor returns only its
                        // default color.
                        textView.setTextColor(context.getResources().getColor(tv.resourceId));
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Unlike setTextColor, a string-typed value is loaded as a full ColorStateList, so per-state
     * colors such as pressed or disabled take effect.
     */
    public static void setTextColorSelector(int attr, TypedValue tv, TextView textView) {
        try {
            Context context = textView.getContext();
            if (context.getTheme().resolveAttribute(attr, tv, true)) {
                if (tv.type >= TypedValue.TYPE_FIRST_INT
                        && tv.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                    textView.setTextColor(tv.data);
                } else if (tv.type == TypedValue.TYPE_STRING) {
                    textView.setTextColor(context.getResources().getColorStateList(tv.resourceId));
                }
            } else {
                textView.setTextColor(context.getResources().getColorStateList(attr));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void setTextColor(TextView textView, @ColorInt int color) {
        try {
            textView.setTextColor(color);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void setTextColor(int attr, TextView textView) {
        try {
            Context context = textView.getContext();
            TypedValue tv = new TypedValue();
            if (context.getTheme().resolveAttribute(attr, tv, true)) {
                if (tv.type >= TypedValue.TYPE_FIRST_INT
                        && tv.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                    textView.setTextColor(tv.data);
                } else if (tv.type == TypedValue.TYPE_STRING) {
                    textView.setTextColor(context.getResources().getColor(tv.resourceId));
                }
            } else {
                textView.setTextColor(attr);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static int getTextColorByTheme(int attr, Context context) {
        int color = 0;
        try {
            TypedValue tv = new TypedValue();
            if (context.getTheme().resolveAttribute(attr, tv, true)) {
                if (tv.type >= TypedValue.TYPE_FIRST_INT
                        && tv.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                    color = tv.data;
                } else if (tv.type == TypedValue.TYPE_STRING) {
                    color = context.getResources().getColor(tv.resourceId);
                }
            } else {
                color = attr;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return color;
    }

    /**
     * Only the hint color changes; if the attribute does not resolve, the hint keeps its current
     * color.
     */
    public static void setTextColorHint(int attr, EditText view) {
        try {
            Context cxt = view.getContext();
            TypedValue tv = new TypedValue();
            if (cxt.getTheme().resolveAttribute(attr, tv, true)) {
                if (tv.type >= TypedValue.TYPE_FIRST_INT
                        && tv.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                    view.setHintTextColor(tv.data);
                } else if (tv.type == TypedValue.TYPE_STRING) {
                    view.setHintTextColor(cxt.getResources().getColor(tv.resourceId));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A string-typed value is applied with setBackgroundResource, so a drawable or selector file
     * works here as well as a plain color.
     */
    public static void setBackGroundColor(int attr, TypedValue tv, View view) {
        try {
            Context cxt = view.getContext();
            if (cxt.getTheme().resolveAttribute(attr, tv, true)) {
                if (tv.type >= TypedValue.TYPE_FIRST_INT
                        && tv.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                    view.setBackgroundColor(tv.data);
                } else if (tv.type == TypedValue.TYPE_STRING) {
                    view.setBackgroundResource(tv.resourceId);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void setBackGroundColor(View view, int color) {
        try {
            view.setBackgroundColor(color);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void setBackGroundColor(int attr, View view) {
        try {
            TypedValue tv = new TypedValue();
            Context cxt = view.getContext();
            if (cxt.getTheme().resolveAttribute(attr, tv, true)) {
                if (tv.type >= TypedValue.TYPE_FIRST_INT
                        && tv.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                    view.setBackgroundColor(tv.data);
                } else if (tv.type == TypedValue.TYPE_STRING) {
                    view.setBackgroundResource(tv.resourceId);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * @param context context
     * @param attr    attr
     * @param tv      TypedValue
     * @return the color resolved from the theme attribute, or opaque black if it cannot be resolved
     */
    @SuppressWarnings("deprecation")
    public static int getTextColor(Context context, int attr, TypedValue tv) {
        try {
            if (context.getTheme().resolveAttribute(attr, tv, true)) {
                if (tv.type >= TypedValue.TYPE_FIRST_INT
                        && tv.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                    return tv.data;
                } else if (tv.type == TypedValue.TYPE_STRING) {
                    return context.getResources().getColor(tv.resourceId);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // This line is reached when the attribute is missing, when it resolves to a type that is
        // neither a color nor a file reference (such as a dimension), or when the lookup threw.
        return 0xff000000;
    }

    /**
     * This overload behaves like the three-argument one but allocates its own TypedValue, so
     * callers do not need to supply one.
     */
    @SuppressWarnings("deprecation")
    public static int getTextColor(Context context, int attr) {
        try {
            TypedValue tv = new TypedValue();
            if (context.getTheme().resolveAttribute(attr, tv, true)) {
                if (tv.type >= TypedValue.TYPE_FIRST_INT
                        && tv.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                    return tv.data;
                } else if (tv.type == TypedValue.TYPE_STRING) {
                    return context.getResources().getColor(tv.resourceId);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0xff000000;
    }

    @SuppressWarnings("deprecation")
    public static ColorStateList getColorStateList(Context context, int attr) {
        try {
            TypedValue tv = new TypedValue();
            if (context.getTheme().resolveAttribute(attr, tv, true)) {
                if (tv.type >= TypedValue.TYPE_FIRST_INT
                        && tv.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                    // An inline color is wrapped in a single-state list, so every state shows the
                    // same color.
                    return ColorStateList.valueOf(tv.data);
                } else if (tv.type == TypedValue.TYPE_STRING) {
                    return context.getResources()
                            .getColorStateList(tv.resourceId);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return context.getResources().getColorStateList(attr);
    }

    public static void setBackGroundResource(int attr, TypedValue tv, View view) {
        try {
            Context cxt = view.getContext();
            if (cxt.getTheme().resolveAttribute(attr, tv, true)) {
                if (tv.type >= TypedValue.TYPE_FIRST_INT
                        && tv.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                    try {
                        // The integer data is first tried as a resource id; if that call throws,
                        // the same value is applied as a plain color.
                        view.setBackgroundResource(tv.data);
                    } catch (Exception ex) {
                        view.setBackgroundColor(tv.data);
                    }
                } else if (tv.type == TypedValue.TYPE_STRING) {
                    view.setBackgroundResource(tv.resourceId);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This overload behaves like the one above but creates a new TypedValue on each call.
     */
    public static void setBackGroundResource(int attr, View view) {
        try {
            TypedValue tv = new TypedValue();
            Context cxt = view.getContext();
            if (cxt.getTheme().resolveAttribute(attr, tv, true)) {
                if (tv.type >= TypedValue.TYPE_FIRST_INT
                        && tv.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                    try {
                        view.setBackgroundResource(tv.data);
                    } catch (Exception ex) {
                        view.setBackgroundColor(tv.data);
                    }
                } else if (tv.type == TypedValue.TYPE_STRING) {
                    view.setBackgroundResource(tv.resourceId);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
