/*
 * Preloads the GIF images of the active list item on Wi-Fi and tells a listener for that item when
 * each GIF may play. onActiveViewChanged stops every tracked item. preloadGifResources then
 * records a GifPropertyBean for each GIF under the item's list position and starts one
 * DownloadTask per GIF. Each task downloads through Glide, saves the file path in preferences and
 * posts MSG_GIF_PLAY_READY to mHandler. mHandler plays a lone image, or for items with several
 * images starts the next ready GIF and schedules MSG_GIF_PLAY_FINISH after its duration.
 * mGifAllMap, mDownloadTaskMap and mListenerMap all use list position as key; onPlayStop empties
 * the first two, and leaving Wi-Fi calls it.
 */
package com.aldatro.bus.sns.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.evvenix.base.AppEngine;
import com.evvenix.utils.FileUtils;
import com.evvenix.utils.NetworkUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.aldatro.bus.base.BusConstants;
import com.aldatro.bus.sns.bean.DynamicListBean;
import com.aldatro.bus.sns.bean.GifPropertyBean;
import com.aldatro.bus.sns.savedata.SaveDataHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

//处理图片是否预加载的辅助类
//GIF status: 0 initial, 1 failed, 2 ready, 3 playing, 4 finished
public class GifPlayHelper {
    private static final String TAG = GifPlayHelper.class.getSimpleName();

    /**
     * Posted by DownloadTask when a GIF has downloaded or failed; the handler answers by choosing
     * a GIF to play.
     */
    private static final int MSG_GIF_PLAY_READY = 0;

    /**
     * Posted with a delay equal to a GIF's duration, to mark it finished and move on to the next
     * one.
     */
    private static final int MSG_GIF_PLAY_FINISH = 1;

    private Context mContext;

    //key: dynamic list position  value: key: gif position value: gif property
    private LinkedHashMap<Integer, HashMap<Integer, GifPropertyBean>> mGifAllMap;

    //key: dynamic list position value: download task
    private HashMap<Integer, List<DownloadTask>> mDownloadTaskMap;

    //key:dynamic list position value: gif listener
    private HashMap<Integer, IGifPlayListener> mListenerMap;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * this helper. Status changes driven by messages happen there, while DownloadTask also sets
     * statuses from its background thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            //准备加载GIF
                case MSG_GIF_PLAY_READY:
                    GifPropertyBean gifProperty1 = (GifPropertyBean)msg.obj;
                    if (gifProperty1 != null) {
                        int listPosition = gifProperty1.getListPosition();
                        // A position removed by onPlayStop is no longer a key, so a READY message
                        // from a task that finished after the stop is dropped. isMulti reflects
                        // the item's total image count, not its GIF count.
                        if (mGifAllMap.containsKey(listPosition)){
                            //单张图片还是多张图片
                            if (!gifProperty1.isMulti()){
                                playSingleGif(listPosition);
                            } else {
                                playMultiGif(listPosition);
                            }
                        }
                    }
                    break;
                //完成循环播放GIF
                case MSG_GIF_PLAY_FINISH:
                    GifPropertyBean gifProperty2 = (GifPropertyBean)msg.obj;
                    if (gifProperty2 != null) {
                        int listPosition = gifProperty2.getListPosition();
                        HashMap<Integer, GifPropertyBean> gifMap = mGifAllMap.get(listPosition);
                        if (gifMap != null) {
                            // Keys are image indexes, so getGifPosition finds the same bean that
                            // was scheduled; a FINISH message for a stopped position finds no map
                            // and is ignored.
                            GifPropertyBean finishedGif = gifMap.get(gifProperty2.getGifPosition());
                            if (finishedGif != null) {
                                finishedGif.setStatus(BusConstants.GIF_STATUS_FINISH);
                            }
                            // The return value is ignored: this call marks the next READY GIF as
                            // playing and schedules its finish, and the listener below is told
                            // either way.
                            isPlayingGif(gifMap);

                            IGifPlayListener listener = mListenerMap.get(listPosition);
                            if (listener != null) {
                                Log.e(TAG, "GifPlayHelper message[MSG_GIF_PLAY_FINISH] listPosition1=" + listPosition);
                                listener.gifUpdate(listPosition, gifMap);
                            }
                        }
                    }
                    break;
                default:

