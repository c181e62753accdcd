package com.aldatro.bus.base.presentation;

import com.evvenix.bean.BaseBean;

/**
 * <p>头部数据视图</p>
 */
public interface HeaderDataView {
    /**
     * 初始化头部视图
     * @param result
     */
    void initHeaderView(BaseBean result);
}
