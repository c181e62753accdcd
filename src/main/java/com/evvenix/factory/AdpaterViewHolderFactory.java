/*
 * Abstract contract for binding a BaseBean into a RecyclerView holder by position, with a Context
 * init hook and a list-style setter.
 */
package com.evvenix.factory;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.evvenix.bean.BaseBean;

public abstract class AdpaterViewHolderFactory {
    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, BaseBean bean, int position);

    public abstract void init(Context context);

    public abstract void setDynamicListStyle(int style);
}
