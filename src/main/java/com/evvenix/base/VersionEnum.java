/*
 * Four version kinds; adding or reordering constants changes their ordinal() values.
 */
package com.evvenix.base;

/**
 * 本地数据版本种类，见 DataVersionManager.getVersionKey
 */
public enum VersionEnum {
    LUA_VERSION,
    VIDEO_VERSION,
    DOLIT_SCRIPT_VERSION,
    DATA_VERSION
}
