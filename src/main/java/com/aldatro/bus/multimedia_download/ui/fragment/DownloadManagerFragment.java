/*
 * Shows the downloaded albums of one media type, with a pseudo album at the top standing for the
 * items still in the download queue, and lets the user select and delete them in an edit mode.
 * onCreate reads the type from the "media_type" argument and registers a download listener, which
 * onDestroy removes. initData reads albums and the queue from the database, puts the "$" entry
 * first when the queue is non-empty and gives both to the adapter. The listener then keeps the
 * list, row 0 and the cached-size display in step with download events. A long press or
 * changeEditMode swaps the space display for the select-all and delete buttons.
 */
package com.aldatro.bus.multimedia_download.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.custom.widget.WrapLinearLayoutManager;
import com.evvenix.ui.BaseFragment;
import com.evvenix.utils.LoadingProgressUtil;
import com.aldatro.bus.multimedia_download.DownloadGlobal;
import com.aldatro.bus.multimedia_download.MediaDownloadListener;
import com.aldatro.bus.multimedia_download.MediaDownloadManager;
import com.aldatro.bus.multimedia_download.R;
import com.aldatro.bus.multimedia_download.bean.DownAlbumInfo;
import com.aldatro.bus.multimedia_download.bean.DownRecordInfo;
import com.aldatro.bus.multimedia_download.database.MediaDbTask;
import com.aldatro.bus.multimedia_download.ui.activity.DownloadManagerActivity;
import com.aldatro.bus.multimedia_download.ui.adapter.DownloadManagerAdapter;
import com.aldatro.bus.multimedia_download.ui.listener.DeleteListener;
import com.aldatro.bus.multimedia_download.ui.listener.LongClickListener;
import com.aldatro.bus.multimedia_download.ui.listener.SelectListener;
import com.aldatro.bus.multimedia_download.ui.utils.DownloadUtils;
import com.aldatro.bus.multimedia_download.ui.view.SpaceShowView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 已下载列表
 */
public class DownloadManagerFragment extends BaseFragment implements View.OnClickListener {

    private SpaceShowView                mSpaceShowView;

    private View                         mActionLayout;
    private TextView                     mActionLeftButton;
    private TextView                     mActionRigthButton;

    private RecyclerView                 mRecyclerView;
    protected DownloadManagerAdapter     mAdapter;

    private View                         mEmptyLayout;

    private LoadingProgressUtil          mLoadingProgressUtil;

    // 当时是否处于编辑模式
    private boolean                       isEditMode;
    // 是否选择了全部
    private boolean                       isSelectAll;

    /**
     * Media type parsed from the arguments; it stays 0 when there are none. Compared with
     * DownloadGlobal.MEDIA_TYPE_ANIM to choose video or audio texts and folders.
     */
    protected int                        mType;

