/*
 * Shows a dialog for picking male or female, keeps the pick as an integer code, and submits it to
 * the server through RxRequest. Before the view is built, the caller sets the starting code with
 * setBusMessage and, optionally, an executor id with setExecutorId; onViewCreated then reflects
 * both. Taps on the options toggle the code and the selected states. The action view checks
 * connectivity and sends the request. onDismiss releases the request object and any pending
 * subscription.
 */
package com.veldaTia.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenix.chatwidget.SmileyPickerUtility;
import com.evvenix.utils.NetworkUtils;
import com.evvenix.utils.ToastUtil;
import com.fenvaza.R;
import com.aldatro.bus.base.bean.AlterUserInfoBean;
import com.aldatro.bus.base.dao.RxRequest;
import com.aldatro.bus.base.dialog.BusBaseDialog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public class SexualDialog extends BusBaseDialog {

    private View.OnClickListener mClickListener;
    private ProgressBar mLoadingBar;
    private TextView mTitleView;
    private TextView mMaleTv;
    private TextView mFemaleTv;
    private FrameLayout mActionLayout;
    private TextView mActionTv;
    private int sex;//1为男，2为女
    private String mExecutorId; //用于宝宝性别的标识

    /**
     * Both objects are created in onCreate and released in onDismiss. compositeDisposable holds
     * the submit subscription so it can be cancelled when the dialog closes.
     */
    private RxRequest rxRequest;
    private CompositeDisposable compositeDisposable;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener must exist before onViewCreated attaches it to the option, action and close
        // views.
        createListener();
        rxRequest = new RxRequest();
        compositeDisposable = new CompositeDisposable();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_check_sexual, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitleView = (TextView) view.findViewById(R.id.dialog_title);
        mMaleTv = (TextView) view.findViewById(R.id.user_sexual_male);
        mFemaleTv = (TextView) view.findViewById(R.id.user_sexual_female);
        mActionLayout = (FrameLayout) view.findViewById(R.id.dialog_action_layout);
        mActionTv = (TextView) view.findViewById(R.id.dialog_action);
        mLoadingBar = (ProgressBar) view.findViewById(R.id.dialog_action_progress);
        // Reads the sex set through setBusMessage. That call therefore has to happen before the
        // view is created for the pre-selection to show.
        initMale();
        // A non-empty executor id switches the title to the baby-sex wording. With a null or empty
        // id, the layout's own title stays.
        if (!TextUtils.isEmpty(mExecutorId)){
            mTitleView.setText("宝宝性别");
        }

        mMaleTv.setOnClickListener(mClickListener);
        mFemaleTv.setOnClickListener(mClickListener);
        mActionLayout.setOnClickListener(mClickListener);
        view.findViewById(R.id.close_dialog).setOnClickListener(mClickListener);
    }


    @Override
    public String getBusMessage() {
        // Returns the code as text, so "0" means nothing is selected.
        return sex+"";
    }

    private void initMale(){
        // Values other than 0, 1 or 2 match no branch and leave both options as the layout set
        // them.
        if(sex == 0){
            cleanMale();
        }

        if(sex == 1){
            changeChoise(true);
        }

        if(sex == 2 ){
            changeChoise(false);
        }
    }

    @Override
    public void setBusMessage(String message) {
        // On non-numeric input the exception is only logged and sex keeps its previous value. For
        // example, "x" after "2" still leaves 2.
        try {
            sex = Integer.valueOf(message);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置宝宝执行id
     * @param executorId
     */
    public void setExecutorId(String executorId){
        mExecutorId = executorId;
    }

    private void cleanMale(){
        mFemaleTv.setSelected(false);
        mMaleTv.setSelected(false);
    }
    private void changeChoise(boolean isMan) {
        if (isMan) {
            mMaleTv.setSelected(true);
            mFemaleTv.setSelected(false);
        } else {
            mMaleTv.setSelected(false);
            mFemaleTv.setSelected(true);
        }
    }

    private void commitSex() {
        // Without a connection nothing is sent and the dialog stays open for another try.
        if (!NetworkUtils.isConnect(mFragmentActivity)){
            ToastUtil.showToast(mFragmentActivity,"网络连接已断开，请稍候重试");
            return;
        }else {
            alterSex();
        }

    }

    private void alterSex() {
        // Disabling the action view stops repeated taps from starting a second request while one
        // is pending. Every failure path below turns it back on; the success path leaves it off.
        mActionLayout.setEnabled(false);
        mLoadingBar.setVisibility(View.VISIBLE);
        // The current code is sent as text together with the executor id, which is null when none
        // was set.
        compositeDisposable.add(rxRequest.alterSex("" + sex,mExecutorId).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                AlterUserInfoBean alterUserInfoBean = (AlterUserInfoBean) o;
                if (alterUserInfoBean != null && alterUserInfoBean.getData().is_success()) {
                    // Views are only touched while the dialog is still showing. When a listener is
                    // set, closing is left to it, identified by mRequestCode.
                    if(isShowing()){
                        mLoadingBar.setVisibility(View.GONE);
                        ToastUtil.showToast(mFragmentActivity, "修改成功");
                        if (mDialogListener == null) {
                            dismiss();
                        } else {
                            mDialogListener.dialogEnsure(mRequestCode);
                        }
                    }
                } else if (alterUserInfoBean != null) {
                    mActionLayout.setEnabled(true);
                    mLoadingBar.setVisibility(View.GONE);
                    ToastUtil.showToast(mFragmentActivity, alterUserInfoBean.getMessage());
                } else {
                    mActionLayout.setEnabled(true);
                    mLoadingBar.setVisibility(View.GONE);
                    ToastUtil.showToast(mFragmentActivity, "修改失败");
                }
            }
        }, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                // The error itself is not inspected; every failure shows the same network hint and
                // re-enables the action view.
                Throwable throwable = (Throwable) o;
                mActionLayout.setEnabled(true);
                mLoadingBar.setVisibility(View.GONE);
                ToastUtil.showToast(mFragmentActivity, "提交失败，请检查网络后重试");
            }
        }));
    }

    private void createListener() {
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.user_sexual_male) {
                    // Tapping the already selected option clears the code back to 0, so each
                    // option works as a toggle. Tapping the other option switches straight over,
                    // e.g. 1 becomes 2.
                    if(sex == 1){
                        cleanMale();
                        sex=0;
                    }else {
                        changeChoise(true);
                        sex = 1;
                    }
                } else if (id == R.id.user_sexual_female) {
                    if(sex == 2){
                        cleanMale();
                        sex=0;
                    }else {
                        changeChoise(false);
                        sex = 2;
                    }
                } else if (id == R.id.dialog_action_layout) {
                    //提交选择结果
                    commitSex();
                } else if (id == R.id.close_dialog) {
                    // Hides any open soft keyboard before closing.
                    SmileyPickerUtility.hideSoftInput(mFragmentActivity);
                    dismiss();
                }
            }
        };
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clearing the disposable cancels a pending submit so its callbacks cannot touch views
        // after the dialog has gone. Unlike dispose, clear keeps the container usable.
        rxRequest.destroy();
        compositeDisposable.clear();
    }
}
