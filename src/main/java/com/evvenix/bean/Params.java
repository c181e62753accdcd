package com.evvenix.bean;

import java.io.Serializable;

/**
 * 对话框按钮回调附带的参数
 */
public class Params implements Serializable {
}
