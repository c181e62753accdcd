/*
 * Shows finished video downloads in a list and lets the user play one in the local player or
 * select entries in an edit mode and delete them. When downloads are still running,
 * refreshDownloadList puts a folder entry at index 0 that stands for all of them. Tapping that
 * entry opens GameManagerActivity, checking it counts every running task, and deleting it removes
 * them all in one batch. onCreate builds the listeners before the views so they can be attached.
 * onResume reloads the list from DownLoadLogicCtrl.download and the status map from StatusDBTask.
 * Selection lives in each item's checked flag, and every change pushes mLoadedList back into the
 * adapter and updates the bottom labels.
 */
package com.evvenix.component.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.GameApplicationContext;
import com.evvenix.base.ThemeUtil;
import com.evvenix.base.TopicHelper;
import com.evvenix.component.ComponentContext;
import com.evvenix.component.controler.DownLoadLogicCtrl;
import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.ui.adapter.VideoDownloadFolderAdapter;
import com.evvenix.component.utils.DownloadStoreManager;
import com.evvenix.database.StatusDBTask;
import com.evvenix.dialogs.AnzoUiDialog4Fragment;
import com.evvenix.download.R;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.manager.AnzoUiDialogManager;
import com.evvenix.ui.BaseActivity;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.EmptyViewUtils;
import com.evvenix.utils.SdCardUtil;
import com.evvenix.utils.ToastUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoDownloadManagerFolderActivity extends BaseActivity {

    /**
     * Prefix for status keys, which are built as prefix plus video id: id "42" gives
     * "video_status_42". deleteDatabaseStatus builds its keys this way and looks them up in
     * mStatusMap.
     */
    public static final String VIDEO_STATUS_TAG = "video_status_";

    private LinearLayout mBottomLl;

    private RelativeLayout mStorageRl;

    private TextView mSelectedAllTv;

    private TextView mDeleteTv;

    private TextView mRightEditTv;

    private TextView mStorageSizeTv;

    private RelativeLayout mEmptyView;

    private ListView mDownloadListView = null;

    private VideoDownloadFolderAdapter mDownloadListFinishAdapter = null;

    /**
     * Edit-mode flag. Only changeEditState flips it, and that method also swaps the bottom bar and
     * clears every selection.
     */
    private boolean mIsInEdit;

    /**
     * The list the adapter shows, assigned in refreshDownloadList and null before that. The banner
     * edit handler checks for null, but the other handlers that read it do not.
     */
    private List<VideoDownloadInfo> mLoadedList;

    /**
     * Status entries keyed as described for VIDEO_STATUS_TAG. Reloaded on every onResume after the
     * list refresh, and trimmed one key at a time by deleteDatabaseStatus.
     */
    HashMap<String, Integer> mStatusMap;

    /**
     * Held in a field so that the confirm listener can dismiss the same dialog that deleteDialog
     * showed.
     */
    private AnzoUiDialog4Fragment mStyleDialog4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_manager_folder_list);
        hiddenAcitonBar();
        ImageLoader.getInstance().init(GameApplicationContext.mApp);
        ComponentContext.setContext(this);
        // Must run before initView, because initView and initDownloadList hand mClickListener and
        // mItemListener to the views by value. In the other order, null listeners would be
        // registered.
        createListener();
        initView();
    }

    private void initView() {
        mSelectedAllTv = (TextView) findViewById(R.id.all_selected);
        mDeleteTv = (TextView) findViewById(R.id.select_delete);
        mRightEditTv = (TextView) findViewById(R.id.banner_operate);
        mBottomLl = (LinearLayout) findViewById(R.id.bottom_button_layout);
        mEmptyView = (RelativeLayout) findViewById(R.id.download_folder_bgview);
        // Opens the path-change screen. When the user comes back, onResume runs
        // refreshDownloadList, which reaches initStorageState through emptyViewState, so the
        // storage line is computed again for the new directory.
        Button changeBtn = (Button) findViewById(R.id.download_change_path);
        changeBtn.setVisibility(View.VISIBLE);
        changeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent to = new Intent(VideoDownloadManagerFolderActivity.this, ChangeVideoDownloadPathActivity.class);
                startActivity(to);
            }
        });

        mStorageSizeTv = (TextView) findViewById(R.id.download_storage_size);
        mStorageRl = (RelativeLayout) findViewById(R.id.download_storage_layout);
        View backTitle = findViewById(R.id.banner_back);
        mRightEditTv.setOnClickListener(mClickListener);
        mSelectedAllTv.setOnClickListener(mClickListener);
        mDeleteTv.setOnClickListener(mClickListener);
        backTitle.setOnClickListener(mClickListener);

        initDownloadList();
    }

    private View.OnClickListener mClickListener;

    private AdapterView.OnItemClickListener mItemListener;

    private void createListener() {
        mClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.all_selected) {
                    // Toggles the selection: if every entry is already checked, all are unchecked,
                    // and otherwise all are checked.
                    boolean isAllSelected = isAllSelected();
                    changeAllSelected(!isAllSelected);
                    setBottomTvChange();
                } else if (v.getId() == R.id.select_delete) {
                    // Only shows the confirm dialog, because deletion happens later in its
                    // positive callback. The notify here only redraws the current state.
                    deleteDialog();
                    mDownloadListFinishAdapter.notifyDataSetChanged();
                } else if (v.getId() == R.id.banner_operate) {
                    // Edit mode cannot be entered on an empty or not-yet-loaded list.
                    if (mLoadedList == null || mLoadedList.size() == 0) {
                        return;
                    }
                    changeEditState();
                } else if (v.getId() == R.id.banner_back) {
                    ActivityUtils.goBack(VideoDownloadManagerFolderActivity.this);
                }
            }

        };
        mItemListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode a tap only flips that row's checked flag and recounts. Nothing is
                // opened.
                if (mIsInEdit) {
                    changeState(position);
                    setBottomTvChange();
                } else {
                    if (position == 0 && mLoadedList.get(position).isFolder()) {
                        // 进入正在下载的列表
                        ActivityUtils.next(VideoDownloadManagerFolderActivity.this,
                            GameManagerActivity.class);
                    } else {
                        enterPlayLocal(position);
                    }
                }
            }

            /**
             * 跳往本地播放
             */
            private void enterPlayLocal(int position) {
                // Plays only after checkVideoPlayCondition finds the file, and clears the stored
                // status of the video first.
                VideoDownloadInfo videoDownloadInfo = mLoadedList.get(position);
                if(checkVideoPlayCondition(videoDownloadInfo)) {
                    VideoDownloadManagerFolderActivity.this.deleteDatabaseStatus(videoDownloadInfo.getmVideoId());
                    Bundle bundle = new Bundle();
                    String path;
                    // Without a saved mPath, the folder is derived from the global download dir,
                    // the id and the quality: id "42" with quality "2" gives
                    // VIDEO_DOWNLOAD_INDEX_DIR + "42_2". checkVideoPlayCondition uses the same
                    // rule, so both look at the same place.
                    if (TextUtils.isEmpty(videoDownloadInfo.mPath))
                        path = GlobalDefine.VIDEO_DOWNLOAD_INDEX_DIR + videoDownloadInfo.mVideoId + "_" + videoDownloadInfo.mQuality;
                    else
                        path = videoDownloadInfo.mPath;
                    // An m3u8 download is played from the playlist <id>.m3u8 inside the folder,
                    // and any other download from a file named after the id. The remaining bundle
                    // keys are the same in both branches.
                    if (videoDownloadInfo.isM3u8Download()) {
                        bundle.putString("url", path + "/" + videoDownloadInfo.mVideoId +".m3u8");
                        bundle.putString("video_type", "offline");
                        bundle.putString("itemid", videoDownloadInfo.mVideoId);
                        bundle.putString("title", videoDownloadInfo.mName);
                        bundle.putString("mSourceUrl", videoDownloadInfo.mSourceUrl);
                    } else {
                        bundle.putString("url", path + "/" +videoDownloadInfo.mVideoId);
                        bundle.putString("video_type", "offline");
                        bundle.putString("itemid", videoDownloadInfo.mVideoId);
                        bundle.putString("title", videoDownloadInfo.mName);
                        bundle.putString("mSourceUrl", videoDownloadInfo.mSourceUrl);
                    }

                    bundle.putBoolean("video_is_local", true);
                    AppEngine.getInstance().getTopicHelper().gotoExternalPage(VideoDownloadManagerFolderActivity.this, TopicHelper.EXTERNAL_PAGE_VIDEO_PLAYER_LOCAL, bundle);
                }
            }
        };
    }

    /**
     * Returns true only when the file that enterPlayLocal will open exists. A missing file shows a
     * toast and gives false, and a null info gives false without a toast.
     */
    private boolean checkVideoPlayCondition(VideoDownloadInfo videoDownloadInfo) {
        boolean ret = false;
        if (videoDownloadInfo != null) {
            String path;
            if (videoDownloadInfo.isM3u8Download()) {
                if (TextUtils.isEmpty(videoDownloadInfo.mPath))
                    path = GlobalDefine.VIDEO_DOWNLOAD_INDEX_DIR + videoDownloadInfo.mVideoId + "_" + videoDownloadInfo.mQuality;
                else
                    path = videoDownloadInfo.mPath;
                path += "/" + videoDownloadInfo.mVideoId +".m3u8";
                File file = new File(path);
                if (file != null && !file.exists()) {
                    ToastUtil.showToast(this, "视频文件已被删除，请重新下载该视频");
                    return ret;
                }
            } else {
                // A non-m3u8 download is looked up as a file named after the video id inside
                // the same folder that playback uses.
                if (TextUtils.isEmpty(videoDownloadInfo.mPath))
                    path = GlobalDefine.VIDEO_DOWNLOAD_INDEX_DIR + videoDownloadInfo.mVideoId + "_" + videoDownloadInfo.mQuality;
                else
                    path = videoDownloadInfo.mPath;
                path += "/" +videoDownloadInfo.mVideoId;
                File file = new File(path);
                if (file == null || !file.exists()) {
                    ToastUtil.showToast(this, "视频文件已被删除，请重新下载该视频");
                    return ret;
                }
            }
            ret = true;
        }
        return ret;
    }

    /**
     * Writes content, as bytes in the default charset, into filePath/fileName after creating the
     * directories. Returns true only if the write finishes. Any exception is printed and gives
     * false.
     */
    protected boolean savedM3U8File(String filePath, String fileName, String content) {
        boolean result = false;
        RandomAccessFile m3file = null;
        try {
            File path = new File(filePath);
            path.mkdirs();
            File m3File = new File(filePath, fileName);
            if (m3File != null) {
                File newFile = new File(m3File.getAbsolutePath() + System.currentTimeMillis());
                // A RandomAccessFile opened with "rw" does not truncate. Any old file is therefore
                // renamed to its name plus the current millis and deleted, and an empty one is
                // created, so shorter new content leaves no tail of the old bytes.
                m3File.renameTo(newFile);
                if (newFile != null) {
                    newFile.delete();
                }
                m3File.createNewFile();
            }

            m3file = new RandomAccessFile(m3File, "rw");
            m3file.seek(0);
            m3file.write(content.getBytes());

            result = true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (m3file != null) {
                try {
                    m3file.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Finds the storage root that holds the download dir and shows its total and free size. For
     * example, dir "/storage/sdcard1/video" against roots ["/storage/emulated/0",
     * "/storage/sdcard1"] picks the second root.
     */
    private void initStorageState() {
        String videoDownloadPath = GlobalDefine.VIDEO_DOWNLOAD_INDEX_DIR;
        String path = null;
        if (!TextUtils.isEmpty(videoDownloadPath)) {
            ArrayList<String> paths = SdCardUtil.getInternalAndExternalSDPath(this);
            if (paths != null) {
                for (String str : paths) {
                    // The first root that is a prefix of the download dir wins, so the order of
                    // the list from SdCardUtil decides any ties.
                    if (videoDownloadPath.startsWith(str)) {
                        path = str;
                        break;
                    }
                }
            }
        }
        // With no matching root, or an empty download dir, the default SD path plus the video
        // subdir becomes the new VIDEO_DIR and download dir. It is also saved through
        // DownloadStoreManager under DOWNLOAD_PATH, so the change outlasts this screen.
        if (path == null) {
            path = SdCardUtil.getDefaultSDPath(this);
            if (!TextUtils.isEmpty(path)) {
                String videoPath = path + SdCardUtil.getVideoSubDir(this);
                GlobalDefine.VIDEO_DIR = videoPath;
                GlobalDefine.VIDEO_DOWNLOAD_INDEX_DIR = videoPath;
                DownloadStoreManager.getInstance(this).setExtraInfo(GlobalDefine.DOWNLOAD_PATH, videoPath);
            }
        }
        String storageState = String.format(getResources().getString(R.string.download_storage_size),
                SdCardUtil.getTotalSizeString(this, path),
                SdCardUtil.getAvailableSizeString(this, path));
        mStorageSizeTv.setText(storageState);
    }

    /**
     * Acts only when the key is in the map loaded in onResume. Ids missing from that map leave the
     * database untouched. When the key is present, it clears the database row and the map entry,
     * then repaints the adapter.
     */
    private void deleteDatabaseStatus(String id) {
        String keyString = VIDEO_STATUS_TAG + id;
        if (mStatusMap.containsKey(keyString)) {
            StatusDBTask.clearVideoStatus(this, keyString);
            mStatusMap.remove(keyString);
            mDownloadListFinishAdapter.setStatusMap(mStatusMap);
            mDownloadListFinishAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is rebuilt first. The status map is then reloaded and pushed, so the adapter
        // repaints with both.
        refreshDownloadList();
        mStatusMap = StatusDBTask.getVideoStatusMap(this);
        mDownloadListFinishAdapter.setStatusMap(mStatusMap);
        mDownloadListFinishAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home while editing leaves edit mode and returns false instead of going back. Outside
        // edit mode it goes back and returns true. Any other item falls through to super.
        boolean noBack = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                if (mIsInEdit) {
                    noBack = false;
                    changeEditState();
                } else {
                    ActivityUtils.goBack(this);
                    return true;
                }
                break;
        }
        return noBack ? super.onOptionsItemSelected(item) : false;
    }

    /**
     * 编辑状态的时候按back，退出编辑状态
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean noBack = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsInEdit) {
                noBack = false;
                changeEditState();
            }
        }
        // Returning true consumes the back key, so leaving edit mode does not also finish the
        // activity.
        return noBack ? super.onKeyDown(keyCode, event) : true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the adapter and listeners from the list view before dropping it.
        if (mDownloadListView != null) {
            mDownloadListView.setAdapter(null);
            mDownloadListView.setOnItemLongClickListener(null);
            mDownloadListView.setOnScrollListener(null);
            mDownloadListView = null;
        }
        if (mDownloadListFinishAdapter != null) {
            // Removes the handler that refreshDownloadList registers. This must run before the
            // adapter field is nulled below, or the handler reference would be lost.
            DownLoadLogicCtrl.download.removeVideoDownloadHandler(mDownloadListFinishAdapter.mVideoDownloadHandler);
        }
        if (mDownloadListFinishAdapter != null) {
            mDownloadListFinishAdapter.destroy();
            mDownloadListFinishAdapter = null;
        }
    }

    // 初始化下载列表
    private void initDownloadList() {
        mDownloadListView = (ListView) findViewById(R.id.listview);
        mDownloadListFinishAdapter = new VideoDownloadFolderAdapter(this);
        mDownloadListView.setAdapter(mDownloadListFinishAdapter);
        mDownloadListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (mDownloadListFinishAdapter != null) {
                    // Sets the adapter's flag to true only while the list is idle, and to false
                    // during touch scrolling or fling.
                    mDownloadListFinishAdapter.mIsScrollStateIdle = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // 点击事件
        mDownloadListView.setOnItemClickListener(mItemListener);
    }

    /**
     * 更新下载信息列表
     */
    public void refreshDownloadList() {
        if (mDownloadListFinishAdapter != null) {
            // 更新列表信息
            List<VideoDownloadInfo> downloadingList = DownLoadLogicCtrl.download.getDownloadingInfoList();
            mLoadedList = DownLoadLogicCtrl.download.getDownloadedList();

            // The synthetic folder entry copies name, url and sizes from the current download, or
            // from the last queued one when no download is current. Its index-0 position is what
            // the item click handler and deleteSelected test for.
            if (downloadingList.size() > 0) {
                VideoDownloadInfo downloadingGameInfo = new VideoDownloadInfo();
                VideoDownloadInfo downloadingInfo = DownLoadLogicCtrl.download.getDownloadingInfo();
                if (downloadingInfo != null) {
                    downloadingGameInfo.mName = downloadingInfo.mName;
                    downloadingGameInfo.mVideoUrl = downloadingInfo.mVideoUrl;
                    downloadingGameInfo.mDownloadSize = downloadingInfo.mDownloadSize;
                    downloadingGameInfo.mTotalSize = downloadingInfo.mTotalSize;
                } else {
                    downloadingInfo = downloadingList.get(downloadingList.size() - 1);
                    if (downloadingInfo != null) {
                        downloadingGameInfo.mName = downloadingInfo.mName;
                        downloadingGameInfo.mDownloadSize = downloadingInfo.mDownloadSize;
                        downloadingGameInfo.mTotalSize = downloadingInfo.mTotalSize;
                        downloadingGameInfo.mVideoUrl = downloadingInfo.mVideoUrl;
                    }
                }
                downloadingGameInfo.setIsFolder(true);
                mLoadedList.add(0, downloadingGameInfo);
            }

            mDownloadListFinishAdapter.setListData(mLoadedList);
            mDownloadListFinishAdapter.notifyDataSetChanged();
            /**
             * 编辑状态下更新所有的列表时候。如果当前更新到的列表全选了。就继续为全选状态。如果列表没了，就退出编辑状态
             */
            if (mIsInEdit) {
                if (mLoadedList == null || mLoadedList.size() == 0) {
                    changeEditState();
                } else {
                    String textString = getResources().getString(R.string.all_cancel);
                    // The select-all label itself records that everything was checked before the
                    // refresh. If it still reads "cancel all", the new entries are checked too.
                    if (mSelectedAllTv != null && mSelectedAllTv.getText().equals(textString)) {
                        changeAllSelected(true);
                    }
                    setBottomTvChange();
                }
            }

            // Registered on every refresh, which covers each onResume.
            DownLoadLogicCtrl.download.addVideoDownloadHandler(mDownloadListFinishAdapter.mVideoDownloadHandler);
            // Also recomputes the storage line through initStorageState.
            emptyViewState();
        }
    }

    /**
     * Clears all selections both when entering and when leaving edit mode, so a new session always
     * starts with nothing checked. Requires mLoadedList to be non-null.
     */
    private void changeEditState() {
        mIsInEdit = !mIsInEdit;
        if (mIsInEdit) {
            mRightEditTv.setText(R.string.edit_cancel);
            mBottomLl.setVisibility(View.VISIBLE);
            mStorageRl.setVisibility(View.GONE);
        } else {
            mRightEditTv.setText(R.string.download_edit);
            mBottomLl.setVisibility(View.GONE);
            mStorageRl.setVisibility(View.VISIBLE);
        }
        mDownloadListFinishAdapter.setEditState(mIsInEdit);
        changeAllSelected(false);
        setBottomTvChange();
    }

    private void changeAllSelected(boolean check) {
        for (int i = 0; i < mLoadedList.size(); i++) {
            mLoadedList.get(i).setIsChecked(check);
        }
        mDownloadListFinishAdapter.setListData(mLoadedList);
        mDownloadListFinishAdapter.notifyDataSetChanged();
    }

    /**
     * The folder entry counts as the number of running downloads, not as 1. A checked folder with
     * 3 tasks plus 2 checked videos gives a count of 5. A count of 0 disables the delete button
     * and shows the plain delete label.
     */
    private void setBottomTvChange() {
        int count = 0;
        for (VideoDownloadInfo info : mLoadedList) {
            if (info.getIsChecked()) {
                if (info.isFolder()) {
                    count += DownLoadLogicCtrl.download.getDownloadingInfoList().size();
                } else {
                    count++;
                }
            }
        }

        // The label switches to "cancel all" when every list entry is checked.
        if (isAllSelected()) {
            mSelectedAllTv.setText(R.string.all_cancel);
        } else {
            mSelectedAllTv.setText(R.string.all_sel);
        }
        if (count == 0) {
            mDeleteTv.setEnabled(false);
            mDeleteTv.setText(R.string.all_del);
        } else {
            mDeleteTv.setEnabled(true);
            mDeleteTv.setText(String.format(getString(R.string.delete_count), count));
        }
    }

    /**
     * An empty list returns true, because the loop never runs.
     */
    private boolean isAllSelected() {
        for (int i = 0; i < mLoadedList.size(); i++) {
            if (!mLoadedList.get(i).getIsChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Flips one row and re-pushes the whole list so that the adapter repaints.
     */
    private void changeState(int position) {
        VideoDownloadInfo info = mLoadedList.get(position);
        info.setIsChecked(!info.getIsChecked());
        mDownloadListFinishAdapter.setListData(mLoadedList);
        mDownloadListFinishAdapter.notifyDataSetChanged();
    }

    /**
     * Checked entries are deleted and unchecked ones are kept in order. A checked folder at index
     * 0 removes every running task in one batch. Any other checked entry has its file and its
     * status deleted.
     */
    private void deleteSelected() {
        List<VideoDownloadInfo> mNewList = new ArrayList<VideoDownloadInfo>();
        for (int i = 0; i < mLoadedList.size(); i++) {
            VideoDownloadInfo info = mLoadedList.get(i);
            if (info.getIsChecked()) {
                if (i == 0 && info.isFolder()) {
                    ArrayList<VideoDownloadInfo> downloadItems = (ArrayList<VideoDownloadInfo>)DownLoadLogicCtrl.download
                            .getDownloadingInfoList();
                    if (downloadItems != null && !downloadItems.isEmpty()) {
                        DownLoadLogicCtrl.download.deleteDownloadingTaskBatch(downloadItems);
                    }
                } else {
                    DownLoadLogicCtrl.download.delDownloadedFile(mLoadedList.get(i));
                    deleteDatabaseStatus(mLoadedList.get(i).getmVideoId());
                }
            } else {
                mNewList.add(info);
            }
        }
        // Refills the same list object in place rather than replacing it.
        mLoadedList.clear();
        mLoadedList.addAll(mNewList);
        mDownloadListFinishAdapter.setListData(mLoadedList);
        // Reached only from the edit-mode delete button, so this toggle leaves edit mode. Its
        // changeAllSelected call also issues the notify that the setListData above lacks.
        changeEditState();
        emptyViewState();
    }

    private void emptyViewState() {
        initStorageState();
        if (mLoadedList == null || mLoadedList.size() == 0) {
            // Old children are removed first so that repeated calls do not stack placeholders. The
            // placeholder icon follows the night theme.
            mEmptyView.removeAllViews();
            mEmptyView.setVisibility(View.VISIBLE);
            View emptyView = EmptyViewUtils.getEmptyView(this, ThemeUtil.isNight() ? R.drawable.no_data_night : R.drawable.no_data,
                    getString(R.string.video_download_empty), ThemeUtil.getTextColor(this, R.attr.t_2));
            mEmptyView.addView(emptyView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new dialog on every call. Only the right button gets a listener here: it dismisses
     * the dialog and then runs deleteSelected.
     */
    private void deleteDialog() {
        mStyleDialog4 = AnzoUiDialogManager.initDialog4();
        mStyleDialog4.setContentMessage(getString(R.string.dialog_tip_title));
        mStyleDialog4.setDescribtionMessage(getString(R.string.video_delete_mess));
        mStyleDialog4.setLeftButtonMessage(getString(R.string.negative_button));
        mStyleDialog4.setRightButtonMessage(getString(R.string.positive_button));

        mStyleDialog4.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStyleDialog4 != null) {
                    mStyleDialog4.dismiss();
                    deleteSelected();
                }
            }
        });
        mStyleDialog4.showStyleDialog(this);
    }
}
