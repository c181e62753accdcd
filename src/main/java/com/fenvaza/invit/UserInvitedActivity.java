/*
 * Lets a user type an invite code, or receive one in the launching intent's "code" extra, and
 * submit it to join another family. A TextWatcher keeps the commit button enabled only while the
 * trimmed input is non-empty. If the user info helper reports baby info as already set up, a
 * confirmation dialog comes first. It warns that accepting makes the user a member of the new
 * family and deletes the previous one. Otherwise the code is submitted at once. InviteControl
 * validates the code, sends it, and moves on to the next screen.
 */
package com.fenvaza.invit;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.custom.widget.ClearEditText;
import com.evvenix.dialogs.AnzoUiDialog1Fragment;
import com.evvenix.manager.AnzoUiDialogManager;
import com.evvenix.ui.BaseActivity;
import com.evvenix.utils.LogTool;
import com.evvenix.utils.UiUtils;
import com.fenvaza.R;
import com.fenvaza.invit_vp.InviteControl;

public class UserInvitedActivity extends BaseActivity {
    private ClearEditText mInputEt;
    private TextView mCommitTv;
    private FrameLayout mBottomLayout;

    private InviteControl mInviteControl;

    private View.OnClickListener mClickListener;
    private TextWatcher mEditWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(R.layout.activity_user_invited);
        this.setTitle("");

        // The listeners must exist before they are attached to the views at the setOnClickListener
        // and addTextChangedListener calls below.
        createListener();
        mInviteControl = new InviteControl(this);
        mInputEt = (ClearEditText) findViewById(R.id.invited_input);
        mCommitTv = (TextView) findViewById(R.id.invited_commit);
        mBottomLayout = (FrameLayout) findViewById(R.id.invited_bottom_layout);
        // Posting defers the work until after layout, when getY() and getHeight() give measured
        // values instead of 0.
        mBottomLayout.post(new Runnable() {
            @Override
            public void run() {
                int pY = (int) mBottomLayout.getY();

                int screenHeight = UiUtils.getScreenHeight(UserInvitedActivity.this);
                // Stretches the bottom area to the screen bottom plus 10dp. For example, a 1920 px
                // screen, top at 1200, height 300 and 10dp = 30 px gives 1920 - 1200 - 300 + 30 =
                // 450 px.
                int layoutHeight = screenHeight - pY - mBottomLayout.getHeight() + UiUtils.dip2px(UserInvitedActivity.this, 10.0f);
                // These are LinearLayout params, so they only take effect while the parent is a
                // LinearLayout.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight);
                mBottomLayout.setLayoutParams(params);
            }
        });
        mCommitTv.setOnClickListener(mClickListener);
        mInputEt.addTextChangedListener(mEditWatcher);
        // Setting empty text after the watcher is attached fires afterTextChanged, so the commit
        // button starts disabled.
        mInputEt.setText("");

        Intent mLinkIntent = getIntent();
        if (null != mLinkIntent) {
            String linkCode = mLinkIntent.getStringExtra("code");
            LogTool.e("MWindow", "Invited linkCode:" + linkCode);
            // A non-empty link code fills the field, and through the watcher it enables commit.
            if (!TextUtils.isEmpty(linkCode)) {
                mInputEt.setText(linkCode);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void commitCode() {
        // The code is trimmed here. InviteControl shows a toast for an empty value instead of
        // sending it.
        mInviteControl.commitInvitedCode(mInputEt.getEditableText().toString().trim());
    }

    private void showCommitDialog() {
        final AnzoUiDialog1Fragment mDialog = AnzoUiDialogManager.initDialog1();
        mDialog.setContentMessage("接受邀请后你将成为新的家庭成员，之前的家庭将被删除，确认接受邀请吗？");
        mDialog.setRightButtonMessage("接受邀请");
        mDialog.setLeftButtonMessage("暂不接受");
        mDialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code is submitted before the dialog is dismissed. Pressing the left button
                // only closes the dialog, and nothing is sent.
                commitCode();
                mDialog.dismiss();
            }
        });
        mDialog.showStyleDialog(this);
    }

    private void createListener() {
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.invited_commit) {
                    // When baby info is already set up, the user is asked to confirm because
                    // joining drops the current family.
                    if (AppEngine.getInstance().getUserInfoHelper().isInitBabyInfo()) {
                        showCommitDialog();
                    } else {
                        commitCode();
                    }
                }
            }
        };

        mEditWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A null or whitespace-only value, such as "   ", disables commit.
                if (null == editable || TextUtils.isEmpty(editable.toString().trim())) {
                    mCommitTv.setEnabled(false);
                } else {
                    mCommitTv.setEnabled(true);
                }
            }
        };
    }

    @Override
    public boolean isAddPlayer() {
        return false;
    }
}
