/*
 * Shows the album container for a user whose id arrives under KEY, started through
 * goUserAlbumActivity. The title depends on whether that id equals the signed-in user's id.
 */
package com.aldatro.bus.sns.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evvenix.base.AppEngine;
import com.evvenix.ui.BaseActivity;
import com.aldatro.bus.sns.R;

public class UserAlbumActivity extends BaseActivity {

    private String userID;
    private static final String KEY = "UserAlbumActivity.userid";

    private boolean isMe = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        userID = this.getIntent().getStringExtra(KEY);

        setActionBar();

        // userID comes straight from the extra, so the intent must carry KEY for equals to have a
        // string to be called on.
        isMe = userID.equals(AppEngine.getInstance().getUserInfoHelper().getUserId());
        if (isMe) {
            this.setTitle("我的专辑");
        } else {
            this.setTitle("他的专辑");
        }
    }

    public static void goUserAlbumActivity(String userid, Context context) {
        Intent intent = new Intent(context, UserAlbumActivity.class);
        intent.putExtra(KEY, userid);
        context.startActivity(intent);
    }

}
