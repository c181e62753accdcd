/*
 * Lists the episodes of one animation album for selection and hands the chosen ones to
 * MediaDownloadManager. setDataList stores the episodes and album detail, then calls base-class
 * helpers to rebuild recordMap and select the list. initItemSelectStatus adds only ids with no
 * recordMap entry. downloadSelectItems first checks free space for the selection. After the
 * no-Wi-Fi dialog's click, it moves each selected id from selectSet into recordMap and starts the
 * download. Each bound row shows the cover, an episode prefix plus the name, and the formatted
 * size, and returns the episode id.
 */
package com.aldatro.bus.multimedia_download.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.GlobalDefine;
import com.evvenix.base.utils.BtnStyleUtils;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.aldatro.bus.base.bean.MediaAlbumBean;
import com.aldatro.bus.base.bean.VideoAlbumListBean;
import com.aldatro.bus.multimedia_download.DownloadGlobal;
import com.aldatro.bus.multimedia_download.MediaDownloadManager;
import com.aldatro.bus.multimedia_download.R;
import com.aldatro.bus.multimedia_download.ui.listener.SelectListener;
import com.aldatro.bus.multimedia_download.ui.utils.DownloadUtils;

import java.util.ArrayList;
import java.util.List;

public class AnimSelectAdapter extends MediaSelectBaseAdapter {

    /**
     * Episodes in display order; null until setDataList, which getItemCount and getItem treat as
     * an empty list.
     */
    private List<VideoAlbumListBean.VideoAlbumSingle> mDataList;

    public AnimSelectAdapter(Context context, SelectListener selectListener) {
        super(context, selectListener);
        mType = DownloadGlobal.MEDIA_TYPE_ANIM;
    }

    public void setDataList(List<VideoAlbumListBean.VideoAlbumSingle> dataList, MediaAlbumBean.MediaAlbumDetail albumDetail) {
        this.mDataList = dataList;
        this.mAlbumDetail = albumDetail;

        // Runs only after both fields are assigned, so the base-class helpers called here see the
        // new list and album.
        initDownloadRecordMap();
        updateListSelectdStatus(true);
    }

    @Override
    protected void initItemSelectStatus(boolean allSelected) {
        if (allSelected) {
            if (mDataList != null) {
                for (VideoAlbumListBean.VideoAlbumSingle dataBean : mDataList) {
                    // Episodes that already have a recordMap entry stay unselected; with 5
                    // episodes of which 2 are recorded, 3 ids end up in selectSet.
                    if (recordMap.get(dataBean.getId()) == null) {
                        selectSet.add(dataBean.getId());
                    }
                }
            }
        } else {
            selectSet.clear();
        }
    }

    @Override
    protected void downloadSelectItems() {
        // If the space check fails, nothing else happens and the selection is kept.
        if (checkAvailableSize()) {
            DownloadUtils.checkNoWifiDialog(mContext, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This body runs only when the dialog's listener fires. mDataList must be
                    // non-null here, and the queued list keeps display order.
                    List<VideoAlbumListBean.VideoAlbumSingle> list = new ArrayList<>();
                    for (VideoAlbumListBean.VideoAlbumSingle dataBean : mDataList) {
                        if (selectSet.contains(dataBean.getId())) {
                            // Each queued id leaves the selection and gets a recordMap entry of 1,
                            // so a later select-all skips it.
                            selectSet.remove(dataBean.getId());
                            recordMap.put(dataBean.getId(), 1);
                            list.add(dataBean);
                        }
                    }
                    // With nothing selected there is no callback, no refresh and no download call.
                    if (list.size() > 0) {
                        selectStatusCallBack();
                        notifyDataSetChanged();
                        MediaDownloadManager.getInstance().downloadAnim(list, mAlbumDetail);
                    }
                }
            });
        }
    }

    @Override
    protected String bindDataToView(SelectViewHolder holder, int position) {
        VideoAlbumListBean.VideoAlbumSingle dataBean = getItem(position);
        if (dataBean != null) {
            // 背景
            BtnStyleUtils.setNormalBackground(mContext, holder.coverView, R.color.b_1, 5);

            // 封面
            ImageLoader.getInstance().displayImage(mContext, dataBean.getCover(), holder.coverView,
                    GlobalDefine.emptyOption, DownloadGlobal.getImageLoadingListenerForEmtpy());

            // Sort 3 with name "Intro" gives "第3集 Intro"; a null name leaves just the prefix.
            String sortStr = String.format("第%s集 ", dataBean.getSort());
            holder.nameView.setText(sortStr + (dataBean.getName() != null ? dataBean.getName() : ""));

            holder.contentView.setText(DownloadUtils.formatFileSize(dataBean.getSize()));
        }

        // A position with no item yields null instead of an id.
        return dataBean != null ? dataBean.getId() : null;
    }

    @Override
    public SelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_anim_select, parent, false));
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    private VideoAlbumListBean.VideoAlbumSingle getItem(int pos) {
        // Returns null past the end of the list or before any list is set.
        return mDataList != null && pos < mDataList.size() ? mDataList.get(pos) : null;
    }

    /**
     * 检查空间大小
     */
    private boolean checkAvailableSize() {
        // Collects the selected episodes in display order so DownloadUtils can compare their sizes
        // against free space.
        List<VideoAlbumListBean.VideoAlbumSingle> list = new ArrayList<>();
        for (VideoAlbumListBean.VideoAlbumSingle dataBean : mDataList) {
            if (selectSet.contains(dataBean.getId())) {
                list.add(dataBean);
            }
        }

        return DownloadUtils.isAnimSizeEnough(mContext, list);
    }
}
