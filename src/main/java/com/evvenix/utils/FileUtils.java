/*
 * Static helpers for reading and writing files on the device. They read UTF-8 text from assets or
 * files, write text and images, append download logs, and build ffconcat playlists. They also
 * copy, move, delete, size and unzip files, and derive local names from URLs. Text readers share
 * readStream and readAssetLines, while text writers and the playlist builder go through
 * writeString2Sd. Moving, saving to the album and copying by path all end in the private
 * copyFile(File, File). Failure is reported as null, false or "" rather than thrown, except by
 * copyFileToAlbumsRepeat, and streams are closed in finally blocks.
 */
package com.evvenix.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.evvenix.GlobalDefine;
import com.evvenix.bean.MultiVideoBean;
import com.evvenix.facewidget.EmojiModel;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件读写工具
 */
public class FileUtils {

    /**
     * Charset used for ByteArrayOutputStream.toString, InputStreamReader and String.getBytes, so
     * text written here reads back identically.
     */
    private static final String UTF_8 = "UTF-8";

    // ---------------------------------------------------------------- 读取

    private static String readStream(InputStream in) throws IOException {
        // Drains the stream in 4096-byte chunks and decodes all bytes once at the end, so a
        // multi-byte UTF-8 character split across chunks still decodes correctly; the caller owns
        // and closes the stream.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toString(UTF_8);
    }

    /**
     * 读取 assets 中的文本，失败返回 null
     */
    public static String getTextFromAssets(Context context, String fileName) {
        // Stays null if open throws, which closeQuietly in the finally block tolerates.
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            return readStream(in);
        } catch (IOException e) {
            // A missing asset arrives here as an IOException from open, so callers cannot tell a
            // missing asset from an unreadable one.
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * 读取随包附带的本地配置(assets 下的相对路径)，失败返回 null
     */
    public static String getTextFromLocal(Context context, String fileName) {
        return getTextFromAssets(context, fileName);
    }

    /**
     * 读取文件文本，失败返回 null
     */
    public static String getStringFromFile(File file) {
        // A missing file returns null without opening anything; a directory passes this check but
        // FileInputStream then throws, which also yields null.
        if (file == null || !file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return readStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Null or empty path returns null; otherwise same result as getStringFromFile.
     */
    public static String getStringFromSd(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return getStringFromFile(new File(path));
    }

    /**
     * Never returns null: each line is trimmed and blank lines are dropped, and a missing asset
     * gives an empty list.
     */
    private static List<String> readAssetLines(Context context, String fileName) {
        List<String> lines = new ArrayList<String>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                if (!TextUtils.isEmpty(line.trim())) {
                    lines.add(line.trim());
                }
            }
        } catch (IOException e) {
            // 文件不存在时返回已读到的行
        } finally {
            closeQuietly(reader);
        }
        return lines;
    }

    /**
     * 读取 assets 中的表情列表文件，每行 "图片路径,表情字符"；返回 图片路径 -> 表情字符(按文件顺序)
     */
    public static Map<String, String> getEmojiMap(Context context, String fileName) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (String line : readAssetLines(context, fileName)) {
            // Splits on every comma but keeps only the first two fields, so "a.png,x,y" stores
            // a.png -> x and a line without a comma is skipped. A repeated path replaces the
            // earlier character but keeps its first position in the LinkedHashMap.
            String[] text = line.split(",");
            if (text.length > 1) {
                map.put(text[0], text[1]);
            }
        }
        return map;
    }

    /**
     * 按顺序读取每个表情分类的列表文件(assets/emoji/<dirname>/emoji)的所有行
     */
    public static List<List<String>> getEmojiFile(Context context, List<EmojiModel> emojiModels) {
        List<List<String>> result = new ArrayList<List<String>>();
        // Null gives an empty list; otherwise there is one inner list per model in the same order,
        // empty when that model's file is missing.
        if (emojiModels == null) {
            return result;
        }
        for (EmojiModel model : emojiModels) {
            result.add(readAssetLines(context, GlobalDefine.EMOJI_GENERAL_PATH + model.getDirname() + "/emoji"));
        }
        return result;
    }

    // ---------------------------------------------------------------- 写入

