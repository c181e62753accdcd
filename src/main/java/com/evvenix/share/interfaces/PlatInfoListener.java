/*
 * Single-method callback; the platforms array and both lists arrive in one call.
 */
package com.evvenix.share.interfaces;

import java.util.ArrayList;

/**
 * @desc 平台绑定信息回调：是否有效及绑定的昵称
 **/
public interface PlatInfoListener {

    void onPlatInfo(ShareEnum.PlatformType[] platforms, ArrayList<Boolean> isValids, ArrayList<String> nicknames);
}
