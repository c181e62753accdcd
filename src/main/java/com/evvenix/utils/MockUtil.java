/*
 * Reads text assets bundled with the app from fixed folders (mock/, config/, test/, server/) and
 * from the asset root, decoding them as UTF-8. Every reader joins lines with no separator, because
 * readLine drops line endings; readTestVideoUrls is the exception and returns one list entry per
 * line. Failures are printed rather than thrown, so callers get whatever was read before the
 * error, or an empty result for a missing asset.
 */
package com.evvenix.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class MockUtil {

    /**
     * A compile-time constant, so any code that branches on it is fixed at build time.
     */
    public final static boolean MOCK = false;

    /**
     * fileName is relative to mock/, e.g. "feed.json" opens "mock/feed.json". A file with "{" and
     * "}" on two lines returns "{}".
     */
    public static String readMockResponse(Context context, String fileName) {
        InputStream inputStream = null;
        AssetManager am = context.getAssets();
        StringBuffer result = new StringBuffer();
        try {
            // A missing asset makes open throw an IOException, which is caught below, so the
            // method returns an empty string.
            inputStream = am.open(new StringBuffer("mock").append("/").append(fileName).toString());
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));
            String tempString = null;
            while ((tempString = br.readLine()) != null) {
                result.append(tempString);
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the raw stream in case reading stopped before br.close(); any error from this
            // close is ignored.
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
        }
        return result.toString();
    }

    /**
     * Same as readMockResponse but reads under config/, and also catches any other Exception
     * instead of letting it escape.
     */
    public static String readConfig(Context context, String fileName) {
        InputStream inputStream = null;
        StringBuffer result = new StringBuffer();
        try {
            AssetManager am = context.getAssets();
            inputStream = am.open(new StringBuffer("config").append("/").append(fileName).toString());
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));
            String tempString = null;
            while ((tempString = br.readLine()) != null) {
                result.append(tempString);
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
        }
        return result.toString();
    }

    /**
     * Returns one entry per line, in order, with blank lines kept as empty strings; on an error
     * the list holds the lines read so far.
     */
    public static List<String> readTestVideoUrls(Context context, String fileName) {
        List<String> result = new ArrayList<String>();
        InputStream inputStream = null;
        try {
            AssetManager am = context.getAssets();
            inputStream = am.open(new StringBuffer("test").append("/").append(fileName).toString());
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));
            String tempString = null;
            while ((tempString = br.readLine()) != null) {
                result.add(tempString);
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
        }
        return result;
    }

    /**
     * Always reads server/serverApiTime.json and takes no file name.
     */
    public static String readServerApiTime(Context context) {
        InputStream inputStream = null;
        AssetManager am = context.getAssets();
        StringBuffer result = new StringBuffer();
        try {
            inputStream = am.open(new StringBuffer("server").append("/").append("serverApiTime.json").toString());
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));
            String tempString = null;
            while ((tempString = br.readLine()) != null) {
                result.append(tempString);
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
        }
        return result.toString();
    }

    /**
     * Reads version.json from the asset root rather than from a subfolder.
     */
    public static String readDataVersion(Context context) {
        InputStream inputStream = null;
        AssetManager am = context.getAssets();
        StringBuffer result = new StringBuffer();
        try {
            inputStream = am.open("version.json");
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));
            String tempString = null;
            while ((tempString = br.readLine()) != null) {
                result.append(tempString);
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
        }
        return result.toString();
    }
}
