/*
 * Logs a bigbang_open analytics event for the activity, then builds a BigBangDialog from the given
 * name and shows it.
 */
package com.aldatro.bus.sns;

import android.support.v4.app.FragmentActivity;

import com.aldatro.bus.sns.ui.dialog.BigBangDialog;
import com.umeng.analytics.MobclickAgent;

public class JunpBigbangHelper {

	public static void show(FragmentActivity act,String name){
		MobclickAgent.onEvent(act, "bigbang_open");
		BigBangDialog.newInstance(name).showStyleDialog(act);
	}
}
