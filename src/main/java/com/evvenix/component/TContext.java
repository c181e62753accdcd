/*
 * Collects device and app helpers as static methods: launching the package installer for a
 * downloaded APK, working out download progress, probing for a root binary, reading network state,
 * memory and storage sizes, clearing a folder, writing a channel id file and formatting byte
 * counts. Apart from the singleton accessor, every method is static and they share no mutable
 * state, so they can be called in any order. Several of them take their context from
 * ComponentContext.getContext() rather than from a parameter.
 */
package com.evvenix.component;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.evvenix.component.controler.DownloadPath;
import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.utils.RLog;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class TContext {

  /**
   * 保存手机时，APK包下载路径偏好信息。
   */
  public static final String APK_DOWNLOAD_LOCATION_PREFERENCE = "apk_download_location_preference";

  /**
   * Created on the first getInstance() call and returned unchanged afterwards; the instance
   * carries no fields of its own.
   */
  private static TContext mInstence = null;

  public static TContext getInstance() {
    if (mInstence == null) {
      mInstence = new TContext();
    }
    return mInstence;
  }

  private TContext() {

  }

  /**
   * 开启安装应用界面
   *
   * @param path
   *          下载路径
   */
  public static void startSystemIntallActivity(String path) {
    File file = new File(path);
    Context context = ComponentContext.getContext();
    Uri uri;
    // The authority built here must match a FileProvider declared in the manifest, or
    // getUriForFile throws IllegalArgumentException.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      // From Android 7 the installer reads the file through a content URI with a read grant, so
      // no file or folder of the app is opened to other apps.
      uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    } else {
      // Older installers run in another process and open only file URIs, so the file must be
      // world-readable.
      file.setReadable(true, false);
      // The parent and grandparent folders are made readable and traversable by others so that
      // another process can reach the file through its path.
      File parent = file.getAbsoluteFile().getParentFile();
      if (parent != null) {
        makeReadableForOthers(parent);
        File grandParent = parent.getParentFile();
        if (grandParent != null) {
          makeReadableForOthers(grandParent);
        }
      }
      uri = Uri.fromFile(file);
    }
    Intent installIntent = new Intent();
    // NEW_TASK is required when starting an activity from a context that is not an Activity; the
    // read grant lets the installer open the content URI.
    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
    installIntent.setAction(Intent.ACTION_VIEW);
    installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
    try {
      context.startActivity(installIntent);
    } catch (ActivityNotFoundException e) {
      e.printStackTrace();
    }
  }

  private static void makeReadableForOthers(File dir) {
    dir.setReadable(true, false);
    dir.setExecutable(true, false);
  }

  /**
   * 计算视频下载进度
   *
   * @param dealtSize
   *          处理了多少数据
   * @param totalSize
   *          文件总大小
   * @param di
   *          下载组件对象
   * @return
   */
  public static int calcListDownloadingProcess(long dealtSize, long totalSize,
                                               VideoDownloadInfo di) {
    // Gives a whole percentage from 0 upwards and stays 0 when no total is known. For parse types
    // "1" and "2" with no byte total, it falls back to currentDownloadM3u8Index over
    // downloadM3u8FileCount: index 3 of 12 gives 25. Otherwise dealt 50 of total 200 gives 25.
    int process = 0;
    if ("1".equals(di.mParseType) || "2".equals(di.mParseType)) {
      if (totalSize > 0) {
        process = (int) ((dealtSize * 100) / totalSize);
      } else {
        if (di.downloadM3u8FileCount > 0) {
          process = (int) ((di.currentDownloadM3u8Index * 100L) / di.downloadM3u8FileCount);
        }
      }
    } else {
      if (totalSize > 0) {
        process = (int) ((dealtSize * 100) / totalSize);
      }
    }
    return process;
  }

  public static boolean isDeviceRooted() {
    String[] kSuSearchPaths = {"/system/xbin/", "/system/bin/", "/system/sbin/", "/sbin/",
            "/vendor/bin/"};
    try {
      // Only the first path that holds an su file decides the result; later paths are not checked
      // once one is found.
      for (int i = 0; i < kSuSearchPaths.length; i++) {
        String su = kSuSearchPaths[i] + "su";
        File suFile = new File(su);
        if (suFile != null && suFile.exists()) {
          String[] suArgs = {"ls", "-l", su};
          String re = execCmd(suArgs);
          if (!TextUtils.isEmpty(re)) {
            // Two distinct positions of "root" mean both the owner and group columns name root, as
            // in "-rwsr-xr-x root root ... su", which returns true. A single match, empty output
            // or any exception all give false.
            if (re.indexOf("root") != re.lastIndexOf("root")) {
              return true;
            } else {
              return false;
            }
          }
          return false;
        }
      }
    } catch (Exception e) {
    }
    return false;
  }

  /**
   * Runs the command without a shell and returns only the first line of its standard output. That
   * value is null if the process prints nothing, and "" if starting or reading fails. Writing
   * "exit" and waiting lets the process end before destroy() releases it.
   */
  public static String execCmd(String[] cmds) {
    String re = "";
    Process process = null;
    try {
      ProcessBuilder processBuilder = new ProcessBuilder(cmds);
      processBuilder.redirectErrorStream(false);
      process = processBuilder.start();
      DataOutputStream out = new DataOutputStream(process.getOutputStream());
      DataInputStream in = new DataInputStream(process.getInputStream());
      if (in != null && out != null) {
        re = in.readLine();
      }
      out.writeBytes("exit\n");
      out.flush();
      process.waitFor();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (process != null) {
        process.destroy();
      }
    }
    return re;
  }

  /**
   * 获取屏幕高度，像素单位
   *
   * @param context
   * @return
   */
  public static int getScreenHeight(Activity context) {
    DisplayMetrics md = new DisplayMetrics();
    context.getWindowManager().getDefaultDisplay().getMetrics(md);
    return md.heightPixels;
  }

  /**
   * 是否正在使用wifi连接
   *
   * @return
   */
  public static boolean isUsingWifi() {
    ConnectivityManager conMan = (ConnectivityManager) ComponentContext.getContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
    // mobile 3G Data Network
    conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    // wifi
    NetworkInfo ni = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    // True only when the Wi-Fi network reports CONNECTED; connecting or disconnected states count
    // as false.
    return (ni != null && ni.getState() == NetworkInfo.State.CONNECTED);
  }

  /**
   * 网络是否连接
   *
   * @return
   */
  public static boolean isNetworkActive() {
    ConnectivityManager cm = (ConnectivityManager) ComponentContext.getContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = cm.getActiveNetworkInfo();
    // Any active network counts, whatever its connection state.
    return (info != null);
  }

  /**
   * 获取手机存储路径
   *
   * @param context
   * @return
   */
  public static String getPhoneStorePath(Context context) {
    String path = context.getFilesDir().getAbsolutePath();
    // A trailing slash is ensured so callers can append a file name directly.
    if (path != null && !path.endsWith("/")) {
      path += "/";
    }
    return path;
  }

  /**
   * 获取系统可用内存
   *
   * @return
   */
  public static long getAvailableMemory() {
    ActivityManager am = (ActivityManager) ComponentContext.getContext()
            .getSystemService(Context.ACTIVITY_SERVICE);
    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
    am.getMemoryInfo(mi);
    // mi.availMem; 当前系统的可用内存
    return mi.availMem;
  }

  public static long getTotalMemory() {
    String memInfoPath = "/proc/meminfo";
    String[] tokens = {};
    InputStreamReader isr = null;
    BufferedReader br = null;
    long initial_memory = 0;
    FileReader fr = null;
    try {
      // Reads only the first line of /proc/meminfo, whose form is "MemTotal: N kB".
      isr = new InputStreamReader(new FileInputStream(memInfoPath), "UTF-8");
      br = new BufferedReader(isr, 8 * 1024);
      String firstLine = br.readLine();
      if (firstLine != null) {
        tokens = firstLine.split("\\s+");
      }
      for (String num : tokens) {
        RLog.d(firstLine, num + "\t");
      }
      // The second token is the kilobyte count, so it is scaled by 1024 to give bytes. An
      // IOException leaves the result at 0.
      initial_memory = Integer.valueOf(tokens[1]).longValue() * 1024;// 获得系统总内存，单位B
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        if (isr != null) {
          isr.close();
        }
        if (br != null) {
          br.close();
        }
        if (fr != null) {
          fr.close();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return initial_memory;
  }

  /**
   * 获得Sdcard总大小
   *
   * @return
   */

  public static long getTotalExternalMemorySize() {// 获得sdcard上所有空间
    // Returns -1 when external storage is not mounted, unlike getExternalStorageCapacity, which
    // returns 0 in that case.
    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      File path = Environment.getExternalStorageDirectory();
      StatFs stat = new StatFs(path.getPath());
      long blockSize = stat.getBlockSize();
      long totalBlocks = stat.getBlockCount();
      return totalBlocks * blockSize;
    } else {
      return -1;
    }
  }

  /**
   * 获得机身内存总大小
   *
   * @return
   */
  public static long getTotalInternalMemorySize() {// 获得机身内存总大小
    File path = Environment.getDataDirectory();
    StatFs stat = new StatFs(path.getPath());
    long blockSize = stat.getBlockSize();
    long totalBlocks = stat.getBlockCount();
    return totalBlocks * blockSize;

  }

  /**
   * 获取手机剩余容量
   *
   * @return
   */
  public static long getPhoneStorageCapacity() {
    long nAvailableCount = 0;
    File path = Environment.getDataDirectory();
    StatFs stat = new StatFs(path.getPath());
    // block的size
    long nBlockSize = stat.getBlockSize();
    // 可使用的Block的数量
    long nAvailBlock = stat.getAvailableBlocks();
    // 可使用的内存字节数
    nAvailableCount = nBlockSize * (nAvailBlock - 4);
    if (0 > nAvailableCount) {
      nAvailableCount = 0;
    }
    return nAvailableCount;
  }

  /**
   * 获取Sdcard剩余容量
   *
   * @return
   */
  public static long getExternalStorageCapacity() {
    long nAvailableCount = 0;
    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      File path = Environment.getExternalStorageDirectory();
      StatFs stat = new StatFs(path.getPath());
      // block的size
      long nBlockSize = stat.getBlockSize();
      // 可使用的Block的数量
      long nAvailBlock = stat.getAvailableBlocks();
      // 可使用的内存字节数
      nAvailableCount = nBlockSize * (nAvailBlock - 4);
      if (0 > nAvailableCount) {
        nAvailableCount = 0;
      }
    } else {
      nAvailableCount = 0;
    }
    return nAvailableCount;
  }

  /**
   * Deletes only the direct children of the folder. File.delete() fails on a non-empty directory,
   * so such subfolders stay, and nothing happens if the path does not exist.
   */
  public static void clearnSubFiles(String path) {
    File dir = new File(path);
    if (dir.exists()) {
      File[] files = dir.listFiles();
      if (files != null) {
        for (File file : files) {
          if (file.exists()) {
            file.delete();
          }
        }
      }
    }

  }

  /**
   * Writes a single "key=id" line: "outsidechannelid=<id>" when bundleType is 0, otherwise
   * "insidechannelid=<id>". The file sits under the external storage root plus
   * DownloadPath.BASE_ROOT_PATH and "/.channelid/". Nothing is written unless that root is
   * writable.
   */
  private static void updateSdcardChannelId(int bundleType, int channelId) {
    // bundleType 0 为外部渠道，其余为内部渠道
    String channelName = bundleType == 0 ? "outsidechannelidfile" : "insidechannelidfile";

    String channelKey = bundleType == 0 ? "outsidechannelid" : "insidechannelid";
    String channelValue = channelKey + "=" + channelId;

    if (Environment.getExternalStorageDirectory().canWrite()) {
      File dirFile = new File(Environment.getExternalStorageDirectory().getPath() + DownloadPath.BASE_ROOT_PATH + "/" + ".channelid/");
      if (!dirFile.exists()) {
        dirFile.mkdirs();
      }

      String path = dirFile.getAbsolutePath();
      if (!path.endsWith("/")) {
        path += "/";
      }

      File file = new File(path + channelName);
      boolean fileExist = true;
      if (!file.exists()) {
        fileExist = false;
        try {
          fileExist = file.createNewFile();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (fileExist) {
        FileOutputStream fileoutputstream = null;
        DataOutputStream dataoutputstream = null;
        try {
          // Opening without append truncates the file, so it only ever holds the latest value.
          fileoutputstream = new FileOutputStream(file);
          dataoutputstream = new DataOutputStream(fileoutputstream);
          dataoutputstream.writeBytes(channelValue);
        } catch (Exception ex) {
          ex.printStackTrace();
        } finally {
          try {
            if (dataoutputstream != null) {
              dataoutputstream.close();
            }
            if (fileoutputstream != null) {
              fileoutputstream.close();
            }
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      }

    }

  }

  /**
   * The position in this array is the number of times the length was divided by 1024.
   */
  private static String[] CAPACITYLABEL = {"B", "KB", "MB", "GB", "TB", "PB",};

  /**
   * 把long类型转化为可识别的String
   *
   * @param length
   * @return
   */
  public static String convert2ReadableString(long length) {
    String str = null;
    int index = 0;
    float len = length;

    // Values below 1024 keep the "B" label; negative lengths also land here. For example, 500
    // gives "500.00B".
    if (len < 1024) {
      str = String.format("%4.2f" + CAPACITYLABEL[index], len);
    } else {
      // Divides until the value drops below 1024. For example, 1536 divides once to 1.5 at index
      // 1, giving "1.50KB".
      do {
        index++;
        len = len / 1024;
      } while (len >= 1024);

      // A length that needs more divisions than there are labels falls back to "0B".
      if (index < CAPACITYLABEL.length) {
        str = String.format("%4.2f" + CAPACITYLABEL[index], len);
      } else {
        str = "0B";
      }
    }
    return str;
  }
}
