/*
 * Checks a server for a newer app package and, when one applies, shows an update prompt and then
 * downloads or installs the new APK. checkUpdate posts the request and stores the parsed reply in
 * mUpdateInfoBean. showUpdateDialog, the button handlers, updateDlgContent, updateDialogStatus,
 * isApkExist, installApk and startDownloadApk all read that reply afterward, so the check must run
 * first. A forced package is acted on only while isForce is true; isForce is recomputed on each
 * check from network, remote config and download-path state. A forced package is fetched
 * in-process by DownloadTask and installed, while an optional channel package goes to the
 * notification download helper; the confirm button's tag carries the dialog state and a
 * per-version ignore choice persists in SharedPreferences.
 */
package com.evvenix.report;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.URLHelper;
import com.evvenix.report.bean.AppUpgradeApkBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.utils.AndroidApiUtils;
import com.evvenix.utils.NetworkUtils;
import com.evvenix.utils.SdCardUtil;
import com.evvenix.utils.SecurityUtil;
import com.evvenix.utils.ToastUtil;
import com.evvenix.utils.UiUtils;
import com.meituan.android.walle.WalleChannelReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide singleton whose dialog views and download task are plain fields, so a second
 * showUpdateDialog call rebinds them and handlers then act on the newest dialog.
 */
public class AppUpgradeManager {
    /**
     * Popup holding the update layout, shown over the dimming dialog; it is set to null whenever
     * dismissed, so handlers can test it for visibility.
     */
    private PopupWindow mUpdateWindow;

    private ProgressBar mProgressBar;
    private TextView mQuitButton;
    private TextView mConfirmButton;
    /**
     * Parsed reply of the last check; the dialog and download methods assume it and its getData()
     * are non-null, which checkUpdate checks before calling showUpdateDialog.
     */
    private AppUpgradeApkBean mUpdateInfoBean;
    private DownloadTask mDownloadTask;

    private Context mApp;
    private static AppUpgradeManager sInstance;
    /**
     * True only when the latest check found a network connection, the remote flag
     * f_config_upgradeApp set to "1" and a usable download path; a forced package counts as forced
     * only while this holds.
     */
    private boolean isForce = false;

    private String mDownloadPath;

    /**
     * Dialog states stored as the confirm button's tag: CONFIRM shows version info, CANCEL shows
     * progress while downloading, RETRY shows progress after a failed download.
     */
    private static final int DIALOG_STATUS_CONFIRM = 1;
    private static final int DIALOG_STATUS_CANCEL = 2;
    private static final int DIALOG_STATUS_RETRY = 3;
    /**
     * Current state of the ignore checkbox in the open dialog; it is reset to false each time the
     * dialog is built and is saved only when the user quits.
     */
    private boolean isIgnore = false;
    private ImageView img_update_ignore;

    private TextView text_update_content;
    private TextView text_update_size;
    private TextView text_update_NewVersion;
    private TextView text_update_version;
    private TextView text_update_title;
    private TextView text_update_Titlecontent;
    private RelativeLayout layout_update_ignore;
    private View updateSrollView;

    private String spFileName = "ignore";// sp类的文件名,类似于db名称

    /**
     * Lazy creation with a second check under the class lock, so concurrent first callers end up
     * sharing one instance.
     */
    public static AppUpgradeManager getInstance() {
        if (sInstance == null) {
            synchronized (AppUpgradeManager.class) {
                if (sInstance == null) {
                    sInstance = new AppUpgradeManager();
                }
            }
        }
        return sInstance;
    }

    private AppUpgradeManager() {
        // Uses the application context so the singleton outlives any Activity; installApk starts
        // its intent from this context.
        mApp = AppEngine.getInstance().getApp();
        mDownloadPath = GlobalDefine.APP_PATH;
    }

    /**
     * All three conditions must hold; the result decides whether a forced package may be acted on,
     * not whether the request is sent.
     */
    private boolean isReadyForCheck() {
        return NetworkUtils.isConnect(mApp)
                && "1".equals(UcmManager.getInstance().getConfig("f_config_upgradeApp"))
                && SdCardUtil.checkPath(mDownloadPath);
    }

