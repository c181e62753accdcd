/*
 * Manages ad-center APK downloads on top of the FileDownloader library. Each public download entry
 * point first checks the SD card, an existing file and any live task through oprationLoad, then
 * either starts at once or shows a confirm dialog, depending on Wi-Fi and a remote config flag.
 * The actual start goes through download(url, title, info). That method keeps each task in the
 * static taskMap keyed by URL and attaches an AdvertDownloadListener, which drives a custom
 * notification, reports start, finish and install to the ad tracking URL, and opens the installer
 * on completion. A connectivity receiver, registered on the first direct download, pauses tasks on
 * mobile data and restarts them on Wi-Fi.
 */
package com.evvenix.advert.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.GlobalDefine;
import com.evvenix.advert.R;
import com.evvenix.advert.dao.AdvertDao;
import com.evvenix.advert.dialog.GdtDownloadDialog;
import com.evvenix.advert.receiver.DeleteDownloadReceiver;
import com.evvenix.advert.receiver.PauseDownloadReceiver;
import com.evvenix.base.DownloadProgressListener;
import com.evvenix.base.GameApplicationContext;
import com.evvenix.base.NotificationDownloadHelper;
import com.evvenix.base.URLHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.DownloadReportInfo;
import com.evvenix.bean.GDTSpecialDownloadInfo;
import com.evvenix.dialogs.AnzoUiDialog1Fragment;
import com.evvenix.manager.AnzoUiDialogManager;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.utils.AndroidApiUtils;
import com.evvenix.utils.LogTool;
import com.evvenix.utils.NetworkUtils;
import com.evvenix.utils.ToastUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 广告中心 软件类下载管理
 */
public class AdvertDownLoadManager extends NotificationDownloadHelper {


    /**
     * Tag value set on a task before pausing it, so that paused() can tell a deletion-style pause
     * from a user pause and leave the notification alone.
     */
    public static final int DELETE = 4;

    /**
     * Keys read from the JSON passed to download(Context, JSONObject), and the "1"/"0" values that
     * mark whether the ad carries a reward.
     */
    public static final String TYPE = "hasReward";
    public static final String URL = "url";
    public static final String GAME_ID = "gameId";
    public static final String TITLE = "title";
    public static final String HAS_REWARD = "1";
    public static final String HAS_NO_REWARD = "0";

    private static final String HTTPS = "https";
    private static final String HTTP = "http";

    /**
     * actionid values appended by AssemblyUrl for the three tracking events: start, complete and
     * install.
     */
    public static final String REPORT_START = "5";
    public static final String REPORT_COMPLETE = "7";
    public static final String REPORT_INSTALL = "6";

    /**
     * Substrings and messages compared against the download exception message in error(); TIMEOUT
     * must match the whole message, while FILE_LARGE only has to appear inside it.
     */
    public static final String FILE_LARGE = "he file is too large to store";
    public static final String GOOGLE_NEXUS = "Nexus";
    public static final String TIMEOUT = "recvfrom failed: ETIMEDOUT (Connection timed out)";
    public static final String WIFI = "WIFI";

    /**
     * Application context taken from GameApplicationContext; it is used for toasts, receiver
     * registration and startActivity, so activities are launched with FLAG_ACTIVITY_NEW_TASK.
     */
    private Context mApp;

    /**
     * Lazily created shared FileDownloader instance; getFileDownloader caps it at three network
     * threads on first access.
     */
    public static FileDownloader fileDownloader = null;


    public static FileDownloader getFileDownloader() {
        if (fileDownloader == null) {
            fileDownloader = FileDownloader.getImpl();
            fileDownloader.setMaxNetworkThreadCount(3);
        }
        return fileDownloader;
    }

    /**
     * 初始化下载下载器
     *
     * @param context
     */
    @Override
    public void init(Context context) {
        //重写filedownload
        FileDownloader.init(context, new FileDownloadHelper.OkHttpClientCustomMaker() {
            @Override
            public OkHttpClient customMake() {
                // Every connection FileDownloader opens uses this OkHttp client, with a 5-second
                // connect timeout and the system proxy bypassed.
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                // you can set the connection timeout.
                builder.connectTimeout(5, TimeUnit.SECONDS);
                builder.proxy(Proxy.NO_PROXY);
                return builder.build();
            }
        });

    }

    /**
     * Binds to the application-wide context at construction, so instances do not hold on to the
     * calling Activity.
     */
    public AdvertDownLoadManager() {
        mApp = GameApplicationContext.mContext;
    }

    /**
     * Target folder for downloaded APKs; oprationLoad creates it if absent, and files are named by
     * getFileName.
     */
    public static final String DOWNLOAD_PATH = GlobalDefine.APP_PATH + "advert/apk/";

    /**
     * Static registry of live tasks keyed by download URL, shared by every instance; download()
     * adds entries, while completed(), the storage-full error path and deleteAll remove them.
     */
    public static Map<String, BaseDownloadTask> taskMap = new HashMap<String, BaseDownloadTask>();

