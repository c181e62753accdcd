/*
 * Maps a vertical touch on this button to one of 26 equal bands and sends the band index to a
 * Handler as Message.what. setContainer must be called first: it records the padding bounds, and
 * until it is called touches are ignored. The band height comes from the container's height, while
 * the padding comes from this button.
 */
package com.evvenix.custom.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageButton;

public class QuickAlphabeticBar extends ImageButton {

    public float alpabeticHeight;
    public ViewGroup mcontainer;
    public Handler mhandler;
    public Context mcontext;

    public int viewTop;
    public int viewButtom;
    public int viewHeight;

    public QuickAlphabeticBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public QuickAlphabeticBar(Context context) {
        super(context);
    }

    public void setHandler(Handler handler) {
        mhandler = handler;
    }

    public void setContainer(ViewGroup container) {
        mcontainer = container;
        initial();
    }

    /**
     * Padding is read only when this runs, so later padding changes need another call.
     */
    public void initial() {
        viewTop = getPaddingTop();
        viewButtom = getPaddingBottom();
    }

    public int getAlphabeticPostion(float y) {
        int pos = -1;
        if (mcontainer == null) {
            return pos;
        }
        // A y above the top padding or below the container height minus the bottom padding gives
        // -1.
        if (y >= viewTop && y <= mcontainer.getHeight() - viewButtom) {
            // For example, a container height of 540 with padding 10 and 10 gives bands of 520/26
            // = 20; y 75 maps to 65/20, which is band 3, and y 530 maps to 26, which is clamped to
            // 25.
            alpabeticHeight = (mcontainer.getHeight() - viewTop - viewButtom) / 26f;
            pos = Math.min((int) ((y - viewTop) / alpabeticHeight), 25);
        } else {
            return pos;
        }
        return pos;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mcontainer == null) {
            return false;
        }
        // Actions other than down, move, up or cancel leave what at its default of 0.
        Message msg = new Message();
        if ((event.getAction() == MotionEvent.ACTION_DOWN)
                || (event.getAction() == MotionEvent.ACTION_MOVE)) {

            float y = event.getY();
            int pos = getAlphabeticPostion(y);
            msg.what = pos;
        } else if ((event.getAction() == MotionEvent.ACTION_UP)
                || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
            // -1 on release or cancel tells the receiver the touch has ended.
            msg.what = -1;
        }
        msg.setTarget(mhandler);
        // The message is delivered on the handler's looper thread.
        msg.sendToTarget();
        // The result of super is returned so the button keeps its normal pressed-state handling.
        return super.onTouchEvent(event);
    }
}
