/*
 * Maps server error-code strings to Chinese messages. getMessage fills a static table on its first
 * call. It then returns the message for a code, or null for a code with no entry.
 */
package com.evvenix.base;

import java.util.HashMap;

public class ErrorCode {
	
	public static String EX_REQUEST_UNAUTHORIZED = "401";
	public static String EX_ACC_NOT_EXISTS = "601"; // 帐号不存在
	public static String EX_TOKEN_EXPIRE = "602";  //Token过期
	public static String EX_REQUEST_WRONG = "603";   //参数非法
	public static String EX_BALANCE_NOT_ENOUGH = "604";
	public static String EX_SIGN_ERROR = "605";
	public static String EX_SIGN_EXPIRE = "606";
	public static String EX_SIGN_ORDER_NOT_EXISTS = "607";
	
	public static String EX_OPEN_TOKEN_WRONG = "680";
	public static String EX_OPEN_TOKEN_ILLEGAL = "681";
	public static String EX_OPEN_TOKEN_EXPIRE = "682";
	public static String EX_UPDATE_OPEN_TOKEN_FAILED = "683";
	public static String EX_CREATE_OPEN_TOKEN_FAILED = "684";
	public static String EX_GET_OPEN_TOKEN_FAILED = "685";

	public static String EX_OPEN_ID_WRONG = "686";
	public static String EX_OPEN_ID_ILLEGAL = "687";
	public static String EX_CREATE_OPEN_ID_FAILED = "688";

	public static String EX_ZYB_SELF_TOKEN_EXPIRE = "689";
	
	/**
	 * Shares the value 689 with EX_ZYB_SELF_TOKEN_EXPIRE, so both names look up the same entry.
	 */
	public static String EX_SEVER_ERROR = "689";
	
	private static ErrorCode mErrorCode = null;
	
	/**
	 * The instance serves only as a first-use flag: init runs on the first call and not after it.
	 */
	private static ErrorCode getInstance(){
		if (mErrorCode == null){
			mErrorCode = new ErrorCode();
			init();
		}
		
		return mErrorCode;
	}
	
	private static HashMap<String, String> mMsgMap  = new HashMap<String, String>();
	
	private static void init(){
		if (mMsgMap == null){
			mMsgMap = new HashMap<String, String>();
		}

		mMsgMap.put(EX_REQUEST_UNAUTHORIZED, "非法帐号");
		mMsgMap.put(EX_ACC_NOT_EXISTS, "帐号不存在");
		mMsgMap.put(EX_TOKEN_EXPIRE, "Token过期");
		mMsgMap.put(EX_REQUEST_WRONG, "参数非法");
		mMsgMap.put(EX_BALANCE_NOT_ENOUGH, "余额不足");
		mMsgMap.put(EX_SIGN_ERROR, "签名错误");
		mMsgMap.put(EX_SIGN_EXPIRE, "签名过期");
		mMsgMap.put(EX_SIGN_ORDER_NOT_EXISTS, "订单不存在");
		
		mMsgMap.put(EX_OPEN_TOKEN_ILLEGAL, "openToken非法");
		// Same key and text as an earlier entry, so the table is unchanged by this put.
		mMsgMap.put(EX_ACC_NOT_EXISTS,"帐号不存在");
		mMsgMap.put(EX_OPEN_TOKEN_EXPIRE,"openToken过期");
		mMsgMap.put(EX_UPDATE_OPEN_TOKEN_FAILED,"更新openToken失败");
		mMsgMap.put(EX_CREATE_OPEN_TOKEN_FAILED,"生成openToken失败");
		mMsgMap.put(EX_GET_OPEN_TOKEN_FAILED, "获取openToken失败");
		
		mMsgMap.put(EX_OPEN_ID_WRONG, "openId错误");
		mMsgMap.put(EX_OPEN_ID_ILLEGAL, "openId非法");
		mMsgMap.put(EX_CREATE_OPEN_ID_FAILED, "生成openId失败");
		
		mMsgMap.put(EX_ZYB_SELF_TOKEN_EXPIRE,"获取token失效");
		
		// This put runs after the earlier 689 entry and replaces it, so code 689 yields this
		// message.
		mMsgMap.put(EX_SEVER_ERROR,"系统异常");

		mMsgMap.put(EX_OPEN_TOKEN_WRONG, "openToken错误");
	}
	
	public static String getMessage(String content){
		// fills the message table on first use
		getInstance();
		// HashMap.get gives null, not the empty string, for a code with no entry; for example,
		// "999" returns null.
		return mMsgMap != null ? mMsgMap.get(content) : "";
	}

}
