/*
 * Shows a footer under the home baby feed: an image and a message that switch between a day
 * variant and a night variant. Construction inflates the layout and at once applies the mode
 * reported by BabyTools. Callers can switch the mode later through setIsNightMode.
 */
package com.aldatro.bus.sns.builder;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.BusUserUgcBean;
import com.aldatro.bus.base.tools.BabyTools;
import com.aldatro.bus.sns.R;

public class HomeBabyBottomView extends LinearLayout {

    private ImageView bottomImage;
    private TextView bottomText;
    private boolean isNightMode;
    private Context context;

    public HomeBabyBottomView(Context context) {
        super(context);
        init(context);
    }

    public HomeBabyBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeBabyBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Reads the current baby on each call and keeps the default name when there is none. The night
     * message is built from the user's relation name, and the day message from the baby's
     * nickname.
     */
    public void setIsNightMode(boolean isNightMode) {
        this.isNightMode = isNightMode;
        BusUserUgcBean.UserUgcDataBean ugcBean = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby();

        String name = "宝宝";
        if (ugcBean != null){
            name = ugcBean.getNickname();
        }

        if (isNightMode) {
            bottomImage.setImageResource(R.drawable.night);
            bottomText.setText(String.format("晚安%s，夜深了早点休息吧",AppEngine.getInstance().getUserInfoHelper().getUser().getRelationName()));
        } else {
            bottomImage.setImageResource(R.drawable.morning);
            bottomText.setText(String.format("以上内容都是为%s量身推荐的哦！",name));
        }
    }

    private void init(Context context) {
        this.context = context;
        // The layout is inflated without a parent, so addView below supplies its layout params.
        // The two views must be looked up before setIsNightMode runs, because that method writes
        // to them.
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_baby_bottom, null);

        bottomImage = (ImageView) view.findViewById(R.id.bottom_image);
        bottomText = (TextView) view.findViewById(R.id.bottom_text);
        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setIsNightMode(!BabyTools.isDayMode());
    }
}
