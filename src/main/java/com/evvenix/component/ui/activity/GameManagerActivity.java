/*
 * Shows the unfinished downloads from DownLoadLogicCtrl.download in a list and lets the user pause
 * or start all of them, or enter an edit mode to select and delete entries. onCreate builds the
 * views, routes every button through one shared click listener, creates the adapter and then calls
 * refreshDownloadList, which registers the adapter's handler with the controller and loads the
 * list. mLoadingList is the state shared by the adapter and the selection methods, and each item's
 * checked flag marks it for deletion. initDownloadList must run before refreshDownloadList,
 * because a refresh does nothing while the adapter is null. The ICheckFileDownloadListener
 * callbacks show a confirm dialog or a toast when a start is held back by carrier network, low
 * storage or no connection.
 */
package com.evvenix.component.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.component.ComponentContext;
import com.evvenix.component.controler.DownLoadLogicCtrl;
import com.evvenix.component.controler.ICheckFileDownloadListener;
import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.ui.adapter.DownloadManageAdapter;
import com.evvenix.dialogs.AnzoUiDialog4Fragment;
import com.evvenix.download.R;
import com.evvenix.manager.AnzoUiDialogManager;
import com.evvenix.ui.BaseActivity;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.EmptyViewUtils;
import com.evvenix.utils.NetworkUtils;
import com.evvenix.utils.SdCardUtil;
import com.evvenix.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理界面
 */
public class GameManagerActivity extends BaseActivity implements ICheckFileDownloadListener {
    /**
     * Minimum gap in milliseconds between two accepted pause-all or start-all clicks, enforced by
     * allowNext.
     */
    private static int INTERVALTIME = 600;

    /**
     * Time in milliseconds of the last click allowNext accepted; it starts at 0, so the first
     * click always passes.
     */
    public long lastTime;

    private ListView mDownloadListView    = null;
    private DownloadManageAdapter mDownloadListAdapter = null;

    /**
     * Unfinished items loaded in refreshDownloadList; null until the first refresh, and handed to
     * the adapter through setListData after each change.
     */
    List<VideoDownloadInfo>       mLoadingList;

