/*
 * Lists picture books with a cover, a name, an optional recommendation reason and a read button
 * shown only for readable books. One click listener, built in the constructor, serves both the
 * whole item and its read button and finds the book through the position stored in the view's tag.
 * Opening a book records it in the DownloadPicBookHelper singleton and starts the detail screen.
 * Reading records the chosen readable entry there and either starts the reader directly or, when
 * there are several entries, first offers a catalog dialog. setData only swaps the list, so the
 * caller triggers the refresh.
 */
package com.aldatro.bus.sns.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.base.utils.BtnStyleUtils;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.ToastUtil;
import com.aldatro.bus.base.bean.PicBookBean;
import com.aldatro.bus.base.bean.PicBookListBean;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.tools.DownloadPicBookHelper;
import com.aldatro.bus.sns.ui.activity.evaluation.PicBookDetailActivity;
import com.aldatro.bus.sns.ui.activity.evaluation.PicBookReaderActivity;
import com.aldatro.bus.sns.ui.dialog.CatalogListDialog;

import java.util.ArrayList;
import java.util.List;

public class PicBooksListAdapter extends RecyclerView.Adapter<PicBooksListAdapter.PicBooksHolder> {


    private List<PicBookBean> mPicBookList;
    private FragmentActivity mContext;
    private View.OnClickListener mClickListener;
    private CatalogListDialog mCatalogDialog;
    private CatalogDialogAdapter mCatalogDialogAdapter;
    // 当前目录弹窗展示的阅读列表
    private List<PicBookListBean.PicBookReadBean> mReadList;

    public PicBooksListAdapter(FragmentActivity context) {
        this.mContext = context;
        // Must run before any holder is created, since each PicBooksHolder attaches mClickListener
        // in its constructor and a null field would leave its views without clicks.
        createListener();
    }

    /**
     * 设置数据
     */
    public void setData(List<PicBookBean> listData) {
        // The list is kept by reference and no notify call is made here.
        this.mPicBookList = listData;
    }

