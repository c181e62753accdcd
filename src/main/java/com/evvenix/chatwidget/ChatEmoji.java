/*
 * Links one chat emoji's image resource id, the character it stands for, its file name and its
 * assets path, as a plain holder with getters and setters.
 */
package com.evvenix.chatwidget;

/**
 * 一个表情：图片资源id、对应的字符、文件名及其assets路径
 */
public class ChatEmoji {

	/** 表情图片资源id */
	private int id;
	/** 表情对应的字符 */
	private String character;
	/** 表情文件名 */
	private String faceName;
	/** 表情图片在assets中的路径 */
	private String aseetPath;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCharacter() {
		return character;
	}

	public void setCharacter(String character) {
		this.character = character;
	}

	public String getFaceName() {
		return faceName;
	}

	public void setFaceName(String faceName) {
		this.faceName = faceName;
	}

	/**
	 * The accessors keep the field's spelling, so callers must use getAseetPath and setAseetPath.
	 */
	public String getAseetPath() {
		return aseetPath;
	}

	public void setAseetPath(String aseetPath) {
		this.aseetPath = aseetPath;
	}
}
