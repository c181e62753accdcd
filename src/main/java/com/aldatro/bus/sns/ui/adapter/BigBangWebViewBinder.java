/*
 * Binds a list of web entries that ends in a footer row; isLast picks which layout a bean uses. A
 * normal entry shows its text with a check mark and colour that follow isSelect, and passes taps
 * and long presses to OnitemClickListener. The footer holds an edit box and an add button that
 * gives non-empty text to OnWebAddListener and then hides the keyboard. Text colours are read from
 * the theme when holders are created and shared by every row.
 */
package com.aldatro.bus.sns.ui.adapter;

import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.utils.UiUtils;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.BigBangWebBean;

import me.drakeet.multitype.ItemViewBinder;

public class BigBangWebViewBinder extends ItemViewBinder<BigBangWebBean, BigBangWebViewBinder.ViewHolder> {


    /**
     * Selected rows use t_3 and others use t_1. Each onCreateViewHolder overwrites both, so they
     * hold the colours from the latest holder's context.
     */
    private int t_3;
    private int t_1;

    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;
        private ImageView imageView;
        private LinearLayout normalLayout;
        private LinearLayout footerLayout;
        private TextView bigbangEdit;
        private ImageView bigbangAdd;

        ViewHolder(View itemView) {
            super(itemView);
            textView = (itemView.findViewById(R.id.web_text));
            imageView = (itemView.findViewById(R.id.bigbang_check));
            normalLayout= (itemView.findViewById((R.id.normalItem)));
            footerLayout= (itemView.findViewById((R.id.footerItem)));
            bigbangEdit = (itemView.findViewById(R.id.bigbang_web_edit));
            bigbangAdd = (itemView.findViewById((R.id.bigbang_web_add)));
        }
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_bigbang_web_view, parent, false);
        // With a null attribute set the values come from the context's theme; each colour falls
        // back to its color resource when the theme lacks the attribute. The array is recycled
        // right after reading.
        TypedArray arr = parent.getContext().obtainStyledAttributes(null, R.styleable.EvvenixTheme);
        t_3 = arr.getColor(R.styleable.EvvenixTheme_t_3, parent.getContext().getResources().getColor(R.color.t_3));
        t_1 = arr.getColor(R.styleable.EvvenixTheme_t_1, parent.getContext().getResources().getColor(R.color.t_1));
        arr.recycle();
        return new ViewHolder(root);
    }


    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final BigBangWebBean bigBangWebBean) {
        if (!bigBangWebBean.isLast()) {
            holder.normalLayout.setVisibility(View.VISIBLE);
            holder.footerLayout.setVisibility(View.GONE);
            if (bigBangWebBean.isSelect()) {
                holder.imageView.setVisibility(View.VISIBLE);
            } else {
                holder.imageView.setVisibility(View.GONE);
            }
            //判断文字颜色
            if (bigBangWebBean.isSelect()) {
                holder.textView.setTextColor(t_3);

            } else {
                holder.textView.setTextColor(t_1);
            }
            holder.textView.setText(bigBangWebBean.getShowWebText());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onitemClickListener != null) {
                        onitemClickListener.onItemClick(bigBangWebBean);
                    }
                }
            });
            // Returning true marks the long press as handled, so it does not also fire the click
            // listener.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onitemClickListener != null) {
                        onitemClickListener.onLongClick(v, bigBangWebBean);
                    }
                    return true;
                }
            });

        } else {
            // The footer clears both row listeners so a recycled normal row reused as the footer
            // no longer reports a stale bean.
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnLongClickListener(null);
            holder.normalLayout.setVisibility(View.GONE);
            holder.footerLayout.setVisibility(View.VISIBLE);
            holder.bigbangAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty input is ignored. The text is not cleared after it is passed on, so
                    // the box still shows it.
                    if (onWebAddListener != null && !TextUtils.isEmpty(holder.bigbangEdit.getText())) {
                        onWebAddListener.onWebAdded(holder.bigbangEdit.getText().toString());
                        UiUtils.hideInput(holder.bigbangEdit, holder.bigbangEdit.getContext());
                    }
                }
            });
        }
    }

    private OnitemClickListener onitemClickListener;
    private OnWebAddListener onWebAddListener;

    public void setOnWebAddListener(OnWebAddListener onWebAddListener) {
        this.onWebAddListener = onWebAddListener;
    }

    public void setOnitemClickListener(OnitemClickListener onitemClickListener) {
        this.onitemClickListener = onitemClickListener;
    }

    public interface OnitemClickListener {

        /**
         * 单击监听
         *
         * @param bean
         */
        void onItemClick(BigBangWebBean bean);

        /**
         * 长点击事件
         *
         * @param v
         * @param bean
         */
        void onLongClick(View v, BigBangWebBean bean);

    }

    /**
     * Receives the raw text typed into the footer box.
     */
    public interface OnWebAddListener {
        void onWebAdded(String webUrl);
    }
}
