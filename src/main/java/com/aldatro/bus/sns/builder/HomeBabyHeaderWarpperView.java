/*
 * Builds the baby header for the home list: the background, the current baby's avatar, nickname
 * and age, and avatar replacement. The Builder is configured first (height, update listener), then
 * create inflates the layout and fills it from the current baby stored in the user info helper.
 * Later calls such as setIsNightMode, getHeaderBackground and updateBabyBirthday expect create to
 * have run. A new avatar starts with a tap wired in initHeaderView, goes through AvatarEditHelper
 * to changeBabyAvatar, which uploads the image and records the new URL on the shared baby bean.
 * destory clears the held subscriptions and destroys the request helper.
 */
package com.aldatro.bus.sns.builder;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.UMengAgent;
import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.BusUserUgcBean;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.glide.wrapper.core.ImageLoader;
import com.evvenix.glide.wrapper.core.assist.FailReason;
import com.evvenix.glide.wrapper.core.listener.ImageLoadingListener;
import com.evvenix.utils.ToastUtil;
import com.evvenix.utils.UiUtils;
import com.aldatro.bus.base.dao.RxRequest;
import com.aldatro.bus.base.presentation.HeaderDataView;
import com.aldatro.bus.base.tools.AvatarEditHelper;
import com.aldatro.bus.base.tools.BabyTools;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.ui.view.pullToRefresh.BaseBuilder;
import com.aldatro.bus.sns.ui.view.pullToRefresh.ItemWarpperView;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.Date;

public class HomeBabyHeaderWarpperView extends ItemWarpperView {
    public HomeBabyHeaderWarpperView(Context context) {
        super(context);
    }

    public HomeBabyHeaderWarpperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public HomeBabyHeaderWarpperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static class Builder extends BaseBuilder implements HeaderDataView {
        private Context mContext;
        private View mHeaderView;
        private BabyUpdateListener mUpdateListener;
        /**
         * Set only by initHeaderView. It is null until then, or when there is no current baby, and
         * a successful avatar change mutates it in place.
         */
        private BusUserUgcBean.UserUgcDataBean mUgcDatatBean;
        /**
         * Height in pixels applied to the header background in initView. It stays 0 unless
         * setHeaderViewHeight is called before create.
         */
        private int mHeight;

        private RxRequest rxRequest;
        private CompositeDisposable compositeDisposable;

        private AvatarEditHelper mAvatarEditHelper;
        /**
         * 3 dp converted to pixels, used as the avatar border width when an avatar image is
         * present.
         */
        private int mBorderWidth;

        public Builder(Context context) {
            mContext = context;
            rxRequest = new RxRequest();
            compositeDisposable = new CompositeDisposable();
            mBorderWidth = UiUtils.dip2px(context, 3);

            // The helper reports the chosen image's local path, which is passed on to
            // changeBabyAvatar.
            mAvatarEditHelper = new AvatarEditHelper(context, new AvatarEditHelper.AvatarEditListener() {
                @Override
                public void getAvatar(String path) {
                    changeBabyAvatar(path);
                }
            }) ;
            mAvatarEditHelper.setIsBabyEdit(true);
        }

        @Override
        public void create() {
            initView();
        }

        public interface BabyUpdateListener {
            void babyUpdate(BusUserUgcBean.UserUgcDataBean ugcBean);
        }

        /**
         * 宝宝信息更新监听
         */
        public void setUpdateListener(BabyUpdateListener listener) {
            this.mUpdateListener = listener;
        }

        private void initView() {
            // Inflated without attaching to a parent; callers get it through getContainerView.
            // initHeaderView is passed null because it ignores its argument and reads the current
            // baby itself.
            mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.item_home_baby_header, null, false);
            View view = mHeaderView.findViewById(R.id.header_background);
            view.getLayoutParams().height = mHeight;
            initHeaderView(null);
        }

        public View getContainerView() {
            return mHeaderView;
        }

        public AvatarEditHelper getAvatarEditHelper(){
            return this.mAvatarEditHelper;
        }
        @Override
        public void destory() {
            rxRequest.destroy();
            compositeDisposable.clear();
        }

        public void setHeaderViewHeight(int mHeight) {
            this.mHeight = mHeight;
        }

        public ImageView getHeaderBackground() {
            return mHeaderView.findViewById(R.id.header_background);
        }

