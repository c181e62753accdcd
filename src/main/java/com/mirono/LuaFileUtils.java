/*
 * Static helpers over the app's private files directory: write a string to a file, read a file
 * back line by line, delete a file, copy an asset into that directory, and build a file's absolute
 * path there. saveFile and coppyAssert rethrow any failure as a RuntimeException. readFile
 * swallows errors and returns whatever it had read.
 */
package com.mirono;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 文件工具类
 * 
 * @ClassName: LuaFileUtils
 * @Description:文件操作
 *
 */
public class LuaFileUtils {
	/**
	 * 保存文件
	 * 
	 * @name saveFile
	 * @param fileContent
	 *            文件内容
	 * @param fileName
	 *            文件名
	 * @return void
	 */
	public static void saveFile(String fileContent, String fileName, Context context) {
		FileOutputStream fos = null;
		try {
			fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			// The string is encoded with the platform default charset.
			fos.write(fileContent.getBytes());
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			try {
				// If openFileOutput threw, fos is null, and the exception from this close is
				// swallowed, so the RuntimeException from the catch is what reaches the caller.
				fos.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 读取文件
	 * 
	 * @name readFile
	 * @param fileName
	 *            文件获取路径
	 * @return String
	 */
	public static String readFile(String fileName, Context context) {
		StringBuffer content = new StringBuffer();
		FileInputStream fin = null;
		try {
			fin = context.openFileInput(fileName);
			String lineContent;
			BufferedReader bi = new BufferedReader(new InputStreamReader(fin));
			while ((lineContent = bi.readLine()) != null) {
				// Every line gets a trailing "\n", so "a\r\nb" is returned as "a\nb\n", and a file
				// without a final newline gains one.
				content.append(lineContent).append("\n");
			}
			fin.close();
			bi.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fin.close();
			} catch (Exception e) {
			}
		}
		// A missing or empty file, or a failed read, yields "", which callers use as an "absent"
		// signal.
		return content.toString();
	}

	/**
	 * 删除文件
	 * 
	 * @name delete
	 * @param context
	 * @param filename
	 * @return void
	 */
	public static void delete(Context context, String filename) {
		File data = context.getFileStreamPath(filename);
		// The boolean result is ignored, so deleting a file that does not exist is a silent no-op.
		data.delete();
	}

	/**
	 * 从assets目录中复制单个文件到应用私有文件目录
	 * 
	 * @param context
	 *            Context
	 * @param assetFileName
	 *            String assets中的文件名
	 * @param newPath
	 *            String 复制后的文件名
	 */
	public static void coppyAssert(Context context, String assetFileName, String newPath) {
		InputStream in = null;
		FileOutputStream fos = null;
		try {
			in = context.getAssets().open(assetFileName);
			fos = context.openFileOutput(newPath, Context.MODE_PRIVATE);
			int len = -1;
			byte[] buf = new byte[1024];

			// The asset is copied in 1024-byte chunks until read returns -1.
			while ((len = in.read(buf)) != -1) {
				fos.write(buf, 0, len);
			}
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			try {
				in.close();
			} catch (Exception e) {
			}
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * lua脚本路径
	 * @param fileName
	 * @return
	 */
	public static String getLuaPath(Context mContext, String fileName) {
		// Example: a files directory "/data/.../files" and "main.lua" give
		// "/data/.../files/main.lua".
		return mContext.getFilesDir().getAbsolutePath() + "/" + fileName;
	}
	
}
