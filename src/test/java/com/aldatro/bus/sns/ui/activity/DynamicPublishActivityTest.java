/*
 * Posts text with two photos picked through the app's chooser screens, then checks both the upload
 * calls and the post that results. A fake MediaStore provider lists two PNG files written to the
 * cache dir. The flow goes from the publish screen to the photo chooser to the album folder list,
 * and each screen's result is passed back to its caller with receiveResult. Robolectric does not
 * deliver results between the screens by itself. The new post is then read back through my posts.
 */
package com.aldatro.bus.sns.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.factory.impl.CommunityFavHolderImpl;
import com.renvomex.yyb.AppTestRunner;
import com.renvomex.yyb.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

@RunWith(AppTestRunner.class)
public class DynamicPublishActivityTest {

    /** The device's media store: two photos in one folder. */
    public static class Photos extends ContentProvider {
        /**
         * query reads this static field, so it must be set before any query reaches the provider.
         */
        static String[] paths;

        @Override public boolean onCreate() { return true; }
        /**
         * Each row holds four values in order: a sequential id from 1, "7", the file path and
         * "Camera". MatrixCursor.addRow throws unless the requested projection has exactly four
         * columns.
         */
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            // Thumbnail queries get an empty cursor, and only other queries list the photos.
            if (!uri.toString().contains("thumbnails")) {
                // Both rows carry the same second and fourth values, which puts the photos in one
                // folder.
                for (int i = 0; i < paths.length; i++) c.addRow(new Object[]{String.valueOf(i + 1), "7", paths[i], "Camera"});
            }
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Writes a 40×40 ARGB PNG at full quality and returns its path, giving the fake store real
     * image files.
     */
    private static String photo(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    /** Text and two photos picked from an album folder are uploaded and posted, and show in my posts. */
    @Test
    public void postsTextWithTwoPhotosChosenFromAnAlbum() throws Exception {
        TestSession.loginWithBaby("13800000321");
        Photos.paths = new String[]{photo("a.png"), photo("b.png")};
        // Registers Photos under the MediaStore authority, so the app's media queries reach it.
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
        // Grants the storage permission the chooser checks before reading photos.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        DynamicPublishActivity publish = Robolectric.buildActivity(DynamicPublishActivity.class).setup().get();
        RecyclerView slots = publish.findViewById(R.id.recycler_photos);
        // The slots list is laid out so that the holder at position 0 exists before its item is
        // clicked.
        TestSession.laidOut(slots);
        slots.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item).performClick();
        Intent choose = shadowOf(publish).getNextStartedActivity();
        PhotoChooseActivity photos = Robolectric.buildActivity(PhotoChooseActivity.class, choose).setup().get();

        photos.findViewById(R.id.album).performClick();
        Intent pick = shadowOf(photos).getNextStartedActivity();
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, pick).setup().get();
        ListView folders = album.findViewById(R.id.album_list);
        TestSession.laidOut(folders);
        // Taps folder row 1, and the album screen then holds a result for the chooser.
        shadowOf(folders).performItemClick(1);
        // Passes the album screen's result to the chooser by hand, since Robolectric does not do
        // it.
        shadowOf(photos).receiveResult(pick, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        GridView grid = photos.findViewById(R.id.gridview);
        TestSession.laidOut(grid);
        grid.getChildAt(0).findViewById(R.id.image).performClick();
        // Selects the first two photos in the grid.
        grid.getChildAt(1).findViewById(R.id.image).performClick();
        photos.findViewById(R.id.photo_finish).performClick();
        // Passes the chooser's selection back to the publish screen, again by hand.
        shadowOf(publish).receiveResult(choose, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());

        ((EditText) publish.findViewById(R.id.edittext)).setText("两张新照片");
        publish.findViewById(R.id.send_btn).performClick();
        // The publish screen finishes once the send has been handled.
        TestSession.await(publish::isFinishing);
        // One upload call per photo gives 2.
        assertEquals(2, Collections.frequency(AppTestRunner.SERVER.calls(), "attachment.upload"));

        MyPublishActivity mine = Robolectric.buildActivity(MyPublishActivity.class).setup().get();
        RecyclerView posts = TestSession.find(mine.getWindow().getDecorView(), RecyclerView.class);
        // Waits until the first row is bound as a FavViewHolder before clicking it.
        TestSession.await(() -> posts.getChildCount() > 0 && posts.getChildViewHolder(posts.getChildAt(0)) instanceof CommunityFavHolderImpl.FavViewHolder);
        posts.getChildAt(0).performClick();
        // The clicked post reaches the started screen as the content_info serializable extra.
        DynamicListBean.DataBean post = (DynamicListBean.DataBean) shadowOf(mine).getNextStartedActivity().getSerializableExtra("content_info");
        assertEquals("两张新照片", post.getContent());
        assertEquals(2, post.getImg_urls().size());
    }
}
