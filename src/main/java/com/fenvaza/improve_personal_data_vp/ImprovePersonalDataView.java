/*
 * Lets a presenter switch the displayed sex choice and show toast messages.
 */
package com.fenvaza.improve_personal_data_vp;

public interface ImprovePersonalDataView {

    void changeChoise(boolean isMan);

    void showToast(String message);

}