    /**
     * 检测版本
     *
     * @param from 来源，手动检测时为true，自动检测时为false
     */
    public void checkUpdate(final Activity activity, final AppUdateListener listener, final boolean from, String... args) {

        // The optional first vararg overrides the API version passed to postReqWithUrl; with no
        // extra arguments "v1" is used.
        String version = "v1";
        if (args.length > 0) {
            version = args[0];
        }

        // Recomputed on every check, so a later check with no network or with the config flag off
        // turns a previously forced update into an optional one.
        isForce = isReadyForCheck();
        // Request parameters are the API method name, the installed version code and the channel
        // read from the APK by Walle, so the server can answer per build and per channel.
        Map<String, String> map = new HashMap<String, String>();
        map.put("api", "pkgupgrade.getallpkginfo");
        map.put("versionCode", String.valueOf(AndroidApiUtils.getVersionCode(activity)));
        map.put("channel", WalleChannelReader.getChannel(activity));

        // The "appUpdate" tag lets the dialog's close paths abort this request through
        // GameApiClient.cancelPost.
        GameApiClient.postReqWithUrl(map, "appUpdate", new Response.Listener<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(String t) {
                // The reply is ignored if the Activity is finishing, since the dialog needs a live
                // window to attach to.
                if (activity != null && activity.isFinishing() == false) {
                    mUpdateInfoBean = (AppUpgradeApkBean) GameApiClient.parseJsonObject(t,
                            AppUpgradeApkBean.class);
                    if (listener != null) {
                        // A listener that returns true takes over the reply entirely; no toast,
                        // dialog or isUpdating callback follows.
                        if (listener.isUpdateInfoUsed(mUpdateInfoBean)) {
                            return;
                        }
                    }
                    // Manual check: the user gets a toast when the reply has no channel package
                    // URL, so a forced package alone never reaches the dialog on this path.
                    if (from) { //来源于手动检测更新时
                        if (mUpdateInfoBean == null || mUpdateInfoBean.getData() == null
                                || mUpdateInfoBean.getData().getChannelPkg() == null
                                || mUpdateInfoBean.getData().getChannelPkg().getApk_url() == null) {
                            ToastUtil.showToast(activity, "未检测到更新的版本！");
                        } else {
                            if (mUpdateInfoBean != null && mUpdateInfoBean.getData() != null
                                    && (mUpdateInfoBean.getData().getChannelPkg() != null || mUpdateInfoBean.getData().getForcePkg() != null)) {
                                showUpdateDialog(activity, from);
                                //无强制更新
                                if (mUpdateInfoBean.getData().getForcePkg() == null || !isForce) {
                                    if (listener != null) {
                                        listener.isUpdating(false);
                                    }
                                }
                            } else {
                                if (listener != null) {
                                    listener.isUpdating(false);
                                }
                            }
                        }
                    } else
                    //来源于自动检测更新时
                    {
                        // Automatic check: there is no toast, the dialog is tried whenever either
                        // package exists, and showUpdateDialog itself drops versions the user
                        // chose to ignore.
                        if (mUpdateInfoBean != null && mUpdateInfoBean.getData() != null
                                && (mUpdateInfoBean.getData().getChannelPkg() != null || mUpdateInfoBean.getData().getForcePkg() != null)) {
                            showUpdateDialog(activity, from);
                            //无强制更新
                            if (mUpdateInfoBean.getData().getForcePkg() == null || !isForce) {
                                if (listener != null) {
                                    listener.isUpdating(false);
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.isUpdating(false);
                            }
                        }

                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure only a manual check informs the user, but both kinds release the
                // caller's updating state.
                if (activity != null && activity.isFinishing() == false) {
                    if (from) {
                        ToastUtil.showToast(activity, "网络环境差，请稍候重试！");
                    }
                    if (listener != null) {
                        listener.isUpdating(false);
                    }
                }

            }
        }, false, URLHelper.PKG_UPGRADE_URL, version);

    }

    /**
     * Callback for checkUpdate: isUpdateInfoUsed lets the caller consume the reply first, and
     * isUpdating(false) signals that no blocking forced update is pending.
     */
    public interface AppUdateListener {
        void isUpdating(boolean isLoading);

        boolean isUpdateInfoUsed(AppUpgradeApkBean update_info);
    }

    private void showUpdateDialog(final Context context, boolean from) {

        // Only automatic checks honour the ignore preference; a manual check always reaches the
        // dialog-building step.
        if (from == false) {
            // The ignore lookup is skipped when a forced update applies (force package present,
            // getForce() true and isForce), so a forced update cannot be silenced.
            if (!((mUpdateInfoBean.getData().getForcePkg() != null && mUpdateInfoBean.getData().getForcePkg().getForce() && isForce))
                    && mUpdateInfoBean.getData() != null && mUpdateInfoBean.getData().getChannelPkg() != null) {

                {
                    String version = mUpdateInfoBean.getData().getChannelPkg().getVsersion_name();
                    boolean isIgnore = getIgnoreData(context, version);
                    if (isIgnore) {
                        return;
                    }
                }
            }
        }
        // Requires something installable: either, with isForce, a force package with a download
        // address, or a channel package with an apk name; otherwise no UI is built. Example:
        // isForce false and a channel package without an apk name returns here even when a force
        // package exists.
        if (!((isForce && mUpdateInfoBean.getData().getForcePkg() != null && mUpdateInfoBean.getData().getForcePkg().getPackage_info() != null && mUpdateInfoBean.getData().getForcePkg().getPackage_info().getDownload_address() != null)
                || (mUpdateInfoBean.getData().getChannelPkg() != null && mUpdateInfoBean.getData().getChannelPkg().getApk_name() != null))) {
            return;
        }

        try {
            final View updateConternt = LayoutInflater.from(context).inflate(
                    R.layout.dialog_update_new, null);

            layout_update_ignore = ((RelativeLayout) updateConternt.findViewById(R.id.layout_update_ignore));
            text_update_content = ((TextView) updateConternt.findViewById(R.id.text_update_content));
            text_update_size = ((TextView) updateConternt.findViewById(R.id.text_update_size));
            text_update_NewVersion = ((TextView) updateConternt.findViewById(R.id.text_update_NewVersion));
            text_update_version = ((TextView) updateConternt.findViewById(R.id.text_update_version));
            mProgressBar = ((ProgressBar) updateConternt.findViewById(R.id.progress));
            mQuitButton = ((TextView) updateConternt.findViewById(R.id.btn_quit));
            mConfirmButton = ((TextView) updateConternt.findViewById(R.id.btn_confirm));
            text_update_Titlecontent = (TextView) updateConternt.findViewById(R.id.text_update_Titlecontent);
            img_update_ignore = (ImageView) updateConternt.findViewById(R.id.img_update_ignore);
            updateSrollView = updateConternt.findViewById(R.id.updateSrollView);
            text_update_title = ((TextView) updateConternt.findViewById(R.id.text_update_title));

            // Cleared so a previous dialog's checkbox choice does not carry over into this one.
            isIgnore = false;
            // Must run after the views are bound, because it reads them and sets the confirm tag
            // that the click handler casts to Integer.
            updateDialogStatus(DIALOG_STATUS_CONFIRM);
            // update dialog content
            updateDlgContent(context);

            mQuitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On quit, the popup is closed first in every case.
                    if (mUpdateWindow != null && mUpdateWindow.isShowing()) {
                        mUpdateWindow.dismiss();
                        mUpdateWindow = null;
                    }

                    // Under a forced update, declining ends the whole process rather than letting
                    // the user continue on the old version.
                    if (mUpdateInfoBean.getData().getForcePkg() != null && mUpdateInfoBean.getData().getForcePkg().getForce() && isForce) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    } else {
                        // Saves the checkbox choice against the channel package's version string;
                        // getIgnoreData later matches this exact string.
                        if (isIgnore && mUpdateInfoBean.getData() != null && mUpdateInfoBean.getData().getChannelPkg() != null) {
                            String version = mUpdateInfoBean.getData().getChannelPkg().getVsersion_name();
                            setIgnoreData(context, version, "1");
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        //自动检查更新取消后，添加取消网络请求
                        GameApiClient.cancelPost("appUpdate");
                    }
                }
            });
            mConfirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mUpdateWindow != null && mUpdateWindow.isShowing()) {
                        // The tag set by updateDialogStatus picks the action, so the same button
                        // means update, cancel download or retry.
                        int status = (Integer) mConfirmButton.getTag();
                        switch (status) {
                            case DIALOG_STATUS_CONFIRM:
                                // 更新
                                if (mUpdateInfoBean.getData().getForcePkg() != null && isForce && mUpdateInfoBean.getData().getForcePkg().getForce()) {
                                    // For a forced update, an earlier completed download, found by
                                    // its encrypted-URL file name, is installed directly;
                                    // otherwise the dialog switches to progress and a DownloadTask
                                    // starts.
                                    if (isApkExist()) {
                                        installApk();
                                    } else {
                                        updateDialogStatus(DIALOG_STATUS_CANCEL);
                                        startDownloadApk();
                                    }
                                } else {

                                    // For an optional update, the APK is fetched by the
                                    // notification download helper in the background, so the
                                    // prompt closes at once instead of showing progress.
                                    String versionName = mUpdateInfoBean.getData().getChannelPkg().getVsersion_name();
                                    String url = mUpdateInfoBean.getData().getChannelPkg().getApk_url();
                                    if (!TextUtils.isEmpty(url)) {
                                        downloadAPK(mUpdateInfoBean.getData().getChannelPkg().getApk_url(), context, versionName);
                                    }

                                    if (mUpdateWindow != null && mUpdateWindow.isShowing()) {
                                        mUpdateWindow.dismiss();
                                        mUpdateWindow = null;
                                    }
                                    if (dialog != null) {
                                        dialog.dismiss();
                                        dialog = null;
                                    }

                                    //自动检查更新，开始下载后，添加取消网络请求
                                    GameApiClient.cancelPost("appUpdate");
                                }
                                break;
                            case DIALOG_STATUS_CANCEL:
                                // 取消下载
                                updateDialogStatus(DIALOG_STATUS_CONFIRM);
                                // Returns to the info view first, then cancels the running task,
                                // whose onPostExecute then leaves the dialog alone.
                                cancleDownloadApk();
                                break;

                            case DIALOG_STATUS_RETRY:
                                // 重新尝试下载
                                updateDialogStatus(DIALOG_STATUS_CANCEL);
                                // Retry goes through startDownloadApk, which creates a new
                                // DownloadTask because an AsyncTask instance executes only once.
                                startDownloadApk();
                                break;

                        }
                    }

                }
            });

            // Toggles the checkbox image and the flag together; the flag is read only by the quit
            // handler.
            layout_update_ignore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isIgnore) {
                        img_update_ignore.setBackgroundResource(R.drawable.selection_box);
                    } else {
                        img_update_ignore.setBackgroundResource(R.drawable.selected);
                    }
                    isIgnore = !isIgnore;
                }
            });

            // The popup is neither focusable nor outside-touchable, so taps outside it do not
            // dismiss it.
            mUpdateWindow = new PopupWindow();
            mUpdateWindow.setContentView(updateConternt);
            //设置宽度
            mUpdateWindow.setWidth(UiUtils.getScreenWidth((Activity) context) - UiUtils.dip2px(context, 30.0f));
            //设置高度
            mUpdateWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mUpdateWindow.setFocusable(false);
            mUpdateWindow.setOutsideTouchable(false);

            // A full-screen translucent dialog supplies the dimmed backdrop and covers the
            // Activity; the popup is laid over it.
            dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            final View emptyView = LayoutInflater.from(context).inflate(R.layout.empty, null);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.dimAmount = 0.7f;
            dialog.getWindow().setAttributes(lp);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.setContentView(emptyView);
            // Back presses and outside touches do not cancel the backdrop, so the user has to
            // choose a button.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // The popup is shown only once the dialog is on screen, anchored to the dialog's empty
            // view so that a window token exists.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (mUpdateWindow != null) {
                        mUpdateWindow.showAtLocation(emptyView, Gravity.CENTER, 0, 0);
                    }
                }
            });
            dialog.show();
            // If the backdrop is ever cancelled, this clears the popup and dialog references and
            // aborts the check request.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInface) {

                    if (mUpdateWindow != null && mUpdateWindow.isShowing()) {
                        mUpdateWindow.dismiss();
                        mUpdateWindow = null;
                    }

                    if (dialog != null) {
                        dialog = null;
                    }
                    //自动检查更新取消后，添加取消网络请求
                    GameApiClient.cancelPost("appUpdate");
                }
            });

        } catch (Exception e) {
            // Any failure while inflating or showing leaves no prompt; the exception is only
            // printed.
            e.printStackTrace();
        }
    }

    /**
     * Fills the texts for whichever package the dialog is about, using the same forced test as
     * updateDialogStatus.
     */
    private void updateDlgContent(Context context) {

        // Forced version: no size is shown, the ignore option is hidden and the quit button is
        // relabelled, since quitting ends the app.
        if (mUpdateInfoBean.getData().getForcePkg() != null && mUpdateInfoBean.getData().getForcePkg().getPackage_info() != null && mUpdateInfoBean.getData().getForcePkg().getForce() && isForce) {
            AppUpgradeApkBean.ForcePkg bean = mUpdateInfoBean.getData().getForcePkg();
            text_update_content.setText(bean.getPackage_info().getUpdate_point());
            text_update_size.setVisibility(View.GONE);
            text_update_NewVersion.setText("最新版本: " + bean.getPackage_info().getVersion_name());
            text_update_version.setText("当前版本: " + AndroidApiUtils.getVersionName(context));
            layout_update_ignore.setVisibility(View.GONE);

            mQuitButton.setText("关闭");
        } else if (mUpdateInfoBean.getData().getChannelPkg() != null) {
            AppUpgradeApkBean.ChannelPkg bean = mUpdateInfoBean.getData().getChannelPkg();
            text_update_content.setText(bean.getUpdate_description());
            // Converts bytes to megabytes by dividing by 1048576; for example, 2097152 bytes shows
            // as 2.0M.
            double size = bean.getSize() / 1048576;
            text_update_size.setText("新版本大小: " + String.valueOf(size) + "M");
            text_update_NewVersion.setText("最新版本: " + bean.getVsersion_name());
            text_update_version.setText("当前版本: " + AndroidApiUtils.getVersionName(context));
        }
    }

    /**
     * Switches the shared views between the info layout and the progress layout and records the
     * state in the confirm button's tag.
     */
    private void updateDialogStatus(int status) {
        switch (status) {
            case DIALOG_STATUS_CONFIRM:
                text_update_content.setVisibility(View.VISIBLE);
                text_update_size.setVisibility(View.VISIBLE);
                text_update_NewVersion.setVisibility(View.VISIBLE);
                text_update_version.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mQuitButton.setVisibility(View.VISIBLE);

                // The ignore option is offered only when the update is not forced.
                if (mUpdateInfoBean.getData().getForcePkg() != null && mUpdateInfoBean.getData().getForcePkg().getPackage_info() != null && mUpdateInfoBean.getData().getForcePkg().getForce() && isForce) {
                    layout_update_ignore.setVisibility(View.GONE);
                } else {
                    layout_update_ignore.setVisibility(View.VISIBLE);
                }
                updateSrollView.setVisibility(View.VISIBLE);
                text_update_title.setVisibility(View.GONE);

                mConfirmButton.setText("立即更新");
                break;
            // While a download runs, progress restarts at 0 and quit is hidden, so cancelling is
            // the only action.
            case DIALOG_STATUS_CANCEL:
                text_update_content.setVisibility(View.GONE);
                layout_update_ignore.setVisibility(View.GONE);
                text_update_size.setVisibility(View.GONE);
                text_update_NewVersion.setVisibility(View.GONE);
                text_update_version.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                mQuitButton.setVisibility(View.GONE);
                mProgressBar.setProgress(0);
                text_update_title.setText("正在升级");
                text_update_title.setVisibility(View.VISIBLE);

                updateSrollView.setVisibility(View.GONE);
                mConfirmButton.setText("取消");
                break;
            // Same layout as CANCEL after a failure; only the label differs, and the tag routes
            // the next click to a new download.
            case DIALOG_STATUS_RETRY:
                text_update_content.setVisibility(View.GONE);
                layout_update_ignore.setVisibility(View.GONE);
                text_update_size.setVisibility(View.GONE);
                text_update_NewVersion.setVisibility(View.GONE);
                text_update_version.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                mQuitButton.setVisibility(View.GONE);
                mProgressBar.setProgress(0);
                text_update_title.setText("正在升级");
                text_update_title.setVisibility(View.VISIBLE);

                updateSrollView.setVisibility(View.GONE);
                mConfirmButton.setText("重试");
                break;
        }
        // The tag is written last for every state; the confirm handler casts it back to Integer.
        mConfirmButton.setTag(status);
    }

    /**
     * Looks for a finished forced download in mDownloadPath, named by SecurityUtil.encrypt of the
     * URL plus ".apk"; any missing field or exception yields false.
     */
    private boolean isApkExist() {
        boolean exist = false;
        if (mUpdateInfoBean != null && mUpdateInfoBean.getData() != null && mUpdateInfoBean.getData().getForcePkg() != null
                && mUpdateInfoBean.getData().getForcePkg().getPackage_info() != null
                && mUpdateInfoBean.getData().getForcePkg().getPackage_info().getDownload_address() != null) {
            try {
                String url = mUpdateInfoBean.getData().getForcePkg().getPackage_info().getDownload_address();
                String fileName = SecurityUtil.encrypt(url);
                File file = new File(mDownloadPath, fileName + ".apk");
                if (file != null) {
                    exist = file.exists();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return exist;
    }

    /**
     * Opens the system installer for the forced package's downloaded file; FLAG_ACTIVITY_NEW_TASK
     * is required because the intent starts from the application context rather than an Activity.
     */
    private void installApk() {
        if (mUpdateInfoBean != null && mUpdateInfoBean.getData() != null && mUpdateInfoBean.getData().getForcePkg() != null
                && mUpdateInfoBean.getData().getForcePkg().getPackage_info() != null
                && mUpdateInfoBean.getData().getForcePkg().getPackage_info().getDownload_address() != null) {
            try {
                String url = mUpdateInfoBean.getData().getForcePkg().getPackage_info().getDownload_address();
                String fileName = SecurityUtil.encrypt(url);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                Uri installUri = Uri.fromFile(new File(mDownloadPath, fileName + ".apk"));
                intent.setDataAndType(installUri, "application/vnd.android.package-archive");
                mApp.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts a DownloadTask for the forced package's download address; a null or non-http(s)
     * address starts nothing.
     */
    private void startDownloadApk() {
        String url = "";

        if (TextUtils.isEmpty(url) && mUpdateInfoBean.getData().getForcePkg() != null && mUpdateInfoBean.getData().getForcePkg().getPackage_info() != null) {
            url = mUpdateInfoBean.getData().getForcePkg().getPackage_info().getDownload_address();
        }
        if (URLUtil.isNetworkUrl(url)) {
            mDownloadTask = new DownloadTask(url);
            mDownloadTask.execute();
        }
    }

    /**
     * cancel(true) also interrupts the worker thread; the read loop then sees isCancelled and
     * deletes the temporary file.
     */
    private void cancleDownloadApk() {
        if (mDownloadTask != null && !mDownloadTask.isCancelled()) {
            mDownloadTask.cancel(true);
        }
    }

    /**
     * Fetches the forced APK on a worker thread and returns 0 on success, -1 on an HTTP or I/O
     * failure and -2 when storage is too small; progress is published as a percentage.
     */
    private class DownloadTask extends AsyncTask<Void, Integer, Integer> {

        private String mUrl;

        public DownloadTask(String url) {
            mUrl = url;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            int nRet = 0;
            InputStream is = null;
            FileOutputStream fos = null;
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(mUrl);
                urlConnection = (HttpURLConnection) url.openConnection();
                // 设置超时时间为30秒
                urlConnection.setConnectTimeout(30000);
                urlConnection.setRequestMethod("GET");
                int nResCode = urlConnection.getResponseCode();
                // Any status other than 200 is treated like a network failure.
                if (nResCode != HttpURLConnection.HTTP_OK) {
                    return -1;
                }
                long lFileSize = urlConnection.getContentLength();
                long lAbleSize = SdCardUtil.getAvailableSize(mDownloadPath);
                // Refuses the download unless free space is greater than the reported length; for
                // example, 50 MB free for a 50 MB file still returns -2.
                if (lAbleSize <= lFileSize) {
                    return -2;
                }
                is = urlConnection.getInputStream();
                if (is != null) {
                    // Writes to a fixed temporary name first, so an interrupted download never
                    // leaves a file under the name isApkExist looks for.
                    String urlString = mDownloadPath + "update_tmp.apk";
                    File tmpFile = new File(urlString);
                    if (tmpFile.exists()) {
                        tmpFile.delete();
                    }
                    fos = new FileOutputStream(tmpFile);
                    byte[] buffer = new byte[1024];

                    int len = -1;
                    long curReadLength = 0;
                    // Cancellation is checked after each read of up to 1024 bytes, so a cancel
                    // takes effect within one chunk.
                    while ((len = is.read(buffer, 0, buffer.length)) != -1 && !isCancelled()) {
                        fos.write(buffer, 0, len);
                        curReadLength += len;
                        // Computes the percentage of the reported length; for example, 512000 of
                        // 1024000 bytes gives 50. Multiplying before dividing keeps integer
                        // precision.
                        int curProgress = (int) (curReadLength * 100 / lFileSize);
                        publishProgress(curProgress);
                    }
                    // 下载完成
                    if (isCancelled()) {
                        if (tmpFile.exists()) {
                            tmpFile.delete();
                        }
                    } else {
                        fos.flush();
                        if (tmpFile != null) {
                            // Renamed to the encrypted-URL name only after a complete, uncancelled
                            // read; that name is what isApkExist and installApk look up.
                            tmpFile.renameTo(new File(mDownloadPath + SecurityUtil.encrypt(mUrl) + ".apk"));
                        }
                    }
                }
            } catch (IOException e) {
                // Exceptions map to -1, so onPostExecute picks either the network message or the
                // generic one.
                nRet = -1;
            } catch (Exception e) {
                nRet = -1;
            } finally {
                // Cleanup errors are swallowed so they cannot replace the result code.
                try {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {
                }
            }
            return nRet;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the UI thread and writes into the progress bar of the currently bound
            // dialog.
            mProgressBar.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Integer result) {
            // A cancelled task leaves the dialog as the cancel handler set it.
            if (!isCancelled()) {
                if (result == 0) {
                    // On success the APK is installed at once and the dialog returns to its info
                    // state, where another tap finds the file and installs it again.
                    installApk();
                    updateDialogStatus(DIALOG_STATUS_CONFIRM);
                } else {
                    String str = "下载失败，请稍后尝试";
                    // For -1 the network is checked again to choose between a disconnect message
                    // and the generic one; -2 gets a storage message.
                    if (result == -1) {
                        if (!NetworkUtils.isConnect(mApp)) {
                            str = "网络已断开，请连接后重试";
                        }
                    } else if (result == -2) {
                        str = "存储空间不足，请清理后重试";
                    }
                    ToastUtil.showToast(mApp, str);
                    updateDialogStatus(DIALOG_STATUS_RETRY);
                }
                super.onPostExecute(result);
            }
        }

    }

    /**
     * Dialog对象
     */
    private Dialog dialog;

    /**
     * Keeps only one version string and one flag, so ignoring a newer version replaces the earlier
     * choice; commit writes synchronously.
     */
    private void setIgnoreData(Context context, String versionCode, String isIgnore) {
        // 存入数据
        SharedPreferences mySharedPreferences = context.getSharedPreferences(spFileName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("version_code", versionCode);
        editor.putString("isIgnore", isIgnore);
        editor.commit();
    }

    /**
     * Returns true only when the stored flag is "1" and the stored version equals the one given; a
     * null version also returns true, which suppresses the automatic prompt. Example: with "2.1"
     * stored as ignored and the server offering "2.2", the result is false and the dialog shows.
     */
    private boolean getIgnoreData(Context context, String versionCode) {
        if (versionCode != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(spFileName,
                    Activity.MODE_PRIVATE);
            // 使用getString方法获得value，注意第2个参数是value的默认值

            String showVersionCode = sharedPreferences.getString("version_code", "");
            String isIgnore = sharedPreferences.getString("isIgnore", "");
            if ("1".equals(isIgnore) && versionCode.equals(showVersionCode)) {
                return true;
            }
            return false;
        }
        return true;
    }


    /**
     * Hands the optional package to the app's notification download helper, titled with the app
     * name and the version.
     */
    private void downloadAPK(String url, Context context, String version) {
        String fileName = context.getString(R.string.app_name) + "  " + version;
        AppEngine.getInstance().getNotificationDownloadHelper().download(context, url, fileName, "moblie_mode");
    }

}
