package com;

import android.app.Activity;

import com.evvenix.model.ThirdLoginModel;
import com.evvenix.share.ThirdLoginUtils;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.share.interfaces.ThirdLoginListener;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

/**
 * 用 ThirdLoginUtils 做第三方授权：COMPLETE 且带用户信息时发出 model，其它结果以 ThirdLoginThrowable 结束
 */
public class ShareHelperImpl implements ShareHelper {
    private final ThirdLoginUtils mThirdLoginUtils;

    public ShareHelperImpl(Activity activity) {
        mThirdLoginUtils = new ThirdLoginUtils(activity);
    }

    @Override
    public Flowable<ThirdLoginModel> loginWithThird(final ShareEnum.PlatformType platformType) {
        return Flowable.create(emitter -> {
            mThirdLoginUtils.setThridLoginListener(new ThirdLoginListener() {
                @Override
                public void onThirdLogin(ShareEnum.PlatformType type, ShareEnum.ActionType actionType, ThirdLoginModel model) {
                    if (actionType == ShareEnum.ActionType.START) {
                        return;
                    }
                    if (actionType == ShareEnum.ActionType.COMPLETE && model != null) {
                        emitter.onNext(model);
                        emitter.onComplete();
                    } else {
                        emitter.onError(new ThirdLoginThrowable(actionType));
                    }
                }
            });
            mThirdLoginUtils.login(platformType);
        }, BackpressureStrategy.BUFFER);
    }

    public static class ThirdLoginThrowable extends Throwable {
        private final ShareEnum.ActionType actionType;

        public ThirdLoginThrowable(ShareEnum.ActionType actionType) {
            super(String.valueOf(actionType));
            this.actionType = actionType;
        }

        public ShareEnum.ActionType getActionType() {
            return actionType;
        }
    }
}
