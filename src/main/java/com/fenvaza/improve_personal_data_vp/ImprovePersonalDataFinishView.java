/*
 * Receives the progress, error-message and next-step callbacks from ImprovePersonalDataPresenter.
 */
package com.fenvaza.improve_personal_data_vp;

public interface ImprovePersonalDataFinishView {
    void setProgressBarShow(boolean isShow);

    void showToast(String message);

    void startNext();
}
