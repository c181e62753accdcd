package com.evvenix.bean.eventBus;

/**
 * 文件名称： ResetUnreadNumEvent
 * 备    注： 清除未读数
 *
 */

public class ResetUnreadNumEvent {

}
