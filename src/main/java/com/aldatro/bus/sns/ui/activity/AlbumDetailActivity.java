/*
 * onCreate hides the built-in action bar in favour of its own title bar. It then builds the
 * fragment from the extras, and the activity passes activity results and back presses on to it.
 * The title bar background is a private copy whose alpha the fragment's scroll drives through
 * updateActionBarBg, so that method needs onCreate to have run first. Back first lets the video
 * player leave window full screen, and only after that reports the list position and the current
 * album.
 */
package com.aldatro.bus.sns.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.evvenix.player.BusVideoPlayer;
import com.evvenix.ui.BaseActivity;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.bean.AlbumBean;
import com.aldatro.bus.sns.ui.fragment.AlbumDetailFragment;

/**
 * 专辑详情：hosts AlbumDetailFragment under a title bar whose background alpha follows the list
 * scroll (updateActionBarBg). The album comes as "content_info" (AlbumBean) or as "content_id". On
 * back the caller gets "list_position" and the album as it is now (request 701).
 */
public class AlbumDetailActivity extends BaseActivity {

    private AlbumDetailFragment fragment;
    private Drawable mActionBarBg;
    private View titleLayout;
    private TextView titleTextView;
    /**
     * Stays -1 when the caller gives no list position, and is passed back unchanged.
     */
    private int mListPosition = -1;

    /**
     * Passes no list position, so the result carries -1.
     */
    public static void goAlbumDetailActivity(Context context, AlbumBean albumBean) {
        Intent intent = new Intent(context, AlbumDetailActivity.class);
        intent.putExtra("content_info", albumBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_user_center);
        // With the built-in bar hidden, the layout's title_layout stands in for it.
        hiddenAcitonBar();
        titleLayout = findViewById(R.id.title_layout);
        titleTextView = (TextView) findViewById(R.id.title_text);
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Assumes bg_titlebar is a bitmap drawable; any other drawable type would fail this cast.
        Bitmap b = ((BitmapDrawable) getResources().getDrawable(R.drawable.bg_titlebar)).getBitmap();
        // A separate drawable, so setAlpha does not change other users of bg_titlebar.
        mActionBarBg = new BitmapDrawable(getResources(), b);
        // The bar starts fully transparent with no title.
        updateActionBarBg(0, "");

        Intent intent = getIntent();
        mListPosition = intent.getIntExtra("list_position", -1);
        AlbumBean albumBean = (AlbumBean) intent.getSerializableExtra("content_info");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // A passed bean takes priority; with neither extra, the fragment is created from a null
        // id.
        fragment = albumBean != null ? AlbumDetailFragment.newInstance(albumBean)
                : AlbumDetailFragment.newInstance(intent.getStringExtra("content_id"));
        ft.replace(R.id.root_fragment, fragment);
        ft.commit();
    }

    public void updateActionBarBg(int offset, String title) {
        // Clamps offset to the alpha range 0..255.
        if (offset < 0) {
            offset = 0;
        }
        // Example: offset 300 gives alpha 255 and shows the title, while offset 150 gives alpha
        // 150 and an empty title.
        int alpha = offset > 255 ? 255 : offset;
        mActionBarBg.setAlpha(alpha);
        titleLayout.setBackgroundDrawable(mActionBarBg);
        // The title shows only once the bar is mostly opaque.
        titleTextView.setText(alpha > 200 ? title : "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (fragment != null && fragment.isAdded()) {
            // Masking with 0xffff drops the upper bits the support library adds to requests
            // started from a fragment, leaving the fragment its own request code.
            fragment.onActivityResult(requestCode & 0xffff, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // If the player was in window full screen, back only leaves full screen and the activity
        // stays.
        if (BusVideoPlayer.backFromWindowFull(this)) {
            return;
        }
        // No result is set when the fragment has no album, so the caller gets the default canceled
        // result.
        if (fragment != null && fragment.getAlbumBean() != null) {
            Intent data = new Intent();
            data.putExtra("list_position", mListPosition);
            data.putExtra("content_info", fragment.getAlbumBean());
            setResult(RESULT_OK, data);
        }
        super.onBackPressed();
    }
}
