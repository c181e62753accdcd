/*
 * Turns evaluation data into display values: getPropsString joins prop names into one line, and
 * the header methods map an orientation id string ("1" to "6") to a drawable resource. Each header
 * method compares the id against the ORIENTATION_ constants, calling equals on the constant, so a
 * null id simply falls through to that method's default. The three introduce-header methods fall
 * back to a real drawable, while the two evaluation-header methods return 0 for an unknown id.
 */
package com.aldatro.bus.base.tools;

import com.aldatro.bus.base.R;
import com.aldatro.bus.base.bean.EvaluationPropsBean;

import java.util.List;

public class EvaluationTools {
    /**
     * Appends each name followed by the 3-character separator " · ", then cuts the last separator
     * off. For example, [A, B] becomes "A · B · " and then "A · B", and a null or empty list gives
     * "无".
     */
    public static String getPropsString(List<EvaluationPropsBean> propsBeanList){
        StringBuilder sb = new StringBuilder();
        if (propsBeanList != null){
            for (EvaluationPropsBean bean:propsBeanList){
                sb.append(bean.getName()).append(" · ");
            }
        }

        return sb.length() > 0 ? sb.substring(0,sb.length()-3) : "无";
    }

    /**
     * Orientation ids as sent in the data; each header method below maps all six of them.
     */
    private static String ORIENTATION_DYD = "1";
    private static String ORIENTATION_JXYD = "2";
    private static String ORIENTATION_RZ = "3";
    private static String ORIENTATION_YY = "4";
    private static String ORIENTATION_ZL = "5";
    private static String ORIENTATION_SJ = "6";

    /**
     * Id "1" and any unknown or null id both return the same default figure drawable.
     */
    public static int getIntroduceHeaderBg(String orientationId) {
        int defaultResId = R.drawable.pc_introduce_head_figure;
        if (ORIENTATION_DYD.equals(orientationId)) {
            defaultResId = R.drawable.pc_introduce_head_figure;
        } else if (ORIENTATION_JXYD.equals(orientationId)) {//精细
            defaultResId = R.drawable.pc_introduce_head_jxyd;
        } else if (ORIENTATION_RZ.equals(orientationId)) {//认知
            defaultResId = R.drawable.pc_introduce_head_rz;
        } else if (ORIENTATION_YY.equals(orientationId)) {//语言
            defaultResId = R.drawable.pc_introduce_head_yynl;
        } else if (ORIENTATION_ZL.equals(orientationId)) {
            defaultResId = R.drawable.pc_introduce_head_zili;
        } else if (ORIENTATION_SJ.equals(orientationId)) {//社交
            defaultResId = R.drawable.pc_introduce_head_shejiao;
        }
        return defaultResId;
    }


    /**
     * Same mapping as getIntroduceHeaderBg except for id "2", which gets a share-specific
     * drawable.
     */
    public static int getIntroduceHeaderBgShare(String orientationId) {
        int defaultResId = R.drawable.pc_introduce_head_figure;
        if (ORIENTATION_DYD.equals(orientationId)) {
            defaultResId = R.drawable.pc_introduce_head_figure;
        } else if (ORIENTATION_JXYD.equals(orientationId)) {//精细
            defaultResId = R.drawable.pc_introduce_head_jxyd_share;
        } else if (ORIENTATION_RZ.equals(orientationId)) {//认知
            defaultResId = R.drawable.pc_introduce_head_rz;
        } else if (ORIENTATION_YY.equals(orientationId)) {//语言
            defaultResId = R.drawable.pc_introduce_head_yynl;
        } else if (ORIENTATION_ZL.equals(orientationId)) {
            defaultResId = R.drawable.pc_introduce_head_zili;
        } else if (ORIENTATION_SJ.equals(orientationId)) {//社交
            defaultResId = R.drawable.pc_introduce_head_shejiao;
        }
        return defaultResId;
    }

    /**
     * Header drawable for the introduce dialog; id "1" and unknown ids share the default.
     */
    public static int getIntroduceDialogHeaderBg(String orientationId) {
        int defaultResId = R.drawable.bomb_head_bg;
        if (ORIENTATION_DYD.equals(orientationId)) {
            defaultResId = R.drawable.bomb_head_bg;
        } else if (ORIENTATION_JXYD.equals(orientationId)) {
            defaultResId = R.drawable.bomb_jxyd_head_bg;
        } else if (ORIENTATION_RZ.equals(orientationId)) {
            defaultResId = R.drawable.bomb_rz_head_bg;
        } else if (ORIENTATION_YY.equals(orientationId)) {
            defaultResId = R.drawable.bomb_yynl_head_bg;
        } else if (ORIENTATION_ZL.equals(orientationId)) {
            defaultResId = R.drawable.bomb_rz_head_zili;
        } else if (ORIENTATION_SJ.equals(orientationId)) {
            defaultResId = R.drawable.bomb_rz_head_shejiao;
        }
        return defaultResId;
    }

    /**
     * Returns 0 for an unknown or null id rather than a drawable, so callers have to handle a zero
     * resource id.
     */
    public static int getEvaluationHeaderBg(String oId) {
        int resId = 0;
        if (ORIENTATION_DYD.equals(oId)) {
            resId = R.drawable.pc_result_bg;
        } else if (ORIENTATION_JXYD.equals(oId)) {
            resId = R.drawable.pc_result_jxyd_bg;
        } else if (ORIENTATION_RZ.equals(oId)) {
            resId = R.drawable.pc_result_rz_bg;
        } else if (ORIENTATION_YY.equals(oId)) {
            resId = R.drawable.pc_result_yynl_bg;
        } else if (ORIENTATION_ZL.equals(oId)) {
            resId = R.drawable.pc_result_zili_bg;
        } else if (ORIENTATION_SJ.equals(oId)) {
            resId = R.drawable.pc_result_sheji_bg;
        }
        return resId;
    }

    /**
     * Share-image counterpart of getEvaluationHeaderBg, with the same 0 result for ids outside "1"
     * to "6".
     */
    public static int getEvaluationShareHeaderBg(String oId) {
        int resId = 0;
        if (ORIENTATION_DYD.equals(oId)) {
            resId = R.drawable.pc_share_pic_top_bg;
        } else if (ORIENTATION_JXYD.equals(oId)) {
            resId = R.drawable.pc_share_pic_top_jingxi_bg;
        } else if (ORIENTATION_RZ.equals(oId)) {
            resId = R.drawable.pc_share_pic_top_renzhi_bg;
        } else if (ORIENTATION_YY.equals(oId)) {
            resId = R.drawable.pc_share_pic_top_yuyan_bg;
        } else if (ORIENTATION_ZL.equals(oId)) {
            resId = R.drawable.pc_share_pic_top_zili_bg;
        } else if (ORIENTATION_SJ.equals(oId)) {
            resId = R.drawable.pc_share_pic_top_shejiao_bg;
        }
        return resId;
    }
}
