/*
 * Parallel lookup tables: index i of tierList, tierSort and tierBgList all describe the same tier,
 * so the three must keep the same length and order.
 */
package com.evvenix.gamebind.lol;

import com.evvenix.baseTools.R;

public class LolTierUtil {
    //排位等级
    public static String[] tierList = {"王者", "钻石", "铂金", "黄金", "白银", "黄铜", "大师", "无段位"};
    /**
     * Sort key per tierList index. Index 6 maps to 1, placing it after index 0 (key 0) and before
     * index 1 (key 2).
     */
    public static int[] tierSort = {0, 2, 3, 4, 5, 6, 1, 7};
    //排位背景
    public static int[] tierBgList = {R.drawable.bg_dc4647_c4px, R.drawable.bg_c261c2_c4px,
            R.drawable.bg_73acd7_c4px, R.drawable.bg_e4a218_c4px,
            R.drawable.bg_c2c2c2_c4px, R.drawable.bg_9e7740_c4px,
            R.drawable.bg_e06a46_c4px, R.drawable.bg_626262_c4px};


    //排位数字
    public static String[] queueList = {"I", "II", "III", "IV", "V"};


}
