package com.evvenix.report.bean;

/**
 * data 为布尔值的接口返回（即 com.evvenix.base.BooleanBean）；id（BaseBean）为调用方记下的对象 id（如关注的专辑）
 */
public class BooleanBean extends com.evvenix.base.BooleanBean {
}
