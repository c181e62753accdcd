/*
 * Holds one shared parser Module and initialises it from a script file on disk. If the file is
 * absent, initParseModule(path) first copies the bundled asset "script.spp" to that path, then
 * runs Module.init and logs any non-zero result. The no-argument overload does the same on a new
 * thread, using the cache-directory copy. uninit() releases the module so it can be initialised
 * again.
 */
package com.evvenix.parser.video;

import android.content.Context;

import com.evvenix.base.GameApplicationContext;
import com.evvenix.utils.FileUtils;
import com.evvenix.utils.LogTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import cn.dolit.siteparser.Module;

public class DolitParserManager {
    public static final String strDolitParseKey1 = "YOUR_DOLIT_PARSE_KEY_1";
    public static final String strDolitParseKey2 = "YOUR_DOLIT_PARSE_KEY_2";
    private static Context mContext = GameApplicationContext.mContext;
    private static DolitParserManager parserManager;
    /**
     * Created when the class loads; getParseModule only builds a new one if this field is null.
     */
    private static Module parseModule = new Module();

    /**
     * Creates the manager on first call and makes sure the module exists.
     */
    public static DolitParserManager getInstance() {
        if (parserManager == null) {
            synchronized (DolitParserManager.class) {
                parserManager = new DolitParserManager();
                getParseModule();
            }
        }
        return parserManager;
    }

    public static Module getParseModule() {
        if (null == parseModule) {
            parseModule = new Module();
        }
        return parseModule;
    }

    public void initParseModule(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = GameApplicationContext.mContext.getCacheDir() + "/script.spp";
                initParseModule(path);
            }
        }).start();
    }

    /**
     * Returns Module.init's code; anything but 0 is logged as a failure.
     */
    public int initParseModule(String path) {
        String key = "YOUR_DOLIT_SCRIPT_KEY";
        File file = new File(path);
        // The copy happens only when the path is missing, so an existing file is used as it is.
        if (!file.exists()) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                // copy the bundled script out of the assets on first use
                is = mContext.getResources().getAssets().open("script.spp");
                fos = new FileOutputStream(new File(path));
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                is.close();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                // A failed copy removes the partial file so a later call copies again; init still
                // runs below on the path.
                file.delete();
            } finally {
                // Closes the streams when an exception skipped the explicit close calls above.
                FileUtils.closeQuietly(is);
                FileUtils.closeQuietly(fos);
            }
        }
        int ret = parseModule.init(path, key, GameApplicationContext.mContext);
        if (ret != 0) {
            LogTool.e("dolit_init", "初始化失败，返回值：" + ret);
        }
        return ret;
    }

    public void uninit(){
        if(null != parseModule){
            parseModule.uninit();
        }
    }
}
