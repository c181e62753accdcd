package com.evvenix.base;

/**
 * Dolit 视频解析模块的接入点，由宿主通过 AppEngine.setDolitHelper 提供
 */
public interface DolitHelper {
}
