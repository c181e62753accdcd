/*
 * Lists the downloads still queued for one media type, video or audio, and lets the user start or
 * pause them all and select and delete items. onCreate reads the type and album from the intent,
 * binds the views, loads the queue from the database into mRecordList and registers
 * downloadListener with MediaDownloadManager. onDestroy unregisters that listener. Each callback
 * looks up the reported record by record id and refreshes, replaces or drops the matching entry.
 * setPauseStatus keeps the isAllPaused flag, the pause button and the adapter in step. Edit mode
 * swaps the space bar for the action bar and changes the music player's bottom margin.
 */
package com.aldatro.bus.multimedia_download.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.custom.widget.WrapLinearLayoutManager;
import com.evvenix.ui.PlayerBaseActivity;
import com.evvenix.utils.LoadingProgressUtil;
import com.evvenix.utils.NetworkUtils;
import com.evvenix.utils.UiUtils;
import com.aldatro.bus.multimedia_download.DownloadGlobal;
import com.aldatro.bus.multimedia_download.MediaDownloadListener;
import com.aldatro.bus.multimedia_download.MediaDownloadManager;
import com.aldatro.bus.multimedia_download.R;
import com.aldatro.bus.multimedia_download.bean.DownAlbumInfo;
import com.aldatro.bus.multimedia_download.bean.DownRecordInfo;
import com.aldatro.bus.multimedia_download.database.MediaDbTask;
import com.aldatro.bus.multimedia_download.ui.adapter.DownloadCacheAdapter;
import com.aldatro.bus.multimedia_download.ui.listener.DeleteListener;
import com.aldatro.bus.multimedia_download.ui.listener.SelectListener;
import com.aldatro.bus.multimedia_download.ui.utils.DownloadUtils;
import com.aldatro.bus.multimedia_download.ui.view.SpaceShowView;

import java.io.File;
import java.util.List;

/**
 * 多媒体下载正在下载列表
 */

public class DownloadCacheActivity extends PlayerBaseActivity implements View.OnClickListener {


    /**
     * Bottom margin in dp reported for the music player: 31 outside edit mode,
     * COMMON_PLAYER_BOTTOM_MARGIN inside it.
     */
    private int mSongMarginBottom = 31;
    private TextView mEditView;
    protected RecyclerView mRecyclerView;
    protected DownloadCacheAdapter mAdapter;
    private View mEmptyLayout;
    private LoadingProgressUtil mLoadingProgressUtil;
    private View mActionLayout;
    private TextView mActionLeftButton;
    private TextView mActionRigthButton;
    private ImageView mPauseIcon;
    private TextView mPauseTextView;
    /**
     * Queued records of mType, also handed to the adapter in initData. An index found in this list
     * is used directly as an adapter position.
     */
    private List<DownRecordInfo> mRecordList;
    private SpaceShowView mSpaceShowView;

    /**
     * True when nothing is downloading. It decides whether the pause button starts or pauses the
     * queue.
     */
    private boolean isAllPaused;
    private boolean isSelectAll;
    private boolean isEditMode;

