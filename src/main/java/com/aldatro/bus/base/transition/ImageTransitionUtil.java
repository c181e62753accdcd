/*
 * Redirects the shared-element return animation to the list item the user is now on, instead of
 * the item that started the transition. Callers register the current item views with
 * setTransitionFinderByItem, keyed as getTransViewKey builds them, and hand the returned intent to
 * handleReenter, which stores its extras in static state. The callback installed by
 * setExitCallBackCompat reads the starting and current positions from that state when shared
 * elements are mapped. If the positions differ and a view is registered for the current one, it
 * replaces the single shared element with that view under getTransitionName's name. The stored
 * state is then cleared, so each handleReenter call affects one mapping.
 */
package com.aldatro.bus.base.transition;

import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageTransitionUtil {

    /**
     * Set by handleReenter and reset to null by the exit callback after one read; while null, the
     * callback leaves the framework's mapping unchanged.
     */
    public static Bundle mTmpReenterState;
    /**
     * Created on first registration and then reused; setTransitionFinderByItem replaces its whole
     * content, and cleanTransitionItem empties it.
     */
    private static Map<String, View> mTransViewGroup;

	/**
	 * 找到当前位置的图片
	 * @param currentPosition
	 * @return
	 */
	private static View findTransitionView(Integer currentPosition) {
		// Returns null before any registration or after cleanTransitionItem, which makes the
		// callback keep the default shared element.
		if (mTransViewGroup == null || mTransViewGroup.size() == 0){
			return null;
		}
        return mTransViewGroup.get(getTransViewKey(currentPosition.intValue()));
	}


	public static void handleReenter(Activity context, int resultCode, Intent data) {
		// resultCode and context are not read; only a copy of the result extras is kept for the
		// callback.
		mTmpReenterState = new Bundle(data.getExtras());
	}

	public static void setExitCallBackCompat(final Activity context) {
		// Below API 21 (Lollipop) no callback is installed, so the stored state is never consumed
		// there.
		if (!isTransitionSupported()){
			return;
		}
        SharedElementCallback mCallback = new SharedElementCallback() {
//            设置当前最新显示的view
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                if (mTmpReenterState != null) {
//                    位置过滤
                    int startingPosition = mTmpReenterState.getInt("extra_starting_item_position");
                    int currentPosition =  mTmpReenterState.getInt("extra_current_item_position");
                    // Equal positions keep the default mapping. For example, a start of 2 and a
                    // current position of 5 look up key "item_5" and name "transition_view_hd5".
                    if (startingPosition != currentPosition) {
                        String newTransitionName = getTransitionName(currentPosition);
                        View newSharedElement = findTransitionView(currentPosition);
                        if (newSharedElement != null) {
                            // The name list and the map are both reset to one matching entry, so
                            // no name remains without its view.
                            names.clear();//这个很关键
                            names.add(newTransitionName);
                            //加入新的元素
                            sharedElements.clear();
                            sharedElements.put(newTransitionName, newSharedElement);
                        }
                    }
//                    gc
                    mTmpReenterState = null;

                }
            }
        };
        context.setExitSharedElementCallback(mCallback);

	}

	/**
	 * Entries from earlier calls are dropped before the new map is copied in.
	 */
	public static void setTransitionFinderByItem(HashMap<String, View> viewMap) {
		if (mTransViewGroup == null){
			mTransViewGroup = new HashMap<>();
		} else {
            mTransViewGroup.clear();
        }
        mTransViewGroup.putAll(viewMap);
	}

	public static void cleanTransitionItem() {
		if (mTransViewGroup != null){
			mTransViewGroup.clear();
		}
	}
	public static String getTransViewKey(int currentPos) {
		// For example, 3 gives "item_3"; views must be put under exactly this key to be found.
		return "item_" + currentPos;
	}

	public static boolean isTransitionSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	public static String getTransitionName(int position){
		// For example, position 3 gives "transition_view_hd3", the name set in the callback's map,
		// not the lookup key.
		return String.format("transition_view_hd%1$d", position);
	}

}
