package com.aldatro.bus.sns.ui.view.pullToRefresh;

import android.view.View;

import com.evvenix.bean.BaseBean;

/**
 * 列表头部/详情各部分视图的构建基类。
 * A builder gets its data bean and the list fragment that hosts it, then create() builds its view.
 */
public abstract class BaseBuilder {

    protected BaseBean mDataBean;
    protected AbstractRecyclerViewFragment mAbstractRecyclerViewFragment;

    public void setDataBean(BaseBean dataBean) {
        mDataBean = dataBean;
    }

    public void setAbstractRecyclerViewFragment(AbstractRecyclerViewFragment fragment) {
        mAbstractRecyclerViewFragment = fragment;
    }

    public AbstractRecyclerViewFragment getAbsRecyclerViewFragment() {
        return mAbstractRecyclerViewFragment;
    }

    public abstract void create();

    public abstract void destory();

    public void pause() {
    }

    public void resume() {
    }

    public View getHeaderView() {
        return null;
    }

    public void initHeaderView(BaseBean bean) {
    }
}
