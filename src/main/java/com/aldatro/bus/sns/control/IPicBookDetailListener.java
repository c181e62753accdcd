/*
 * View callbacks for loading, showing a picture-book detail, or showing an error message.
 */
package com.aldatro.bus.sns.control;

import com.aldatro.bus.base.bean.PicBookBaseBean;

public interface IPicBookDetailListener {

    void showLoadingView();

    void showPicBookInfoView(PicBookBaseBean.PicBookDetail picBookDetail);

    void showErrorView(String msg);
}
