/*
 * Drives the video player screen and its parser end to end. Album videos are fetched from the
 * server through RxRequest and registered with ShadowMediaPlayer so the shadow player can prepare
 * them, then passed to VideoPlayerActivity in the intent that open builds. The player tests poll
 * the player held by the WQVideoManager singleton and the screen's views, and advance the main
 * looper's clock to reach the end of a clip. The parser tests call the VideoParserManager
 * singleton directly, with segments and quality models built by the two small helpers.
 */
package com.evvenix.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.aldatro.bus.base.bean.MediaAlbumBean;
import com.aldatro.bus.base.bean.VideoAlbumListBean;
import com.aldatro.bus.base.dao.RxRequest;
import com.aldatro.bus.multimedia_download.MediaDownloadManager;
import com.evvenix.anzoplayer.R;
import com.evvenix.bean.VideoQualityModel;
import com.evvenix.bean.WQVideoModel;
import com.evvenix.parser.video.DolitParserData;
import com.evvenix.parser.video.ParserResultData;
import com.evvenix.parser.video.VideoData;
import com.evvenix.parser.video.VideoParserManager;
import com.evvenix.parser.video.VideoParserStatusListener;
import com.evvenix.player.WQVideoManager;
import com.evvenix.support.lib.ucm.UcmManager;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(AppTestRunner.class)
public class VideoPlayerActivityTest {

