/*
 * Each subclass reports which ShareEnum.PlatformType it stands for through platToEnum().
 */
package com.evvenix.share.platform;

import com.evvenix.share.interfaces.ShareEnum;

/**
 * @desc 所有分享平台的基类（ShareSDK 平台与本地功能平台）
 **/
public abstract class ALLPlatform {

    public abstract ShareEnum.PlatformType platToEnum();
}
