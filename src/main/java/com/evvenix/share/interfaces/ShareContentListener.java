/*
 * Lets the sharing code ask the caller for content per platform, returned as a ShareContentModel.
 */
package com.evvenix.share.interfaces;

import com.evvenix.model.ShareContentModel;

/**
 * @desc 分享时按平台取分享内容
 **/
public interface ShareContentListener {

    ShareContentModel getShareContent(ShareEnum.PlatformType platformType);
}
