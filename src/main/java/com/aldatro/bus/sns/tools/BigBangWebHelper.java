/*
 * One static helper that turns selected words into a URL-encoded query parameter.
 */
package com.aldatro.bus.sns.tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * BigBang选词后跳转搜索网页时的参数处理
 */
public class BigBangWebHelper {

    /**
     * 搜索模板中"*#*#*#"处填入的参数：选中的词，按UTF-8做URL编码
     */
    public static String getBtParams(String words) {
        if (words == null) {
            // Null gives an empty parameter rather than the text "null".
            return "";
        }
        try {
            // Example: "a b&c" becomes "a+b%26c".
            return URLEncoder.encode(words, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this raw-words fallback is not expected to run.
            return words;
        }
    }
}