    /**
     * Builds a DownloadReportInfo carrying the gameId only when hasReward is "1", then always goes
     * through the confirm dialog; show() itself runs the oprationLoad check before displaying.
     */
    @Override
    public void download(Context mContext, JSONObject jsonObject) {
        String hasReward = jsonObject.getString(TYPE);
        String url = jsonObject.getString(URL);
        if (HAS_REWARD.equals(hasReward)) {
            String gameId = jsonObject.getString(GAME_ID);
            DownloadReportInfo reportInfo = new DownloadReportInfo();
            reportInfo.setGameId(gameId);
            show(mContext, url, "", reportInfo, false);
        } else {
            show(mContext, url, "", null, false);
        }
    }

    /**
     * The dialog is skipped only when the remote flag is "0" and the device is on Wi-Fi; any other
     * flag value, or a missing one, means the user confirms first.
     */
    @Override
    public void download(Context mContext, String downloadUrl, String apkName) {
        if (this.oprationLoad(downloadUrl)) {

            // Remote config switch: "0" allows silent start on Wi-Fi.
            boolean show = "0".equals(UcmManager.getInstance().getConfig("f_advert_wifi_download_dialog"));
            if (show && NetworkUtils.isWifi(mContext)) {
                download(downloadUrl, apkName, null);
            } else {
                this.show(mContext, downloadUrl, apkName, null, false);
            }
        }
    }

    /**
     * Same Wi-Fi/config rule as above, but the fallback is the ad-style GdtDownloadDialog, and the
     * direct path starts with an empty title, so the file name becomes the title.
     */
    @Override
    public void download(Context mContext, String downloadUrl, GDTSpecialDownloadInfo gdtSpecialDownloadInfo) {
        if (this.oprationLoad(downloadUrl)) {

            boolean show = "0".equals(UcmManager.getInstance().getConfig("f_advert_wifi_download_dialog"));
            if (show && NetworkUtils.isWifi(mContext)) {
                download(downloadUrl, "", null);
            } else {
                this.specialShow(mContext, downloadUrl, gdtSpecialDownloadInfo, null, false);
            }
        }
    }

    /**
     * Like the previous overload, with tracking info attached; when flag is true the calling
     * Activity is finished on every path: after a direct start, on dialog dismiss, or immediately
     * when oprationLoad refuses.
     */
    @Override
    public void download(Context mContext, String downloadUrl, DownloadReportInfo downloadReportInfo, GDTSpecialDownloadInfo gdtSpecialDownloadInfo, boolean flag) {
        if (this.oprationLoad(downloadUrl)) {

            boolean show = "0".equals(UcmManager.getInstance().getConfig("f_advert_wifi_download_dialog"));
            if (show && NetworkUtils.isWifi(mContext)) {
                download(downloadUrl, "", downloadReportInfo);
                // The cast sits inside try, so a non-Activity context is simply left running.
                if (flag) {
                    try {
                        ((Activity) mContext).finish();
                    } catch (Exception ex) {

                    }
                }
            } else {
                this.specialShow(mContext, downloadUrl, gdtSpecialDownloadInfo, downloadReportInfo, flag);
            }
        } else {
            // oprationLoad returned false (no SD card, file already installed, or task already
            // running), so only the caller's finish request is honoured.
            if (flag) {
                try {
                    ((Activity) mContext).finish();
                } catch (Exception ex) {

                }
            }
        }
    }

    /**
     * Plain-title variant of the flag-aware overload; its behaviour matches the one above, with no
     * tracking info.
     */
    @Override
    public void download(Context mContext, String downloadUrl, String apkName, boolean flag) {
        if (this.oprationLoad(downloadUrl)) {

            boolean show = "0".equals(UcmManager.getInstance().getConfig("f_advert_wifi_download_dialog"));
            if (show && NetworkUtils.isWifi(mContext)) {
                download(downloadUrl, apkName, null);
                if (flag) {
                    try {
                        ((Activity) mContext).finish();
                    } catch (Exception ex) {

                    }
                }
            } else {
                this.show(mContext, downloadUrl, apkName, null, flag);
            }
        } else {
            if (flag) {
                try {
                    ((Activity) mContext).finish();
                } catch (Exception ex) {

                }
            }
        }
    }

    /**
     * Acts only when showMode equals "moblie_mode"; any other mode does nothing, even when
     * connected. Off Wi-Fi it asks first, and on Wi-Fi it starts directly with a report carrying
     * gameId.
     */
    @Override
    public void dwonload(Context mContext, String downloadUrl, String apkName, String gameId, String showMode) {
        if (this.oprationLoad(downloadUrl)) {
            if (NetworkUtils.isConnect(mApp)) {
                DownloadReportInfo reportInfo = new DownloadReportInfo();
                reportInfo.setGameId(gameId);
                // The network type is compared as the string "WIFI" from AndroidApiUtils, not
                // through NetworkUtils.isWifi as in the other overloads.
                if ("moblie_mode".equals(showMode)) {
                    if (!WIFI.equals(AndroidApiUtils.GetNetworkType(mContext))) {
                        this.show(mContext, downloadUrl, apkName, reportInfo, false);
                    } else {
                        download(downloadUrl, apkName, reportInfo);
                    }
                }
            } else {
                NetworkUtils.checkNetWork(mApp);
            }
        }
    }

