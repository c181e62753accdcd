/*
 * Updates the parser script from remote configuration. getUcmVersion reads the "dolit_script"
 * version and url from the config key UCM_VIDEO_KEY. checkUpdate compares that version with the
 * locally saved one. When the remote version is newer and a url is present, the zip is downloaded
 * into a temp directory and unzipped there before initDolitScript runs. Otherwise initDolitScript
 * runs at once. initDolitScript re-initialises DolitParserManager's module from the temp script if
 * one exists, else from the cache copy.
 */
package com.evvenix.parser.video;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.base.DataVersionManager;
import com.evvenix.base.GameApplicationContext;
import com.evvenix.base.VersionEnum;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.utils.FileUtils;
import com.evvenix.utils.LogTool;
import com.evvenix.utils.XZip;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

public class DolitScriptManager {
    public static final String UCM_VIDEO_KEY = "f_config_video_parser";
    private static DolitScriptManager dolitScriptManager;
    /**
     * Download and unzip target under the cache directory; it is deleted after each attempt to
     * load a script from it.
     */
    public static String DOLIT_SCRIPT_DIRECT = GameApplicationContext.mContext.getCacheDir() + "/temp";
    public static String DOLIT_SCRIPT_PATH = DOLIT_SCRIPT_DIRECT + "/script.zip";
    /**
     * Set by getUcmVersion, and saved as the local version only after a new script initialises
     * successfully.
     */
    private int ucmVersion;
    private String downloadUrl;

    public static DolitScriptManager getInstance() {
        if (dolitScriptManager == null) {
            // Synchronises on DolitParserManager.class, the same lock that class's getInstance
            // uses.
            synchronized (DolitParserManager.class) {
                dolitScriptManager = new DolitScriptManager();
            }
        }
        return dolitScriptManager;
    }

    public void checkUpdate() {
        // This call also refreshes downloadUrl, which the check below needs.
        int ucmVer = getUcmVersion();
        String localVersionStr = DataVersionManager.getInstance().getVersionValue(VersionEnum.DOLIT_SCRIPT_VERSION);
        int localVersion = 0;
        try {
            // A missing or non-numeric saved version stays 0. Example: saved "3" with remote 4 and
            // a url downloads; remote 3 goes straight to init.
            localVersion = Integer.valueOf(localVersionStr);
        } catch (Exception e) {
        }
        if (localVersion < ucmVer && !TextUtils.isEmpty(downloadUrl)) {
            download();
        } else {
            initDolitScript();
        }
    }

    private void initDolitScript() {
        try {
            final String path = DOLIT_SCRIPT_DIRECT + "/script.spp";
            File file = new File(path);
            if (null != file && file.exists()) {
                // The module is uninitialised before every re-init in this method.
                DolitParserManager.getInstance().uninit();
                int result = DolitParserManager.getInstance().initParseModule(path);
                // On success the new script is copied over the cache copy, so later start-ups load
                // it. The version is saved only here, so a failed script is fetched again on the
                // next check.
                if (result == 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            FileUtils.copyFile(path, GameApplicationContext.mContext.getCacheDir() + "/script.spp");
                            DataVersionManager.getInstance().saveVersion(VersionEnum.DOLIT_SCRIPT_VERSION, "" + ucmVersion);
                            File deFile = new File(DOLIT_SCRIPT_DIRECT);
                            recursionDeleteFile(deFile);
                        }
                    }).start();
                } else {
                    // Falls back to the cache script on its own thread while another thread
                    // deletes the temp directory; the two threads run in no fixed order.
                    DolitParserManager.getInstance().initParseModule();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            File deFile = new File(DOLIT_SCRIPT_DIRECT);
                            recursionDeleteFile(deFile);
                        }
                    }).start();
                }
            } else {
                // No unzipped script: re-initialise from the existing cache copy.
                DolitParserManager.getInstance().uninit();
                String cacheScriptPath = GameApplicationContext.mContext.getCacheDir() + "/script.spp";
                DolitParserManager.getInstance().initParseModule(cacheScriptPath);
            }
        } catch (Exception e) {
            LogTool.e("点量脚本校验更新失败");
        }
    }

    /**
     * Depth-first: children go before their directory, because File.delete fails on a non-empty
     * directory; exceptions are swallowed.
     */
    public void recursionDeleteFile(File file) {
        try {
            if (file.isFile()) {
                file.delete();
                return;
            }
            if (file.isDirectory()) {
                File[] childFile = file.listFiles();
                if (childFile == null || childFile.length == 0) {
                    file.delete();
                    return;
                }
                for (File f : childFile) {
                    recursionDeleteFile(f);
                }
                file.delete();
            }
        } catch (Exception e) {

        }
    }

    /**
     * If the config is missing or cannot be parsed, both fields keep their previous values and the
     * last ucmVersion (0 at first) is returned.
     */
    public int getUcmVersion() {
        try {
            String result = UcmManager.getInstance().getConfig(UCM_VIDEO_KEY);
            JSONObject jsonObject = JSON.parseObject(result);
            JSONObject jsonObject1 = jsonObject.getJSONObject("dolit_script");
            ucmVersion = jsonObject1.getIntValue("version");
            downloadUrl=jsonObject1.getString("url");
        } catch (Exception e) {

        }
        return ucmVersion;
    }

    /**
     * Saves the zip to DOLIT_SCRIPT_PATH; only completion and error are acted on.
     */
    public void download() {
        BaseDownloadTask task = FileDownloader.getImpl().create(downloadUrl);
        task.setPath(DOLIT_SCRIPT_PATH);
        task.setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {
                String filePath = DOLIT_SCRIPT_PATH;
                String destDir = DOLIT_SCRIPT_DIRECT + "/";
                // Unzip errors are only printed; if no script.spp lands in the temp directory,
                // initDolitScript takes its cache-copy branch.
                try {
                    XZip.unZip(filePath, destDir);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                initDolitScript();
                LogTool.e("点量脚本下载完成");
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // A failed download still initialises the module, from whatever script is already
                // on disk.
                initDolitScript();
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        }).start();

    }
}
