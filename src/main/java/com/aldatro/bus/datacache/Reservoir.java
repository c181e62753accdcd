/*
 * Keeps objects on disk as Gson JSON text, one file per key in a Reservoir folder of the app cache
 * directory, and holds the folder under a byte limit by deleting the least recently used files.
 * init must run first to set the shared static directory and limit; until then the other public
 * calls throw IOException, and contains answers false. Reads refresh a file's modification time,
 * which trimToSize takes as the order of use. All public methods synchronize on the class, so they
 * run one at a time.
 */
package com.aldatro.bus.datacache;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 磁盘对象缓存: 每个 key 一个文件, 内容是对象的 Gson JSON.
 * 总大小超过 init 给定的上限时, 先删除最久未用的文件.
 */
public class Reservoir {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String CACHE_DIR_NAME = "Reservoir";

    private static File sCacheDir;
    /**
     * Limit for the summed file lengths, enforced only by the trim at the end of put, so a smaller
     * limit from a later init applies on the next put.
     */
    private static long sMaxSize;
    private static Gson sGson = new Gson();

    /**
     * 初始化缓存
     *
     * @param context 上下文
     * @param maxSize 缓存占用的最大字节数
     * @throws IOException 缓存目录无法创建
     */
    public static synchronized void init(Context context, long maxSize) throws IOException {
        File dir = new File(context.getCacheDir(), CACHE_DIR_NAME);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("can not create cache dir " + dir);
        }
        sCacheDir = dir;
        sMaxSize = maxSize;
    }

    /**
     * 保存对象, 同名 key 的旧值被覆盖
     */
    public static synchronized void put(String key, Object object) throws IOException {
        File file = fileOf(key);
        // Writing to a side file first leaves the old value intact if serialising or writing
        // throws.
        File tmp = new File(file.getPath() + ".tmp");
        OutputStream out = new FileOutputStream(tmp);
        try {
            out.write(sGson.toJson(object).getBytes(UTF_8));
        } finally {
            out.close();
        }
        // renameTo onto an existing file is not dependable on every platform, so the old file is
        // removed first.
        if (file.exists() && !file.delete()) {
            throw new IOException("can not replace " + file);
        }
        if (!tmp.renameTo(file)) {
            throw new IOException("can not write " + file);
        }
        trimToSize();
    }

    /**
     * 读取对象
     *
     * @throws IOException key 不存在或读取失败
     */
    public static synchronized <T> T get(String key, Class<T> classOfT) throws IOException {
        return sGson.fromJson(readJson(key), classOfT);
    }

    /**
     * 读取泛型对象, 如 new TypeToken&lt;List&lt;String&gt;&gt;(){}.getType()
     *
     * @throws IOException key 不存在或读取失败
     */
    public static synchronized <T> T get(String key, Type typeOfT) throws IOException {
        return sGson.fromJson(readJson(key), typeOfT);
    }

    /**
     * 是否存有该 key; 未初始化时为 false
     */
    public static synchronized boolean contains(String key) {
        try {
            // Only checkInit can throw here, so before init every key reads as absent.
            return fileOf(key).exists();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 删除 key 对应的对象, 不存在时什么也不做
     */
    public static synchronized void delete(String key) throws IOException {
        File file = fileOf(key);
        if (file.exists() && !file.delete()) {
            throw new IOException("can not delete " + file);
        }
    }

    /**
     * 删除全部缓存
     */
    public static synchronized void clear() throws IOException {
        checkInit();
        File[] files = sCacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private static String readJson(String key) throws IOException {
        File file = fileOf(key);
        if (!file.exists()) {
            throw new IOException("key not found: " + key);
        }
        byte[] data = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int read = 0;
            // read may return fewer bytes than asked, so it loops until the array is full or the
            // stream ends.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } finally {
            in.close();
        }
        // Marks the entry as just used, so trimToSize, which deletes the oldest modification time
        // first, keeps it longer.
        file.setLastModified(System.currentTimeMillis());
        return new String(data, UTF_8);
    }

    private static void trimToSize() {
        File[] files = sCacheDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        if (total <= sMaxSize) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                long diff = a.lastModified() - b.lastModified();
                return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
            }
        });
        // Example: files of 40, 30 and 50 bytes, oldest first, under a 100-byte limit total 120,
        // and deleting the 40-byte file leaves 80 and ends the loop. A failed delete does not
        // lower the total, so the next file is tried.
        for (int i = 0; i < files.length && total > sMaxSize; i++) {
            long length = files[i].length();
            if (files[i].delete()) {
                total -= length;
            }
        }
    }

    private static File fileOf(String key) throws IOException {
        checkInit();
        return new File(sCacheDir, md5(key));
    }

    private static void checkInit() throws IOException {
        if (sCacheDir == null) {
            throw new IOException("Reservoir not initialised, call init first");
        }
    }

    private static String md5(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // String.valueOf maps a null key to the text "null", so null and "null" share a file;
            // the 16-byte digest becomes 32 lowercase hex characters.
            byte[] bytes = digest.digest(String.valueOf(key).getBytes(UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Without MD5 the file name is the decimal hashCode of the key, which different keys
            // can share.
            return String.valueOf(String.valueOf(key).hashCode());
        }
    }
}
