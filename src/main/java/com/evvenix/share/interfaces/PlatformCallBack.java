/*
 * Single callback carrying an ActionType state and the platform it concerns.
 */
package com.evvenix.share.interfaces;

/**
 * @desc 分享结果回调
 **/
public interface PlatformCallBack {

    void onPlatformAction(ShareEnum.ActionType actionType, ShareEnum.PlatformType platformType);
}
