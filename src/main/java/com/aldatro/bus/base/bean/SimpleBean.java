/*
 * Subclasses BaseBean without adding anything, so it carries only BaseBean's members.
 */
package com.aldatro.bus.base.bean;

import com.evvenix.bean.BaseBean;

public class SimpleBean extends BaseBean {
}