    /**
     * Subscribes to the album request and copies each emitted list into videos, then polls until
     * at least one video has arrived. An album with no videos would leave this wait unmet.
     */
    private static ArrayList<VideoAlbumListBean.VideoAlbumSingle> albumVideos(String albumId) {
        ArrayList<VideoAlbumListBean.VideoAlbumSingle> videos = new ArrayList<>();
        new RxRequest().getVideoAlbumList(albumId).subscribe(bean -> videos.addAll(bean.getData()));
        TestSession.await(() -> !videos.isEmpty());
        for (VideoAlbumListBean.VideoAlbumSingle v : videos) {
            // MediaInfo(2000, 0) gives each URL a 2000 ms duration and no preparation delay, so
            // the shadow player can prepare and finish every clip.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(v.getUrl()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        }
        return videos;
    }

    /**
     * Puts the list, the start position and content id 201 into the launch intent. setup then
     * takes the activity through create, start and resume before it is returned.
     */
    private static VideoPlayerActivity open(ArrayList<VideoAlbumListBean.VideoAlbumSingle> videos, int pos) {
        // as the album page's video row opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putParcelableArrayListExtra("video_list", videos).putExtra("video_play_pos", pos).putExtra("content_id", "201");
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
    }

    @Test
    public void albumVideoPlaysAndOffersTheNextOneAtTheEnd() throws Exception {
        TestSession.loginWithBaby("13800007321");
        VideoPlayerActivity player = open(albumVideos("201"), 0);
        // Playback is read from the player held by the WQVideoManager singleton, not from the
        // activity.
        TestSession.await(() -> WQVideoManager.instance().getMediaPlayer().isPlaying());
        assertEquals("Hello Song", ((TextView) player.findViewById(R.id.title)).getText().toString());

        // Clips were registered as 2000 ms long, so 2100 ms of main-looper time runs the first one
        // past its end, which is when the play-next view must show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(player.findViewById(R.id.play_next).isShown());
        player.findViewById(R.id.play_next).performClick();
        // Both the new title and playback must hold, so the wait ends only once the next clip has
        // started.
        TestSession.await(() -> "ABC Song".contentEquals(((TextView) player.findViewById(R.id.title)).getText())
                && WQVideoManager.instance().getMediaPlayer().isPlaying());
    }

    @Test
    public void sourcePageIsParsedAndItsBestQualityPlays() throws Exception {
        TestSession.loginWithBaby("13800000322");
        ArrayList<VideoAlbumListBean.VideoAlbumSingle> videos = albumVideos("202");
        videos.get(0).setPlayType(2); // parse the source page first
        VideoPlayerActivity player = open(videos, 0);
        TestSession.await(() -> WQVideoManager.instance().getMediaPlayer().isPlaying());
        // Playback alone does not pass this test: the loading view must also be gone, and the
        // parse-failure view must not be shown.
        TestSession.await(() -> !player.findViewById(R.id.loading_layout).isShown());
        assertFalse(player.findViewById(R.id.parse_fail_layout).isShown());
    }

    @Test
    public void downloadedVideoPlaysFromItsFile() throws Exception {
        TestSession.loginWithBaby("13800000323");
        ArrayList<VideoAlbumListBean.VideoAlbumSingle> videos = albumVideos("201");
        MediaAlbumBean.MediaAlbumDetail album = new MediaAlbumBean.MediaAlbumDetail();
        album.setId("201");
        album.setName("英语启蒙动画");
        album.setCount(videos.size());
        album.setFavType(2);
        // Registers the root path with 100000 total, free and available blocks, so a StatFs query
        // on it reports free space.
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        // Only index 1 is downloaded (subList(1, 2) holds that one video), and downloadAnim must
        // accept the request.
        assertTrue(MediaDownloadManager.getInstance().downloadAnim(videos.subList(1, 2), album));
        // A one-element array lets the polling lambda store the path, which a captured local
        // variable cannot be reassigned to.
        String[] file = {""};
        TestSession.await(() -> {
            // Each poll runs one second of main-looper work, then looks up the local path for the
            // video's URL and original URL, and stops once that file is 3808 bytes long.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            file[0] = MediaDownloadManager.getInstance().getLocalVideoPath(videos.get(1).getUrl(), videos.get(1).getOriginalUrl());
            return new File(file[0]).length() == 3808;
        });
        // The local file gets its own media info, because the player opens it by path rather than
        // by the registered URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file[0]), new ShadowMediaPlayer.MediaInfo(2000, 0));

        VideoPlayerActivity player = open(videos, 1);
        TestSession.await(() -> WQVideoManager.instance().getMediaPlayer().isPlaying());
        // The shadow of the MediaPlayer that the IjkMediaPlayer returns must report the downloaded
        // path as its data source.
        assertEquals(DataSource.toDataSource(file[0]),
                shadowOf(((IjkMediaPlayer) WQVideoManager.instance().getMediaPlayer()).getMediaPlayer()).getDataSource());

        // the next one is not downloaded: it plays from the web, where mobile data asks first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        player.findViewById(R.id.play_next).performClick();
        // Waits until the data source is no longer the local file and playback has resumed.
        TestSession.await(() -> !DataSource.toDataSource(file[0]).equals(shadowOf(((IjkMediaPlayer)
                WQVideoManager.instance().getMediaPlayer()).getMediaPlayer()).getDataSource())
                && WQVideoManager.instance().getMediaPlayer().isPlaying());
        // Sends a connectivity change so that the screen sees the network again while the web clip
        // plays.
        player.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSession.await(() -> player.findViewById(R.id.play_continue).isShown());
    }

    @Test
    public void onMobileDataTheUserMayGoOnWatching() throws Exception {
        TestSession.loginWithBaby("13800000324");
        VideoPlayerActivity player = open(albumVideos("202"), 1);
        TestSession.await(() -> WQVideoManager.instance().getMediaPlayer().isPlaying());
        // Robolectric's phone is on mobile data; the network change reaches the screen
        player.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSession.await(() -> player.findViewById(R.id.play_continue).isShown());
        // While the continue prompt is up, the player must not be playing.
        assertFalse(WQVideoManager.instance().getMediaPlayer().isPlaying());

        player.findViewById(R.id.play_continue).performClick();
        TestSession.await(() -> WQVideoManager.instance().getMediaPlayer().isPlaying());
    }

    /**
     * Wraps the single line in a mutable ArrayList rather than the fixed-size singleton list.
     */
    private static VideoQualityModel quality(String quality, String lineUrl) {
        WQVideoModel line = new WQVideoModel();
        line.setUrl(lineUrl);
        VideoQualityModel model = new VideoQualityModel(quality);
        model.setVideoLineUrls(new ArrayList<>(Collections.singletonList(line)));
        return model;
    }

    /**
     * One stream segment, with a primary URL and a single backup URL.
     */
    private static DolitParserData.DataBean.StreamsBean.SegsBean segment(String url, String backupUrl) {
        DolitParserData.DataBean.StreamsBean.SegsBean seg = new DolitParserData.DataBean.StreamsBean.SegsBean();
        seg.setUrl(url);
        seg.setBackupUrl(Collections.singletonList(backupUrl));
        return seg;
    }

    /** Parse results: each line of a multi-segment stream gets its own index file, and a second result joins its quality's lines. */
    @Test
    public void parsedLinesKeepTheirOwnIndexFilesAndMergeByQuality() throws Exception {
        VideoParserManager parser = VideoParserManager.getInstance();
        List<ParserResultData.VideoData> lines = parser.getMultiDataList(Arrays.asList(
                segment("http://a/1.mp4", "http://b/1.mp4"), segment("http://a/2.mp4", "http://b/2.mp4")), null);
        assertEquals(2, lines.size());
        assertTrue(new String(Files.readAllBytes(new File(lines.get(0).getUrl()).toPath())).contains("http://a/1.mp4"));
        assertTrue(new String(Files.readAllBytes(new File(lines.get(1).getUrl()).toPath())).contains("http://b/1.mp4"));

        List<VideoQualityModel> merged = new ArrayList<>(); // the first result has no sd, so hd sits at index 0
        // Worked example: the first call adds hd and shd, which makes two entries. The second
        // call's hd line joins the existing hd entry instead of adding a third, so hd ends with 2
        // lines and shd keeps 1.
        parser.addVideoList(Arrays.asList(quality("hd", "http://a/hd.mp4"), quality("shd", "http://a/shd.mp4")), merged, false);
        parser.addVideoList(Collections.singletonList(quality("hd", "http://b/hd.mp4")), merged, true);
        assertEquals(2, merged.size());
        assertEquals(2, merged.get(0).getVideoLineUrls().size());
        assertEquals(1, merged.get(1).getVideoLineUrls().size());
    }

    /** A source the parser cannot read is reported on the main thread, where the player's views are. */
    @Test
    public void aFailedParseIsReportedOnTheMainThread() {
        // The callback may run on another thread than the one that polls it, so the thread is
        // passed through an AtomicReference.
        AtomicReference<Thread> reportedOn = new AtomicReference<>();
        // An empty source is passed, and only the error callback records anything.
        VideoParserManager.getInstance().parser("", new VideoParserStatusListener() {
            @Override
            public void parserVideoData(VideoData data) {
            }

            @Override
            public void error(int code, String msg) {
                reportedOn.set(Thread.currentThread());
            }
        });
        TestSession.await(() -> reportedOn.get() != null);
        assertEquals(Looper.getMainLooper().getThread(), reportedOn.get());
    }

    /** Two parses at once, under a timeout config written with spaces: each listener keeps its own source's line. */
    @Test
    public void twoParsesAtOnceEachKeepTheirOwnResult() {
        UcmManager ucm = UcmManager.getInstance();
        TestSession.await(() -> !ucm.getConfig("f_dolit_parser_timeout").isEmpty()); // the synced config
        // Replaces the timeout entry with a value padded by spaces. The wait above comes first, so
        // the synced config is already present when the entry is replaced.
        ucm.getAllConfig().put("f_dolit_parser_timeout", " 20 ");
        String[] sources = {"http://a/one.mp4", "http://a/two.mp4"};
        VideoData[] reports = new VideoData[2];
        int[] errorCode = {0};
        for (int i = 0; i < 2; i++) {
            // A per-iteration copy of i, because the listener can capture only an effectively
            // final variable.
            int request = i;
            VideoParserManager.getInstance().parser(sources[i], new VideoParserStatusListener() {
                @Override
                public void parserVideoData(VideoData data) {
                    reports[request] = data;
                }

                @Override
                public void error(int code, String msg) {
                    errorCode[0] = code;
                }
            });
        }
        // && binds tighter than ||, so the wait ends when both reports are in or as soon as any
        // error code is set. The next assertion then turns an error into a failure.
        TestSession.await(() -> reports[0] != null && reports[1] != null || errorCode[0] != 0);
        assertEquals(0, errorCode[0]);
        for (int i = 0; i < 2; i++) {
            // Each report's first quality and first line must be the source its own request
            // passed, so the results were neither swapped nor shared.
            assertEquals(sources[i], reports[i].getList().get(0).getVideoLineUrls().get(0).getUrl());
        }
    }
}
