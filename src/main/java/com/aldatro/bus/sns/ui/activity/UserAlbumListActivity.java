/*
 * Hosts UserAlbumListFragment for one user, started through goActivity with the user id and sex as
 * extras. onCreate picks a title for the signed-in user, for another user or for a female user. It
 * then adds the fragment when the id is not empty. Back presses go first to BusVideoPlayer, and
 * activity results are passed on to the fragment.
 */
package com.aldatro.bus.sns.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MenuItem;

import com.evvenix.base.AppEngine;
import com.evvenix.player.BusVideoPlayer;
import com.evvenix.ui.BaseActivity;
import com.evvenix.utils.ActivityUtils;
import com.aldatro.bus.base.BusConstants;
import com.aldatro.bus.base.transition.ImageTransitionUtil;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.ui.fragment.UserAlbumListFragment;

public class UserAlbumListActivity extends BaseActivity {

    private String userId;
    private int sex;
    private static final String KEY = "UserAlbumListActivity.key";
    private static final String KEY_SEX = "UserAlbumListActivity.keysex";
    private UserAlbumListFragment userAlbumListFragment;

    public static void goActivity(String userID, int sex, Context context) {
        Intent intent = new Intent(context, UserAlbumListActivity.class);
        intent.putExtra(KEY, userID);
        intent.putExtra(KEY_SEX, sex);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(R.layout.activity_container);
        userId = getIntent().getStringExtra(KEY);
        // A missing sex extra reads as 1.
        sex = getIntent().getIntExtra(KEY_SEX, 1);
        // The intent must carry KEY, since equals is called on the extra before the emptiness
        // check below.
        if (userId.equals(AppEngine.getInstance().getUserInfoHelper().getUserId())) {
            setTitle("我的专辑");
        } else {
            setTitle("他的专辑");
            // For another user the title is set twice, and a female sex replaces the first title.
            if (sex == BusConstants.SEX_FEMALE) {
                setTitle("她的专辑");
            }
        }
        ImageTransitionUtil.setExitCallBackCompat(this);
        // An empty id leaves the container without a fragment.
        if (!TextUtils.isEmpty(userId)) {
            initFragment(userId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ActivityUtils.goBack(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        ImageTransitionUtil.handleReenter(this, resultCode, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (userAlbumListFragment != null && userAlbumListFragment.isAdded()) {
            // Masking keeps the low 16 bits, the part FragmentActivity leaves for the caller's own
            // request code; for example, 0x00010005 becomes 5. Results reach the fragment only
            // while it is added.
            userAlbumListFragment.onActivityResult(requestCode & 0xffff, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // When backFromWindowFull returns true the press ends there; otherwise the normal back
        // handling runs.
        if (!BusVideoPlayer.backFromWindowFull(this)) {
            super.onBackPressed();
        }
    }

    protected void initFragment(String id) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        userAlbumListFragment = UserAlbumListFragment.newInstance(id);
        // replace drops whatever sits in root_fragment, and the new instance is kept so
        // onActivityResult can reach it.
        ft.replace(R.id.root_fragment, userAlbumListFragment);
        ft.commit();
    }
}
