package com.evvenix.bean;

/**
 * 虚拟货币名称配置
 */
public class CurrencyNameBean extends BaseBean {
}
