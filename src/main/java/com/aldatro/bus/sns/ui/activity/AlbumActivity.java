/*
 * Lists image folders from AlbumHelper, which is set up and read once in onCreate. The adapter
 * puts an all-pictures row before the folder rows, so adapter position p maps to folder index p -
 * 1. A tap finishes the activity at once, returning only that index; no single picture is chosen
 * here. Each row's cover is loaded with Glide from the first image in its list.
 */
package com.aldatro.bus.sns.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvenix.support.lib.album.AlbumHelper;
import com.evvenix.support.lib.album.ImageBucket;
import com.evvenix.support.lib.album.ImageItem;
import com.evvenix.ui.BaseActivity;
import com.aldatro.bus.sns.R;

import java.io.File;
import java.util.List;

/**
 * 相册列表：the first row is all pictures, then one row per picture folder. The choice goes back
 * to PhotoChooseActivity as result code REQUEST_CODE_PIC_LIST with "pos" (-1 all pictures,
 * otherwise the folder's index).
 */
public class AlbumActivity extends BaseActivity {

    private List<ImageBucket> mBucketList;
    private List<ImageItem> mAllImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(R.layout.activity_album_bucket);
        setTitle("相册");

        AlbumHelper helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());
        mBucketList = helper.getImagesBucketList(false);
        mAllImages = helper.getAllImages(false);

        ListView listView = (ListView) findViewById(R.id.album_list);
        listView.setAdapter(new BucketAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // Position 0, the all-pictures row, becomes -1, and row 3 becomes folder index 2,
                // matching the order of mBucketList.
                data.putExtra("pos", position - 1);
                // The request-code constant is used as the result code, so the caller must compare
                // resultCode against it rather than against RESULT_OK.
                setResult(PhotoChooseActivity.REQUEST_CODE_PIC_LIST, data);
                finish();
            }
        });
    }

    private class BucketAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra row for all pictures, so even with no folder list there is one row.
            return (mBucketList == null ? 0 : mBucketList.size()) + 1;
        }

        @Override
        public Object getItem(int position) {
            // The all-pictures row has no bucket of its own and returns null.
            return position == 0 ? null : mBucketList.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A row is inflated only when no recycled view is offered; otherwise all three child
            // views are refilled below.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_album_bucket, parent, false);
            }
            ImageView coverView = (ImageView) view.findViewById(R.id.bucket_cover);
            TextView nameView = (TextView) view.findViewById(R.id.bucket_name);
            TextView countView = (TextView) view.findViewById(R.id.bucket_count);

            List<ImageItem> images;
            String name;
            if (position == 0) {
                images = mAllImages;
                name = "所有图片";
            } else {
                ImageBucket bucket = mBucketList.get(position - 1);
                images = bucket.imageList;
                name = bucket.bucketName;
            }
            // A null image list counts as empty, so the name and a count of 0 still show.
            int count = images == null ? 0 : images.size();
            nameView.setText(name);
            countView.setText(String.valueOf(count));
            if (count > 0) {
                ImageItem first = images.get(0);
                // Prefers the thumbnail and falls back to the full image path.
                String path = first.thumbnailPath != null ? first.thumbnailPath : first.imagePath;
                // Glide.with(this activity) ties the load to the activity's lifecycle.
                Glide.with(AlbumActivity.this).load(new File(path)).centerCrop().into(coverView);
            } else {
                // Clearing the cover stops a recycled row from showing the previous folder's
                // picture.
                coverView.setImageDrawable(null);
            }
            return view;
        }
    }
}
