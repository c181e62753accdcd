/*
 * Supplies a web page share to EducationShareHelper by storing a title, message and URL given
 * through setters and returning them from the three overridden hooks. The fields start as null, so
 * the setters need to run before a share is built or the hooks return null.
 */
package com.aldatro.bus.sns.tools;

import android.support.v4.app.FragmentActivity;

public class WebUrlShareHelper extends EducationShareHelper {
    private String mShareTitle;
    private String mShareContent;
    private String mShareUrl;

    public WebUrlShareHelper(FragmentActivity activity) {
        super(activity);
    }

    public void setDialogTitle(String mTitle) {
        // Only forwards to the base class, which holds the dialog title itself; this helper keeps
        // no copy.
        setShareDialogTitle(mTitle);
    }

    public void setWebUrlShareTitle(String title) {
        this.mShareTitle = title;
    }

    public void setWebUrlShareContent(String content) {
        this.mShareContent = content;
    }

    public void setWebUrlShareUrl(String url) {
        this.mShareUrl = url;
    }

    @Override
    protected String getShareWebUrl() {
        return mShareUrl;
    }

    @Override
    protected String getThirdShareTitle() {
        return mShareTitle;
    }

    @Override
    protected String getShareMessage() {
        return mShareContent;
    }
}
