/*
 * Static helpers for the download screens: byte and speed strings for display, recursive folder
 * size, a file existence test, a free-space check before queuing anim or song downloads, and a
 * non-WiFi confirmation step. The two size checks add up the sizes of the items about to be queued
 * and hand the total to one private check. That check weighs the total against free space at the
 * download root minus what the database already has queued for that media type. checkNoWifiDialog
 * runs its listener at once on WiFi and only after the user confirms otherwise.
 */
package com.aldatro.bus.multimedia_download.ui.utils;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.evvenix.dialogs.AnzoUiDialog1Fragment;
import com.evvenix.manager.AnzoUiDialogManager;
import com.evvenix.utils.NetworkUtils;
import com.evvenix.utils.SdCardUtil;
import com.evvenix.utils.ToastUtil;
import com.aldatro.bus.base.bean.SongAlbumSingle;
import com.aldatro.bus.base.bean.VideoAlbumListBean;
import com.aldatro.bus.multimedia_download.DownloadGlobal;
import com.aldatro.bus.multimedia_download.bean.DownRecordInfo;
import com.aldatro.bus.multimedia_download.database.MediaDbTask;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class DownloadUtils {

    /**
     * Picks the largest unit the value reaches and keeps two decimals; 1536 bytes gives 1536/1024
     * = 1.5, printed "1.50K", and 0 or any negative size gives plain "0" with no unit.
     */
    public static String formatFileSize(long fileS) {//转换文件大小
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";

        if(fileS<=0){
            fileSizeString ="0";
        }else if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "K";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }

    /**
     * Takes the speed in KB/s: below 1024 it is printed as a whole number such as "512KB/s",
     * otherwise divided by 1024 with one decimal, so 1536 gives "1.5MB/s".
     */
    public static String formatDownloadSpeed(long speed) {
        DecimalFormat df = new DecimalFormat("#.0");
        String speedString = "";
        if(speed<1024){
            speedString=speed+"KB/s";
        }else{
            speedString=df.format((double)speed/1024)+"MB/s";
        }

        return speedString;
    }

    /*****
     * 取得文件夹大小
     */
    public static long getFileSize(File f) {
        long size = 0;
        try {
            // File.listFiles returns null for a plain file or an unreadable folder; the resulting
            // exception is caught and that level contributes the bytes summed so far, which is 0
            // at that point.
            File flist[] = f.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getFileSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        } catch (Exception e) {
            return size;
        }
        return size;
    }

    /**
     * 文件是否已经存在
     */
    public static boolean isFileExist(String path) {
        File file = new File(path);
        if (file != null && file.exists()) {
            return true;
        }

        return false;
    }

    //是否有足够的SD空间
    public static boolean isAnimSizeEnough(Context context,List<VideoAlbumListBean.VideoAlbumSingle> animSingle) {
        // A null list needs 0 bytes, so the check still demands the 10 MB reserve on top of what
        // is already queued.
        long needSize = 0;
        if (animSingle != null) {
            for (VideoAlbumListBean.VideoAlbumSingle single : animSingle) {
                needSize += single.getSize();
            }
        }
        return isAvailableSizeEnough(context, DownloadGlobal.MEDIA_TYPE_ANIM, needSize);
    }

    public static boolean isSongSizeEnough(Context context,List<SongAlbumSingle> songSingle) {
        long needSize = 0;
        if (songSingle != null) {
            for (SongAlbumSingle single : songSingle) {
                needSize += single.getSize();
            }
        }
        return isAvailableSizeEnough(context, DownloadGlobal.MEDIA_TYPE_SONG, needSize);
    }

    private static boolean isAvailableSizeEnough(Context context,int type,long needSize){
        long availableSize = SdCardUtil.getAvailableSize(DownloadGlobal.MEDIA_DOWNLOAD_ROOT_DIR);
        long usedSize = 0;
        try {
            // Any failure reading the queue or parsing a stored size is swallowed, leaving
            // usedSize at whatever was summed before it.
            List<DownRecordInfo> recordInfos = MediaDbTask.readAllMediaInQueue(context, type);
            if(recordInfos!=null&& recordInfos.size()>0){

                for (DownRecordInfo recordInfo : recordInfos) {
                    usedSize+=Long.parseLong(recordInfo.getSize());
                }
            }
        }catch (Exception e){}


        // Fails when free space minus queued sizes is below needSize plus a 10 MB reserve. For
        // example, with 50 MB needed, 45 MB free and nothing queued, 45 < 60 fails.
        if (availableSize-usedSize < needSize + 10 * 1024 * 1024) {
            ToastUtil.showToast(context, "磁盘空间不足");
            return false;
        }

        return true;
    }

    public static void checkNoWifiDialog(Context context, final View.OnClickListener listener){
        // Any network type other than NETWORK_WIFI shows the dialog, and only its right button
        // runs the listener.
        if (NetworkUtils.getNetWorkType(context) != NetworkUtils.NETWORK_WIFI) {
            final AnzoUiDialog1Fragment dlg = AnzoUiDialogManager.initDialog1();
            dlg.setContentMessage("你当前处于非WIFI环境，继续缓存将会消耗流量");
            dlg.setLeftButtonMessage("取消");
            dlg.setRightButtonMessage("继续缓存");
            dlg.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });
            dlg.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                    if (listener != null) listener.onClick(v);
                }
            });
            // The context is cast to FragmentActivity, so callers must pass one.
            dlg.showStyleDialog((FragmentActivity)context);
        } else {
            // On WiFi the listener runs at once with a null view, whereas the dialog path passes
            // the clicked button.
            if (listener != null) listener.onClick(null);
        }
    }

}
