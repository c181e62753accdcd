/*
 * Declares third-party login as one call that delivers its outcome through an RxJava Flowable.
 */
package com;

import com.evvenix.model.ThirdLoginModel;
import com.evvenix.share.interfaces.ShareEnum;

import io.reactivex.Flowable;

/**
 * 第三方登录授权
 */
public interface ShareHelper {

    Flowable<ThirdLoginModel> loginWithThird(ShareEnum.PlatformType platformType);
}
