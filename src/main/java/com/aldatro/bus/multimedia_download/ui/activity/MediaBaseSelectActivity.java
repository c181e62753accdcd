/*
 * Base screen for picking media items to download. It inflates a shared layout with four buttons:
 * close, download manager, select-all and start-download. Subclasses supply the list adapter and
 * the lookup of a list row for a download record. During onCreate, setupViews calls
 * buildRecylerviewAdapter, so mAdapter and mRecyclerView exist once super.onCreate returns. The
 * download listener is registered with the shared MediaDownloadManager there and removed in
 * onDestroy. The adapter reports selection changes through mSelectListener, which updates the
 * buttons. Progress and completion callbacks are mapped to a row index and that row is refreshed
 * with the record as payload.
 */
package com.aldatro.bus.multimedia_download.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvenix.ui.BaseActivity;
import com.evvenix.utils.ActivityUtils;
import com.aldatro.bus.multimedia_download.DownloadGlobal;
import com.aldatro.bus.multimedia_download.MediaDownloadListener;
import com.aldatro.bus.multimedia_download.MediaDownloadManager;
import com.aldatro.bus.multimedia_download.R;
import com.aldatro.bus.multimedia_download.bean.DownAlbumInfo;
import com.aldatro.bus.multimedia_download.bean.DownRecordInfo;
import com.aldatro.bus.multimedia_download.ui.adapter.MediaSelectBaseAdapter;
import com.aldatro.bus.multimedia_download.ui.listener.SelectListener;
import com.aldatro.bus.multimedia_download.ui.view.SpaceShowView;

public abstract class MediaBaseSelectActivity extends BaseActivity implements View.OnClickListener {
    protected RecyclerView mRecyclerView;
    protected MediaSelectBaseAdapter mAdapter;
    private TextView mActionLeftButton;
    private TextView mActionRigthButton;
    private SpaceShowView mSpaceShowView;
    /**
     * Mirrors whether the adapter last reported every item as selected. It starts true, so a tap
     * on the left button before any report flips it to false and clears the selection.
     */
    private boolean isSelectAll = true;
    protected int mType;

    /**
     * Called by the adapter with the selected count and whether all items are selected. The left
     * label switches between its two texts. The right button is enabled and recoloured only for a
     * count above zero: with 3 selected its text ends in "(3)", and with 0 no count is shown.
     */
    protected SelectListener mSelectListener = new SelectListener() {
        @Override
        public void select(int selectSize, boolean isSelectAll) {
            MediaBaseSelectActivity.this.isSelectAll = isSelectAll;
            mActionLeftButton.setText(isSelectAll ? "全不选" : "全选");
            mActionRigthButton.setEnabled(selectSize > 0);
            mActionRigthButton.setTextColor(getResources().getColor(selectSize > 0 ? R.color.t_3 : R.color.t_2));
            mActionRigthButton.setText("开始下载 " + (selectSize > 0 ? "(" + selectSize + ")" : ""));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        alterStatusBarColor = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_select);
        hiddenAcitonBar();
        setupViews();
        // Registered after setupViews, so the callbacks below find mAdapter and mSpaceShowView
        // already set; the matching removal is in onDestroy.
        MediaDownloadManager.getInstance().addMediaDownloadListener(downloadListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MediaDownloadManager.getInstance().removeMediaDownloadListener(downloadListener);
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit transition: no animation for the revealed screen and the
        // activity_bottom_out animation for this one.
        overridePendingTransition(0, R.anim.activity_bottom_out);
    }

    @Override
    public boolean isAddPlayer() {
        return false;
    }

    private MediaDownloadListener downloadListener = new MediaDownloadListener() {

        @Override
        public void onWait(int type, String mId) {

        }

        @Override
        public void onStart(DownRecordInfo downloadInfo, int type) {


        }

        @Override
        public void onProgress(DownRecordInfo downloadInfo, int type) {
            // Exceptions from the lookup or the refresh are swallowed, so a progress callback
            // never propagates one.
            try {
                int index = findMatchListItem(downloadInfo, type);
                // A negative index means the record is not in this list, so nothing is refreshed.
                // Passing downloadInfo as payload lets the adapter do a partial rebind of just
                // that row.
                if (index >= 0) {
                    mAdapter.notifyItemChanged(index, downloadInfo);
                }
            } catch (Exception exception) {
            }
        }

        @Override
        public void onCompleted(DownRecordInfo downloadInfo, int type) {
            try {
                int index = findMatchListItem(downloadInfo, type);
                if (index >= 0) {
                    mAdapter.notifyItemChanged(index, downloadInfo);
                }

                // A finished download changes used storage, so the free-space view is refreshed as
                // well.
                if (mSpaceShowView != null) {
                    mSpaceShowView.updateFreeSize();
                }
            } catch (Exception exception) {
            }
        }

        @Override
        public void onPaused(DownRecordInfo downloadInfo, int type) {

        }

        @Override
        public void onError(DownRecordInfo downloadInfo, int type) {

        }

        @Override
        public void onDelete(int type, DownRecordInfo downRecordInfo, DownAlbumInfo downAlbumInfo, boolean isAlbum) {
            // Only deletions of this screen's media type rebuild the adapter's record map; the
            // free-space view is refreshed for a deletion of any type.
            if (type == mType && mAdapter != null) {
                mAdapter.initDownloadRecordMap();
            }

            if (mSpaceShowView != null) {
                mSpaceShowView.updateFreeSize();
            }

        }
    };

    private void setupViews() {
        mSpaceShowView = (SpaceShowView) findViewById(R.id.space_view);
        findViewById(R.id.close_btn).setOnClickListener(this);
        findViewById(R.id.download_manager).setOnClickListener(this);
        mActionLeftButton = (TextView) findViewById(R.id.action_left);
        findViewById(R.id.action_left).setOnClickListener(this);
        mActionRigthButton = (TextView) findViewById(R.id.action_right);
        findViewById(R.id.action_right).setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        buildRecylerviewAdapter();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.close_btn) {
            finish();
        } else if (id == R.id.download_manager) {
            Bundle bundle = new Bundle();
            // The media type is chosen from the concrete subclass; for any other subclass the
            // bundle carries no media_type.
            if (this instanceof AnimSelectActivity) {
                bundle.putInt("media_type", DownloadGlobal.MEDIA_TYPE_ANIM);
            } else if (this instanceof SongSelectActivity) {
                bundle.putInt("media_type", DownloadGlobal.MEDIA_TYPE_SONG);
            }
            ActivityUtils.next(this, DownloadManagerActivity.class, bundle);
        } else if (id == R.id.action_left) {
            // Inverts the last reported state: when all items are selected a tap clears them,
            // otherwise it selects all.
            isSelectAll = !isSelectAll;
            if (mAdapter != null) {
                mAdapter.updateListSelectdStatus(isSelectAll);
            }
        } else if (id == R.id.action_right) {
            if (mAdapter != null) {
                mAdapter.startDownloadSelectItem();
            }
        }
    }


    /**
     * Must create mAdapter and attach it to mRecyclerView. It runs inside onCreate via setupViews,
     * before any subclass code that follows super.onCreate.
     */
    protected abstract void buildRecylerviewAdapter();

    /**
     * Returns the adapter position of the row showing the record, or a negative value when the
     * record is not in the list.
     */
    protected abstract int findMatchListItem(DownRecordInfo downloadInfo, int type);
}
