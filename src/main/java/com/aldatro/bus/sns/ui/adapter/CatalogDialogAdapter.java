/*
 * Lists chapter names from PicBookReadBean entries, with each row built in code as a padded,
 * themed TextView. Every row carries its position as its view tag, so one shared click listener
 * can tell which row was tapped. setItemClickListener must be called before rows are created,
 * because holders attach the listener only when they are built. setCatalogDataList does not
 * refresh the list, so the caller must notify the adapter.
 */
package com.aldatro.bus.sns.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.utils.UiUtils;
import com.aldatro.bus.base.bean.PicBookListBean;
import com.aldatro.bus.sns.R;

import java.util.List;

public class CatalogDialogAdapter extends RecyclerView.Adapter<CatalogDialogAdapter.CatalogDialogHolder> {
    private Context mContext;
    private List<PicBookListBean.PicBookReadBean> mReadList;
    private View.OnClickListener mClickListener;

    public void setItemClickListener(View.OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Override
    public CatalogDialogHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is taken from the parent on each creation and also read by the holder
        // constructor.
        mContext = parent.getContext();
        TextView catalogTv = new TextView(mContext);
        catalogTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        ThemeUtil.setTextColor(R.attr.t_3, catalogTv);
        // The dp values convert to pixels for the current screen: 20dp left and right, 12dp top
        // and bottom.
        int rlPadding = UiUtils.dip2px(mContext, 20);
        int tpPadding = UiUtils.dip2px(mContext, 12);
        catalogTv.setPadding(rlPadding, tpPadding, rlPadding, tpPadding);
        catalogTv.setBackgroundResource(R.drawable.b5_c25px);
        // Full width with wrapped height, so the whole row width responds to taps.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        catalogTv.setLayoutParams(layoutParams);
        return new CatalogDialogHolder(catalogTv);
    }

    public void setCatalogDataList(List<PicBookListBean.PicBookReadBean> readList) {
        // Stores the caller's list without notifying; getItemCount treats null as an empty list.
        mReadList = readList;
    }

    @Override
    public void onBindViewHolder(CatalogDialogHolder holder, int position) {
        // The position is assumed to be inside the list. A null entry is skipped, leaving the
        // recycled row's old text and tag.
        PicBookListBean.PicBookReadBean readDetail = mReadList.get(position);
        if (readDetail != null) {
            holder.mCatalogTv.setText(readDetail.getName());
            // The shared click listener reads this tag to find the tapped position.
            holder.mCatalogTv.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        return mReadList == null ? 0 : mReadList.size();
    }

    public class CatalogDialogHolder extends RecyclerView.ViewHolder {
        private TextView mCatalogTv;

        public CatalogDialogHolder(View itemView) {
            super(itemView);
            mCatalogTv = (TextView) itemView;
            // Only holders created after setItemClickListener get the listener; earlier ones keep
            // none.
            if (mClickListener != null) {
                mCatalogTv.setOnClickListener(mClickListener);
            }
        }
    }
}
