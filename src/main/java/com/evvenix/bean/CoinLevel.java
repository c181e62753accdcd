package com.evvenix.bean;

import java.io.Serializable;

/**
 * 用户金币等级
 */
public class CoinLevel implements Serializable {
}
