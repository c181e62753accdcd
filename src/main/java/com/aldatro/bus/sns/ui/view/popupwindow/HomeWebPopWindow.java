/*
 * Small menu popup with refresh, go-home, share and open entries. The constructor measures the
 * inflated content once to learn its natural size. showPopWindow uses that size to place the menu
 * above and to the left of an anchor in screen coordinates. Each entry dismisses the popup, then
 * calls the matching PopClickListener method if a listener has been set.
 */
package com.aldatro.bus.sns.ui.view.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.utils.UiUtils;
import com.aldatro.bus.sns.R;

public class HomeWebPopWindow extends PopupWindow {
    private final int popupHeight;
    private final int popupWidth;
    private PopClickListener popClickListener;

    public void setPopClickListener(PopClickListener popClickListener) {
        this.popClickListener = popClickListener;
    }

    public HomeWebPopWindow(final Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable, so the popup receives key events such as back while it is open.
        setFocusable(true);
        View view = LayoutInflater.from(context).inflate(R.layout.view_home_web_pop, null);
        setContentView(view);
        // UNSPECIFIED lets the content take its natural size. With WRAP_CONTENT window sizes,
        // these measured values are the only dimensions known before showing, and showPopWindow
        // reads them from the final fields.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupHeight = view.getMeasuredHeight();
        popupWidth = view.getMeasuredWidth();
        TextView text = (TextView) view.findViewById(R.id.pop_refresh);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means each listener method runs with the menu
                // already closed.
                dismiss();
                if (popClickListener != null) {
                    popClickListener.onRefresh();
                }

            }
        });

        text = (TextView) view.findViewById(R.id.pop_go_home);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (popClickListener != null) {
                    popClickListener.onGoHome();
                }
            }
        });

        text = (TextView) view.findViewById(R.id.pop_share);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (popClickListener != null) {
                    popClickListener.onShare();
                }
            }
        });

        text = (TextView) view.findViewById(R.id.pop_open);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (popClickListener != null) {
                    popClickListener.onOpen();
                }
            }
        });

    }

    public void showPopWindow(View view) {
        int location[] = new int[2];
        view.getLocationOnScreen(location);

        // x puts the menu's center 34dp left of the anchor's left edge: anchor x=600, menu width
        // 200, density 3 gives 600 - 100 - 102 = 398. y puts the menu's bottom on the anchor's top
        // edge.
        showAtLocation(view, Gravity.NO_GRAVITY, location[0] - popupWidth / 2 - UiUtils.dip2px(view.getContext(), 34),
                location[1] - popupHeight );

    }


    public interface PopClickListener {
        void onRefresh();

        void onGoHome();

        void onShare();

        void onOpen();
    }
}
