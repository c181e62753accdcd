package com.evvenix.share.interfaces;

import com.evvenix.model.ThirdLoginModel;

/**
 * @desc 第三方登录回调，COMPLETE 时 model 带用户信息，其它状态为 null
 **/
public interface ThirdLoginListener {

    void onThirdLogin(ShareEnum.PlatformType platformType, ShareEnum.ActionType actionType, ThirdLoginModel model);
}
