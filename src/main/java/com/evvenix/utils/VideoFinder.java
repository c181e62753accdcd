/*
 * Reads the external MediaStore video table on background AsyncTasks and hands a list of VideoInfo
 * to the registered listener on the main thread. getVideoList collects every video that has a file
 * path and a thumbnail path, while getFirstVideoList reads only the first row. Both tasks are
 * created once in the constructor, and an AsyncTask can be executed only once, so each fetch can
 * be made a single time per VideoFinder. A result is delivered only if a listener is set when the
 * task finishes.
 */
package com.evvenix.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.evvenix.bean.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoFinder {
    /**
     * Projection for the thumbnail queries: only the thumbnail file path column is fetched.
     */
    private static String[] thumbColumns = new String[] {
        MediaStore.Video.Media.DATA };
    private Activity context;
    private VideoFinderTask task;
    private FirstVideoFinderTask firstVideoFinderTask;
    private FindVideoListener findVideoListener;
    public VideoFinder(Activity context) {
        this.context = context;
        task = new VideoFinderTask();
        firstVideoFinderTask = new FirstVideoFinderTask();
    }
    public void registListener(FindVideoListener l) {
        findVideoListener = l;
    }

    /**
     * After this, finished tasks find a null listener and drop their results.
     */
    public void onRegistListener() {
        if (findVideoListener != null) {
            findVideoListener = null;
        }
    }

    public void getVideoList() {
        task.execute();
    }


    public void getFirstVideoList() {
        firstVideoFinderTask.execute();

    }


    /**
     * A cancelled AsyncTask does not call onPostExecute, so the listener gets nothing; passing
     * true also interrupts a running background thread.
     */
    public void onDestroy(){
        if (task != null) {
            task.cancel(true);
        }
        if(firstVideoFinderTask!=null){
            firstVideoFinderTask.cancel(true);
        }
    }
    private class VideoFinderTask extends AsyncTask<Void, Void, List<VideoInfo>> {
        @Override
        protected List<VideoInfo> doInBackground(Void... params) {
            return getAllVideo();
        }

        @Override
        protected void onPostExecute(List<VideoInfo> list) {
            if (findVideoListener != null) {
                findVideoListener.onVideoListGet(list);
            }
        }
    }

    private class FirstVideoFinderTask extends AsyncTask<Void, Void, List<VideoInfo>> {
        @Override
        protected List<VideoInfo> doInBackground(Void... params) {
            return  getFirstVideo();
        }

        @Override
        protected void onPostExecute(List<VideoInfo> list) {
            if (findVideoListener != null) {
                findVideoListener.onVideoListGet(list);
            }
        }
    }

    public interface FindVideoListener {
        void onVideoListGet(List<VideoInfo> videos);
    }
    /**
     * The result of moveToNext is not checked, so on an empty table the first getLong throws, the
     * catch prints it, and an empty list is returned. Unlike getAllVideo, this method does not
     * skip a row that lacks a path or a thumbnail.
     */
    private List<VideoInfo> getFirstVideo(){
        List<VideoInfo> videoList = new ArrayList<>();
        VideoInfo video;
        Cursor cursor = null;
        ContentResolver mContentResolver = context.getContentResolver();
        try {
            cursor = mContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,null, null, null, null);
            if (cursor != null) {
                cursor.moveToNext();
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                String videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                String videoName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                Long duration = cursor.getLong(cursor
                        .getColumnIndex(MediaStore.Video.Media.DURATION));
                String imagePath = getThumbnailPathForLocalFile( id);
                video = new VideoInfo(videoPath, videoName, id, imagePath, duration);
                videoList.add(video);
                Log.d("aaaaa",videoPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return videoList;
    }

    private List<VideoInfo> getAllVideo() {
        List<VideoInfo> videoList = new ArrayList<>();
        VideoInfo video;
        Cursor cursor = null;
        ContentResolver mContentResolver = context.getContentResolver();
        try {
            cursor = mContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,null, null, null, null);
            if (cursor != null) {
                // Each column index is looked up again on every row, by name, from a full
                // projection, because the query passes null.
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    String videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    // Rows without a file path are skipped before the thumbnail lookup, so no
                    // thumbnail query is made for them.
                    if(TextUtils.isEmpty(videoPath)){
                        continue;
                    }

                    String videoName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                    Long duration = cursor.getLong(cursor
                        .getColumnIndex(MediaStore.Video.Media.DURATION));
                    String imagePath = getThumbnailPathForLocalFile( id);
                    // A video whose thumbnail could not be found, even after generation was
                    // attempted, is left out of the list.
                    if(TextUtils.isEmpty(imagePath)){
                        continue;
                    }
                    video = new VideoInfo(videoPath, videoName, id, imagePath, duration);
                    videoList.add(video);
                    Log.d("aaaaa",videoPath);
                }
            }
        } catch (Exception e) {
            // An exception partway through the loop still returns the videos collected before it,
            // because the list is built in place.
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return videoList;
    }

    /**
     * Finds the stored thumbnail path for one video id. If the lookup finds nothing or an empty
     * path, it asks MediaStore to make a micro thumbnail and then runs the same query again, so
     * the result can still be null. The id is joined into the selection text, so id 42 gives a
     * selection matching the video id 42. managedQuery hands the cursors to the Activity to
     * manage, which is why they are not closed here.
     */
    private String getThumbnailPathForLocalFile(Long fileId) {
        String imagePath = null;
        Cursor thumbCursor = this.context.managedQuery(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + " = " + fileId, null, null);
        if (thumbCursor.moveToFirst()) {
            imagePath = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
        }
        if(TextUtils.isEmpty(imagePath)){
//            动态生成
            MediaStore.Video.Thumbnails.getThumbnail(this.context.getContentResolver(), fileId,
                    MediaStore.Images.Thumbnails.MICRO_KIND, null);
            // getThumbnail is called only for its effect of creating and recording the thumbnail;
            // the Bitmap it returns is ignored.
            thumbCursor = this.context.managedQuery(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                    thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + " = " + fileId, null, null);
            if (thumbCursor.moveToFirst()) {
                imagePath = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
            }

        }
        return imagePath;
    }

}
