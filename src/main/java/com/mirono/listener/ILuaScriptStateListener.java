package com.mirono.listener;

/**
 * lua 脚本检查更新/运行的结果回调
 */
public interface ILuaScriptStateListener {

	/**
	 * 脚本已更新到 newVersionLua
	 */
	void updateLuaResult(String newVersionLua);

	/**
	 * 请求或运行出错
	 */
	void runLuaDataError(String errorString, String requestCode);

	/**
	 * 检查更新的返回（服务器原始回复）
	 */
	void checkLuaUpdateResult(String resultString, String requestCode);

	/**
	 * 脚本运行结果
	 */
	void resultLuaData(String resultString, String requestCode);
}