    @Override
    public PicBooksHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_picbooks_list, parent, false);
        return new PicBooksHolder(view);
    }

    @Override
    public void onBindViewHolder(PicBooksHolder holder, int position) {
        PicBookBean picBook = mPicBookList.get(position);
        if(picBook != null) {
            ImageLoader.getInstance().displayImage(mContext, picBook.getCover(), holder.mCoverIv);
            String reason = picBook.getReason();
            if(TextUtils.isEmpty(reason)) {
                // Without a reason, the name may use two lines to fill the space left by the
                // hidden reason text.
                holder.mNameTv.setMaxLines(2);
                holder.mReasonTv.setVisibility(View.GONE);
            } else {
                holder.mNameTv.setMaxLines(1);
                holder.mReasonTv.setVisibility(View.VISIBLE);
            }
            holder.mNameTv.setText(picBook.getName());
            holder.mReasonTv.setText(reason);
            int readStatus = picBook.getIsReadable();
            // Only a value of 1 shows the read button; any other status hides it.
            if(readStatus == 1) {
                holder.mReadTv.setVisibility(View.VISIBLE);
            } else {
                holder.mReadTv.setVisibility(View.GONE);
            }
            // Both tags hold the adapter position, which the shared click listener casts back to
            // int to index mPicBookList.
            holder.itemView.setTag(position);
            holder.mReadTv.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        return mPicBookList == null ? 0: mPicBookList.size();
    }

    /**
     * 显示阅读列表
     */
    private void addCatalogDialog(List<PicBookListBean.PicBookReadBean> readList) {
        // Kept in a field because the item listener below is created only once and must read the
        // list from the current call, not the one it was first built with.
        mReadList = readList;
        // The dialog and its adapter are built lazily on first use and reused afterwards; later
        // calls only replace the adapter data and show the dialog again.
        if(mCatalogDialog == null) {
            mCatalogDialog = new CatalogListDialog();
            if(mCatalogDialogAdapter == null) {
                View.OnClickListener itemListener = v -> {
                    // The clicked row's tag is taken as an index into mReadList. The chosen entry
                    // alone becomes the download list, and its display value is passed as
                    // content_type before the dialog closes.
                    int postion = (int) v.getTag();
                    PicBookListBean.PicBookReadBean readDetail = mReadList.get(postion);
                    List<PicBookListBean.PicBookReadBean> downloadList = new ArrayList<>(1);
                    downloadList.add(readDetail);
                    DownloadPicBookHelper.getInstance().setReadBookList(downloadList);
                    Bundle readerBundle = new Bundle();
                    readerBundle.putInt("content_type", readDetail.getDisplay());
                    ActivityUtils.next(mContext, PicBookReaderActivity.class, readerBundle);
                    mCatalogDialog.dismiss();
                };
                mCatalogDialogAdapter = new CatalogDialogAdapter();
                mCatalogDialogAdapter.setItemClickListener(itemListener);
            }
            mCatalogDialog.setCatalogAdapter(mCatalogDialogAdapter);
        }
        mCatalogDialogAdapter.setCatalogDataList(readList);
        mCatalogDialogAdapter.notifyDataSetChanged();
        mCatalogDialog.showStyleDialog(mContext);
    }

    /**
     * 创建监听器
     */
    private void createListener() {
        mClickListener = v -> {
            // The read button is identified by its id; every other click comes from the item view
            // itself.
            if(v.getId() == R.id.pic_book_read) {
                UMengAgent.onEvent(mContext, mContext.getResources().getString(R.string.f_yybtj_explore_booklist_read));
                int pos = (int) v.getTag();
                PicBookBean picBookDetail = mPicBookList.get(pos);
                DownloadPicBookHelper.getInstance().setPicBookDetail(picBookDetail);
                List<PicBookListBean.PicBookReadBean> readList = picBookDetail.getReadableList();
                // Dispatch by the number of readable entries: none shows a toast, several (for
                // example three) open the catalog dialog to pick one, and exactly one goes
                // straight to the reader unless that entry is null.
                if(readList == null || readList.size() == 0) {
                    ToastUtil.showToast(mContext, "暂时还不支持阅读哦");
                } else if(readList.size() > 1){
                    addCatalogDialog(readList);
                } else {
                    PicBookListBean.PicBookReadBean readDetail = readList.get(0);
                    if(readDetail == null) {
                        ToastUtil.showToast(mContext, "暂时还不支持阅读哦");
                    } else {
                        List<PicBookListBean.PicBookReadBean> downloadList = new ArrayList<>(1);
                        downloadList.add(readDetail);
                        DownloadPicBookHelper.getInstance().setReadBookList(downloadList);
                        Bundle readerBundle = new Bundle();
                        readerBundle.putInt("content_type", readDetail.getDisplay());
                        ActivityUtils.next(mContext, PicBookReaderActivity.class, readerBundle);
                    }
                }
            } else {
                UMengAgent.onEvent(mContext, mContext.getResources().getString(R.string.f_yybtj_explore_booklist_enterbook));
                int pos = (int) v.getTag();
                // The detail screen receives the book id as content_id; a null entry opens
                // nothing.
                DownloadPicBookHelper.getInstance().setPicBookDetail(mPicBookList.get(pos));
                PicBookBean picBookDetail = mPicBookList.get(pos);
                if(picBookDetail != null) {
                    Bundle bookBundle = new Bundle();
                    bookBundle.putString("content_id", picBookDetail.getId());
                    ActivityUtils.next(mContext, PicBookDetailActivity.class, bookBundle);
                }
            }
        };
    }

    /**
     * 绘本书籍的holder
     */
    public class PicBooksHolder extends RecyclerView.ViewHolder {

        private TextView mNameTv;
        private TextView mReasonTv;
        private TextView mReadTv;
        private ImageView mCoverIv;

        public PicBooksHolder(View itemView) {
            super(itemView);
            mNameTv = (TextView) itemView.findViewById(R.id.pic_book_name);
            mReasonTv = (TextView) itemView.findViewById(R.id.pic_book_reason);
            mReadTv = (TextView) itemView.findViewById(R.id.pic_book_read);
            mCoverIv = (ImageView) itemView.findViewById(R.id.pic_book_cover);
            // An inner (non-static) class, so the constructor can use the adapter's mContext and
            // mClickListener; styling and listeners are applied once per holder, not on every
            // bind.
            BtnStyleUtils.setNormalBackground(mContext, mCoverIv, R.color.b_1, 5);
            mReadTv.setOnClickListener(mClickListener);
            itemView.setOnClickListener(mClickListener);
        }
    }
}
