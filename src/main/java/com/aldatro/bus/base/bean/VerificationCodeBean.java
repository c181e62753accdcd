package com.aldatro.bus.base.bean;

import com.evvenix.bean.BaseBean;

/**
 * Reply of user.getVerifyCode: only code and message.
 */
public class VerificationCodeBean extends BaseBean {

}
