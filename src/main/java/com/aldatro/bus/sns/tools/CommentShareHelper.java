/*
 * Shares a first-level comment through ShareDialogHelper. It gives the base class the comment's
 * content as the message, its id as the report tag, its user id, and its mixture id as the URL
 * tail, and leaves building the share content entirely to the base class.
 */
package com.aldatro.bus.sns.tools;

import android.support.v4.app.FragmentActivity;

import com.evvenix.model.ShareContentModel;
import com.evvenix.share.interfaces.ShareEnum;
import com.aldatro.bus.base.BusConstants;
import com.aldatro.bus.sns.bean.FirstCommentBean;

/**
 * 观点的分享
 *
 */
public class CommentShareHelper extends ShareDialogHelper {

    private FirstCommentBean mFirstComment;
    private String mDynamicId;
    private String mShareTagId;

    public CommentShareHelper(FragmentActivity activity, FirstCommentBean mFirstComment) {
        super(activity);
        this.mFirstComment = mFirstComment;
        // A null comment is rejected before any of its fields are read.
        if (this.mFirstComment == null) {
            throw new IllegalArgumentException("Be shared object content can not be null!");
        }
        // Both ids are captured once here, so later changes to the comment bean do not reach the
        // URL tail or tag id.
        mShareTagId = this.mFirstComment.getId();
        mDynamicId = this.mFirstComment.getMixture_id();
    }

    @Override
    protected String getShareUrlTail() {
        return mDynamicId;
    }

    @Override
    protected int getBusShareType() {
        return BusConstants.SHARE_REPORT_COMMENT;
    }

    @Override
    protected String getBusShareTagId() {
        return mShareTagId;
    }

    @Override
    protected String getThirdShareTitle() {
        return "";
    }

    @Override
    protected String getShareMessage() {
        return mFirstComment.getContent();
    }

    @Override
    protected String getTrendUserId() {
        return mFirstComment.getUser_id();
    }

    /**
     * @param shareChannel 分享渠道
     * @return 分享内容的<code>ShareContentModel<code>
     */
    @Override
    protected ShareContentModel initShareContent(ShareEnum.PlatformType shareChannel) {
        return super.initShareContent(shareChannel);

    }
}
