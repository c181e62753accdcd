/*
 * Abstract contract for list-row binders: init takes a Context before binding, onBindViewHolder
 * fills a holder from a bean and its position, and setDynamicListStyle takes a style value.
 */
package com.aldatro.bus.sns.factory;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.evvenix.bean.BaseBean;

public abstract class AdpaterViewHolderFactory {
    public abstract void init(Context context);

    public abstract void onBindViewHolder(RecyclerView.ViewHolder viewHodler, BaseBean data, int position);

    public abstract void setDynamicListStyle(int style);
}
