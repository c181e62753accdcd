/*
 * A process-wide throttle for sending topics, comments and second-level comments.
 * countdownLimitTime turns one action's flag off and posts a delayed Handler message whose what
 * code is that action's type. When the message arrives, the Handler turns the flag back on, and
 * callers check the flag through the isXxxEnable getters. The Handler is built with the instance,
 * so it runs on the looper of the thread that first calls getInstance.
 */
package com.aldatro.bus.sns.tools;

import android.os.Handler;
import android.os.Message;

import com.evvenix.support.lib.ucm.UcmManager;

public class SendTimeLimitHelper {
    /**
     * These type codes double as the Handler message what codes, so each action has its own
     * pending message.
     */
    public static final int SEND_TOPIC_TIME_LIMIT = 0;
    public static final int TOPIC_COMMENT_TIME_LIMIT = 1;
    public static final int TOPIC_2ND_COMMENT_TIME_LIMIT = 2;

    private static SendTimeLimitHelper sSelf = null;

    private boolean mSendTopicEnable = true;
    private boolean mTopicCommentEnable = true;
    private boolean mTopic2ndCommentEnable = true;

    /**
     * The only place that re-enables a flag after a countdown; message codes outside the three
     * types are ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEND_TOPIC_TIME_LIMIT:
                    mSendTopicEnable = true;
                    break;
                case TOPIC_COMMENT_TIME_LIMIT:
                    mTopicCommentEnable = true;
                    break;
                case TOPIC_2ND_COMMENT_TIME_LIMIT:
                    mTopic2ndCommentEnable = true;
                    break;
            }
        }
    };

    /**
     * Lazily creates the single shared instance; synchronized so concurrent first calls cannot
     * create two.
     */
    public static synchronized SendTimeLimitHelper getInstance() {
        if (sSelf == null) {
            sSelf = new SendTimeLimitHelper();
        }
        return sSelf;
    }

    private SendTimeLimitHelper() {

    }

    public boolean isSendTopicEnable() {
        return mSendTopicEnable;
    }

    public boolean isTopicCommentEnable() {
        return mTopicCommentEnable;
    }

    public boolean isTopic2ndCommentEnable() {
        return mTopic2ndCommentEnable;
    }

    /**
     * Disables the type and re-enables it after getLimitTime(type) * 1000 ms, which is 5 * 1000 =
     * 5000 ms. An unknown type returns without scheduling. Calling again within the window drops
     * the pending message and restarts the countdown.
     */
    public void countdownLimitTime(int type) {
        switch (type) {
            case SEND_TOPIC_TIME_LIMIT:
                mSendTopicEnable = false;
                break;
            case TOPIC_COMMENT_TIME_LIMIT:
                mTopicCommentEnable = false;
                break;
            case TOPIC_2ND_COMMENT_TIME_LIMIT:
                mTopic2ndCommentEnable = false;
                break;
            default:
                return;
        }
        mHandler.removeMessages(type);
        mHandler.sendEmptyMessageDelayed(type, getLimitTime(type) * 1000);
    }

    /**
     * Re-enables at once but leaves any pending message queued; when it arrives it only sets the
     * flag to true again. Unknown types are ignored.
     */
    public void resetLimitTime(int type) {
        switch (type) {
            case SEND_TOPIC_TIME_LIMIT:
                mSendTopicEnable = true;
                break;
            case TOPIC_COMMENT_TIME_LIMIT:
                mTopicCommentEnable = true;
                break;
            case TOPIC_2ND_COMMENT_TIME_LIMIT:
                mTopic2ndCommentEnable = true;
                break;
        }
    }

    /**
     * Ignores the type; every action is limited for the same 5 seconds.
     */
    private int getLimitTime(int type) {
        return 5;
    }

    /**
     * Reads a seconds value from UCM; a missing or non-numeric value makes parseInt throw, so the
     * result stays 0.
     */
    private int getLimitTime(String ucmKey) {
        int result = 0;
        String timeStr = UcmManager.getInstance().getConfig(ucmKey);
        try {
            result = Integer.parseInt(timeStr);
        } catch (NumberFormatException e) {

        }
        return result;
    }
}
