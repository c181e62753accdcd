/*
 * Shows the videos of one album for download selection. The album detail and the video list come
 * from the launching intent, and the media type is fixed to video. Both are handed to the list
 * adapter. findMatchListItem maps a download record back to its position in that same video list,
 * using the album id and then the record id.
 */
package com.aldatro.bus.multimedia_download.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.evvenix.custom.widget.WrapLinearLayoutManager;
import com.aldatro.bus.base.bean.MediaAlbumBean;
import com.aldatro.bus.base.bean.VideoAlbumListBean;
import com.aldatro.bus.multimedia_download.DownloadGlobal;
import com.aldatro.bus.multimedia_download.bean.DownRecordInfo;
import com.aldatro.bus.multimedia_download.ui.adapter.AnimSelectAdapter;

import java.util.List;

public class AnimSelectActivity extends MediaBaseSelectActivity {

    private MediaAlbumBean.MediaAlbumDetail mAlbumDetail;
    private List<VideoAlbumListBean.VideoAlbumSingle> mVideoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The cast below assumes mAdapter is already an AnimSelectAdapter once super.onCreate
        // returns.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            mAlbumDetail = (MediaAlbumBean.MediaAlbumDetail) intent.getSerializableExtra("album_info");
            // If this extra is missing, mVideoList stays null and the adapter is given a null
            // list.
            VideoAlbumListBean listBean = (VideoAlbumListBean) intent.getSerializableExtra("anim_list");
            if (listBean != null) {
                mVideoList = listBean.getData();
            }
        }
        // 2 = video (anim) download type
        mType = DownloadGlobal.MEDIA_TYPE_ANIM;
        ((AnimSelectAdapter) mAdapter).setDataList(mVideoList, mAlbumDetail);
    }

    @Override
    protected void buildRecylerviewAdapter() {
        // mSelectListener is inherited and receives the adapter's selection changes.
        mAdapter = new AnimSelectAdapter(this, mSelectListener);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new WrapLinearLayoutManager(this));
    }

    @Override
    protected int findMatchListItem(DownRecordInfo recordInfo, int type) {
        int matchedIndex = -1;
        // A record of another media type, or a null record, yields -1.
        if (type == mType && recordInfo != null) {
            // A record from a different album is rejected before the list is scanned.
            if (!mAlbumDetail.getId().equals(recordInfo.getAlbumId())) {
                return -1;
            }

            if (mVideoList != null) {
                int index = -1;
                // Linear scan in which the first video whose id equals the record id wins. The
                // result is its index in mVideoList, the list passed to the adapter, so a record
                // for the third video gives 2.
                for (VideoAlbumListBean.VideoAlbumSingle tempSingle : mVideoList) {
                    index++;
                    if (tempSingle.getId().equals(recordInfo.getRecordId())) {
                        matchedIndex = index;
                        break;
                    }
                }
            }
        }
        return matchedIndex;
    }
}
