/*
 * Stand-in for the ultra-pull-to-refresh library (in.srain.cube.views.ptr, load-more fork):
 * the callback a PtrFrameLayout asks whether a pull may start and tells that a refresh began.
 */
package in.srain.cube.views.ptr;

import android.view.View;

public interface PtrHandler {

    /**
     * Check can do refresh or not. For example the content is empty or the first child is in view.
     */
    boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);

    /**
     * When refresh begin
     */
    void onRefreshBegin(final PtrFrameLayout frame);
}
