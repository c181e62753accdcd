package com.evvenix.custom.widget.transition;

import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.evvenix.baseUI.R;

import java.util.List;
import java.util.Map;

/**
 * The type Image transition util.
 */
public class ImageTransitionUtil {

    /**
     * The constant EXTRA_STARTING_ALBUM_POSITION.
     */
    public static final String EXTRA_STARTING_ALBUM_POSITION = "extra_starting_item_position";
    /**
     * The constant EXTRA_CURRENT_ALBUM_POSITION.
     */
    public static final String EXTRA_CURRENT_ALBUM_POSITION = "extra_current_item_position";
    /**
     * Set by setTransitionFinderByItem and cleared after one lookup, so each finder serves a
     * single return transition.
     */
    private static Fun1<Integer, View> sTransitionViewFinder;
    /**
     * The M tmp reenter state.
     */
    public static Bundle mTmpReenterState;

    /**
     * Sets transition view finder.
     *
     * @param finder the finder
     */
    public static void setTransitionViewFinder(Fun1<Integer, View> finder) {
        sTransitionViewFinder = finder;
    }

    /**
     * Find transition view view.
     *
     * @param currentPosition the current position
     * @return the view
     */
    @Nullable
    private static View findTransitionView(Integer currentPosition) {
        // One-shot: the finder is dropped after its first call, so later lookups return null until
        // a new finder is set.
        View result = null;
        if (sTransitionViewFinder != null) {
            result = sTransitionViewFinder.call(currentPosition);
            sTransitionViewFinder = null;
        }
        return result;
    }

    /**
     * Handle reenter.
     *
     * @param resultCode the result code
     * @param data       the data
     */
    public static void handleReenter(int resultCode, Intent data) {
        // Copies the extras so the intent can be discarded. data must not be null.
        mTmpReenterState = new Bundle(data.getExtras());
    }

    /**
     * Set exit call back compat.
     *
     * @param activity the activity
     */
    public static void setExitCallBackCompat(final Activity activity) {
        // Shared element callbacks need API 21, so on older devices this method does nothing.
        if (isTransitionSupported()) {
            SharedElementCallback mCallback = new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {

                    // Acts only after handleReenter has stored state. The state is used once and
                    // cleared below, so later exits keep the default mapping.
                    if (mTmpReenterState != null) {
                        int startingPosition = mTmpReenterState.getInt(EXTRA_STARTING_ALBUM_POSITION);
                        int currentPosition = mTmpReenterState.getInt(EXTRA_CURRENT_ALBUM_POSITION);


                        // When the user moved to another item, remap the shared element to that
                        // item's view so the return animation lands on it. If no view is found,
                        // the default mapping stays.
                        if (startingPosition != currentPosition) {
                            String newTransitionName = getTransitionName(activity, currentPosition);
                            View newSharedElement = findTransitionView(currentPosition);

                            if (newSharedElement != null) {
                                names.clear();
                                names.add(newTransitionName);

                                sharedElements.clear();
                                sharedElements.put(newTransitionName, newSharedElement);
                            }
                        }
                        // Cleared even when no view was found, so stale positions never apply to a
                        // later exit.
                        mTmpReenterState = null;
                    }
                }
            };

            activity.setExitSharedElementCallback(mCallback);
        }
    }

    /**
     * Gets transition name.
     *
     * @param context the context
     * @param position the position
     * @return the transition name
     */
    public static String getTransitionName(Context context, int position) {
        // The same position always yields the same name, which is what lets onMapSharedElements
        // pair the views.
        return context.getString(R.string.transition_view_hd, position);
    }

    /**
     * Set transition finder by item.
     *
     * @param subItemView the sub item view
     * @param enableRectAlign the enable rect align
     */
    public static void setTransitionFinderByItem(final View subItemView, final boolean enableRectAlign) {
        // Children of the item's parent are looked up by position. Without a ViewGroup parent no
        // finder is set, and any earlier finder stays.
        ViewParent parent = subItemView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup) parent;
            ImageTransitionUtil.setTransitionViewFinder(new Fun1<Integer, View>() {
                @Override
                public View call(Integer currentPosition) {
                    View newSharedElement = null;
                    // With rect alignment, position 2 maps to child 3 and position 3 to child 4.
                    // All other positions map to the same child index.
                    if (enableRectAlign && (currentPosition == 2 || currentPosition == 3)) {
                        currentPosition++;
                    }
                    if (viewGroup.getChildCount() >= currentPosition) {
                        newSharedElement = viewGroup.getChildAt(currentPosition);
                    }
                    return newSharedElement;
                }
            });
        }
    }

    /**
     * Is transition supported boolean.
     *
     * @return the boolean
     */
    public static boolean isTransitionSupported() {
        // Shared element transitions exist from API 21 (Lollipop).
        return Build.VERSION.SDK_INT >= 21;
    }
}
