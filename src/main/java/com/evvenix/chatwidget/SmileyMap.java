/*
 * Loads emoji data for the chat widget through one eagerly created shared instance. getGeneral and
 * getSp hand fixed GlobalDefine paths to FileUtils.getEmojiMap. getGeneralByPkgName reads a face
 * package's JSON either from assets or from a file on disk, then parses it with fastjson into a
 * FacesPackageBean.
 */
package com.evvenix.chatwidget;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.evvenix.GlobalDefine;
import com.evvenix.bean.FacesPackageBean;
import com.evvenix.utils.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

public class SmileyMap {

	/**
	 * Built when the class loads, and the private constructor stops any other instance from being
	 * made.
	 */
	private static SmileyMap instance = new SmileyMap();

	private Map<String, String> general = new LinkedHashMap<String, String>();
	private Map<String, String> sp = new LinkedHashMap<String, String>();

	/***
	 * 第一个表情tab位置
	 */
	public static final int GENERAL_EMOTION_PAGE_ONE_POSITION = 0;

	/***
	 * 第二个表情tab位置
	 */
	public static final int GENERAL_EMOTION_PAGE_TWO_POSITION = 1;

	/***
	 * 普通的表情位置（search数据源-1）
	 */
	public static final String GENERAL_EMOTION_POSITION = "-1";

	public static SmileyMap getInstance() {
		return instance;
	}

	private SmileyMap() {}

	public Map<String, String> getGeneral(Context context) {
		return FileUtils.getEmojiMap(context, GlobalDefine.EMOJI_GENERAL_PATH + "1/emoji");
	}

	public FacesPackageBean getGeneralByPkgName(Context context, String pkgName, boolean isDefaultFace) {
		String json;
		// Default faces come from assets under EMOJI_GENERAL_PATH. Other faces come from APP_PATH
		// + "faces/" on disk. For pkgName "p" the disk path is APP_PATH + "faces/p" +
		// EMOJI_GENERAL_JSON_NAME.
		if (isDefaultFace) {
			json = FileUtils.getTextFromAssets(context, GlobalDefine.EMOJI_GENERAL_PATH + pkgName + GlobalDefine.EMOJI_GENERAL_JSON_NAME);
		} else {
			json = readFile(GlobalDefine.APP_PATH + "faces/" + pkgName + GlobalDefine.EMOJI_GENERAL_JSON_NAME);
		}
		FacesPackageBean bean = null;
		// Any exception from parsing is swallowed, so malformed JSON reaches the caller as a null
		// bean.
		try {
			bean = JSON.parseObject(json, FacesPackageBean.class);
		} catch (Exception e) {}
		return bean;
	}

	public Map<String, String> getSp(Context context) {
		return FileUtils.getEmojiMap(context, GlobalDefine.EMOJI_SP_PATH);
	}

	/***
	 * 读取单个文件的内容
	 * 
	 * @param strFilePath 文件路径
	 * @return 文件内容，读取失败时为null
	 */
	private String readFile(String strFilePath) {
		if (strFilePath == null) {
			return null;
		}

		File readFile = new File(strFilePath);
		if (readFile == null) {
			return null;
		}

		FileInputStream fis = null;
		try {
			StringBuilder json = new StringBuilder();
			fis = new FileInputStream(readFile);
			InputStreamReader isr = new InputStreamReader(fis);
			BufferedReader br = new BufferedReader(isr);
			String strLine = null;
			// Each line is re-joined with "\n", so the text always ends in a newline and any
			// original line endings become "\n".
			while ((strLine = br.readLine()) != null) {
				json.append(strLine).append("\n");
			}

			fis.close();
			isr.close();
			br.close();

			return json.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}

		return null;
	}

}
