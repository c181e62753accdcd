/*
 * Fills every data hook of ShareDialogHelper with an empty value: all text hooks return null and
 * the share type is 0. A subclass such as EvalPicShareHelper builds its own share content.
 */
package com.aldatro.bus.sns.tools;

import android.support.v4.app.FragmentActivity;

public class EducationShareHelper extends ShareDialogHelper {

    public EducationShareHelper(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected String getThirdShareTitle() {
        return null;
    }

    @Override
    protected String getShareMessage() {
        return null;
    }

    @Override
    protected String getBusShareTagId() {
        return null;
    }

    @Override
    protected int getBusShareType() {
        return 0;
    }

    @Override
    protected String getShareUrlTail() {
        return null;
    }

    @Override
    protected String getTrendUserId() {
        return null;
    }
}
