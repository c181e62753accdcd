/*
 * Sends follow or unfollow requests for albums and, when the reply arrives, flips the album's
 * subscribed flag, adjusts its follower count and updates locally saved album data. followAlbum
 * stores the album and its listener in two maps keyed by album id, then picks the API from the
 * current flag. The shared request listener later removes both entries by id and reports through
 * FollowListener. While an id sits in the maps a request is pending, which isFollowing exposes. A
 * second call for the same id before the reply replaces both entries, so only the latest listener
 * hears the result.
 */
package com.aldatro.bus.sns.tools;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.utils.NetworkUtils;
import com.evvenix.utils.ToastUtil;
import com.aldatro.bus.base.BusUrlHelper;
import com.aldatro.bus.sns.bean.AlbumBean;
import com.aldatro.bus.sns.dao.AlbumDao;
import com.aldatro.bus.sns.savedata.SaveDataHelper;
import com.aldatro.bus.sns.ui.dialog.SimpleDialog;
import com.aldatro.bus.sns.ui.view.FollowButton;

import java.util.HashMap;

public class AlbumFollowHelper {
    private static final String TAG = AlbumFollowHelper.class.getSimpleName();

    private Context mContext;
    private AlbumDao mAlbumDao;

    /**
     * Albums with a request in flight, keyed by id; an entry leaves only when a reply for that id
     * is handled.
     */
    private HashMap<String, AlbumBean> albumMap = new HashMap<String, AlbumBean>();
    private HashMap<String, AlbumFollowHelper.FollowListener> listenerMap = new HashMap<String,
            AlbumFollowHelper.FollowListener>();

    /**
     * requestStatusListener is a field initializer, so it is already set when the DAO receives it
     * here.
     */
    public AlbumFollowHelper(Context mContext) {
        this.mContext = mContext;
        mAlbumDao = new AlbumDao();
        mAlbumDao.setListener(requestStatusListener);
    }

    /**
     * 关注or取消关注
     */
    public void followAlbum(FollowButton followButton,
                            AlbumBean albumBean,
                            AlbumFollowHelper.FollowListener followListener) {
        if (albumBean != null) {
            // When offline, only a toast is shown: nothing is stored, no request is sent and the
            // button keeps its state.
            if (!NetworkUtils.isConnect(mContext)) {
                ToastUtil.showToast(mContext, "操作失败，请检查网络");
            } else {
                albumMap.put(albumBean.getId(), albumBean);
                listenerMap.put(albumBean.getId(), followListener);

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("params[id]", albumBean.getId());

                // The flag is read here to pick the API and read again in the callbacks, which
                // flip it; for example "1" sends unfollow and becomes "0" on success.
                if ("1".equals(albumBean.getIs_subscribed())) {
                    //关注了,调用的是取消关注
                    params.put("api", BusUrlHelper.ALBUM_UNFOLLOW);
                    mAlbumDao.followOrUnfollowAlbum(params, 1001, false, TAG);
                } else {
                    //未关注，调用的是关注
                    params.put("api", BusUrlHelper.ALBUM_FOLLOW);
                    mAlbumDao.followOrUnfollowAlbum(params, 1002, false, TAG);
                }

                // This class never updates the button again, so its final state is left to the
                // listener.
                if (followButton != null) {
                    followButton.setState(FollowButton.STATE_FOLLOWING);
                }
            }
        }
    }

    /**
     * True while a follow or unfollow request for this album is pending, not whether the user
     * follows it; a null album gives false.
     */
    public boolean isFollowing(AlbumBean albumBean) {
        boolean following = false;
        if (albumBean != null && albumMap.get(albumBean.getId()) != null) {
            following = true;
        }
        return following;
    }

    private IRequestStatusListener requestStatusListener = new IRequestStatusListener() {
        @Override
        public void onSuccess(int requestCode, BaseBean result) {
            // The album is matched by the id in the reply, not by request code; a reply for an id
            // that is not pending is ignored.
            String albumId = result.getId();
            AlbumBean albumBean = albumMap.remove(albumId);
            if (albumBean != null) {
                // An empty count counts as 0. A parse failure here is only logged. The flag and
                // count stay unchanged, yet the listener below still reports success.
                try {
                    int followNum = TextUtils.isEmpty(albumBean.getSubscribe_num())
                            ? 0 : Integer.parseInt(albumBean.getSubscribe_num());

                    // 用户已经关注就取消关注,关注状态转变
                    if ("1".equals(albumBean.getIs_subscribed())) {
                        albumBean.setIs_subscribed("0");
                        // Example: count "5" with flag "1" gives count "4" and flag "0"; at "0"
                        // the clamp keeps the count at 0.
                        followNum--;
                        followNum = Math.max(0, followNum);
                        albumBean.setSubscribe_num(String.valueOf(followNum));

                        SaveDataHelper.getInstance().getAlbumAttionPreference().delAlbumAndTipsById(albumBean);
                    } else {
                        //检查是否是第一次关注专辑
                        boolean firstFollowAlbum = SaveDataHelper.getInstance().getDynamicListPreference()
                                .isFirstFollowAlbum();

                        // The cast below requires the helper to have been built with a
                        // FragmentActivity context whenever this first-follow dialog is shown.
                        if (firstFollowAlbum) {
                            SimpleDialog dialog = new SimpleDialog();
                            dialog.showStyleDialog((FragmentActivity) mContext);
                        }
                        //用户未关注，添加关注，关注状态转变
                        albumBean.setIs_subscribed("1");
                        followNum++;
                        followNum = Math.max(0, followNum);
                        albumBean.setSubscribe_num(String.valueOf(followNum));

                        SaveDataHelper.getInstance().getAlbumAttionPreference().addAlbumAndTipsById(albumBean);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                FollowListener listener = listenerMap.remove(albumId);
                if (listener != null) {
                    listener.followResult(albumId, true, null);
                }
            }

        }

        @Override
        public void onError(VolleyError errorResult, int requestCode) {
            // The error path uses the error message as the album id, so the pending entry is found
            // only when that message carries the id; otherwise both maps keep the entry.
            String albumId = errorResult.getmErrorMsg();
            AlbumBean albumBean = albumMap.remove(albumId);
            // When no listener is stored, the album is still dropped from the pending map and its
            // flag is left unchanged.
            if (albumBean != null) {
                FollowListener listener = listenerMap.remove(albumId);
                if (listener != null) {

                    // Codes 604 and 605 are treated as success: the flag flips as on success, but
                    // the follower count and saved album data are not changed.
                    if (!TextUtils.isEmpty(errorResult.getmErrorCode())
                            && (errorResult.getmErrorCode().equals("604")
                            || errorResult.getmErrorCode().equals("605"))) {
                        //已关注，取消关注failed
                        //未关注，添加关注failed
                        //均按成功处理
                        if ("1".equals(albumBean.getIs_subscribed())) {
                            albumBean.setIs_subscribed("0");
                        } else {
                            albumBean.setIs_subscribed("1");
                        }
                        listener.followResult(albumId, true, null);
                    } else {
                        // On any other error the flag stays as it was, so it still names the
                        // operation that failed.
                        listener.followResult(albumId, false,
                                "1".equals(albumBean.getIs_subscribed()) ?
                                        "取消关注失败" : "关注失败");
                    }
                }
            }
        }

        @Override
        public void onStart(int requestCode) {
        }
    };

    /**
     * Receives the album id, whether the operation counts as successful, and a failure message,
     * which is null on success.
     */
    public interface FollowListener {
        public void followResult(String id, boolean success, String message);
    }
}
