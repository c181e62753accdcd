/*
 * Checks that a song download paused partway and then resumed ends with exactly one ranged request
 * and a complete file. A local HttpServer sends 400000 bytes in 8192-byte chunks, sleeping 100 ms
 * between chunks, and records every Range header it receives. The test starts the download on the
 * select screen, opens the queue through the download manager's first album row, and then taps the
 * queue's pause-all toggle twice. Server handler threads fill the recorded ranges, and the test
 * thread reads them at the end.
 */
package com.aldatro.bus.multimedia_download.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aldatro.R;
import com.aldatro.bus.base.bean.MediaAlbumBean;
import com.aldatro.bus.base.bean.SongAlbumListBean;
import com.aldatro.bus.base.bean.SongAlbumSingle;
import com.aldatro.bus.multimedia_download.MediaDownloadManager;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

@RunWith(AppTestRunner.class)
public class DownloadCacheActivityTest {

    @Test
    public void pausedSongResumesWhereItStopped() throws Exception {
        // a slow media host, so the song is still loading when the user pauses
        byte[] data = new byte[400000];
        // Handler threads add to this list and the assertion thread reads it, so a copy-on-write
        // list keeps both sides consistent.
        List<String> ranges = new CopyOnWriteArrayList<>();
        // Port 0 lets the OS pick a free port, and the URL below reads the real port back from
        // getAddress.
        HttpServer host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        host.createContext("/slow.wav", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            // Every non-digit is stripped from the header, so "bytes=163840-" becomes an offset of
            // 163840. A request with no Range header starts at 0.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            if (range != null) ranges.add(range);
            // A resumed request gets 206 with only the bytes after the offset, and a fresh one
            // gets 200 with all 400000 bytes. The declared length must match what the loop writes.
            ex.sendResponseHeaders(range == null ? 200 : 206, data.length - from);
            try (OutputStream out = ex.getResponseBody()) {
                // At one 8192-byte chunk per 100 ms, the 400000 bytes take 49 chunks and about 4.9
                // s, which leaves time to pause mid-transfer.
                for (int i = from; i < data.length; i += 8192) {
                    out.write(data, i, Math.min(8192, data.length - i));
                    out.flush();
                    Thread.sleep(100);
                }
            } catch (Exception e) {
                // the app hung up (pause)
            }
        });
        // Without an executor, the server's single thread handles requests one at a time, so a
        // resume request would wait behind a handler that is still sleeping between chunks.
        host.setExecutor(Executors.newCachedThreadPool());
        host.start();
        String url = "http://127.0.0.1:" + host.getAddress().getPort() + "/slow.wav";
        TestSession.loginWithBaby("13800000407");
        // Robolectric reports 100000 free blocks for "/", so the app's disk-space check passes.
        // The refusal test in SongSelectActivityTest uses 100 blocks instead.
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);

        // the extras the album page's "download" passes
        MediaAlbumBean.MediaAlbumDetail album = new MediaAlbumBean.MediaAlbumDetail();
        album.setId("309");
        album.setName("慢歌");
        album.setCount(1);
        SongAlbumSingle song = new SongAlbumSingle();
        song.setId("3091");
        song.setName("慢歌");
        song.setUrl(url);
        // This size is the exact length the server sends, and the final file-length check compares
        // against it.
        song.setSize(data.length);
        SongAlbumListBean songs = new SongAlbumListBean();
        // List.of is immutable, so it is copied into an ArrayList before the bean gets it.
        songs.setData(new ArrayList<>(List.of(song)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SongSelectActivity.class)
                .putExtra("album_info", album).putExtra("song_list", songs);
        SongSelectActivity select = Robolectric.buildActivity(SongSelectActivity.class, intent).setup().get();
        // action_right is the start-download button; tapping it queues the song and begins
        // fetching from the slow host.
        select.findViewById(R.id.action_right).performClick();

        // Taps the select screen's download-manager button and returns the list on the manager's
        // opening tab.
        RecyclerView albums = DownloadManagerActivityTest.openManager(select);
        TestSession.await(() -> TestSession.laidOut(albums).findViewHolderForAdapterPosition(0) != null);
        TestSession.laidOut(albums).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The manager activity is the row's context, and clicking the album row started the queue
        // screen this line builds.
        DownloadCacheActivity queue = Robolectric.buildActivity(DownloadCacheActivity.class,
                shadowOf((android.app.Activity) albums.getContext()).getNextStartedActivity()).setup().get();
        TextView pauseText = queue.findViewById(R.id.pause_text);
        RecyclerView list = queue.findViewById(R.id.recyclerview);
        // While the song is still loading, the toggle offers to pause everything.
        assertEquals("全部暂停", pauseText.getText().toString());

        queue.findViewById(R.id.pause_layout).performClick();
        // The toggle's text changes at once, but the row's status updates later, so the test waits
        // for the row instead of asserting it directly.
        assertEquals("全部开始", pauseText.getText().toString());
        TestSession.await(() -> TestSession.laidOut(list).findViewHolderForAdapterPosition(0) != null && "已暂停".contentEquals(
                ((TextView) TestSession.laidOut(list).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.download_status)).getText()));

        // The second tap resumes the download, and the test then waits for the queue's empty view
        // to appear.
        queue.findViewById(R.id.pause_layout).performClick();
        TestSession.await(() -> queue.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        // The first request carried no Range header, so exactly one recorded range means the
        // resume asked only for the missing bytes.
        assertEquals(1, ranges.size());
        // The file's length must equal all 400000 bytes. That holds only if the resumed bytes were
        // added to the ones saved before the pause.
        assertEquals(data.length, new File(MediaDownloadManager.getInstance().getLocalMediaPath(3, url)).length());
        // Stopping with a zero delay closes the listener at once.
        host.stop(0);
    }
}
