/*
 * Callbacks for a reader view covering loading and play state, and pages given by picture URL,
 * index and text size, plus errors.
 */
package com.aldatro.bus.sns.control;

public interface IPicBookReaderListener {
    void showLoadingView();

    void showPlayView(boolean isOpenPlay);
    void showNoAudioModel();


    void showLoadingMsg(String msg);

    void showPicView(String picUrl, int picIndex, int textSize);

    void showPlayOverView();

    void showErrorView(String msg);


}