        public void setIsNightMode(boolean isNightMode) {
            ImageView imageView = mHeaderView.findViewById(R.id.header_background);
            int resId = isNightMode ? R.drawable.head_bg_night : R.drawable.head_bg_morning;
            imageView.setImageResource(resId);
        }

        private void changeBabyAvatar(String path) {

            // A single-element array lets the flatMap lambda hand the uploaded URL to the
            // subscribe lambda, since captured locals must be effectively final.
            final String[] headUrl = {""};
            ToastUtil.showToast(mContext, "保存中...");
            File file = new File(path);
            // The upload and the avatar change run in sequence: the small access URL from the
            // upload response becomes the new avatar for the baby's executor id. An error in
            // either step reaches the throwable handler.
            compositeDisposable.add(rxRequest.uploadImage(file).flatMap(uploadImageBean -> {
                        headUrl[0] = uploadImageBean.getData().getAccess_urls().getSmall();
                        return rxRequest.alterAvatar(headUrl[0], mUgcDatatBean.getExecutorId());
                    }).subscribe(alterUserInfoBean -> {
                        // On success the bean, the displayed avatar, the listener and the stored
                        // current baby are all updated, and the image shown is the local file
                        // rather than the uploaded URL. A response with a failed flag shows the
                        // server's message instead.
                        if (alterUserInfoBean != null && alterUserInfoBean.getData().is_success()) {
                            mUgcDatatBean.setAvatar(headUrl[0]);
                            CircleImageView headImage = mHeaderView.findViewById(R.id.avatar);
                            headImage.setBorderWidth(mBorderWidth);
                            ImageLoader.getInstance().displayImage(mContext, path, headImage, GlobalDefine.emptyOption);
                            if (mUpdateListener != null) {
                                mUpdateListener.babyUpdate(mUgcDatatBean);
                            }
                            AppEngine.getInstance().getUserInfoHelper().saveCurrentBaby(mUgcDatatBean);
                            ToastUtil.showToast(mContext, "头像上传成功");
                        } else if (alterUserInfoBean != null) {
                            ToastUtil.showToast(mContext, alterUserInfoBean.getMessage());
                        } else {
                            ToastUtil.showToast(mContext, "头像上传失败");
                        }
                    },
                    throwable -> {
                        ToastUtil.showToast(mContext, "提交失败,请稍候重试");
                    }));
        }

        @Override
        public void initHeaderView(BaseBean bean) {
            // The argument is ignored. With no current baby the method returns before wiring the
            // click or filling the views, and the listener is not notified.
            mUgcDatatBean = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby();
            if (mUgcDatatBean == null)
                return;
            mHeaderView.findViewById(R.id.avatar_layout).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UMengAgent.onEvent(mContext, mContext.getResources().getString(R.string.a_yybtj_index_babypic));
                            mAvatarEditHelper.selectImage();
                        }
                    }
            );
            CircleImageView headImage = mHeaderView.findViewById(R.id.avatar);
            ImageLoader.getInstance().displayImage(mContext, mUgcDatatBean.getAvatar(), headImage, BabyTools.getBabyAvatarOption(mUgcDatatBean.getSex()), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // The border shows only when the baby has an avatar URL.
                    if (TextUtils.isEmpty(mUgcDatatBean.getAvatar())) {
                        headImage.setBorderWidth(0);
                    } else {
                        headImage.setBorderWidth(mBorderWidth);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
            TextView nickName = mHeaderView.findViewById(R.id.baby_name);
            nickName.setText(mUgcDatatBean.getNickname() == null ? "" : mUgcDatatBean.getNickname());
            TextView age = mHeaderView.findViewById(R.id.baby_age);

            // Birth time is multiplied by 1000 as a long, treating it as seconds. For example,
            // 1,600,000,000 becomes 1,600,000,000,000 ms, which is beyond int range.
            String ageText = BabyTools.getAgeDesc(mUgcDatatBean.getBirthTime() * 1000l, new Date().getTime());
            age.setText(ageText);

            if (mUpdateListener != null) {
                mUpdateListener.babyUpdate(mUgcDatatBean);
            }
        }

        /**
         * Recomputes the age label from the stored bean's birth time against the current time. It
         * does nothing before initHeaderView has found a baby.
         */
        public void updateBabyBirthday() {
            if (mUgcDatatBean != null) {
                TextView age = mHeaderView.findViewById(R.id.baby_age);
                age.setText(BabyTools.getAgeDesc(mUgcDatatBean.getBirthTime() * 1000l, new Date().getTime()));
            }
        }
    }
}