    /**
     * 把文本写入 dir/fileName，覆盖原文件
     */
    public static boolean writeString2Sd(String text, String dir, String fileName) {
        // Null text is rejected, but empty text is allowed and truncates the file to zero bytes.
        if (text == null || TextUtils.isEmpty(dir) || TextUtils.isEmpty(fileName)) {
            return false;
        }
        File folder = new File(dir);
        // mkdirs is tried only when the folder is absent, since it returns false for a directory
        // that already exists.
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, fileName));
            out.write(text.getBytes(UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * 把图片存为 dir/fileName(按扩展名选 PNG 或 JPEG)
     */
    public static boolean savePicToSdcard(Bitmap bitmap, String dir, String fileName) {
        if (bitmap == null || TextUtils.isEmpty(dir) || TextUtils.isEmpty(fileName)) {
            return false;
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        // Case-insensitive under Locale.US, so "A.PNG" gives PNG; every other name, including .gif
        // or .webp, is written as JPEG.
        Bitmap.CompressFormat format = fileName.toLowerCase(Locale.US).endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, fileName));
            // Quality 100 is the JPEG maximum; PNG is lossless and ignores the value.
            bitmap.compress(format, 100, out);
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * 追加一条视频下载日志到 APP_PATH/log/download_<videoId>.log
     */
    public static void saveDownloadLogToFile(String log, String videoId) {
        // APP_PATH is joined directly with "log/", so it must end with a separator.
        if (TextUtils.isEmpty(GlobalDefine.APP_PATH)) {
            return;
        }
        File dir = new File(GlobalDefine.APP_PATH + "log/");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        FileWriter writer = null;
        try {
            // The true argument opens in append mode, so each call adds one timestamped line to
            // the file for that videoId.
            writer = new FileWriter(new File(dir, "download_" + videoId + ".log"), true);
            // A new formatter per call, so no SimpleDateFormat state is shared between threads;
            // Locale.CHINA keeps the output format independent of the device locale.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
            writer.write(time + " " + log + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(writer);
        }
    }

    /**
     * 把分段视频地址写成 ffconcat 索引文件 PLAY_INDEX_DIR/<folder>/<fileName><indexName>，返回其路径；失败返回 ""
     */
    public static String saveMultiVideoDownloadUrl(List<MultiVideoBean> multiVideoList, String fileName,
                                                   String folder, String indexName) {
        // Returns without touching the disk; the "" result is the same as for a failed write.
        if (multiVideoList == null || multiVideoList.isEmpty()) {
            return "";
        }
        // Header, then a file line per segment and a duration line only when seconds is non-empty.
        // Example: urls u1, u2 with seconds "10" and "" give "ffconcat version 1.0\nfile
        // 'u1'\nduration 10\nfile 'u2'\n".
        StringBuilder sb = new StringBuilder("ffconcat version 1.0\n");
        for (MultiVideoBean bean : multiVideoList) {
            sb.append("file '").append(bean.getUrl()).append("'\n");
            if (!TextUtils.isEmpty(bean.getSeconds())) {
                sb.append("duration ").append(bean.getSeconds()).append("\n");
            }
        }
        String dir = GlobalDefine.PLAY_INDEX_DIR + folder + "/";
        // A null fileName becomes "", leaving just indexName; e.g. fileName "ep1" with indexName
        // ".txt" gives PLAY_INDEX_DIR + folder + "/ep1.txt".
        String name = (fileName == null ? "" : fileName) + indexName;
        if (!writeString2Sd(sb.toString(), dir, name)) {
            return "";
        }
        return dir + name;
    }

    // ---------------------------------------------------------------- 复制、移动、删除

    public static boolean copyFile(String srcPath, String dstPath) {
        // Empty paths return false; missing parent directories of dstPath are created by the File
        // overload.
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(dstPath)) {
            return false;
        }
        return copyFile(new File(srcPath), new File(dstPath));
    }

    /**
     * Overwrites dst. The mkdirs result is ignored: if the parent still cannot be created,
     * FileOutputStream throws and false is returned.
     */
    private static boolean copyFile(File src, File dst) {
        if (!src.exists()) {
            return false;
        }
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both are closed even if the first close fails, since closeQuietly swallows the
            // exception.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * 把 src 移到 dst(已存在则覆盖)；keepSource 为 true 时只复制
     */
    public static boolean renameFile(File src, File dst, boolean keepSource) {
        if (src == null || dst == null || !src.exists()) {
            return false;
        }
        // Copy mode skips the delete below; FileOutputStream truncates an existing dst anyway.
        if (keepSource) {
            return copyFile(src, dst);
        }
        // The old dst is deleted before the move is attempted, so if both the rename and the copy
        // fail, only src remains.
        if (dst.exists()) {
            dst.delete();
        }
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // renameTo returns false when src and dst are on different filesystems. The fallback then
        // copies and deletes src only after a complete copy.
        if (src.renameTo(dst)) {
            return true;
        }
        boolean copied = copyFile(src, dst);
        if (copied) {
            src.delete();
        }
        return copied;
    }

    /**
     * 把图片另存到系统相册(Pictures/<APP_NAME>/)，每次保存为新文件，并通知媒体库
     */
    public static File copyFileToAlbumsRepeat(Context context, File file, boolean isGif) throws IOException {
        // Failures are thrown as IOException here, unlike the other helpers.
        if (file == null || !file.exists()) {
            throw new IOException("source file not found");
        }
        // Uses the folder name "images" when APP_NAME is empty.
        File albumDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                TextUtils.isEmpty(GlobalDefine.APP_NAME) ? "images" : GlobalDefine.APP_NAME);
        if (!albumDir.exists() && !albumDir.mkdirs()) {
            throw new IOException("cannot create " + albumDir);
        }
        // A millisecond timestamp gives a new name on each call; the extension follows isGif only,
        // not the source's content.
        File target = new File(albumDir, "IMG_" + System.currentTimeMillis() + (isGif ? ".gif" : ".jpg"));
        if (!copyFile(file, target)) {
            throw new IOException("copy failed");
        }
        // The scan broadcast asks the media store to index the new file; the returned File is the
        // copy in the album, not the source.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
        return target;
    }

    /**
     * 删除目录下的所有文件和子目录，保留目录本身；全部删除成功返回 true
     */
    public static boolean deleteAllFileInFolder(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File[] files = new File(path).listFiles();
        // Null from listFiles means the path is not a readable directory, giving false; an empty
        // directory gives true.
        if (files == null) {
            return false;
        }
        boolean success = true;
        for (File file : files) {
            // Depth-first: a subdirectory is emptied before delete is called on it. The &= keeps
            // going after a failure, so everything deletable is removed while the result still
            // reports any failure.
            if (file.isDirectory()) {
                success &= deleteAllFileInFolder(file.getAbsolutePath());
            }
            success &= file.delete();
        }
        return success;
    }

    /**
     * 文件或目录(含子目录)的总字节数
     */
    public static long getDirectorySize(String path) {
        // Empty path gives 0; otherwise the recursive File overload does the work.
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        return getDirectorySize(new File(path));
    }

    /**
     * Sums file lengths only, not directory entries. A missing path or unlistable directory counts
     * 0. Example: a folder holding a 100-byte file and a subfolder with a 50-byte file gives 150.
     */
    private static long getDirectorySize(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getDirectorySize(child);
            }
        }
        return size;
    }

    /**
     * 解压 zipFile 到 destDir，成功返回 true
     */
    public static boolean unzip(File zipFile, File destDir) {
        if (zipFile == null || !zipFile.exists() || destDir == null) {
            return false;
        }
        if (!destDir.exists() && !destDir.mkdirs()) {
            return false;
        }
        ZipInputStream zis = null;
        try {
            // Canonical form resolves "..", symlinks and relative parts once, so each entry's
            // canonical path can be compared against it as a prefix.
            String destPath = destDir.getCanonicalPath();
            zis = new ZipInputStream(new FileInputStream(zipFile));
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(destDir, entry.getName());
                // 不解压到目标目录之外
                if (!out.getCanonicalPath().startsWith(destPath + File.separator)) {
                    // Entries such as "../x" resolve outside destPath and are skipped rather than
                    // failing the unzip. The trailing separator keeps a sibling such as "dest2"
                    // from matching "dest".
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parents are created for file entries too, since an archive need not list its
                // directories.
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                // One stream per entry, closed in the inner finally; zis.read returns -1 at the
                // end of the current entry, not of the whole archive.
                FileOutputStream fos = new FileOutputStream(out);
                try {
                    int len;
                    while ((len = zis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                } finally {
                    fos.close();
                }
            }
            // An IOException partway, such as from a corrupt archive, returns false but leaves
            // already-extracted files in place.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(zis);
        }
    }

    /**
     * 由 URL 得到本地文件名：URL 的 MD5 加原扩展名
     */
    public static String urlToName(String url) {
        if (url == null) {
            return "";
        }
        // The query is cut only for the extension search; the MD5 below covers the full url, so
        // URLs differing only in their query get different names.
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        String ext = "";
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        // Keeps the extension only if the last dot comes after the last slash, is not the final
        // character, and has at most 5 characters after it. Example: ".../clip.mp4?t=1" gives
        // ".mp4", while ".../v1.2/file" gives "" because that dot precedes the slash.
        if (dot > slash && dot < path.length() - 1 && path.length() - dot <= 6) {
            ext = path.substring(dot);
        }
        return SecurityUtil.MD5(url) + ext;
    }

    /**
     * Null-safe, and swallows IOException, so a failure while closing in a finally block never
     * replaces the method's result.
     */
    public static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
