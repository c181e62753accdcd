/*
 * Lets the user pick a family relation from six labelled buttons and submits it for mExecutorId.
 * onCreate lists the button ids and collects the display names of relations already held by
 * household members of the logged-in user; onViewCreated disables those buttons but keeps the
 * current relation, passed as a code through setBusMessage, enabled and selected. Tapping a button
 * selects only that one and converts its label back to a relation code in mRelation; the action
 * area sends mRelation through RxRequest, and onDismiss cancels any pending request.
 */
package com.veldaTia.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.BusUserBean;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.utils.NetworkUtils;
import com.evvenix.utils.ToastUtil;
import com.fenvaza.R;
import com.aldatro.bus.base.dao.RxRequest;
import com.aldatro.bus.base.dialog.BusBaseDialog;
import com.aldatro.bus.base.tools.BabyTools;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 角色修改
 */

public class IdentifyDialog extends BusBaseDialog {
    private RxRequest rxRequest;
    private CompositeDisposable compositeDisposable;

    private View mRootView;
    private ProgressBar mLoadingBar;
    private View.OnClickListener mClickListener;
    private String mRelation;
    private String mExecutorId;
    /**
     * Ids of the six relation buttons; the click listener also uses this list to tell a relation
     * tap from other clicks.
     */
    private List<Integer> idResList;
    /**
     * Holds display names rather than codes, so entries compare directly with button labels.
     */
    private List<String> memberList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createListener();
        rxRequest = new RxRequest();
        compositeDisposable = new CompositeDisposable();
        idResList = new ArrayList<>();
        idResList.add(R.id.identity_mother);
        idResList.add(R.id.identity_father);
        idResList.add(R.id.identity_grandma);
        idResList.add(R.id.identity_grandfather);
        idResList.add(R.id.identity_maternal_grandma);
        idResList.add(R.id.identity_maternal_grandfather);

        //获取已存在的成员列表
        memberList = new ArrayList<>();
        BusUserBean.UserMasterBean userBean = (BusUserBean.UserMasterBean) AppEngine.getInstance().getUserInfoHelper().getUser();
        // With no user or no member list this stays empty and no button is disabled.
        if(userBean!=null&&userBean.getMemberList()!=null){
            List<BusUserBean.UserMasterBean.HomeMember> list = userBean.getMemberList();
            for(BusUserBean.UserMasterBean.HomeMember member:list){ memberList.add(BabyTools.getRelationDesc(mFragmentActivity,member.getRelation())); }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.dialog_check_identify, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLoadingBar = (ProgressBar) view.findViewById(R.id.dialog_action_progress);
        // 选择角色之类
        String relation = BabyTools.getRelationDesc(mFragmentActivity, mRelation);
        // Each button is wired to the listener, disabled if its label is taken, then re-enabled
        // and selected if it matches the current relation; this order keeps the current choice
        // selectable even when it also appears among taken relations.
        for (int identifyId : idResList) {
            TextView identifyView = (TextView) view.findViewById(identifyId);
            identifyView.setOnClickListener(mClickListener);
            String text = identifyView.getText().toString();
            if(isMemberExist(text)){ identifyView.setEnabled(false);}
            //如果是选中角色
            if (relation.equals(text)) {
                identifyView.setEnabled(true);
                identifyView.setSelected(true);
            }
        }
        view.findViewById(R.id.close_dialog).setOnClickListener(mClickListener);
        view.findViewById(R.id.dialog_action_layout).setOnClickListener(mClickListener);
    }

    @Override
    public void setBusMessage(String message) {
        this.mRelation = message;
    }

    @Override
    public String getBusMessage() {
        return mRelation;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        rxRequest.destroy();
        // clear cancels pending requests but leaves the container usable if the dialog is shown
        // again.
        compositeDisposable.clear();
    }

    public void setExecutorId(String executorId) {
        this.mExecutorId = executorId;
    }

    private void createListener() {
        mClickListener = v -> {
            int vid = v.getId();
            if (vid == R.id.close_dialog) {
                dismiss();
            } else if (vid == R.id.dialog_action_layout) {
                // Sends whatever mRelation holds; with no tap this is the relation passed in.
                alterRelation(mRelation);
            } else if (idResList.contains(vid)) {
                changeChoise(vid);
                // The label maps back to a relation code, so mRelation stays in the same form as
                // the value setBusMessage supplies.
                mRelation = BabyTools.getRelation(mFragmentActivity, ((TextView) v).getText().toString());
            }
        };
    }

    private void changeChoise(int viewId) {
        for (int idRes : idResList) {
            TextView identifyView = (TextView) mRootView.findViewById(idRes);
            // Only the tapped id is selected and every other button is cleared, giving a single
            // choice.
            identifyView.setSelected(idRes == viewId);
        }
    }

    private void alterRelation(final String relation) {
        // Offline, only a toast appears and nothing is sent.
        if (!NetworkUtils.isConnect(mFragmentActivity)) {
            ToastUtil.showToast(mFragmentActivity, "网络连接已断开，请稍候重试");
        } else {
            mLoadingBar.setVisibility(View.VISIBLE);
            compositeDisposable.add(
                    rxRequest.alterRelation(mExecutorId,relation)
                            .subscribe(alterUserInfoBean -> {
                                if (alterUserInfoBean != null&&alterUserInfoBean.getData().is_success()) {
                                    // Success UI runs only while the dialog shows; if it has
                                    // closed, the progress bar is left as is and mRelation is not
                                    // rewritten.
                                    if(isShowing()) {
                                        mLoadingBar.setVisibility(View.GONE);
                                        mRelation = relation;
                                        ToastUtil.showToast(mFragmentActivity, "修改成功");
                                        if(mDialogListener==null){
                                            dismiss();
                                        }else {
                                            // dialogEnsure receives mRequestCode and closing is
                                            // left to the listener.
                                            mDialogListener.dialogEnsure(mRequestCode);
                                        }
                                    }
                                } else if (alterUserInfoBean != null) {
                                    // A body with is_success false shows the server's message and
                                    // leaves the dialog open for another choice.
                                    mLoadingBar.setVisibility(View.GONE);
                                    ToastUtil.showToast(mFragmentActivity, alterUserInfoBean.getMessage());
                                } else {
                                    mLoadingBar.setVisibility(View.GONE);
                                    ToastUtil.showToast(mFragmentActivity, "修改失败");
                                }
                            }, throwable -> {
                                mLoadingBar.setVisibility(View.GONE);
                                // A VolleyError carries its own message, which is shown instead of
                                // the generic network-failure toast.
                                if(throwable instanceof VolleyError){
                                    VolleyError error = (VolleyError) throwable;
                                    ToastUtil.showToast(mFragmentActivity, error.getmErrorMsg());
                                }else {
                                    ToastUtil.showToast(mFragmentActivity, "提交失败，请检查网络后重试");
                                }
                            })
            );
        }
    }

    private boolean isMemberExist(String member){
        // Empty or null labels never count as taken; otherwise a linear scan compares exact text.
        if(!TextUtils.isEmpty(member)) {
            for (String item : memberList) { if (member.equals(item)){return true;}}
            return false;
        }else {
            return false;
        }
    }
}
