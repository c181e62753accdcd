package com.evvenix.component.controler;

import com.evvenix.GlobalDefine;

/**
 * 下载组件的存储根目录（相对SD卡根目录）
 */
public class DownloadPath {
    /** SD卡下的应用目录，如"/<app_path_name>" */
    public static String BASE_ROOT_PATH = "/" + GlobalDefine.APP_PATH_NAME;
}
