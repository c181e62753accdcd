/*
 * Opens the system share chooser with a plain-text intent holding the share text followed by a
 * link.
 */
package com.evvenix.share.platform;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evvenix.model.ShareContentModel;
import com.evvenix.share.interfaces.ShareEnum;

public class MorePlatform extends BaseFunctionPlatform {
    /**
     * Replaced on every share call, so it holds only the latest intent.
     */
    private Intent intentItem;

    public MorePlatform(Context ctx) {
        super(ctx);
    }

    @Override
    protected boolean share(ShareContentModel contentModel) {

        intentItem = new Intent(Intent.ACTION_SEND);
        intentItem.setType("text/plain");
        // Uses url, then titleUrl, then siteUrl, else an empty string, appended to the text with
        // no separator.
        String url = "";
        if (!TextUtils.isEmpty(contentModel.getUrl())) {
            url = contentModel.getUrl();
        } else if (!TextUtils.isEmpty(contentModel.getTitleUrl())) {
            url = contentModel.getTitleUrl();
        } else if (!TextUtils.isEmpty(contentModel.getSiteUrl())) {
            url = contentModel.getSiteUrl();
        }
        intentItem.putExtra(Intent.EXTRA_TEXT, contentModel.getText() + url);
        // NEW_TASK lets startActivity work when the context is not an Activity.
        intentItem.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.getContext().startActivity(Intent.createChooser(intentItem, "分享"));
        // Returns true once the chooser is started, so COMPLETE is reported before the user picks
        // a target.
        return true;
    }

    @Override
    public ShareEnum.PlatformType platToEnum() {
        return ShareEnum.PlatformType.MORE;
    }
}
