/*
 * Static facade over the playback service. bindToService starts and binds MediaService, and
 * ServiceBinder stores the binder proxy in the shared mService once connected. Every control and
 * query method goes through service(), which registers the notify callback with the current proxy
 * before forwarding the call. Each of them swallows RemoteException and returns 0, false, null or
 * -1 when there is no service or the call fails. Notifications arrive through notifyClient, are
 * posted to the main looper, and dispatch maps each action code to the action listeners and then
 * the single PainBookListener.
 */
package com.evvenix.music;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.evvenix.music.bean.MusicPlaybackTrack;
import com.evvenix.music.service.MediaService;
import com.evvenix.music.utils.MusicSettingUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * 音乐播放的静态入口：绑定播放服务（MediaService），转发播放操作，
 * 并把服务回调（MusicContanst.ACTION_*）在主线程分发给监听者。
 */
public class MusicPlayer {
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; every forwarding method
     * reads it through service(), never directly.
     */
    public static IListenerService mService = null;
    /**
     * Keys are the wrappers made in bindToService. The map holds them weakly, so an entry lasts
     * while its ServiceToken is still referenced.
     */
    private static final WeakHashMap<Context, ServiceBinder> mConnectionMap = new WeakHashMap<Context, ServiceBinder>();
    /**
     * Dispatch follows registration order; addMusicPlayerActionListener keeps at most one entry
     * per listener by equals.
     */
    private static final List<MusicPlayerActionInterface> mListeners = new ArrayList<MusicPlayerActionInterface>();
    /**
     * Only one at a time: setPainBookListener replaces the previous one, and null clears it.
     */
    private static PainBookListener mPainBookListener;
    /**
     * Bound to the main looper, so dispatch runs on the UI thread whatever binder thread calls
     * notifyClient.
     */
    private static final Handler mMainHandler = new Handler(Looper.getMainLooper());
    // The service the callback below is registered with.
    private static IListenerService mRegisteredService;
    // A play request made before the first bind completed; run once the service connects.
    private static Runnable mPendingPlay;

