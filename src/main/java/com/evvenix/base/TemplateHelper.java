package com.evvenix.base;

/**
 * 模板页面(非 BaseActivity 页面)的主题切换回调
 */
public interface TemplateHelper {
    void onThemeChange();
}
