/*
 * Plain holder for one emoji category: its name, its assets directory name, its emoji count and
 * its page count. All are set and read through getters and setters, with no checks and no derived
 * values.
 */
package com.evvenix.facewidget;

/**
 * 一个表情分类：名称、assets下的目录名、表情个数及分页数
 */
public class EmojiModel {
	private String name;
	private String dirname;
	private int emoji_num;
	private int page_num;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDirname() {
		return dirname;
	}

	public void setDirname(String dirname) {
		this.dirname = dirname;
	}

	public int getEmoji_num() {
		return emoji_num;
	}

	public void setEmoji_num(int emoji_num) {
		this.emoji_num = emoji_num;
	}

	public int getPage_num() {
		return page_num;
	}

	public void setPage_num(int page_num) {
		this.page_num = page_num;
	}
}