    /**
     * Albums from the database, with the "$" queue entry at index 0 when anything is queued;
     * positions found in it are passed straight to the adapter's notify calls.
     */
    protected List<DownAlbumInfo>        mAlbumList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The type arrives as a string; a non-numeric value makes parseInt throw
            // NumberFormatException.
            mType = Integer.parseInt(bundle.getString("media_type"));
        }
        // Registered here and removed in onDestroy, so events are received for the whole fragment
        // lifetime.
        MediaDownloadManager.getInstance().addMediaDownloadListener(downloadListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLoadingProgressUtil != null) {
            // Hides a delete progress dialog that may still be showing.
            mLoadingProgressUtil.hide();
        }
        MediaDownloadManager.getInstance().removeMediaDownloadListener(downloadListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download_manager, container, false);
        mSpaceShowView = (SpaceShowView) view.findViewById(R.id.space_view);
        mActionLayout = view.findViewById(R.id.action_layout);
        mActionLeftButton = (TextView) view.findViewById(R.id.action_left);
        mActionRigthButton = (TextView) view.findViewById(R.id.action_right);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        mEmptyLayout = view.findViewById(R.id.empty_view);
        ImageView emptyImage = (ImageView) view.findViewById(R.id.empty_image);
        emptyImage.setImageResource(R.drawable.noplan_rl);
        TextView emptyText = (TextView) view.findViewById(R.id.empty_text);
        // The empty text says video for the animation type and audio for any other type.
        emptyText.setText("没有缓存的" + (mType == DownloadGlobal.MEDIA_TYPE_ANIM ? "视频" : "音频"));
        mActionLeftButton.setOnClickListener(this);
        mActionRigthButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before initData, which calls mAdapter.setDataList.
        buildRecyclerViewAdapter();
        initData();
    }

    private void buildRecyclerViewAdapter() {
        mAdapter = new DownloadManagerAdapter(getActivity(), mType, new SelectListener() {

            @Override
            public void select(int selectCount, boolean selectAll) {
                // Keeps isSelectAll in step with the adapter so the left button toggles the right
                // way; with 3 selected the delete button is enabled and reads "删除(3)", with 0 it
                // is disabled and reads "删除".
                isSelectAll = selectAll;
                mActionLeftButton.setText(selectAll ? "全不选" : "全选");
                mActionRigthButton.setEnabled(selectCount > 0);
                mActionRigthButton.setTextColor(getResources().getColor(selectCount > 0 ? R.color.t_19_1 : R.color.t_2));
                mActionRigthButton.setText("删除" + (selectCount > 0 ? "(" + selectCount + ")" : ""));
            }
        }, new LongClickListener() {

            @Override
            public void longClick() {
                // A long press on a row toggles edit mode and refreshes the empty view and the
                // activity's edit text.
                changeEditMode();
                updateUIStatus();
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new WrapLinearLayoutManager(getActivity()));
    }

    private void initData() {
        mAlbumList = MediaDbTask.readAlbumList(AppEngine.getInstance().getApp(), mType, true);
        DownRecordInfo cacheItem = null;
        List<DownRecordInfo> recordList = MediaDbTask.readAllMediaInQueue(AppEngine.getInstance().getApp(), mType);
        if (recordList != null && recordList.size() > 0) {
            // The first queued record goes to the adapter alongside the list; the pseudo album's
            // count is the queue length, e.g. 4 queued items give 4.
            cacheItem = recordList.get(0);
            // "$" marks the pseudo album holding the items still in the download queue
            DownAlbumInfo cacheAlbum = new DownAlbumInfo();
            cacheAlbum.setAlbumId("$");
            cacheAlbum.setCountCached(recordList.size());
            // Creates the list when the database returned none, so the pseudo album can still be
            // inserted.
            if (mAlbumList == null) {
                mAlbumList = new ArrayList<>();
            }
            mAlbumList.add(0, cacheAlbum);
        }
        mAdapter.setDataList(mAlbumList, cacheItem);
        updateUIStatus();
    }

    private void updateUIStatus() {
        // With no rows the empty layout shows and the cached size is set to 0; otherwise the size
        // is measured again from disk.
        if (mAlbumList == null || mAlbumList.size() <= 0) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mSpaceShowView.setCachedSize(0L);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
            updateSpaceShow();
        }
        ((DownloadManagerActivity) getActivity()).updateEditText(mType != DownloadGlobal.MEDIA_TYPE_ANIM ? 1 : 0);
    }

    public void changeEditMode() {
        // The adapter, the space view and the action layout all follow this flag, so edit mode is
        // only changed here.
        isEditMode = !isEditMode;
        if (mAdapter != null) {
            mAdapter.changeEditMode(isEditMode);
        }
        mSpaceShowView.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        mActionLayout.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public boolean isEmptyData(){
        return mAlbumList == null || mAlbumList.size() <= 0;
    }

    /**
     * Linear search for the first album whose id equals albumId; returns -1 for a null id or no
     * match. With "$" at index 0, real albums start at index 1.
     */
    private int findMatchListItem(String albumId) {
        if (albumId == null) {
            return -1;
        }
        int pos = -1;
        if (mAlbumList != null) {
            for (DownAlbumInfo dataBean : mAlbumList) {
                pos++;
                if (albumId.equals(dataBean.getAlbumId())) {
                    return pos;
                }
            }
        }
        return -1;
    }

    private MediaDownloadListener   downloadListener = new MediaDownloadListener() {

        @Override
        public void onWait(int type, String albumId) {
        }

        @Override
        public void onStart(DownRecordInfo mediaInfo, int type) {
            // Rebuilds only when the "$" row is not yet at the top, i.e. when the queue has just
            // become non-empty; later changes to that row come through progress events.
            if (type == mType && mediaInfo != null) {
                boolean hasCacheAlbum = false;
                if (mAlbumList != null && mAlbumList.size() > 0) {
                    hasCacheAlbum = "$".equals(mAlbumList.get(0).getAlbumId());
                }
                if (!hasCacheAlbum) {
                    initData();
                }
            }
        }

        @Override
        public void onProgress(DownRecordInfo mediaInfo, int type) {
            // Progress, pause and error events only redraw row 0, passing the record as payload,
            // and only while the "$" row is present.
            if (type == mType && mediaInfo != null && mAlbumList != null && mAlbumList.size() > 0 && "$".equals(mAlbumList.get(0).getAlbumId())) {
                mAdapter.notifyItemChanged(0, mediaInfo);
            }
        }

        @Override
        public void onCompleted(DownRecordInfo mediaInfo, int type) {
            if (type == mType) {
                // A completion without a record triggers a full reload.
                if (null == mediaInfo) {
                    initData();
                } else {
                    if (mAlbumList != null && mAlbumList.size() > 0) {
                        DownAlbumInfo cacheItem = mAlbumList.get(0);
                        // The queue is read again: if items remain, row 0 gets the new count and
                        // is redrawn; if it is empty, the adapter is told to drop the queue row.
                        List<DownRecordInfo> recordList = MediaDbTask.readAllMediaInQueue(AppEngine.getInstance().getApp(), mType);
                        if (recordList != null && recordList.size() > 0) {
                            cacheItem.setCountCached(recordList.size());
                            mAdapter.notifyItemChanged(0, mediaInfo);
                        } else {
                            mAdapter.removeCacheItemShow();
                        }
                    }
                    // The finished item's album count rises by one, e.g. 5 to 6; if the album is
                    // not listed yet, its first finished item triggers a full reload.
                    int pos = findMatchListItem(mediaInfo.getAlbumId());
                    if (pos >= 0) {
                        DownAlbumInfo albumInfo = mAlbumList.get(pos);
                        albumInfo.setCountCached(albumInfo.getCountCached() + 1);
                        mAdapter.notifyItemChanged(pos, albumInfo);
                    } else {
                        initData();
                    }
                    // Disk usage is measured again after every completed item.
                    updateSpaceShow();
                }
            }
        }

        @Override
        public void onPaused(DownRecordInfo mediaInfo, int type) {
            if (type == mType && mediaInfo != null && mAlbumList != null && mAlbumList.size() > 0 && "$".equals(mAlbumList.get(0).getAlbumId())) {
                mAdapter.notifyItemChanged(0, mediaInfo);
            }
        }

        @Override
        public void onError(DownRecordInfo mediaInfo, int type) {
            if (type == mType && mediaInfo != null && mAlbumList != null && mAlbumList.size() > 0 && "$".equals(mAlbumList.get(0).getAlbumId())) {
                mAdapter.notifyItemChanged(0, mediaInfo);
            }
        }

        @Override
        public void onDelete(int type, DownRecordInfo mediaInfo, DownAlbumInfo albumInfo, boolean removeAlbum) {
            // Events for another media type are ignored. An album id not in the list returns
            // before updateUIStatus, while a null albumInfo still refreshes the UI.
            if (type == mType) {
                if (albumInfo != null) {
                    int pos = findMatchListItem(albumInfo.getAlbumId());
                    if (pos < 0) {
                        return;
                    }
                    if (removeAlbum) {
                        // removeAlbum drops the row with a targeted removal; otherwise the row is
                        // replaced by the given info and every row is redrawn.
                        mAlbumList.remove(pos);
                        mAdapter.notifyItemRemoved(pos);
                    } else {
                        mAlbumList.set(pos, albumInfo);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                updateUIStatus();
            }
        }
    };

    private void updateSpaceShow() {
        // Size of the download folder for this type, summed by DownloadUtils.getFileSize.
        String path = mType == DownloadGlobal.MEDIA_TYPE_ANIM ? DownloadGlobal.MEDIA_DOWNLOAD_ANIM_DIR : DownloadGlobal.MEDIA_DOWNLOAD_SONG_DIR;
        File downDir = new File(path);
        long totalSize = DownloadUtils.getFileSize(downDir);
        mSpaceShowView.setCachedSize(totalSize);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.action_left) {
            // Flips the select-all state and applies it to every row; the adapter's select
            // callback then sets isSelectAll again from the actual result.
            isSelectAll = !isSelectAll;
            if (mAdapter != null) {
                mAdapter.updateListSelectdStatus(isSelectAll);
            }
        } else if (id == R.id.action_right) {
            deleteSelectItems();
        }
    }

    private void deleteSelectItems() {
        if (mAdapter != null) {
            // The adapter performs the deletion and reports its stages. The progress dialog is
            // created once, reused, and cannot be cancelled by the user.
            mAdapter.startDeleteSelectedItem(new DeleteListener() {

                @Override
                public void deleteStart() {
                    if (mLoadingProgressUtil == null) {
                        mLoadingProgressUtil = new LoadingProgressUtil(getActivity());
                    }
                    mLoadingProgressUtil.show("正在删除...");
                    mLoadingProgressUtil.setCancelAble(false);
                }

                @Override
                public void deleteCancel() {
                    if (mLoadingProgressUtil != null) {
                        mLoadingProgressUtil.hide();
                    }
                }

                @Override
                public void deleteFinish() {
                    if (mLoadingProgressUtil != null) {
                        mLoadingProgressUtil.hide();
                    }
                    // Deleting happens in edit mode, so this toggle leaves it; the UI is then
                    // refreshed in case the list became empty.
                    changeEditMode();
                    updateUIStatus();
                }
            });
        }
    }
}
