/*
 * Turns ShareManager's callback-based third-party login into an RxJava Flowable. Each subscription
 * first installs a listener on the one ShareManager built in the constructor and only then calls
 * login. That order keeps the listener in place before any callback can arrive. Callers see either
 * one model followed by completion, or an error carrying the final action type.
 */
package com;

import android.app.Activity;

import com.evvenix.model.ThirdLoginModel;
import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.share.interfaces.ThirdLoginListener;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

/**
 * 用 ShareManager（初始化 ShareSDK，内含 ThirdLoginUtils）做第三方授权：COMPLETE 且带用户信息时发出 model，其它结果以 ThirdLoginThrowable 结束
 */
public class ShareHelperImpl implements ShareHelper {
    private final ShareManager mShareManager;

    public ShareHelperImpl(Activity activity) {
        mShareManager = new ShareManager(activity);
    }

    @Override
    public Flowable<ThirdLoginModel> loginWithThird(final ShareEnum.PlatformType platformType) {
        // BUFFER is used because at most one item is ever emitted, so backpressure never matters
        // here.
        return Flowable.create(emitter -> {
            mShareManager.setThridLoginListener(new ThirdLoginListener() {
                @Override
                public void onThirdLogin(ShareEnum.PlatformType type, ShareEnum.ActionType actionType, ThirdLoginModel model) {
                    // START is only a progress signal, so returning here keeps the stream open
                    // until a final action arrives.
                    if (actionType == ShareEnum.ActionType.START) {
                        return;
                    }
                    // A COMPLETE that has no model counts as a failure, like every non-START
                    // action other than COMPLETE.
                    if (actionType == ShareEnum.ActionType.COMPLETE && model != null) {
                        emitter.onNext(model);
                        emitter.onComplete();
                    } else {
                        // getActionType on the error lets subscribers tell apart the different
                        // ways login did not finish.
                        emitter.onError(new ThirdLoginThrowable(actionType));
                    }
                }
            });
            mShareManager.login(platformType);
        }, BackpressureStrategy.BUFFER);
    }

    public static class ThirdLoginThrowable extends Throwable {
        private final ShareEnum.ActionType actionType;

        public ThirdLoginThrowable(ShareEnum.ActionType actionType) {
            // The message is the action name, or the text "null" if the action type is null.
            super(String.valueOf(actionType));
            this.actionType = actionType;
        }

        public ShareEnum.ActionType getActionType() {
            return actionType;
        }
    }
}
