/*
 * Turns the boolean result of FileUtils.unzip into an IOException, so callers handle unzip failure
 * as an exception.
 */
package com.evvenix.utils;

import java.io.File;
import java.io.IOException;

/**
 * zip 解压
 */
public class XZip {

    /**
     * 解压 zipFileString 到 outPathString，失败抛出 IOException
     */
    public static void unZip(String zipFileString, String outPathString) throws IOException {
        if (!FileUtils.unzip(new File(zipFileString), new File(outPathString))) {
            throw new IOException("unzip failed: " + zipFileString);
        }
    }
}