    /**
     * 服务回调：在主线程按动作分发
     */
    private static final INotifyCallBack.Stub mNotifyCallBack = new INotifyCallBack.Stub() {
        @Override
        public void notifyClient(final int action, final int playPos) {
            // notifyClient runs on a binder thread, so the action and position are captured and
            // handed to the main thread instead of calling listeners here.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(action, playPos);
                }
            });
        }
    };

    private MusicPlayer() {
    }

    /**
     * Precondition: context must be an Activity, or the cast throws ClassCastException. For a
     * child activity the parent is used, so the binding belongs to the top-level activity. Returns
     * null when bindService fails. With flags 0, bindService does not create the service itself;
     * the startService call is what brings it up.
     */
    public static final ServiceToken bindToService(final Context context, final ServiceConnection callback) {
        Activity realActivity = ((Activity) context).getParent();
        if (realActivity == null) {
            realActivity = (Activity) context;
        }
        final ContextWrapper contextWrapper = new ContextWrapper(realActivity);
        // Started as well as bound, so playback goes on when the screens that bound it are gone.
        contextWrapper.startService(new Intent(contextWrapper, MediaService.class));
        final ServiceBinder binder = new ServiceBinder(callback);
        if (contextWrapper.bindService(new Intent().setClass(contextWrapper, MediaService.class), binder, 0)) {
            // Each call makes a new wrapper, so binding the same activity twice gives two map
            // entries and two tokens, each unbound separately.
            mConnectionMap.put(contextWrapper, binder);
            return new ServiceToken(contextWrapper);
        }
        return null;
    }

    /**
     * A null token, or one already unbound, does nothing, because the entry is removed before
     * unbindService. mService and the registered callback are left as they are.
     */
    public static void unbindFromService(final ServiceToken token) {
        if (token == null) {
            return;
        }
        final ContextWrapper mContextWrapper = token.mWrappedContext;
        final ServiceBinder mBinder = mConnectionMap.remove(mContextWrapper);
        if (mBinder == null) {
            return;
        }
        mContextWrapper.unbindService(mBinder);
    }

    /**
     * One per bind: updates the shared static state first, then forwards to the caller's optional
     * callback.
     */
    public static final class ServiceBinder implements ServiceConnection {
        private final ServiceConnection mCallback;

        public ServiceBinder(final ServiceConnection callback) {
            mCallback = callback;
        }

        @Override
        public void onServiceConnected(final ComponentName className, final IBinder service) {
            mService = IListenerService.Stub.asInterface(service);
            // Registered before the caller's callback runs, so notifications caused by calls it
            // makes are delivered.
            registerCallback();
            if (mCallback != null) {
                mCallback.onServiceConnected(className, service);
            }
            // Cleared before running: the re-entered playAll or play now sees mService set and
            // forwards instead of storing itself again.
            Runnable pending = mPendingPlay;
            mPendingPlay = null;
            if (pending != null && mService != null) {
                pending.run();
            }
        }

        @Override
        public void onServiceDisconnected(final ComponentName className) {
            if (mCallback != null) {
                mCallback.onServiceDisconnected(className);
            }
            // Clearing both makes the next connection register the callback again, since
            // registerCallback compares against mRegisteredService.
            mService = null;
            mRegisteredService = null;
        }
    }

    /**
     * Returned by bindToService; its wrapper is the key unbindFromService looks up.
     */
    public static final class ServiceToken {
        public ContextWrapper mWrappedContext;

        public ServiceToken(final ContextWrapper context) {
            mWrappedContext = context;
        }
    }

    /**
     * 音频播放事件
     */
    public interface MusicPlayerActionInterface {
        void onComplete(int playPos);

        void onNext(int playPos);

        void onPre(int playPos);

        void onPause(int playPos);

        void onPlay(int playPos);

        void onPrepared(int playPos);

        void onError(int playPos);

        /**
         * Called for ACTION_TIMER_COMPLETE.
         */
        void onTimeComplete(int playPos);

        /**
         * Called for ACTION_STOP.
         */
        void onRelease(int playPos);
    }

    /**
     * 绘本阅读的音频事件
     */
    public interface PainBookListener {
        /**
         * Receives only four actions and no position: ACTION_STOP maps to onRelease, and PLAY,
         * NEXT, PRE, PREPARED and TIMER_COMPLETE are never delivered here.
         */
        void onRelease();

        void onPause();

        void onError();

        void onComplete();
    }

    /**
     * A null listener is ignored, and adding one that is already registered leaves a single entry.
     */
    public static void addMusicPlayerActionListener(MusicPlayerActionInterface listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public static void removeMusicPlayerActionListener(MusicPlayerActionInterface listener) {
        mListeners.remove(listener);
    }

    public static void setPainBookListener(PainBookListener listener) {
        mPainBookListener = listener;
    }

    /**
     * Action listeners run first, in registration order, then the PainBookListener. An action code
     * matching none of the constants calls nothing. Because the loop uses a copy, a listener added
     * during dispatch first hears the next action, and a removed one still gets the current one.
     */
    private static void dispatch(int action, int playPos) {
        // A copy, because listeners add or remove themselves from inside their callbacks.
        List<MusicPlayerActionInterface> listeners = new ArrayList<MusicPlayerActionInterface>(mListeners);
        for (MusicPlayerActionInterface l : listeners) {
            if (action == MusicContanst.ACTION_COMPLETE) {
                l.onComplete(playPos);
            } else if (action == MusicContanst.ACTION_NEXT) {
                l.onNext(playPos);
            } else if (action == MusicContanst.ACTION_PRE) {
                l.onPre(playPos);
            } else if (action == MusicContanst.ACTION_PLAY) {
                l.onPlay(playPos);
            } else if (action == MusicContanst.ACTION_PAUSE) {
                l.onPause(playPos);
            } else if (action == MusicContanst.ACTION_PREPARED) {
                l.onPrepared(playPos);
            } else if (action == MusicContanst.ACTION_ERROR) {
                l.onError(playPos);
            } else if (action == MusicContanst.ACTION_STOP) {
                l.onRelease(playPos);
            } else if (action == MusicContanst.ACTION_TIMER_COMPLETE) {
                l.onTimeComplete(playPos);
            }
        }
        // Read after the action listeners have run, so a listener set from inside those callbacks
        // already receives this action.
        PainBookListener painBookListener = mPainBookListener;
        if (painBookListener != null) {
            if (action == MusicContanst.ACTION_COMPLETE) {
                painBookListener.onComplete();
            } else if (action == MusicContanst.ACTION_PAUSE) {
                painBookListener.onPause();
            } else if (action == MusicContanst.ACTION_ERROR) {
                painBookListener.onError();
            } else if (action == MusicContanst.ACTION_STOP) {
                painBookListener.onRelease();
            }
        }
    }

    /**
     * mService may be set from outside (PlayerBindBaseActivity), so the callback is registered
     * with whichever service is current before it is used.
     */
    private static IListenerService service() {
        // Cheap once registered: registerCallback only compares references before making any
        // remote call.
        registerCallback();
        return mService;
    }

    /**
     * On RemoteException mRegisteredService is left unchanged, so the next call through service()
     * retries the registration.
     */
    private static void registerCallback() {
        IListenerService service = mService;
        if (service != null && service != mRegisteredService) {
            try {
                service.registerCallback(mNotifyCallBack);
                mRegisteredService = service;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public static void playAll(List<MusicPlaybackTrack> list, int position) {
        // Plays the queue in order from position, without forced shuffle.
        playAll(list, position, false);
    }

    /**
     * 播放队列 list，从 position 开始；forceShuffle 为 true 时改为随机播放
     */
    public static void playAll(final List<MusicPlaybackTrack> list, final int position, final boolean forceShuffle) {
        // Called before the list check, so even an empty or null list triggers callback
        // registration.
        IListenerService service = service();
        if (list == null || list.isEmpty()) {
            return;
        }
        if (service == null) {
            // For example, playAll in onCreate before onServiceConnected stores this request; once
            // connected, playAll runs again and forwards. Only one request is kept, so a later
            // pending play or playAll replaces it. Other controls such as pause are dropped while
            // unbound, not queued.
            mPendingPlay = new Runnable() {
                @Override
                public void run() {
                    playAll(list, position, forceShuffle);
                }
            };
            return;
        }
        try {
            // position and forceShuffle are passed as given, without any range check here.
            service.playAll(list, position, forceShuffle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void play(final MusicPlaybackTrack track) {
        IListenerService service = service();
        if (track == null) {
            return;
        }
        // Shares the mPendingPlay slot with playAll, so whichever request comes last before the
        // connection is the one replayed.
        if (service == null) {
            mPendingPlay = new Runnable() {
                @Override
                public void run() {
                    play(track);
                }
            };
            return;
        }
        try {
            service.playTrack(track);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void play() {
        IListenerService service = service();
        // Unlike play(track), a resume requested while unbound is dropped, not kept for later.
        if (service == null) {
            return;
        }
        try {
            service.play();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void pause() {
        IListenerService service = service();
        if (service == null) {
            return;
        }
        try {
            service.pause();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void stop() {
        IListenerService service = service();
        if (service == null) {
            return;
        }
        try {
            service.stop();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放/暂停切换，不回调监听者
     */
    public static void playOrPause() {
        IListenerService service = service();
        if (service == null) {
            return;
        }
        try {
            service.playOrPause(false);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放/暂停切换，并回调 ACTION_PLAY / ACTION_PAUSE
     */
    public static void playOrPauseNotifyClient() {
        IListenerService service = service();
        if (service == null) {
            return;
        }
        try {
            service.playOrPause(true);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void next(boolean force) {
        IListenerService service = service();
        if (service == null) {
            return;
        }
        try {
            service.next(force);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void prev(boolean force) {
        IListenerService service = service();
        if (service == null) {
            return;
        }
        try {
            service.prev(force);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void seek(long position) {
        IListenerService service = service();
        if (service == null) {
            return;
        }
        try {
            service.seek(position);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 both when unbound and when the call fails, so callers cannot tell those cases from
     * a real zero position.
     */
    public static long position() {
        IListenerService service = service();
        if (service == null) {
            return 0;
        }
        try {
            return service.position();
        } catch (RemoteException e) {
            return 0;
        }
    }

    public static long duration() {
        IListenerService service = service();
        if (service == null) {
            return 0;
        }
        try {
            return service.duration();
        } catch (RemoteException e) {
            return 0;
        }
    }

    public static boolean isPlaying() {
        IListenerService service = service();
        if (service == null) {
            return false;
        }
        try {
            return service.isPlaying();
        } catch (RemoteException e) {
            return false;
        }
    }

    public static boolean isPause() {
        IListenerService service = service();
        if (service == null) {
            return false;
        }
        try {
            return service.isPause();
        } catch (RemoteException e) {
            return false;
        }
    }

    public static boolean isInitialized() {
        IListenerService service = service();
        if (service == null) {
            return false;
        }
        try {
            return service.isInitialized();
        } catch (RemoteException e) {
            return false;
        }
    }

    public static MusicPlaybackTrack getCurrentTrack() {
        IListenerService service = service();
        if (service == null) {
            return null;
        }
        try {
            return service.getCurrentTrack();
        } catch (RemoteException e) {
            return null;
        }
    }

    /**
     * -1 signals no service or a failed call, never a queue index.
     */
    public static int getCurrentTrackPos() {
        IListenerService service = service();
        if (service == null) {
            return -1;
        }
        try {
            return service.getCurrentTrackPos();
        } catch (RemoteException e) {
            return -1;
        }
    }

    /**
     * 播放模式：1 顺序，2 单曲循环，3 随机；同时保存到设置
     */
    public static void setPlayMode(int mode) {
        // Saved to settings before the service check, so the mode is kept even while unbound; the
        // service itself is told only when bound.
        MusicSettingUtils.setPlayMode(mode);
        IListenerService service = service();
        if (service == null) {
            return;
        }
        try {
            service.setPlayMode(mode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 为 true 时当前音频播完后停止
     */
    public static void setCompleteStop(boolean completeStop) {
        // Not saved anywhere, unlike setPlayMode, so a value set while unbound is lost.
        IListenerService service = service();
        if (service == null) {
            return;
        }
        try {
            service.setCompleteStop(completeStop);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
