/*
 * Screen showing the downloaded records of one album for one media type, both taken from the
 * starting Intent. It loads the records from the database into AlbumCacheAdapter, and shows a
 * header with total and cached counts plus the space used by the type's download directory. An
 * edit mode lets selected items be deleted through the adapter behind a loading dialog. A
 * MediaDownloadListener registered in onCreate and removed in onDestroy adds newly completed
 * records of this album. It also removes records reported deleted from mRecordList, the list the
 * header count and empty view are taken from.
 */
package com.aldatro.bus.multimedia_download.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.base.TopicHelper;
import com.evvenix.custom.widget.WrapLinearLayoutManager;
import com.evvenix.ui.PlayerBaseActivity;
import com.evvenix.utils.LoadingProgressUtil;
import com.evvenix.utils.UiUtils;
import com.aldatro.bus.multimedia_download.DownloadGlobal;
import com.aldatro.bus.multimedia_download.MediaDownloadListener;
import com.aldatro.bus.multimedia_download.MediaDownloadManager;
import com.aldatro.bus.multimedia_download.R;
import com.aldatro.bus.multimedia_download.bean.DownAlbumInfo;
import com.aldatro.bus.multimedia_download.bean.DownRecordInfo;
import com.aldatro.bus.multimedia_download.database.MediaDbTask;
import com.aldatro.bus.multimedia_download.ui.adapter.AlbumCacheAdapter;
import com.aldatro.bus.multimedia_download.ui.listener.DeleteListener;
import com.aldatro.bus.multimedia_download.ui.listener.SelectListener;
import com.aldatro.bus.multimedia_download.ui.utils.DownloadUtils;
import com.aldatro.bus.multimedia_download.ui.view.SpaceShowView;

import java.io.File;
import java.util.List;

/**
 * 功          能:已缓存专辑
 */