                    break;

            }
        }
    };

    /**
     * All three maps start empty; the connectivity receiver is registered on the application
     * object, not on the given context.
     */
    public GifPlayHelper(Context context) {
        mContext = context;
        mGifAllMap = new LinkedHashMap<>();
        mDownloadTaskMap = new HashMap<>();
        mListenerMap = new HashMap<>();
        //初始化网络广播接收器
        IntentFilter filter_1=new IntentFilter();
        filter_1.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        AppEngine.getInstance().getApp().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                intent.getAction();
                // Any exception while reading the network type is swallowed, leaving playback as
                // it is.
                try {
                    networkStatusChange(NetworkUtils.getNetWorkType(AppEngine.getInstance().getApp()));
                }catch (Exception e){

                }

            }
        } ,filter_1);
    }

    /**
     * Negative positions and null listeners are ignored; a later listener for the same position
     * replaces the earlier one.
     */
    public void addPlayListener(int position, IGifPlayListener listener) {
        if (position >= 0) {
            if (listener != null) {
                mListenerMap.put(position, listener);
            }
        }
    }

    /**
     * Does nothing when the active position is already tracked, so repeated calls for the same
     * item keep its downloads and playback. Otherwise every tracked item is stopped first, and a
     * new preload starts only on Wi-Fi and only if the item has a GIF.
     */
    public void onActiveViewChanged(View activeView, int activePosition, DynamicListBean.DataBean data) {
        if (!mGifAllMap.containsKey(activePosition)) {
            onPlayStop();
            if (NetworkUtils.isWifiConnect(AppEngine.getInstance().getApp())) {
                if (hasGif(data)) {
                    preloadGifResources(data, activePosition);
                }
            }
        }
    }

    /**
     * True when any tracked position lies outside the visible range; for example, tracked position
     * 5 with first 0 and last 3 gives true. An empty map gives false.
     */
    public boolean isPlayItemDeactive(int firstPosition, int lastPosition) {
        if (mGifAllMap.size() > 0) {
            Iterator<Integer> iterator = mGifAllMap.keySet().iterator();
            while (iterator.hasNext()) {
                int listPosition = iterator.next();
                if (listPosition < firstPosition || listPosition > lastPosition) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For each tracked position, statuses go back to INIT and the listener is told before that
     * position's download tasks are cancelled. Delayed FINISH messages stay queued but find no map
     * when they arrive.
     */
    public void onPlayStop() {
        if (mGifAllMap.size() > 0) {
            Iterator<Integer> iterator = mGifAllMap.keySet().iterator();
            while (iterator.hasNext()) {
                int listPosition = iterator.next();
                HashMap<Integer, GifPropertyBean> gifAllMap = mGifAllMap.get(listPosition);
                // Removing through the iterator lets the map shrink during the walk without a
                // ConcurrentModificationException.
                iterator.remove();
                IGifPlayListener listener = mListenerMap.get(listPosition);
                if (listener != null) {
                    resetPlayStatus(gifAllMap);
                    listener.gifUpdate(listPosition, gifAllMap);
                }
                List<DownloadTask> downloadTaskList = mDownloadTaskMap.remove(listPosition);
                if (downloadTaskList != null){
                    // cancel(true) interrupts a blocked download, which then ends in
                    // DownloadTask's catch block; a message that task still posts is dropped by
                    // the handler's containsKey check.
                    for (DownloadTask task:downloadTaskList){
                        task.cancel(true);
                    }
                }
            }
            mGifAllMap.clear();
        }
    }

    /**
     * Puts every bean in the map back to GIF_STATUS_INIT; a null map is skipped.
     */
    private void resetPlayStatus(HashMap<Integer, GifPropertyBean> gifAllMap) {
        if (gifAllMap != null) {
            Iterator<Integer> iterator = gifAllMap.keySet().iterator();
            while (iterator.hasNext()) {
                int gifPosition = iterator.next();
                GifPropertyBean gifPropertyBean = gifAllMap.get(gifPosition);
                if (gifPropertyBean != null) {
                    gifPropertyBean.setStatus(BusConstants.GIF_STATUS_INIT);
                }
            }
        }
    }

    /**
     * The position goes into mGifAllMap before the images are read, so it counts as tracked even
     * with no GIF; null data or a null image list throws, is caught, and leaves an empty map. Keys
     * are indexes among all images, and the LinkedHashMap keeps them in ascending order. isMulti
     * is true when the item has more than one image, so one GIF among three images still takes the
     * multi path.
     */
    public void preloadGifResources(DynamicListBean.DataBean data, int position) {
        Log.e(TAG, "GifPlayHelper preloadGifResources listPosition=" + position);
        try {
            LinkedHashMap<Integer, GifPropertyBean> map = new LinkedHashMap<>();
            mGifAllMap.put(position, map);

            List<DynamicListBean.DataBean.ImgUrlsBean> img_urls = data.getImg_urls();
            int size = img_urls.size();
            boolean isMulti = size > 1;
            for (int i = 0; i < size; i++) {
                DynamicListBean.DataBean.ImgUrlsBean imgUrlsBean = img_urls.get(i);
                if ("gif".equals(imgUrlsBean.getExt())) {
                    GifPropertyBean gifProperty = new GifPropertyBean();
                    gifProperty.setSource_url(imgUrlsBean.getSource_url());
                    gifProperty.setStatus(BusConstants.GIF_STATUS_INIT);
                    gifProperty.setListPosition(position);
                    gifProperty.setGifPosition(i);

                    gifProperty.setMulti(isMulti);

                    map.put(i, gifProperty);

                    List<DownloadTask> downloadTasks = mDownloadTaskMap.get(position);
                    if (downloadTasks == null) {
                        downloadTasks = new ArrayList<>();
                        mDownloadTaskMap.put(position, downloadTasks);
                    }
                    DownloadTask task = new DownloadTask(gifProperty);
                    downloadTasks.add(task);
                    task.execute();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used when the item has one image, which is why only key 0 is read. The GIF is marked playing
     * whenever it has not failed, even if its status is still INIT, and no FINISH message is
     * scheduled for it.
     */
    private void playSingleGif(int listPosition) {
        HashMap<Integer, GifPropertyBean> gifMap = mGifAllMap.get(listPosition);
        if (gifMap != null) {
            GifPropertyBean singleGif = gifMap.get(0);
            if (singleGif != null && singleGif.getStatus() != BusConstants.GIF_STATUS_ERROR) {
                singleGif.setStatus(BusConstants.GIF_STATUS_PLAYING);

                //do play
                IGifPlayListener listener = mListenerMap.get(listPosition);
                if (listener != null) {
                    Log.e(TAG, "GifPlayHelper playSingleGif listPosition=" + listPosition);
                    listener.gifUpdate(listPosition, gifMap);
                }
            }
        }
    }

    /**
     * Lets isPlayingGif pick and start the next GIF; the listener is told only when that call
     * returns zero or more.
     */
    private void playMultiGif(int listPosition) {
        HashMap<Integer, GifPropertyBean> gifMap = mGifAllMap.get(listPosition);
        int gifPosition = isPlayingGif(gifMap);

        //do play
        if (gifPosition >= 0) {
            IGifPlayListener listener = mListenerMap.get(listPosition);
            if (listener != null) {
                Log.e(TAG, "GifPlayHelper playMultiGif listPosition="+listPosition+" gifPosition=" + gifPosition);
                listener.gifUpdate(listPosition, gifMap);
            }
        }
    }

    /**
     * Walks the beans in insertion order and stops at the first INIT or PLAYING one, returning -1,
     * so GIFs play in index order and a later ready GIF waits for earlier ones. FINISH and ERROR
     * beans are skipped. The first READY bean found becomes PLAYING and gets its FINISH message
     * scheduled. The result counts entries visited, not the GIF index: with keys 0, 2 and 3, bean
     * 0 finished and bean 2 ready, it returns 1. If every bean is FINISH or ERROR it returns the
     * entry count minus one; an empty map gives -1.
     */
    private int isPlayingGif(HashMap<Integer, GifPropertyBean> gifMap) {
        int gifPosition = -1;
        Iterator<Integer> iterator = gifMap.keySet().iterator();
        while (iterator.hasNext()) {
            gifPosition++;
            int index = iterator.next();
            GifPropertyBean gifPropertyBean = gifMap.get(index);
            if (gifPropertyBean.getStatus() == BusConstants.GIF_STATUS_INIT ) {
                //还有GIF正在下载，
                gifPosition = -1;
                break;
            } else if (gifPropertyBean.getStatus() == BusConstants.GIF_STATUS_PLAYING) {
                gifPosition = -1;
                break;
            } else if (gifPropertyBean.getStatus() == BusConstants.GIF_STATUS_READY) {
                gifPropertyBean.setStatus(BusConstants.GIF_STATUS_PLAYING);
                Message message = mHandler.obtainMessage(MSG_GIF_PLAY_FINISH, gifPropertyBean);
                mHandler.sendMessageDelayed(message, gifPropertyBean.getDuration());
                break;
            }
        }
        return gifPosition;
    }

    /**
     * True when any image's ext equals "gif" exactly, case included; null data, a null list or an
     * empty list give false.
     */
    public boolean hasGif(DynamicListBean.DataBean data) {
        boolean result = false;
        if (data != null && data.getImg_urls() != null && data.getImg_urls().size() > 0) {
            List<DynamicListBean.DataBean.ImgUrlsBean> img_urls = data.getImg_urls();
            for (DynamicListBean.DataBean.ImgUrlsBean imgUrlsBean : img_urls) {
                if ("gif".equals(imgUrlsBean.getExt())) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Only leaving Wi-Fi has an effect; returning to Wi-Fi restarts nothing, and preloading
     * resumes on the next onActiveViewChanged for an untracked position.
     */
    public void networkStatusChange(int netType){
        if (netType != NetworkUtils.NETWORK_WIFI){
            //非Wi-Fi环境，停止预加载
            onPlayStop();
        }
    }

    /**
     * Downloads one GIF and reports it to mHandler; the isCancelled checks keep a cancelled task
     * from starting the download or posting READY after it.
     */
    private class DownloadTask extends AsyncTask<Void, Void, Void> {

        private GifPropertyBean mGifProperty;

        public DownloadTask(GifPropertyBean gifProperty) {
            mGifProperty = gifProperty;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                if (!isCancelled()) {
                    // Downloads at original size, and get() blocks this background thread until
                    // the file is cached or the load fails.
                    FutureTarget<File> futureTarget = Glide.with(mContext).load(mGifProperty.getSource_url()).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    if (futureTarget != null) {
                        File file = futureTarget.get();
                        if (file != null && file.exists()) {
                            Log.e(TAG, "GifHelper DownloadTask file path=" + file.getAbsolutePath());
                            String url = mGifProperty.getSource_url();
                            String name = FileUtils.urlToName(url);
                            // Records the local path in the dynamic list preferences, under a name
                            // derived from the URL.
                            SaveDataHelper.getInstance().getDynamicListPreference().saveDownloadGifUrl(name, file.getAbsolutePath());

                            if (!isCancelled()) {
                                // A lone GIF is announced at once without decoding, and its status
                                // is left as it is.
                                if (!mGifProperty.isMulti()) {
                                    Message message = mHandler.obtainMessage(MSG_GIF_PLAY_READY, mGifProperty);
                                    message.sendToTarget();
                                } else {
                                    // For multi-image items the file is decoded as a GIF at 500 by
                                    // 500 only to read its frame delays; both callbacks post READY
                                    // so the handler can move on.
                                    Glide.with(mContext).load(file).asGif().listener(new RequestListener<File, GifDrawable>() {
                                        @Override
                                        public boolean onException(Exception e, File model, Target<GifDrawable> target, boolean isFirstResource) {
                                            if (mGifProperty != null) {
                                                mGifProperty.setStatus(BusConstants.GIF_STATUS_ERROR);
                                            }
                                            Message message = mHandler.obtainMessage(MSG_GIF_PLAY_READY, mGifProperty);
                                            message.sendToTarget();
                                            // Returning false leaves Glide's default failure
                                            // handling of the target in place.
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(GifDrawable resource, File model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                            // Duration is the sum of frame delays in milliseconds
                                            // plus 1000; for example, 10 frames of 100 ms give
                                            // 2000 ms before FINISH. If the decoder throws, the
                                            // partial sum is kept, so a GIF can get as little as
                                            // 1000 ms.
                                            int duration = 0;
                                            GifDrawable gifDrawable =  resource;
                                            try {
                                                GifDecoder gifDecoder = gifDrawable.getDecoder();
                                                for (int index=0; index < gifDrawable.getFrameCount(); index++){
                                                    duration += gifDecoder.getDelay(index);
                                                }
                                            } catch (Throwable e){

                                            }
                                            if (mGifProperty != null) {
                                                mGifProperty.setStatus(BusConstants.GIF_STATUS_READY);
                                                mGifProperty.setDuration(duration + 1000);
                                            }
                                            Message message = mHandler.obtainMessage(MSG_GIF_PLAY_READY, mGifProperty);
                                            message.sendToTarget();
                                            return false;
                                        }
                                    }).into(500, 500);
                                }
                            }
                        } else {
                            // A missing file counts as a failure; the READY message still goes
                            // out, so isPlayingGif skips this GIF and the others can play.
                            if (mGifProperty != null) {
                                mGifProperty.setStatus(BusConstants.GIF_STATUS_ERROR);
                            }
                            Message message = mHandler.obtainMessage(MSG_GIF_PLAY_READY, mGifProperty);
                            message.sendToTarget();
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, including the interruption from cancel(true), marks the GIF as
                // failed and posts READY; for a stopped position the handler drops it.
                e.printStackTrace();
                if (mGifProperty != null) {
                    mGifProperty.setStatus(BusConstants.GIF_STATUS_ERROR);
                }
                Message message = mHandler.obtainMessage(MSG_GIF_PLAY_READY, mGifProperty);
                message.sendToTarget();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }
    }

    /**
     * Called on each status change with the item's whole map, so the listener receives all of that
     * item's GIF statuses at once.
     */
    public interface IGifPlayListener {
        void gifUpdate(int position, HashMap<Integer, GifPropertyBean> gifMap);
    }
}