    /**
     * Same mode rule as dwonload, without tracking info.
     */
    @Override
    public void download(Context mContext, String downloadUrl, String apkName,String showMode) {
        if (this.oprationLoad(downloadUrl)) {
            if (NetworkUtils.isConnect(mApp)) {
                if ("moblie_mode".equals(showMode)) {
                    if (!WIFI.equals(AndroidApiUtils.GetNetworkType(mContext))) {
                        this.show(mContext, downloadUrl, apkName, null, false);
                    } else {
                        download(downloadUrl, apkName, null);
                    }
                }
            } else {
                NetworkUtils.checkNetWork(mApp);
            }
        }
    }

    /**
     * Shows the GDT-style confirm dialog filled from gdtSpecialDownloadInfo, so that argument must
     * be non-null when the device is connected. Confirming starts the download with an empty
     * title, and dismissing finishes the caller when flag is set.
     */
    public void specialShow(Context mContext, final String downLoadUrl, GDTSpecialDownloadInfo gdtSpecialDownloadInfo, final DownloadReportInfo downloadReportInfo, final boolean flag) {
        if (!NetworkUtils.isConnect(mContext)) {
            ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.NETWORK_NOT_CONNECTED));
        } else {
            final GdtDownloadDialog dialog = new GdtDownloadDialog();
            dialog.setBg(gdtSpecialDownloadInfo.getBgUrl());
            dialog.setIcon(gdtSpecialDownloadInfo.getIcon());
            dialog.setNameTv(gdtSpecialDownloadInfo.getName());
            dialog.setdescTv(gdtSpecialDownloadInfo.getDesc());
            dialog.showStyleDialog((FragmentActivity) mContext);
            dialog.setmDownloadClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    download(downLoadUrl, "", downloadReportInfo);
                }
            });
            dialog.setmDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (flag) {
                        try {
                            ((Activity) mContext).finish();
                        } catch (Exception ex) {

                        }
                    }
                }
            });
        }
    }

    /**
     * Generic confirm dialog whose text differs for Wi-Fi and mobile data. The right button starts
     * the download; the left button and any dismiss only trigger the optional finish.
     */
    public void show(Context mContext, final String downLoadUrl, final String downLoadTitle, final DownloadReportInfo downloadReportInfo, final boolean flag) {
        if (!NetworkUtils.isConnect(mContext)) {
            ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.NETWORK_NOT_CONNECTED));
        } else {
            final AnzoUiDialog1Fragment dialog1 = AnzoUiDialogManager.initDialog1();
            String msg = "";
            if (NetworkUtils.isWifi(mContext)) {
                msg = mContext.getResources().getString(R.string.download_wifi_attention);
            } else {
                msg = mContext.getResources().getString(R.string.download_not_wifi_attention);
            }
            dialog1.setContentMessage(msg);
            dialog1.setLeftButtonMessage("取消");
            dialog1.setRightButtonMessage("确定下载");
            dialog1.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Connectivity is checked again at click time because the dialog may have been
                    // open for a while; when offline, the dialog stays up and only a toast is
                    // shown.
                    if (!NetworkUtils.isConnect(mContext)) {
                        ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.NETWORK_NOT_CONNECTED));
                    } else {
                        // An invalid URL shows the failure toast from isValid, yet the dialog is
                        // still dismissed below.
                        if (isValid(downLoadUrl)) {
                            // Posting to a Handler defers the start until after the click callback
                            // returns; the Handler binds to the calling thread's Looper, which is
                            // the UI thread here.
                            Handler handler = new Handler();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    download(downLoadUrl, downLoadTitle, downloadReportInfo);
                                }
                            });
                        }
                        // Dismissal runs the dismiss listener, so a flag-driven finish also
                        // happens after a confirmed download.
                        dialog1.dismissAllowingStateLoss();
                    }
                }
            });
            dialog1.setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (flag) {
                        try {
                            ((Activity) mContext).finish();
                        } catch (Exception ex) {

                        }
                    }
                }
            });
            // oprationLoad runs again just before display. A file that already exists gets
            // installed, a live task gets resumed or a toast, and in both cases no dialog appears.
            if (oprationLoad(downLoadUrl)) {
                dialog1.showStyleDialog((FragmentActivity) mContext);
            }
        }
    }

    /**
     * 判断sd卡是否有效
     *
     * @return
     */
    public boolean avaiableMedia() {
        // True only when external storage reports MEDIA_MOUNTED; read-only or removed media count
        // as unavailable.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }


    /**
     * 判断任务是否执行或者存在
     *
     * @param downLoadUrl
     * @return
     */
    public boolean oprationLoad(String downLoadUrl) {
        // Returns true only when a new download may begin: storage is mounted, no file with the
        // derived name exists, and no task for the URL is in taskMap. Any exception also yields
        // true.
        try {
            BaseDownloadTask task;
            // Without mounted media, a toast is shown and false is returned.
            if (!avaiableMedia()) {
                ToastUtil.showToast(mApp, mApp.getResources().getString(R.string.no_sd));
            } else {
                //判断目录是否存在
                File gGamePath = new File(DOWNLOAD_PATH);
                // mkdirs creates the whole DOWNLOAD_PATH chain on first use.
                if (gGamePath == null || !gGamePath.exists()) {
                    gGamePath.mkdirs();
                }
                // getFileName opens a connection to the URL to read headers, so this check makes a
                // network request.
                String name = getFileName(downLoadUrl);
                String filePath = DOWNLOAD_PATH + name;
                File tempFile = new File(filePath);
                //当前任务是否存在
                task = taskMap.get(downLoadUrl);

                // 1000 matches none of the status codes tested below, so a task whose status
                // cannot be read is treated as running and only the "loading" toast is shown.
                int status = 1000;
                try {
                    if (task != null) {
                        status = task.getStatus();
                    }
                } catch (Exception ex) {

                }
                // A finished file with no task in taskMap is installed directly and false is
                // returned. If a task exists, the file is ignored and the task branch applies.
                if (tempFile != null && tempFile.exists() && task == null) {
                    this.installApk(tempFile);
                } else if (task == null) {
                    return true;
                } else {
                    // Per FileDownloader status codes, -1 is error and -2 is paused; such tasks
                    // are reused and restarted. Every other live status just gets the "loading"
                    // toast.
                    if (-1 == status || -2 == status) {
                        task.reuse();
                        task.start();
                    }
                    ToastUtil.showToast(mApp, mApp.getResources().getString(R.string.is_loading));
                }
            }
        } catch (Exception ex) {
            // Failure during the checks falls back to allowing the download.
            return true;
        }
        return false;
    }

    /**
     * 安装应用
     *
     * @param file
     */
    public boolean installApk(File file) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        if (file.exists()) {
            install.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            // Needed because mApp is not an Activity context.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mApp.startActivity(install);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断链接是否正确
     *
     * @param downloadUrl
     * @return
     */
    public boolean isValid(String downloadUrl) {
        // Empty or null URLs fail. Otherwise the URL only has to contain "http" somewhere, and any
        // string containing "https" also contains "http". Every failure shows the download_failed
        // toast.
        boolean result = false;
        if (!TextUtils.isEmpty(downloadUrl)) {
            if (downloadUrl.contains(HTTP)||downloadUrl.contains(HTTPS)) {
                result = true;
            } else {
                result = false;
            }
        }
        if(!result){
            ToastUtil.showToast(mApp, mApp.getResources().getString(R.string.download_failed));
        }

        return result;
    }

    /**
     * 获取名字
     *
     * @param url
     * @return
     */
    public static String getFileName(final String url) {
        // Derives the local file name. It first scans the response headers for "filename" and
        // takes the text after the next "=", so attachment; filename=game.apk gives game.apk. If
        // nothing is found it falls back to the last URL path segment, e.g. .../dl/app.apk gives
        // app.apk. Both results pass through stripPath.
        String result = "";
        if (TextUtils.isEmpty(url)) {
            return result;
        }
        boolean isok = false;
        URLConnection conn = null;
        try {
            URL myURL = new URL(url);
            // 获取连接
            conn = myURL.openConnection();
            // These early exits return null rather than the URL fallback.
            if (conn == null) {
                return null;
            }
            Map<String, List<String>> hf = conn.getHeaderFields();
            if (hf == null) {
                return null;
            }
            Set<String> key = hf.keySet();
            if (key == null) {
                return null;
            }
            for (String skey : key) {
                List<String> values = hf.get(skey);
                for (String value : values) {
                    String decoded;
                    try {
                        // Header values are re-read as GBK from their ISO-8859-1 bytes, so Chinese
                        // names sent as raw GBK bytes decode correctly.
                        decoded = new String(value.getBytes("ISO-8859-1"), "GBK");
                        // The first "filename" occurrence is used. Quotes are not removed, so
                        // filename="a.apk" yields "a.apk" including the quote characters.
                        int location = decoded.indexOf("filename");
                        if (location >= 0) {
                            decoded = decoded.substring(location + "filename".length());
                            // stripPath discards any directory parts in the header name, keeping
                            // only the last segment.
                            result = stripPath(decoded.substring(decoded.indexOf("=") + 1));
                            isok = !"".equals(result);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // Scanning stops after the first header key whose values produced a non-empty
                // name; later values of that same key can still overwrite it.
                if (isok) {
                    break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Disconnects in all cases. Any exception during connect or header reading is only
            // printed, and the URL fallback below then applies.
            if (conn instanceof HttpURLConnection) {
                ((HttpURLConnection) conn).disconnect();
            }
        }
        // Fallback: everything after the last '/' in the URL, stripped the same way.
        if (result == null || "".equals(result)) {
            result = stripPath(url.substring(url.lastIndexOf("/") + 1));
        }
        return result;
    }

    /**
     * 只保留最后一级文件名
     *
     * @param name
     * @return
     */
    private static String stripPath(String name) {
        // Null becomes "", which callers treat as "no name found".
        if (name == null) {
            return "";
        }
        // Cuts at whichever of '/' or '\\' occurs last, so ../x\\app.apk becomes app.apk; with
        // neither present, max(-1, -1) + 1 = 0 keeps the whole string.
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        String trimmed = base.trim();
        // "." and ".." are rejected after trimming, but a name that passes is returned untrimmed.
        if (".".equals(trimmed) || "..".equals(trimmed)) {
            return "";
        }
        return base;
    }

    /**
     * Per-task callback that owns one notification plus a pause receiver and a delete receiver,
     * each bound to action strings derived from notifyId. It mirrors FileDownloader events into
     * the notification, the shared progressListener and the tracking reports.
     */
    public class AdvertDownloadListener extends FileDownloadListener {
        private String gameId;
        public RemoteViews viewCustom;
        private int notifyId;
        private Notification notification;
        private PauseDownloadReceiver pauseDownloadReceiver;
        private DeleteDownloadReceiver deleteDownloadReceiver;
        /**
         * Limits automatic restart in error() to one attempt per listener.
         */
        private int retryCount = 0;
        private DownloadReportInfo downloadReportInfo;

        public AdvertDownloadListener(String title, DownloadReportInfo downloadReportInfo) {
            super();
            this.downloadReportInfo = downloadReportInfo;
            // The notification id is the low 32 bits of the current time. It also serves as the
            // pause action name and as the suffix of "delete" + id, which ties each PendingIntent
            // to its own receiver.
            notifyId = (int) System.currentTimeMillis();
            if (notificationManager == null) {
                notificationManager = (NotificationManager) mApp
                        .getSystemService(Context.NOTIFICATION_SERVICE);
            }
            viewCustom = new RemoteViews(mApp.getPackageName(),
                    R.layout.notification_layout);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mApp);
            mBuilder.setSmallIcon(R.drawable.ic_launcher);
            mBuilder.setAutoCancel(true);
            mBuilder.setContent(viewCustom);
            // Swiping the notification away fires the "delete" + id broadcast to
            // deleteDownloadReceiver; FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with
            // the same request code and intent.
            IntentFilter deFilter = new IntentFilter();
            deFilter.addAction("delete" + notifyId);
            Intent deIntent = new Intent();
            deIntent.setAction("delete" + notifyId);
            deleteDownloadReceiver = new DeleteDownloadReceiver();
            mApp.registerReceiver(deleteDownloadReceiver, deFilter);
            PendingIntent deletePi = PendingIntent.getBroadcast(mApp, 0, deIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            // The notification is posted right away in the "waiting" state, before the task
            // begins.
            mBuilder.setDeleteIntent(deletePi);
            viewCustom.setTextViewText(R.id.download_name, title);
            viewCustom.setTextViewText(R.id.download_status, mApp.getResources().getString(R.string.download_waiting));
            notification = mBuilder.build();
            notificationManager.notify(notifyId, notification);

            // The button with id download_opration broadcasts the bare notifyId action to
            // pauseDownloadReceiver. Both receivers stay registered until completed() unregisters
            // them.
            pauseDownloadReceiver = new PauseDownloadReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(notifyId + "");
            Intent intent = new Intent();
            intent.setAction(notifyId + "");
            mApp.registerReceiver(pauseDownloadReceiver, filter);
            PendingIntent pi = PendingIntent.getBroadcast(mApp, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // Button clicks only reach the receiver after pending() has handed it the task.
            viewCustom.setOnClickPendingIntent(R.id.download_opration, pi);
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Both receivers get the task here, the first callback that supplies it.
            pauseDownloadReceiver.setTask(task);
            deleteDownloadReceiver.setTask(task);
            viewCustom.setTextViewText(R.id.download_opration, mApp.getResources().getString(R.string.download_start));
            viewCustom.setTextViewText(R.id.download_status, mApp.getResources().getString(R.string.download_waiting));
            notificationManager.notify(notifyId, notification);
        }

        @Override
        protected void started(BaseDownloadTask task) {
            super.started(task);
            // Clears the error message shared across all listeners, so error() logic for a
            // restarted task starts clean.
            loadError = "";
            viewCustom.setTextViewText(R.id.download_opration,
                    mApp.getResources().getString(R.string.download_pause));
            viewCustom.setTextViewText(R.id.download_status,
                    mApp.getResources().getString(R.string.is_loading));
            notificationManager.notify(notifyId, notification);
            viewCustom.setViewVisibility(R.id.progress_bar, View.VISIBLE);
            viewCustom.setViewVisibility(R.id.bottom_attention, View.VISIBLE);
            viewCustom.setViewVisibility(R.id.failed_view, View.GONE);
            notificationManager.notify(notifyId, notification);

            // The shared progressListener follows only the task whose URL equals taskDownloadUrl;
            // other downloads update just their notification.
            if (progressListener != null && !TextUtils.isEmpty(taskDownloadUrl)
                    && taskDownloadUrl.equals(task.getUrl())) {
                progressListener.start();
            }
            // Sends the actionid=5 tracking hit; it does nothing without report info or a report
            // URL.
            reportDwonloadStart(downloadReportInfo);
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Percent is computed in float and truncated; for example 512 of 2048 bytes gives 25.
            int precent = (int) ((float) soFarBytes / totalBytes * (float) 100);
            String value = precent + "%";
            viewCustom.setProgressBar(R.id.progress_bar, totalBytes, soFarBytes, false);
            viewCustom.setTextViewText(R.id.current_value, value);
            notificationManager.notify(notifyId, notification);
            if (progressListener != null && !TextUtils.isEmpty(taskDownloadUrl)
                    && taskDownloadUrl.equals(task.getUrl())) {
                progressListener.progress(soFarBytes, totalBytes);
            }
        }

        @Override
        protected void blockComplete(BaseDownloadTask task) {
            // Failures in the base implementation are printed so the notification still switches
            // to "complete".
            try {
                super.blockComplete(task);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            viewCustom.setTextViewText(R.id.download_status,
                    mApp.getResources().getString(R.string.download_complete));
            viewCustom.setTextViewText(R.id.current_value, "100%");
            viewCustom.setProgressBar(R.id.progress_bar, 100, 100, false);
            notificationManager.notify(notifyId, notification);
        }

        @Override
        protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
            super.retry(task, ex, retryingTimes, soFarBytes);
        }

        /**
         * Final success path, in this order: drop the task from taskMap, remove the notification,
         * record the first completion time, unregister both receivers, post the game report, send
         * the completion hit, then launch the installer and send the install hit only if it
         * opened.
         */
        @Override
        protected void completed(BaseDownloadTask task) {
            String path = task.getPath();
            taskMap.remove(task.getUrl());
            notificationManager.cancel(notifyId);
            long currentTime = System.currentTimeMillis();
            // "delete_file_TIME" is written only while it is 0 (unset), so it keeps the time of
            // the first completed download.
            SharedPreferences sp = mApp.getSharedPreferences("delete_file", Context.MODE_PRIVATE);
            long loginTime = sp.getLong("delete_file_TIME", 0);
            if (loginTime == 0) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putLong("delete_file_TIME", currentTime);
                editor.apply();
            }
            // Must come after the last use of the receivers; a second call would throw, since each
            // receiver is registered once per listener.
            mApp.unregisterReceiver(pauseDownloadReceiver);
            mApp.unregisterReceiver(deleteDownloadReceiver);

            if (downloadReportInfo != null) {
                gameId = downloadReportInfo.getGameId();
            }
            if (!TextUtils.isEmpty(gameId)) {
                getReportedData(gameId);
            }
            reportDwonloadEnd(downloadReportInfo);
            // Installs from the path the task wrote to; the install hit (actionid=6) is sent only
            // when the file exists and the installer intent was started.
            boolean install = installApk(path);
            if (install) {
                reportInstall(downloadReportInfo);
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            try {
                // A DELETE tag means the pause came from cleanup, so the notification is left as
                // is. A missing tag makes the cast throw; that is caught, and the paused UI is
                // shown.
                int tag = (int) task.getTag();
                if (DELETE == tag) {
                    return;
                }
            } catch (Exception ex) {
            }
            viewCustom.setTextViewText(R.id.download_opration,
                    mApp.getResources().getString(R.string.download_start));
            viewCustom.setTextViewText(R.id.download_status,
                    mApp.getResources().getString(R.string.download_paused));
            notificationManager.notify(notifyId, notification);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            try {
                // Stored in the outer class field, which all listeners share.
                loadError = e.getMessage();
                LogTool.e("error", "status:" + task.getStatus() + "  loadError:" + loadError);
                // Storage-full handling: the progress listener is cancelled, the notification
                // removed, the task tagged DELETE so paused() stays silent, then paused and
                // dropped from taskMap.
                if (!TextUtils.isEmpty(loadError) && loadError.contains(FILE_LARGE)) {
                    if (progressListener != null && !TextUtils.isEmpty(taskDownloadUrl)
                            && taskDownloadUrl.equals(task.getUrl())) {
                        progressListener.cancel();
                    }
                    notificationManager.cancel(notifyId);
                    task.setTag(DELETE);
                    ToastUtil.showToast(mApp, mApp.getResources().getString(R.string.storage_small));
                    task.pause();
                    taskMap.remove(task.getUrl());
                    return;
                }
                // On Wi-Fi the first failure restarts the task once through startTask. On mobile
                // data, or after that one retry, the progress listener is cancelled and the
                // failure is shown below.
                if (!NetworkUtils.isWifi(mApp) || retryCount >= 1) {
                    if (progressListener != null && !TextUtils.isEmpty(taskDownloadUrl)
                            && taskDownloadUrl.equals(task.getUrl())) {
                        progressListener.cancel();
                    }
                } else {
                    // The retry count is increased before restarting, so a second error on the
                    // same listener falls through to the failure UI.
                    retryCount++;
                    startTask(task);
                    return;
                }
            } catch (Exception e1) {
            }

            // The exact timeout message is presented as a pause, so the user can resume with the
            // start button.
            if (TIMEOUT.equals(loadError)) {
                viewCustom.setTextViewText(R.id.download_opration,
                        mApp.getResources().getString(R.string.download_start));
                viewCustom.setTextViewText(R.id.download_status,
                        mApp.getResources().getString(R.string.download_paused));
                notificationManager.notify(notifyId, notification);
            } else if (!TextUtils.isEmpty(loadError) && loadError.contains(FILE_LARGE)) {
                notificationManager.cancel(notifyId);
                task.setTag(DELETE);
                ToastUtil.showToast(mApp, mApp.getResources().getString(R.string.storage_small));
                task.pause();
                taskMap.remove(task.getUrl());
            } else {
                // Any other failure hides the progress bar and shows the failed view with a
                // re-download label.
                viewCustom.setViewVisibility(R.id.failed_view, View.VISIBLE);
                viewCustom.setViewVisibility(R.id.progress_bar, View.GONE);
                viewCustom.setViewVisibility(R.id.bottom_attention, View.GONE);
                viewCustom.setTextViewText(R.id.download_opration,
                        mApp.getResources().getString(R.string.re_download));
                notificationManager.notify(notifyId, notification);
            }
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            LogTool.e("warn", "warn");
        }
    }

    /**
     * Stores the listener in the shared static field. If the task for taskDownloadUrl is already
     * at status 3 (in progress), it replays start and the current byte counts so a late subscriber
     * catches up.
     */
    @Override
    public void setProgressListener(DownloadProgressListener progressListener) {
        AdvertDownLoadManager.progressListener = progressListener;
        // taskDownloadUrl comes from the base class and selects which task the listener follows.
        BaseDownloadTask task = taskMap.get(taskDownloadUrl);
        if (task != null) {
            int status = task.getStatus();
            // 3: 下载中
            if (3 == status) {
                progressListener.start();
                progressListener.progress(task.getSmallFileSoFarBytes(), task.getSmallFileTotalBytes());
            }
        }

    }

    /**
     * Path-based twin of installApk(File), used by completed() with the task's path.
     */
    public boolean installApk(String path) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        File file = new File(path);
        if (file.exists()) {
            install.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mApp.startActivity(install);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取游戏上报数据
     *
     * @param id
     */
    private void getReportedData(String id) {
        // Posts the mobile game id to the advert task reporting API; all callbacks are empty, so
        // the result is ignored.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[mobileGameId]", id);
        params.put("api", URLHelper.METHOD_ADVERT_TASK_REPORTEDATA);
        GameApiClient.postReqWithUrl(params, "ReportedData", new Response.Listener<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(String result) {

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, false, URLHelper.ADVERT_API_URL);
    }

    /**
     * Reacts to connectivity broadcasts. A switch to mobile data pauses pending and running tasks
     * when no Wi-Fi connection remains, and a switch to Wi-Fi restarts paused, failed and unset
     * tasks.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) mApp
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetInfo != null && activeNetInfo.isAvailable()) {
                    int netWorkType = activeNetInfo.getType();
                    // Broadcasts without an available active network do nothing, so losing all
                    // connectivity neither pauses nor restarts.
                    if (netWorkType == ConnectivityManager.TYPE_MOBILE) {
                        if (NetworkUtils.isConnect(mApp) && !NetworkUtils.isWifiConnect(mApp)) {
                            //pauseall
                            pauseAll();
                        }
                    } else if (netWorkType == ConnectivityManager.TYPE_WIFI) {
                        startAll();
                    }
                }

            }
        }
    };

    /**
     * Guards mReceiver against double registration; set by registerNetworkReceiver and checked in
     * onDestroy before unregistering.
     */
    private boolean isRegist;

    /**
     * 删除所有下载任务
     */
    @Override
    public void onDestroy() {

        // Tasks are paused and forgotten before the connectivity receiver is removed. Exceptions
        // from either step are swallowed.
        try {
            deleteAll();
            if (mReceiver != null && isRegist) {
                mApp.unregisterReceiver(mReceiver);
            }
        } catch (Exception ex) {

        }

    }

    /**
     * 删除存活的task
     */
    public void deleteAll() {
        // Tasks already completed (-3), failed (-1) or paused (-2) are left alone; the rest are
        // paused. The map is then cleared, so later checks see no live tasks.
        if (taskMap != null) {
            for (String key : taskMap.keySet()) {
                BaseDownloadTask task = taskMap.get(key);
                if (task != null) {
                    int status = task.getStatus();
                    // Tasks paused here carry no DELETE tag, so their listeners still show the
                    // paused state.
                    if (-3 == status || -1 == status || -2 == status) {
                        continue;
                    } else {
                        task.pause();
                    }
                }
            }
            taskMap.clear();
        }
    }

    /**
     * Last error message seen by any listener; cleared by started(), set by error().
     */
    private String loadError;

    public void startAll() {
        if (taskMap != null) {
            for (String key : taskMap.keySet()) {
                BaseDownloadTask task = taskMap.get(key);
                startTask(task);
            }
        }
    }

    /**
     * Restarts a task only from error (-1), paused (-2) or status 0; completed (-3) and active
     * statuses are left as they are. A null task throws and is swallowed.
     */
    public void startTask(BaseDownloadTask task) {
        try {
            int status = task.getStatus();
            LogTool.e("startAll", "startAll  status:" + status);
            if (-3 == status) {
                return;
            } else {
                // reuse() resets a finished task object so that start() can run it again.
                if (-1 == status || -2 == status || status == 0) {
                    task.reuse();
                    task.start();
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Pauses tasks at status 3 (progress) or 1 (pending). An exception on any task, such as a null
     * entry, ends the whole loop early.
     */
    public void pauseAll() {
        try {
            for (String key : taskMap.keySet()) {
                BaseDownloadTask task = taskMap.get(key);
                int status = task.getStatus();
                // Statuses other than 3 and 1 are not paused here, even if the task is between
                // those states.
                if (3 == status || 1 == status) {
                    task.pause();
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Registers mReceiver with the application context at most once per instance.
     */
    private void registerNetworkReceiver() {
        if (!isRegist) {
            isRegist = true;
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mApp.registerReceiver(mReceiver, mFilter);
        }
    }


    /**
     * 直接下载
     *
     * @param downLoadUrl
     */
    public void download(String downLoadUrl, String title, DownloadReportInfo downloadReportInfo) {
        // The first direct download turns on automatic pause and resume on network changes.
        if (mReceiver != null) {
            registerNetworkReceiver();
        }
        // An empty title is replaced by the derived file name, which involves a header request.
        if (TextUtils.isEmpty(title)) {
            title = getFileName(downLoadUrl);
        }
        // A new task always replaces any earlier map entry for the same URL; callers rely on
        // oprationLoad to avoid duplicates.
        BaseDownloadTask task = getFileDownloader().create(downLoadUrl);
        taskMap.put(downLoadUrl, task);
        // getFileName is called again here, so the saved file name matches the one oprationLoad
        // checked, provided the server answers the same way.
        task.setPath(DOWNLOAD_PATH + getFileName(downLoadUrl));
        task.setListener(new AdvertDownloadListener(title, downloadReportInfo)).start();
        // Toast shows the title followed by the "started" string.
        ToastUtil.showToast(mApp, title + mApp.getResources().getString(R.string.started));
    }


    /**
     * 上报下载量
     */
    public void reportDwonloadStart(DownloadReportInfo reportInfo) {
        // The start hit is sent only when report info exists and its report URL is non-empty; the
        // other two report methods apply the same rule.
        if (reportInfo != null && !TextUtils.isEmpty(reportInfo.getUrl())) {
            String url = AssemblyUrl(reportInfo, REPORT_START);
            LogTool.e("reportDwonloadStart", url);
            reportUrl(url);
        }
    }

    /**
     * 上报下载完成
     */
    public void reportDwonloadEnd(DownloadReportInfo reportInfo) {
        if (reportInfo != null && !TextUtils.isEmpty(reportInfo.getUrl())) {
            String url = AssemblyUrl(reportInfo, REPORT_COMPLETE);
            LogTool.e("reportDwonloadEnd", url);
            reportUrl(url);
        }
    }


    /**
     * 上报安装通知
     */
    public void reportInstall(DownloadReportInfo reportInfo) {
        if (reportInfo != null && !TextUtils.isEmpty(reportInfo.getUrl())) {
            String url = AssemblyUrl(reportInfo, REPORT_INSTALL);
            LogTool.e("reportDwonloadStart", url);
            reportUrl(url);
        }
    }

    /**
     * Appends the action with '?' or '&' depending on whether the URL already has a query, then
     * clickid and a fixed targettype of 6. For example, base?a=1 with REPORT_START becomes
     * base?a=1&actionid=5&clickid=<clickid>&targettype=6.
     */
    public String AssemblyUrl(DownloadReportInfo reportInfo, String REPORT_ACTION) {
        StringBuilder builder = new StringBuilder();
        builder.append(reportInfo.getUrl());
        // Only the presence of '?' is tested, so a URL ending in '?' gets "&actionid=" directly
        // after it.
        if (builder.toString().contains("?")) {
            builder.append("&actionid=" + REPORT_ACTION);
        } else {
            builder.append("?actionid=" + REPORT_ACTION);
        }
        builder.append("&clickid=" + reportInfo.getClickid());
        builder.append("&targettype=" + 6);

        return builder.toString();
    }

    /**
     * Sends the tracking GET through AdvertDao with no extra parameters; all listener callbacks
     * are empty, so success and failure are both ignored.
     */
    public void reportUrl(String reportUrl) {
        AdvertDao dao = new AdvertDao(GameApplicationContext.mContext);
        dao.setListener(new IRequestStatusListener() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSuccess(int what, BaseBean result) {
            }

            @Override
            public void onError(VolleyError error, int what) {
            }
        });
        // 100 is the request code passed back to the listener callbacks as what.
        dao.sendGetAdvertReport(new HashMap<String, String>(), null, reportUrl, 100);
    }

}
