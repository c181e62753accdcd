/*
 * Lists the albums of one user, whose id newInstance stores under KEY. fragmentType "2" marks the
 * parent AlbumListFragment as the user variant, and pages of 20 are fetched through mAlbumDao with
 * request code 100, starting from mLastId.
 */
package com.aldatro.bus.sns.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.aldatro.bus.sns.R;

/**
 * 个人相册列表
 */
public class UserAlbumListFragment extends AlbumListFragment {
    private static final String KEY = "UserAlbumListFragment.key";
    private String userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present, which newInstance guarantees.
        userId = getArguments().getString(KEY);
        fragmentType = "2";
    }

    @Override
    protected void initAlbumList(boolean isNetChanged) {
        // Skips the request while one is already in flight or when no user id was given; the flag
        // is set before the call so overlapping triggers do not start duplicate requests.
        if (!isFetchingData) {
            if (!TextUtils.isEmpty(userId)) {
                isFetchingData = true;
                mAlbumDao.getUserAlbumList(100, "UserAlbumListFragment", mLastId, "20", userId,false);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses a retry layout with its own message text and the icon hidden, then requests the
        // first page.
        View retryView = LayoutInflater.from(getActivity()).inflate(R.layout.global_retry_loading, null);
        ((TextView) retryView.findViewById(R.id.loading_retry)).setText("\u52a0\u8f7d\u5931\u8d25\uff0c\u70b9\u51fb\u91cd\u8bd5");
        retryView.findViewById(R.id.try_icon).setVisibility(View.GONE);
        setRetryView(retryView);
        initAlbumList(false);
    }

    /**
     * Overridden empty, so this list shows no cached albums before the network result arrives.
     */
    @Override
    protected void initCacheAlbumList() {
    }


    public static UserAlbumListFragment newInstance(String userId) {
        Bundle args = new Bundle();
        args.putString(KEY, userId);
        UserAlbumListFragment fragment = new UserAlbumListFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
