/*
 * A small "删除" bubble shown above a chip view. Tapping it removes that bean from the shared list
 * and refreshes the MultiTypeAdapter. When the removed bean was selected and at least two items
 * remain, the second-to-last item becomes selected.
 */
package com.aldatro.bus.sns.ui.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.utils.UiUtils;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.BigBangWebBean;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class BigBangPopupWindow extends PopupWindow{
    private Context context;
    private View topView;
    private boolean isCanPop = true;


    public BigBangPopupWindow(Context context) {
        super(context);
        this.context = context;
        //设置Pop的宽度高度
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置Pop的背景,这样才能使其外部点击事件生效
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));

        //设置Pop的外部是否可以点击
        this.setFocusable(true);
    }

    public void showTop(View view, final BigBangWebBean bigBangWebBean, final List<BigBangWebBean> list, final MultiTypeAdapter adapter){
        if (isCanPop){
            // A new content view is inflated on each call, so the click handler holds this call's
            // bean, list, and adapter.
            topView = LayoutInflater.from(context).inflate(R.layout.view_item_top_popup, null);
            TextView popText= (TextView) topView.findViewById(R.id.pop_text);
            popText.setText("删除");

            topView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    list.remove(bigBangWebBean);
                    // For example, removing a selected item from 5 leaves 4, and index 2 becomes
                    // selected; with fewer than 2 left, nothing is selected.
                    if (bigBangWebBean.isSelect() && list.size() >= 2) {
                        list.get(list.size() - 2).setSelect(true);
                    }
                    adapter.notifyDataSetChanged();
                    dismiss();
                }
            });
            //设置Pop显示的界面
            this.setContentView(topView);
            //这种方式，像向上弹出框
            this.showAsDropDown(view,view.getWidth()/3*2, -view.getHeight()/5*4- UiUtils.dip2px(context,30));
        }
    }
}
