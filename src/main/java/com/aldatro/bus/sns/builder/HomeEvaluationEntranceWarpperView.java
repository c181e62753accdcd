/*
 * Builds a list header card that invites the user to run an evaluation for the current baby, and
 * adds it to or removes it from the list through a ViewReadyCallBack. create must run first,
 * because it inflates the views that initEntranceData later fills. initEntranceData fetches
 * entrance data for the baby's executor id. With data, it asks the callback to add the header and
 * sets the title, text and icon. With no data or an error, it asks the callback to remove the
 * header. Tapping the card opens a page chosen by the stored redirect type, and tapping close
 * removes the header and reports the close to the server.
 */
package com.aldatro.bus.sns.builder;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.BusUserUgcBean;
import com.evvenix.dialogs.AnzoUiDialog3Fragment;
import com.evvenix.manager.AnzoUiDialogManager;
import com.evvenix.utils.ActivityUtils;
import com.aldatro.bus.base.bean.EvaluationEntranceBean;
import com.aldatro.bus.base.dao.RxRequest;
import com.aldatro.bus.base.presentation.HeaderDataView;
import com.aldatro.bus.sns.R;
import com.aldatro.bus.sns.savedata.SaveDataHelper;
import com.aldatro.bus.sns.ui.activity.evaluation.AbilityTestActivity;
import com.aldatro.bus.sns.ui.activity.evaluation.EvaluationIntroduceActivity;
import com.aldatro.bus.sns.ui.view.pullToRefresh.BaseBuilder;
import com.aldatro.bus.sns.ui.view.pullToRefresh.ItemWarpperView;

import io.reactivex.disposables.CompositeDisposable;

/**
 * All three constructors pass straight to ItemWarpperView; the header content itself is built by
 * the nested Builder.
 */
public class HomeEvaluationEntranceWarpperView extends ItemWarpperView {
    /**
     * Redirect type codes are compared as strings against the server's redirect type; TYPE_ABORT
     * selects a different icon and the introduce page, and the other four open the test page.
     */
    private static final  String TYPE_FIRST = "1";
    private static final  String TYPE_PART_FINISH = "2";
    private static final  String TYPE_ABORT = "3";
    private static final  String TYPE_AGE_CHANGE = "4";
    private static final  String TYPE_LAST_THREE_MONTH = "5";

    public HomeEvaluationEntranceWarpperView(Context context) {
        super(context);
    }

    public HomeEvaluationEntranceWarpperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public HomeEvaluationEntranceWarpperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static class Builder extends BaseBuilder implements HeaderDataView {
        private Context mContext;
        private TextView mTitleView;
        private TextView mContentView;
        private ImageView mIconView;
        private View mHeaderView;
        private RxRequest rxRequest;
        /**
         * Holds the subscriptions from both the fetch and the close report, so destory can cancel
         * them together; clear keeps the container usable for later requests.
         */
        private CompositeDisposable compositeDisposable;
        /**
         * Stays null until a fetch returns data, and gotoDetailActivity does nothing while it is
         * null, so taps before then are ignored.
         */
        private EvaluationEntranceBean.DataBean mDataBean;
        /**
         * Optional; without it the header views are still filled or left alone, but nothing is
         * ever added to or removed from the list.
         */
        private ViewReadyCallBack viewReadyCallBack;

        public  Builder(Context context){
            mContext = context;
            rxRequest = new RxRequest();
            compositeDisposable = new CompositeDisposable();
        }

        @Override
        public void create() {
            initView();
        }

        private void initView() {
            // Inflated with no parent and not attached, so the callback's owner decides where the
            // view goes.
            mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.item_home_evaluation_entrance,null,false);
            mTitleView = mHeaderView.findViewById(R.id.entrance_title);
            mContentView = mHeaderView.findViewById(R.id.entrance_content);
            mIconView = mHeaderView.findViewById(R.id.entrance_icon);
            mHeaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoDetailActivity();
                }
            });
            mHeaderView.findViewById(R.id.entrance_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击X时首次关闭弹窗提示，以后不提示
                    if(SaveDataHelper.getInstance().getEducationPreference().isFirstCloseEvaluationEntrance()){
                        // On this path closeEntrance runs only from the dialog's button listener,
                        // so the header stays in place until the user taps the button.
                        final AnzoUiDialog3Fragment dialog = AnzoUiDialogManager.initDialog3();
                        dialog.setContentMessage("关闭后可以在“我的-我的宝宝”中继续为宝宝测评哦~");
                        dialog.setButtonText("知道了");
                        dialog.setButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                closeEntrance();
                                dialog.dismissAllowingStateLoss();
                            }
                        });
                        // The cast requires mContext to be a FragmentActivity.
                        dialog.showStyleDialog((FragmentActivity) mContext);
                    }else{
                        closeEntrance();
                    }
                }
            });

        }

        public View getContainerView() {
            return mHeaderView;
        }

        @Override
        public void destory() {
            // Stops any request work through RxRequest, then clears the pending subscriptions so
            // no callback touches the views after the screen is gone.
            rxRequest.destroy();
            compositeDisposable.clear();
        }

        /**
         * Left empty; header content arrives through initEntranceData instead.
         */
        @Override
        public void initHeaderView(BaseBean baseBean) {

        }

        public void setViewReadyCallBack(ViewReadyCallBack viewReadyCallBack) {
            this.viewReadyCallBack = viewReadyCallBack;
        }

        /**
         * 获取测评入口数据，无数据时需要将view从列表中移除
         */
        public void initEntranceData(boolean isUseCache) {
            // With no current baby no request is sent, and the header keeps whatever list state it
            // already had.
            BusUserUgcBean.UserUgcDataBean ugcDataBean = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby();
            if(ugcDataBean!=null){
                compositeDisposable.add(
                    rxRequest
                    .getEvaluationEntrance(ugcDataBean.getExecutorId())
                    .subscribe(evaluationEntranceBean -> {
                        // Every successful fetch with data calls addHeaderView again, so the owner
                        // must tolerate being asked to add the same view more than once.
                        if(evaluationEntranceBean!=null&& evaluationEntranceBean.getData()!=null){
                            if(viewReadyCallBack!=null){
                                viewReadyCallBack.addHeaderView(mHeaderView);
                            }
                            mDataBean = evaluationEntranceBean.getData();
                            mTitleView.setText(evaluationEntranceBean.getData().getTitle());
                            mContentView.setText(evaluationEntranceBean.getData().getContent());
                            // For example, a redirect type of "3" shows the continue picture,
                            // while "1", any other value or null shows the default entry picture.
                            mIconView.setImageResource(TextUtils.equals(TYPE_ABORT, evaluationEntranceBean.getData().getRedirectType())?R.drawable.home_pc_entry_jixv_pic:R.drawable.home_pc_entry_pic);
                        }else{
                            if(viewReadyCallBack!=null){
                                viewReadyCallBack.removeHeaderView(mHeaderView);
                            }
                        }
                    }, throwable -> {
                        // A failed request is treated like an empty answer: the header is removed.
                        if(viewReadyCallBack!=null){
                            viewReadyCallBack.removeHeaderView(mHeaderView);
                        }
                    })
            );
            }
        }

        /**
         * The header is removed locally first, and the server report follows without waiting for
         * its result, so removal happens even if the report fails.
         */
        private void closeEntrance() {
            if(viewReadyCallBack!=null){
                viewReadyCallBack.removeHeaderView(mHeaderView);
            }
            reportColseEvent();
        }

        private void reportColseEvent() {
            BusUserUgcBean.UserUgcDataBean ugcDataBean = AppEngine.getInstance().getUserInfoHelper().getCurrentBaby();
            if(ugcDataBean!=null){
                // Both the result and any error are ignored; the subscription is kept only so
                // destory can cancel it.
                compositeDisposable.add(
                    rxRequest
                    .closeEvaluationEntrance(ugcDataBean.getExecutorId())
                    .subscribe(evaluationEntranceReportBean -> {
                    }, throwable -> {
                    })
                );
            }
        }

        private void gotoDetailActivity() {
            if(mDataBean!=null){
                String redirectType = mDataBean.getRedirectType();
                // For example, "5" opens AbilityTestActivity, "3" opens
                // EvaluationIntroduceActivity with a bundle, and any other value, including null,
                // does nothing. Both branches require mContext to be an Activity.
                if(TextUtils.equals(TYPE_FIRST, redirectType)
                        ||TextUtils.equals(TYPE_PART_FINISH, redirectType)
                        ||TextUtils.equals(TYPE_AGE_CHANGE, redirectType)
                        ||TextUtils.equals(TYPE_LAST_THREE_MONTH, redirectType)) {
                    //跳转测试页
                    ActivityUtils.next((Activity)mContext, AbilityTestActivity.class);
                }else if(TextUtils.equals(TYPE_ABORT, redirectType)){
                    //跳转测评详情
                    Bundle bundle = new Bundle();
                    // The redirect data from the server is passed on as the orientation id, and
                    // the status is always sent as "1".
                    bundle.putString("orientation_id", mDataBean.getRedirectData());
                    bundle.putString("evaluation_status", "1");
                    ActivityUtils.next((Activity)mContext, EvaluationIntroduceActivity.class, bundle);
                }
            }
        }
    }

    /**
     * Implemented by the list owner; both methods are always called with the builder's single
     * mHeaderView.
     */
    public interface ViewReadyCallBack{
        void addHeaderView(View view);
        void removeHeaderView(View view);

    }
}
