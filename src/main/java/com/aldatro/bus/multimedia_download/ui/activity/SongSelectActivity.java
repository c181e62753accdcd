/*
 * Song variant of the selection screen: it reads the album detail and song list from the launching
 * intent, passes them to a SongSelectAdapter, and maps download callbacks to rows by album id and
 * song id.
 */
package com.aldatro.bus.multimedia_download.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.evvenix.custom.widget.WrapLinearLayoutManager;
import com.aldatro.bus.base.bean.MediaAlbumBean;
import com.aldatro.bus.base.bean.SongAlbumListBean;
import com.aldatro.bus.base.bean.SongAlbumSingle;
import com.aldatro.bus.multimedia_download.DownloadGlobal;
import com.aldatro.bus.multimedia_download.bean.DownRecordInfo;
import com.aldatro.bus.multimedia_download.ui.adapter.SongSelectAdapter;

import java.util.List;

public class SongSelectActivity extends MediaBaseSelectActivity {
    private List<SongAlbumSingle> mSongList;
    private MediaAlbumBean.MediaAlbumDetail mAlbumDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            mAlbumDetail = (MediaAlbumBean.MediaAlbumDetail) intent.getSerializableExtra("album_info");
            SongAlbumListBean albumListBean = (SongAlbumListBean) intent.getSerializableExtra("song_list");
            if (albumListBean != null) {
                mSongList = albumListBean.getData();
            }
        }
        // By this point super.onCreate has already built mAdapter through buildRecylerviewAdapter,
        // so the cast below holds. mType is only set here, after the base setup and listener
        // registration have run.
        mType = DownloadGlobal.MEDIA_TYPE_SONG;
        ((SongSelectAdapter) mAdapter).setDataList(mSongList, mAlbumDetail);
    }

    @Override
    protected void buildRecylerviewAdapter() {
        mAdapter = new SongSelectAdapter(this, mSelectListener);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new WrapLinearLayoutManager(this));
    }


    @Override
    protected int findMatchListItem(DownRecordInfo downloadInfo, int type) {
        // A record matches only if it is a song download for this album, and the result is the
        // position of the song whose id equals the record id. index starts at -1 and is
        // incremented before each comparison, so the first song yields 0 and the third yields 2.
        int index = -1;
        if (type == mType && downloadInfo != null) {
            if (mAlbumDetail.getId().equals(downloadInfo.getAlbumId())) {
                if (mSongList != null) {
                    for (SongAlbumSingle song : mSongList) {
                        index++;
                        if (song.getId().equals(downloadInfo.getRecordId())) {
                            return index;
                        }
                    }
                }
            }
        }
        return -1;
    }
}