    private TextView              mRightEditTv;
    private TextView              mSelectedAllTv;
    private TextView              mDeleteTv;
    private LinearLayout          mTopLl;
    private LinearLayout          mBottomLl;
    /**
     * True while the list is in edit (select and delete) mode; only changeEditState flips it.
     */
    private boolean               mIsInEdit;
    private View.OnClickListener  mClickListener;
    private RelativeLayout        mEmptyView;
    /**
     * Holds the most recently built confirm dialog; deleteDialog and both carrier-network
     * callbacks assign it, and their confirm handlers read this field.
     */
    private AnzoUiDialog4Fragment mStyleDialog4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_manager_download_list);
        // Registers this activity with ComponentContext before any views or the adapter are
        // created.
        ComponentContext.setContext(this);
        hiddenAcitonBar();
        initView();
        setTitleView();
        initGameManagerContent();
        refreshDownloadList();
    }

    /**
     * 设置头部标题样式
     */
    private void setTitleView() {
        if (GlobalDefine.APP_NAME != null
                && (GlobalDefine.APP_NAME.contains("lol") || GlobalDefine.APP_NAME.contains("dnf"))) {
            findViewById(R.id.middle_title).setVisibility(View.VISIBLE);
            findViewById(R.id.title).setVisibility(View.GONE);
            Button backBtn = (Button) findViewById(R.id.back_btn);
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    private void initView() {
        // Must come first, because mClickListener is null until createListener runs and the
        // setOnClickListener calls below would otherwise register null.
        createListener();
        mRightEditTv = (TextView) findViewById(R.id.right_menu);
        mSelectedAllTv = (TextView) findViewById(R.id.all_selected);
        mDeleteTv = (TextView) findViewById(R.id.select_delete);
        mBottomLl = (LinearLayout) findViewById(R.id.download_manager_bottom_ll);
        mTopLl = (LinearLayout) findViewById(R.id.download_manager_top_ll);
        mEmptyView = (RelativeLayout) findViewById(R.id.download_manager_bgview);

        View allPauseBtn = findViewById(R.id.all_pause);
        View allStartBtn = findViewById(R.id.all_start);
        // The default title also acts as a back control; the shared listener handles R.id.title by
        // going back.
        TextView mBackTitle = (TextView) findViewById(R.id.title);

        mRightEditTv.setOnClickListener(mClickListener);
        mSelectedAllTv.setOnClickListener(mClickListener);
        mDeleteTv.setOnClickListener(mClickListener);
        allPauseBtn.setOnClickListener(mClickListener);
        allStartBtn.setOnClickListener(mClickListener);
        mBackTitle.setOnClickListener(mClickListener);
    }

    private void createListener() {
        // A single listener serves all six controls and picks the action by view id.
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 下载全部暂停
                if (v.getId() == R.id.all_pause) {
                    // Pause-all and start-all share one lastTime, so a start tap within 600 ms of
                    // an accepted pause tap is also dropped.
                    if (allowNext()) {
                        DownLoadLogicCtrl.pauseAllDownloadingTask();
                    }
                }
                // 全部开始
                else if (v.getId() == R.id.all_start) {
                    if (allowNext()) {
                        // Without a connection, a toast is shown and nothing is started.
                        if (!NetworkUtils.isConnect(GameManagerActivity.this)) {
                            ToastUtil.showToast(
                                            GameManagerActivity.this,
                                            getResources().getString(
                                                    R.string.NETWORK_NOT_CONNECTED));
                            return;
                        }
                        try {
                            // The space check applies only when the list has items; the limit is 5
                            // * 1024 * 1024 = 5,242,880. If reading the free size throws, the
                            // check is skipped and all tasks still start.
                            if (mLoadingList != null && mLoadingList.size() != 0
                                    && getStorageFreeSize() < 5 * 1024 * 1024) {
                                ToastUtil.showToast(
                                                GameManagerActivity.this,
                                                getResources().getString(
                                                        R.string.error_code_no_space));
                                return;
                            }
                        } catch (Exception e) {
                            
                        }
                        // Passes false here; the carrier-network confirm in onLimitNotWifiAllStart
                        // repeats this call with true.
                        DownLoadLogicCtrl.download.startAllDownloadTask(GameManagerActivity.this, false);
                    }
                }
                // 编辑取消
                else if (v.getId() == R.id.right_menu) {
                    // 空的时候，不能编辑
                    if (mLoadingList == null || mLoadingList.size() == 0) {
                        return;
                    }
                    changeEditState();
                }
                // 全选 取消全选
                else if (v.getId() == R.id.all_selected) {
                    // Toggles the selection: if every item is checked, all are unchecked;
                    // otherwise all are checked. With 3 items and 2 checked, isAll is false, so
                    // all 3 become checked and the label changes to cancel-all.
                    boolean isAll = isAllSelected();
                    changeAllSelected(!isAll);
                    setBottomTvChange();
                }
                // 删除
                else if (v.getId() == R.id.select_delete) {
                    // Only opens the confirm dialog; the items are removed later in its confirm
                    // handler, so this notify just redraws the current state.
                    deleteDialog();
                    mDownloadListAdapter.notifyDataSetChanged();
                }
                // 点击头部标题，返回
                else if (v.getId() == R.id.title) {
                    ActivityUtils.goBack(GameManagerActivity.this);
                }
            }
        };
    }

    /**
     * 获取存储卡的剩余空间
     * 
     * @return
     */
    private long getStorageFreeSize() {
        String path = null;
        // Picks the storage root that the configured download directory starts with. For example,
        // with directory "/storage/x/videos" and roots "/storage/emulated/0" and "/storage/x", the
        // result is "/storage/x". The first matching root in list order wins.
        String dirSelected = GlobalDefine.VIDEO_DOWNLOAD_INDEX_DIR;
        if (!TextUtils.isEmpty(dirSelected)) {
            ArrayList<String> arraySDPath = SdCardUtil
                    .getInternalAndExternalSDPath(GameManagerActivity.this);
            if (arraySDPath != null) {
                for (String strSD : arraySDPath) {
                    if (dirSelected.startsWith(strSD)) {
                        path = strSD;
                        break;
                    }
                }
            }
        }
        // If the directory is empty or no root matches, the default SD path is used instead.
        if (path == null) {
            path = SdCardUtil
                    .getDefaultSDPath(GameManagerActivity.this);
            if (!TextUtils.isEmpty(path)) {
                String videoPath = path + SdCardUtil.getVideoSubDir(GameManagerActivity.this);
            }
        }
        return SdCardUtil.getAvailableSize(path);
    }

    /**
     * 设置能否进行下一些事件了
     * 
     * @return true，可以进行，false，不能进行
     */
    public boolean allowNext() {
        // Accepts a call only when more than INTERVALTIME has passed. With lastTime 1000, a call
        // at 1600 (gap 600) is rejected, and a call at 1601 is accepted and sets lastTime to 1601.
        // Rejected calls leave lastTime unchanged.
        long time = System.currentTimeMillis();
        if (time - lastTime <= INTERVALTIME) {
            return false;
        }
        lastTime = time;
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the adapter and the listeners from the list before dropping the reference.
        if (mDownloadListView != null) {
            mDownloadListView.setAdapter(null);
            mDownloadListView.setOnItemLongClickListener(null);
            mDownloadListView.setOnScrollListener(null);
            mDownloadListView = null;
        }
        if (mDownloadListAdapter != null) {
            // Removes the handler that refreshDownloadList registered, so the controller stops
            // sending updates to this adapter. This must happen before the adapter is destroyed
            // and nulled below.
            DownLoadLogicCtrl.download.removeVideoDownloadHandler(mDownloadListAdapter.mVideoDownloadHandler);
        }
        if (mDownloadListAdapter != null) {
            mDownloadListAdapter.destroy();
            mDownloadListAdapter = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While editing, Back leaves edit mode instead of closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && mIsInEdit) {
            changeEditState();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initGameManagerContent() {
        initDownloadList();
    }

    public void canShowEmptyListAlert(List<VideoDownloadInfo> mVideoUnFinishedInfos,
            List<VideoDownloadInfo> mVideoInfos) {
        if (mVideoUnFinishedInfos != null && mVideoUnFinishedInfos.size() > 0) {
            mVideoUnFinishedInfos.size();
        }
        if (mVideoInfos != null && mVideoInfos.size() > 0) {
            mVideoInfos.size();
        }
    }

    /**
     * 初始化下载资源ListView
     */
    void initDownloadList() {
        mDownloadListView = (ListView) findViewById(R.id.listview);
        // The activity is passed twice, as the context and as the second constructor argument the
        // adapter expects.
        mDownloadListAdapter = new DownloadManageAdapter(this, this);
        mDownloadListView.setAdapter(mDownloadListAdapter);
        mDownloadListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mDownloadListAdapter != null) {
                    // Keeps the adapter's idle flag in step with the list; it is true only in
                    // SCROLL_STATE_IDLE.
                    mDownloadListAdapter.mIsScrollStateIdle = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
            }
        });
    }

    /**
     * 刷新下载数据
     */
    public void refreshDownloadList() {
        if (mDownloadListAdapter != null) {
            // Pairs with the removal in onDestroy; the adapter's handler now receives updates from
            // the download controller.
            DownLoadLogicCtrl.download.addVideoDownloadHandler(mDownloadListAdapter.mVideoDownloadHandler);

            mLoadingList = DownLoadLogicCtrl.download.getDownloadingInfoList();
            mDownloadListAdapter.setListData(mLoadingList);
            mDownloadListAdapter.notifyDataSetChanged();
            // In edit mode, a list that became empty forces an exit from edit mode; otherwise the
            // bottom labels are recounted for the new list.
            if (mIsInEdit) {
                if (mLoadingList == null || mLoadingList.size() == 0) {
                    changeEditState();
                } else {
                    setBottomTvChange();
                }
            }
            // Type 1 selects the after-refresh empty message.
            showEmptyView(1);

            // Loads the list a second time; an empty (non-null) result finishes the activity,
            // while a null result does not.
            List<VideoDownloadInfo> mList = DownLoadLogicCtrl.download.getDownloadingInfoList();
            if (mList != null && mList.size() == 0) {
                finish();
            }
        }
    }

    /**
     * 控制空布局的显示
     */
    private void showEmptyView(int type) { // type，0是删除后，1是刷新后
        // A null or empty list clears the placeholder container, shows it, hides the top bar and
        // fills it by type: 0 gives the after-delete message, 1 the after-refresh message, and any
        // other value leaves it blank.
        if (mLoadingList == null || mLoadingList.size() == 0) {
            mEmptyView.removeAllViews();
            mEmptyView.setVisibility(View.VISIBLE);
            mTopLl.setVisibility(View.GONE);

            if (type == 0) {
                View empty = EmptyViewUtils.getEmptyView(
                                this,
                                ThemeUtil.isNight() ? R.drawable.square_no_attention_night
                                        : R.drawable.square_no_attention,
                                getString(R.string.video_delete_empty),
                                ThemeUtil.getTextColor(this, R.attr.t_2));
                empty.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                mEmptyView.addView(empty);
            }
            // 刷新的时候
            else if (type == 1) {
                View empty = EmptyViewUtils.getEmptyView(
                        this,
                        ThemeUtil.isNight() ? R.drawable.square_no_attention_night
                                : R.drawable.square_no_attention,
                        getString(R.string.video_download_over),
                        ThemeUtil.getTextColor(this, R.attr.t_2));
                empty.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                mEmptyView.addView(empty);
            }

            // The screen leaves as soon as the list is empty, so the placeholder is visible only
            // briefly.
            autoClose();
        } else {
            mTopLl.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 关闭界面
     */
    private void autoClose() {
        ActivityUtils.goBack(GameManagerActivity.this);
    }

    // 是否弹出删除对话框
    private void deleteDialog() {
        // Only the right (positive) button gets a listener; the left button is given text only.
        mStyleDialog4 = AnzoUiDialogManager.initDialog4();
        mStyleDialog4.setContentMessage(getString(R.string.dialog_tip_title));
        mStyleDialog4.setDescribtionMessage(getString(R.string.video_delete_mess));
        mStyleDialog4.setLeftButtonMessage(getString(R.string.negative_button));
        mStyleDialog4.setRightButtonMessage(getString(R.string.positive_button));

        mStyleDialog4.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mStyleDialog4 != null) {
                    mStyleDialog4.dismiss();
                    deleteSelected();
                }
            }
        });
        mStyleDialog4.showStyleDialog(this);
    }

    // 改变编辑的样式，编辑和完成
    private void changeEditState() {
        // Each toggle ends by unchecking every item and refreshing the labels, so both entering
        // and leaving edit mode start with nothing selected.
        mIsInEdit = !mIsInEdit;
        if (mIsInEdit) {
            mRightEditTv.setText(R.string.edit_cancel);
            mBottomLl.setVisibility(View.VISIBLE);
            mTopLl.setVisibility(View.GONE);
        } else {
            mRightEditTv.setText(R.string.download_edit);
            mTopLl.setVisibility(View.VISIBLE);
            mBottomLl.setVisibility(View.GONE);
        }
        mDownloadListAdapter.setEditState(mIsInEdit);
        changeAllSelected(false);
        setBottomTvChange(); // 同步更新底部文本。
    }

    /**
     * 设置底部状态栏状态(根据选中的情况而定底部显示的文本内容)
     */
    public void setBottomTvChange() {
        int desCount = 0;
        // Counts the checked items. mLoadingList must be non-null here. With 4 items all checked,
        // the label is cancel-all and delete is enabled with the count 4 filled into delete_count.
        // An empty list gives 0 == 0, so the label shows cancel-all and delete is disabled.
        for (VideoDownloadInfo mInfo : mLoadingList) {
            // 统计选中的视频
            if (mInfo.getIsChecked()) {
                desCount++;
            }
        }
        // 所有的信息全部选择，则设置为取消选择
        if (mLoadingList.size() == desCount) {
            mSelectedAllTv.setText(R.string.all_cancel);
        } else {
            mSelectedAllTv.setText(R.string.all_sel);
        }
        // 没有删除的项，则不能进行删除操作
        if (desCount == 0) {
            mDeleteTv.setEnabled(false);
            mDeleteTv.setText(R.string.all_del);
        } else {
            mDeleteTv.setEnabled(true);
            mDeleteTv.setText(String.format(getString(R.string.delete_count), desCount));
        }
    }

    // 是否全部选择了
    private boolean isAllSelected() {
        // Returns true for an empty list, since no item fails the check.
        boolean isAllSelected = true;
        for (int i = 0; i < mLoadingList.size(); i++) {
            if (!mLoadingList.get(i).getIsChecked()) {
                isAllSelected = false;
                break;
            }
        }
        return isAllSelected;
    }

    // 改变是否全部是选中的
    private void changeAllSelected(boolean isAllSelected) {
        // Sets every item's flag to the same value, then pushes the list to the adapter and
        // redraws it.
        for (int i = 0; i < mLoadingList.size(); i++) {
            mLoadingList.get(i).setIsChecked(isAllSelected);
        }
        mDownloadListAdapter.setListData(mLoadingList);
        mDownloadListAdapter.notifyDataSetChanged();
    }

    // 单独转换每一行的状态。
    public void changeState(int position) {
        // position is an index into mLoadingList; an index outside it throws
        // IndexOutOfBoundsException. The bottom labels are not recounted here.
        VideoDownloadInfo mInfo = mLoadingList.get(position);
        mInfo.setIsChecked(!mInfo.getIsChecked());
        mDownloadListAdapter.setListData(mLoadingList);
        mDownloadListAdapter.notifyDataSetChanged();
    }

    // 删除已经选择的每一行，循环删除
    private void deleteSelected() {
        // Splits the list into kept and deleted items; each checked task is paused with argument 1
        // before it is queued for deletion.
        List<VideoDownloadInfo> mNewList = new ArrayList<VideoDownloadInfo>();
        List<VideoDownloadInfo> mDelList = new ArrayList<VideoDownloadInfo>();
        for (int pos = 0; pos < mLoadingList.size(); pos++) {
            VideoDownloadInfo mInfo = mLoadingList.get(pos);
            if (mInfo.getIsChecked()) { // 如果选中了，则删除
                DownLoadLogicCtrl.download.pauseDownloadTask(mInfo, 1);
                mDelList.add(mInfo);
            } else {
                mNewList.add(mInfo);
            }
        }
        // 先更新UI，再删除数据。
        mLoadingList.clear();
        mLoadingList.addAll(mNewList);
        mDownloadListAdapter.setListData(mLoadingList);
        // 删除下载任务。
        for (VideoDownloadInfo videoDownloadInfo : mDelList) {
            DownLoadLogicCtrl.download.delDownloadTask(videoDownloadInfo);
        }
        // Leaving edit mode also unchecks the kept items and resets the labels; showEmptyView(0)
        // then closes the screen if every item was deleted.
        changeEditState();
        showEmptyView(0);
    }

    @Override
    public void onLimitNotWifiStart(final VideoDownloadInfo videoDownloadInfo) {
        // On carrier network, confirming restarts only this task, with true as the last argument.
        mStyleDialog4 = AnzoUiDialogManager.initDialog4();
        mStyleDialog4.setContentMessage(getString(R.string.dialog_tip_title));
        mStyleDialog4.setDescribtionMessage("您现在使用的是运营商网络，继续下载可能会产生超额的流量费");
        mStyleDialog4.setLeftButtonMessage(getString(R.string.negative_button));
        mStyleDialog4.setRightButtonMessage(getString(R.string.positive_button));

        mStyleDialog4.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mStyleDialog4 != null) {
                    mStyleDialog4.dismiss();
                    DownLoadLogicCtrl.download.startDownloadTask(videoDownloadInfo, GameManagerActivity.this, true);
                }
            }
        });
        mStyleDialog4.showStyleDialog(this);
    }

    @Override
    public void onLimitNotWifiAllStart() {
        // Same confirm flow as for a single task, but confirming restarts all tasks with true.
        mStyleDialog4 = AnzoUiDialogManager.initDialog4();
        mStyleDialog4.setContentMessage(getString(R.string.dialog_tip_title));
        mStyleDialog4.setDescribtionMessage("您现在使用的是运营商网络，继续下载可能会产生超额的流量费");
        mStyleDialog4.setLeftButtonMessage(getString(R.string.negative_button));
        mStyleDialog4.setRightButtonMessage(getString(R.string.positive_button));

        mStyleDialog4.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mStyleDialog4 != null) {
                    mStyleDialog4.dismiss();
                    DownLoadLogicCtrl.download.startAllDownloadTask(GameManagerActivity.this, true);
                }
            }
        });
        mStyleDialog4.showStyleDialog(this);
    }

    @Override
    public void onLimitStorageLow(VideoDownloadInfo videoDownloadInfo) {
        // Low storage and lost connection only show a toast; no task is restarted.
        ToastUtil.showToast(GameManagerActivity.this, "存储空间不足");
    }

    @Override
    public void onLimitNetworkDisconnect(VideoDownloadInfo videoDownloadInfo) {
        ToastUtil.showToast(GameManagerActivity.this, getString(R.string.NETWORK_NOT_CONNECTED));
    }
}