    /**
     * MEDIA_TYPE_ANIM when the intent lacks the extra, and 0 if there is no intent at all.
     */
    private int mType;
    private DownAlbumInfo mAlbumInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is in place while the base class's onCreate
        // runs.
        alterStatusBarColor = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_cache);
        hiddenAcitonBar();

        Intent intent = getIntent();
        if (intent != null) {
            mType = intent.getIntExtra("media_type", DownloadGlobal.MEDIA_TYPE_ANIM);
            mAlbumInfo = (DownAlbumInfo) intent.getSerializableExtra("album_info");
        }
        // Views must be bound before initData, which writes to the pause icon, pause text and
        // action buttons.
        setupViews();
        initData();
        // Registered only after the list is loaded, so callbacks always find mRecordList filled
        // in.
        MediaDownloadManager.getInstance().addMediaDownloadListener(downloadListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mLoadingProgressUtil) {
            mLoadingProgressUtil.hide();
        }
        // Removes the listener added in onCreate, so no further callbacks reach this activity.
        MediaDownloadManager.getInstance().removeMediaDownloadListener(downloadListener);
    }

    @Override
    public int getSongWidgetMarginBottom() {
        // Converts the dp margin to pixels for the current screen density.
        return UiUtils.dip2px(this, mSongMarginBottom);
    }

    private void setupViews() {
        mSpaceShowView = (SpaceShowView) findViewById(R.id.space_view);
        mEditView = (TextView) findViewById(R.id.edit);
        mPauseIcon = (ImageView) findViewById(R.id.pause_icon);
        mPauseTextView = (TextView) findViewById(R.id.pause_text);
        mActionLayout = findViewById(R.id.action_layout);
        mActionLeftButton = (TextView) findViewById(R.id.action_left);
        mActionRigthButton = (TextView) findViewById(R.id.action_right);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mEmptyLayout = findViewById(R.id.empty_view);

        TextView emptyText = (TextView) findViewById(R.id.empty_text);
        // The empty message names video for MEDIA_TYPE_ANIM and audio for any other type.
        emptyText.setText("没有正在缓存的" + (mType == DownloadGlobal.MEDIA_TYPE_ANIM ? "视频" : "音频"));

        findViewById(R.id.close_btn).setOnClickListener(this);
        findViewById(R.id.edit).setOnClickListener(this);
        findViewById(R.id.pause_layout).setOnClickListener(this);
        findViewById(R.id.action_left).setOnClickListener(this);
        findViewById(R.id.action_right).setOnClickListener(this);
    }

    private void initData() {
        // On each selection change, the left button toggles between select all and select none.
        // The delete button is enabled and recoloured only when something is selected. For
        // example, 3 selected shows "删除(3)", and 0 shows a disabled "删除".
        mAdapter = new DownloadCacheAdapter(this, mType, new SelectListener() {

            @Override
            public void select(int selectCount, boolean isAllSelect) {
                isSelectAll = isAllSelect;
                mActionLeftButton.setText(isAllSelect ? "全不选" : "全选");
                mActionRigthButton.setEnabled(selectCount > 0);
                mActionRigthButton.setTextColor(getResources().getColor(selectCount > 0 ? R.color.t_19_1 : R.color.t_2));

                mActionRigthButton.setText("删除" + (selectCount > 0 ? "(" + selectCount + ")" : ""));
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new WrapLinearLayoutManager(this));

        // Reads every record still queued for mType from the download database.
        mRecordList = MediaDbTask.readAllMediaInQueue(AppEngine.getInstance().getApp(), mType);
        mAdapter.setDataList(mRecordList, mAlbumInfo);
        DownRecordInfo currentRecord = MediaDownloadManager.getInstance().getCurrentCacheRecord(mType);
        // download status 3 = downloading
        boolean isDownloading = (currentRecord != null && currentRecord.getDownloadStatus() == 3);
        // With no current record, or one that is not downloading, the screen starts in the
        // all-paused state.
        isAllPaused = !isDownloading;

        mPauseIcon.setImageResource(isDownloading ? R.drawable.hc_zt : R.drawable.hc_play);
        mPauseTextView.setText(isDownloading ? "全部暂停" : "全部开始");

        updateUIStatus();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_btn) {
            finish();
        } else if (id == R.id.edit) {
            changeEditMode();
        } else if (id == R.id.pause_layout) {
            startOrPauseDownload();
        } else if (id == R.id.action_left) {
            // Flips the flag and pushes the new select-all state to every row.
            isSelectAll = !isSelectAll;
            if (mAdapter != null) {
                mAdapter.updateListSelectdStatus(isSelectAll);
            }
        } else if (id == R.id.action_right) {
            deleteSelectItems();
        }
    }

    private void updateUIStatus() {
        // The cache size shown is the total size of the download directory for this media type.
        String cachePath = mType == DownloadGlobal.MEDIA_TYPE_ANIM ? DownloadGlobal.MEDIA_DOWNLOAD_ANIM_DIR : DownloadGlobal.MEDIA_DOWNLOAD_SONG_DIR;
        mSpaceShowView.setCachedSize(DownloadUtils.getFileSize(new File(cachePath)));
        // An empty or null queue hides the edit and pause controls and shows the empty view
        // instead.
        if (mRecordList == null || mRecordList.size() <= 0) {
            findViewById(R.id.edit).setVisibility(View.GONE);
            findViewById(R.id.pause_layout).setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    //==============================================================================
    //                      Operation Method
    //==============================================================================

    private int findMatchListItem(int type, DownRecordInfo recordInfo) {
        // Returns the position in mRecordList of the first entry with the same record id. It
        // returns -1 for another type, a null record, a null list or no match. The argument order
        // is (type, record), the reverse of the select activity's version.
        int matchedIndex = -1;
        if (type == mType && recordInfo != null) {
            if (mRecordList != null) {
                int index = -1;
                for (DownRecordInfo tempSingle : mRecordList) {
                    index++;
                    if (recordInfo.getRecordId().equals(tempSingle.getRecordId())) {
                        matchedIndex = index;
                        break;
                    }
                }
            }
        }
        return matchedIndex;
    }

    private void deleteSelectItems() {
        if (mAdapter != null) {
            // The adapter drives the deletion and reports its start, cancellation and completion
            // through these callbacks.
            mAdapter.startDeleteSelectedItem(new DeleteListener() {

                @Override
                public void deleteStart() {
                    if (null == mLoadingProgressUtil) {
                        mLoadingProgressUtil = new LoadingProgressUtil(DownloadCacheActivity.this);
                    }
                    // A blocking progress dialog that cannot be cancelled stays up until
                    // deleteCancel or deleteFinish hides it.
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
                    // Deletion is only reachable from edit mode, so toggling here leaves edit
                    // mode. updateUIStatus then refreshes the cache size and the empty state.
                    changeEditMode();
                    updateUIStatus();
                }
            });
        }
    }

    private void startOrPauseDownload() {
        // Starting needs a network connection, and with none the click does nothing. Video
        // downloads first go through checkNoWifiDialog, which receives changePauseMode as its
        // click listener. Pausing needs no checks.
        if (isAllPaused) {
            if (NetworkUtils.isConnect(this)) {
                if (mType == DownloadGlobal.MEDIA_TYPE_ANIM) {
                    DownloadUtils.checkNoWifiDialog(this, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            changePauseMode();
                        }
                    });
                } else {
                    changePauseMode();
                }
            }
        } else {
            changePauseMode();
        }
    }

    private void changePauseMode() {
        // With an empty queue the click changes nothing, not even the button.
        if (mRecordList != null && mRecordList.size() > 0) {
            // The current state is captured first, because setPauseStatus below flips isAllPaused.
            boolean startAll = isAllPaused;
            if (startAll) {
                MediaDownloadManager.getInstance().startAll(mType);
            } else {
                // pause reason 1 = paused by the user
                MediaDownloadManager.getInstance().putCachePauseReason(mType, DownloadGlobal.PAUSE_REASON_MANUAL);
                MediaDownloadManager.getInstance().pauseAll(mType);
            }
            // Marked as a manual action, unlike the status changes made from the download
            // callbacks.
            setPauseStatus(!startAll, true);
        }
    }

    /**
     * The single place that syncs the flag, icon, label and adapter. For example, isAllPause true
     * shows the play icon and "全部开始". isManualAction is true for clicks and false for listener
     * updates.
     */
    private void setPauseStatus(boolean isAllPause, boolean isManualAction) {
        isAllPaused = isAllPause;
        mPauseIcon.setImageResource(isAllPause ? R.drawable.hc_play : R.drawable.hc_zt);
        mPauseTextView.setText(isAllPause ? "全部开始" : "全部暂停");

        if (mAdapter != null) {
            mAdapter.setIsAllPaused(isAllPause, isManualAction);
        }
    }

    private void changeEditMode() {
        // Toggles rather than sets, so callers such as deleteFinish and onCompleted rely on the
        // current mode.
        isEditMode = !isEditMode;
        if (mAdapter != null) {
            mAdapter.changeEditMode(isEditMode);
        }
        mEditView.setText(isEditMode ? "取消" : "编辑");
        mSpaceShowView.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        mActionLayout.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        if (isEditMode) {
            // The margin changes before reAddMusicPlayer, so getSongWidgetMarginBottom already
            // returns the new value.
            mSongMarginBottom = COMMON_PLAYER_BOTTOM_MARGIN;
        } else {
            mSongMarginBottom = 31;
        }
        reAddMusicPlayer();
    }


    /**
     * Each callback ignores records of another media type or records not in mRecordList, because
     * findMatchListItem returns -1 for them.
     */
    private MediaDownloadListener downloadListener = new MediaDownloadListener() {
        @Override
        public void onWait(int type, String albumId) {

        }

        @Override
        public void onStart(DownRecordInfo recordInfo, int type) {
            // The fresh record replaces the stored one, and the row is notified with it as
            // payload. A start also clears the all-paused display.
            int index = findMatchListItem(type, recordInfo);
            if (index >= 0) {
                mRecordList.set(index, recordInfo);
                mAdapter.notifyItemChanged(index, recordInfo);
                setPauseStatus(false, false);
            }
        }

        @Override
        public void onProgress(DownRecordInfo recordInfo, int type) {
            // Same replacement as onStart, but the pause state is left untouched.
            int index = findMatchListItem(type, recordInfo);
            if (index >= 0) {
                mRecordList.set(index, recordInfo);
                mAdapter.notifyItemChanged(index, recordInfo);
            }
        }

        @Override
        public void onCompleted(DownRecordInfo recordInfo, int type) {
            // A null record for this type marks the whole queue as finished. The screen switches
            // to the all-paused display and leaves edit mode if it is on.
            if (type == mType && recordInfo == null) {
                isAllPaused = true;
                mPauseIcon.setImageResource(R.drawable.hc_play);
                mPauseTextView.setText("全部开始");
                if (isEditMode) {
                    changeEditMode();
                }
            } else {
                // Otherwise the finished record's row is removed through the adapter, and the
                // cache size and empty state are recomputed.
                int index = findMatchListItem(type, recordInfo);
                if (index >= 0) {
                    mAdapter.notifyListItemRemoved(index);
                    updateUIStatus();
                }
            }
        }

        @Override
        public void onPaused(DownRecordInfo recordInfo, int type) {
            // A paused item refreshes its row and switches the screen to all-paused as a
            // non-manual change.
            int index = findMatchListItem(type, recordInfo);
            if (index >= 0) {
                mAdapter.notifyItemChanged(index, recordInfo);
                setPauseStatus(true, false);
            }
        }

        @Override
        public void onError(DownRecordInfo recordInfo, int type) {
            // An error only refreshes the affected row.
            int index = findMatchListItem(type, recordInfo);
            if (index >= 0) {
                mAdapter.notifyItemChanged(index, recordInfo);
            }
        }

        @Override
        public void onDelete(int type, DownRecordInfo recordInfo, DownAlbumInfo albumInfo, boolean isAlbumDeleted) {
            // Drops the record from mRecordList so later lookups no longer find it.
            int index = findMatchListItem(type, recordInfo);
            if (index >= 0) {
                mRecordList.remove(index);
            }
        }
    };
}