public class AlbumCacheActivity extends PlayerBaseActivity implements View.OnClickListener {
    private SpaceShowView mSpaceShowView;
    private TextView mEditView;
    private TextView mAlbumNameView;
    private TextView mAlbumContentView;
    private DownAlbumInfo mAlbumInfo;
    private AlbumCacheAdapter mAdapter;
    private View mActionLayout;
    private TextView mActionLeftButton;
    private TextView mActionRigthButton;
    /**
     * Defaults to MEDIA_TYPE_ANIM when the Intent has no "media_type" extra.
     */
    private int mType;
    /**
     * Starts false and is changed only by changeEditMode, which flips it.
     */
    private boolean isEditMode;
    /**
     * Updated from the adapter's SelectListener and flipped by the left action button.
     */
    private boolean isSelectAll;
    private LoadingProgressUtil mLoadingProgressUtil;
    private RecyclerView mRecyclerView;
    private View mEmptyLayout;
    /**
     * Loaded once in initData; the source for the cached count, the empty view and the indexes
     * findMatchListItem returns.
     */
    private List<DownRecordInfo> mRecordList;
    /**
     * Value in dp: 31 outside edit mode, COMMON_PLAYER_BOTTOM_MARGIN in edit mode, converted to px
     * in getSongWidgetMarginBottom.
     */
    private int mSongMarginBottom = 31;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        alterStatusBarColor = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_cache);
        hiddenAcitonBar();
        Intent intent = getIntent();
        if (intent != null) {
            mType = intent.getIntExtra("media_type", DownloadGlobal.MEDIA_TYPE_ANIM);
            // Required: initData and the click handlers use mAlbumInfo without a null check.
            mAlbumInfo = (DownAlbumInfo) intent.getSerializableExtra("album_info");
        }
        // Views must be looked up before initData sets the adapter and updateUIStatus writes to
        // them.
        setupViews();
        initData();
        MediaDownloadManager.getInstance().addMediaDownloadListener(downloadListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides any delete dialog still showing when the screen goes away.
        if (null != mLoadingProgressUtil) {
            mLoadingProgressUtil.hide();
        }
        // Unregisters the listener added in onCreate so the manager stops calling into this
        // activity.
        MediaDownloadManager.getInstance().removeMediaDownloadListener(downloadListener);
    }

    private void setupViews() {
        mSpaceShowView = (SpaceShowView) findViewById(R.id.space_view);
        mEditView = (TextView) findViewById(R.id.edit);
        mAlbumNameView = (TextView) findViewById(R.id.album_name);
        mAlbumContentView = (TextView) findViewById(R.id.album_content);
        mActionLayout = findViewById(R.id.action_layout);
        mActionLeftButton = (TextView) findViewById(R.id.action_left);
        mActionRigthButton = (TextView) findViewById(R.id.action_right);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mEmptyLayout = findViewById(R.id.empty_view);
        TextView titleView = (TextView) findViewById(R.id.title);
        // Any type other than MEDIA_TYPE_ANIM gets the song-list wording.
        titleView.setText(mType == DownloadGlobal.MEDIA_TYPE_ANIM ? "专辑缓存" : "歌单缓存");
        TextView emptyText = (TextView) findViewById(R.id.empty_text);
        emptyText.setText(mType == DownloadGlobal.MEDIA_TYPE_ANIM ? "这个专辑没有已缓存的视频" : "这个歌单没有已缓存的音频");

        findViewById(R.id.close_btn).setOnClickListener(this);
        findViewById(R.id.edit).setOnClickListener(this);
        findViewById(R.id.album_layout).setOnClickListener(this);
        findViewById(R.id.action_left).setOnClickListener(this);
        findViewById(R.id.action_right).setOnClickListener(this);
    }

    private void initData() {
        // The adapter reports the selected count and whether all are selected; e.g. 3 selected
        // gives an enabled "删除(3)", while 0 gives a disabled "删除" in the grey colour.
        mAdapter = new AlbumCacheAdapter(this, mType, new SelectListener() {
            @Override
            public void select(int selectCount, boolean hasAllSelect) {
                isSelectAll = hasAllSelect;
                mActionLeftButton.setText(hasAllSelect ? "全不选" : "全选");
                mActionRigthButton.setEnabled(selectCount > 0);
                mActionRigthButton.setTextColor(getResources().getColor(selectCount > 0 ? R.color.t_19_1 : R.color.t_2));
                mActionRigthButton.setText("删除" + (selectCount > 0 ? "(" + selectCount + ")" : ""));
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new WrapLinearLayoutManager(this));
        // Only downloaded records of this album and type are loaded.
        mRecordList = MediaDbTask.readRecordDownloadByAlbumId(AppEngine.getInstance().getApp(), mAlbumInfo.getAlbumId(), mType);
        mAdapter.setDataList(mRecordList, mAlbumInfo);
        updateUIStatus();
    }

    private void updateUIStatus() {
        if (mAlbumInfo != null) {
            mAlbumNameView.setText(mAlbumInfo.getName() != null ? mAlbumInfo.getName() : "");
            // Total comes from the album info, cached from the loaded list; e.g. count 10 with 4
            // records shows "共10个视频/已缓存4个".
            int cachedCount = null != mRecordList ? mRecordList.size() : 0;
            String typeStr = "";
            if (mType == DownloadGlobal.MEDIA_TYPE_ANIM) {
                typeStr = "视频";
            } else if (mType == DownloadGlobal.MEDIA_TYPE_SONG) {
                typeStr = "音频";
            }
            mAlbumContentView.setText(String.format("共%s个" + typeStr + "/已缓存%s个", mAlbumInfo.getCount(), cachedCount));
        }

        // 数据显示
        if (null == mRecordList || mRecordList.size() <= 0) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            // Edit is hidden when there is nothing to edit.
            findViewById(R.id.edit).setVisibility(View.GONE);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
            findViewById(R.id.edit).setVisibility(View.VISIBLE);
        }

        // 计算空间占用
        String dirPath = mType == DownloadGlobal.MEDIA_TYPE_ANIM ? DownloadGlobal.MEDIA_DOWNLOAD_ANIM_DIR : DownloadGlobal.MEDIA_DOWNLOAD_SONG_DIR;
        // Measures the whole download directory for the type, not just this album's files.
        mSpaceShowView.setCachedSize(DownloadUtils.getFileSize(new File(dirPath)));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_btn) {
            this.finish();
        } else if (v.getId() == R.id.edit) {
            changeEditMode();
        } else if (v.getId() == R.id.album_layout) {
            // The target page is chosen by the album's own type, not mType, and receives the album
            // id as "content_id".
            Bundle bundle = new Bundle();
            bundle.putString("content_id", mAlbumInfo.getAlbumId());
            // Any exception while opening the page is swallowed, leaving the user on this screen.
            try {
                int type = mAlbumInfo.getType();
                if (type == DownloadGlobal.MEDIA_TYPE_BOOK) {
                    AppEngine.getInstance().getTopicHelper().gotoExternalPage(this, TopicHelper.EXTERNAL_PAGE_BOOK_ALBUM, bundle);
                } else if (type == DownloadGlobal.MEDIA_TYPE_ANIM) {
                    AppEngine.getInstance().getTopicHelper().gotoExternalPage(this, TopicHelper.EXTERNAL_PAGE_VIDEO_ALBUM, bundle);
                } else if (type == DownloadGlobal.MEDIA_TYPE_SONG) {
                    // favType 0 opens the task detail page with media_type 1; any other value
                    // opens the song album page.
                    if (mAlbumInfo.getFavType() == 0) {
                        bundle.putInt("media_type", 1);
                        AppEngine.getInstance().getTopicHelper().gotoExternalPage(this, TopicHelper.EXTERNAL_PAGE_TASK_DETAIL, bundle);
                    } else {
                        AppEngine.getInstance().getTopicHelper().gotoExternalPage(this, TopicHelper.EXTERNAL_PAGE_SONG_ALBUM, bundle);
                    }
                }
            } catch (Exception e) {
            }
        } else if (v.getId() == R.id.action_left) {
            // Flips the flag and asks the adapter to select or clear every item.
            isSelectAll = !isSelectAll;
            if (mAdapter != null) {
                mAdapter.updateListSelectdStatus(isSelectAll);
            }
        } else if (v.getId() == R.id.action_right) {
            deleteSelectItems();
        }
    }

    /**
     * Returns the index in mRecordList of the record with the same record id, only when type and
     * album match; otherwise -1, including for a null record.
     */
    private int findMatchListItem(int type, DownRecordInfo recordInfo) {
        if (type == mType && null != recordInfo && recordInfo.getAlbumId().equals(mAlbumInfo.getAlbumId())) {
            if (null != mRecordList) {
                int index = -1;
                for (DownRecordInfo dataBean : mRecordList) {
                    // Incremented before the compare, so the first element yields index 0.
                    index++;
                    if (recordInfo.getRecordId().equals(dataBean.getRecordId())) {
                        return index;
                    }
                }
            }
        }
        return -1;
    }

    private void deleteSelectItems() {
        if (null != mAdapter) {
            // The adapter runs the delete; this listener shows a non-cancellable dialog on start
            // and hides it on cancel or finish.
            mAdapter.startDeleteSelectedItem(new DeleteListener() {
                @Override
                public void deleteStart() {
                    if (null == mLoadingProgressUtil) {
                        mLoadingProgressUtil = new LoadingProgressUtil(AlbumCacheActivity.this);
                    }
                    mLoadingProgressUtil.show("正在删除...");
                    mLoadingProgressUtil.setCancelAble(false);
                }

                @Override
                public void deleteCancel() {
                    if (null != mLoadingProgressUtil) {
                        mLoadingProgressUtil.hide();
                    }
                }

                @Override
                public void deleteFinish() {
                    if (null != mLoadingProgressUtil) {
                        mLoadingProgressUtil.hide();
                    }
                    mAdapter.notifyDataSetChanged();
                    // changeEditMode toggles, so finishing a delete started from edit mode returns
                    // to normal mode.
                    changeEditMode();
                    // Refreshes the header and empty view from mRecordList, which onDelete has
                    // already trimmed.
                    updateUIStatus();
                }
            });
        }
    }

    private void changeEditMode() {
        // Edit mode hides the space view, shows the action bar and moves the player widget, with
        // reAddMusicPlayer called after the margin changes.
        isEditMode = !isEditMode;
        if (null != mAdapter) {
            mAdapter.changeEditMode(isEditMode);
        }
        mEditView.setText(isEditMode ? "取消" : "编辑");
        mSpaceShowView.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        mActionLayout.setVisibility(isEditMode ? View.VISIBLE : View.GONE);

        if (isEditMode) {
            mSongMarginBottom = COMMON_PLAYER_BOTTOM_MARGIN;
        } else {
            mSongMarginBottom = 31;
        }
        reAddMusicPlayer();
    }

    @Override
    public int getSongWidgetMarginBottom() {
        return UiUtils.dip2px(this, mSongMarginBottom);
    }

    private MediaDownloadListener downloadListener = new MediaDownloadListener() {
        @Override
        public void onWait(int mediaType, String recordId) {

        }

        @Override
        public void onStart(DownRecordInfo recordInfo, int mediaType) {
        }

        @Override
        public void onProgress(DownRecordInfo recordInfo, int mediaType) {

        }

        @Override
        public void onCompleted(DownRecordInfo recordInfo, int mediaType) {
            // Only completions of this type and album are added, then the header counts are
            // refreshed.
            if (mediaType == mType && null != recordInfo && recordInfo.getAlbumId().equals(mAlbumInfo.getAlbumId())) {
                if (null != mAdapter) {
                    mAdapter.addData(recordInfo);
                }
                updateUIStatus();
            }
        }

        @Override
        public void onPaused(DownRecordInfo recordInfo, int mediaType) {

        }

        @Override
        public void onError(DownRecordInfo recordInfo, int mediaType) {

        }

        @Override
        public void onDelete(int type, DownRecordInfo recordInfo, DownAlbumInfo albumInfo, boolean albumDeleted) {
            // Both delete tasks report here; album-level events carry a null record, so
            // findMatchListItem returns -1 and nothing is removed.
            int index = findMatchListItem(type, recordInfo);
            if (index >= 0) {
                // Only the list is trimmed here; the adapter and header are refreshed in
                // deleteFinish.
                mRecordList.remove(index);
            }
        }
    };
}
