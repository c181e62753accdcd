/*
 * Demo screen that shows a description text and four buttons, each opening one AnzoUiDialog
 * fragment built by AnzoUiDialogManager. Each dialog gets sample texts and click listeners that
 * show a toast, and is then shown with this activity as host. onCreate inflates the layout before
 * any findViewById, and all four buttons route through the single onClick, which picks the dialog
 * by view id.
 */
package com.evvenix.manager;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvenix.dialogs.AnzoUiDialog1Fragment;
import com.evvenix.dialogs.AnzoUiDialog2Fragment;
import com.evvenix.dialogs.AnzoUiDialog3Fragment;
import com.evvenix.dialogs.AnzoUiDialog4Fragment;
import com.evvenix.support.lib.dialogs.R;
import com.evvenix.ui.BaseActivity;
import com.evvenix.utils.ActivityUtils;
import com.evvenix.utils.ToastUtil;

public class AnzoUiDialogDemoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static entry point for other screens; navigation is delegated to ActivityUtils.next with
     * this class.
     */
    public static void showAnzoUiDialogDemoActivity(Activity activity) {
        ActivityUtils.next(activity, AnzoUiDialogDemoActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anzo_ui_dialog_demo);
        // Must follow setContentView, because findViewById returns null before the layout is set.
        showDesc();
        // The activity itself is the listener for all four buttons; onClick tells them apart by
        // id.
        findViewById(R.id.dialog_d1).setOnClickListener(this);
        findViewById(R.id.dialog_d2).setOnClickListener(this);
        findViewById(R.id.dialog_d3).setOnClickListener(this);
        findViewById(R.id.dialog_d4).setOnClickListener(this);
    }

    private void showDesc() {
        TextView desc = findViewById(R.id.dialog_desc);
        desc.setText("AnzoUiDialogDemoActivity\n" +
                "\n" +
                "提示性弹窗规范，包含了弹窗背景颜色大小，弹窗文字大小颜色，线条宽高颜色，对齐方式。\n" +
                "\n" +
                "开发人员：张三、李四\n" +
                "UI：王五");
    }

    /**
     * Two-button dialog: content text, left and right labels, and a separate toast per button. All
     * setters run before showStyleDialog so the dialog opens already configured.
     */
    private void showD1() {
        AnzoUiDialog1Fragment dialog1 = AnzoUiDialogManager.initDialog1();
        dialog1.setContentMessage("我是内容");
        dialog1.setLeftButtonMessage("左边按钮");
        dialog1.setRightButtonMessage("右边按钮");
        dialog1.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // AnzoUiDialogDemoActivity.this is needed as the toast context because plain this
                // inside the anonymous listener refers to the listener.
                ToastUtil.showToast(AnzoUiDialogDemoActivity.this, "你点左边按钮干嘛");
            }
        });
        dialog1.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.showToast(AnzoUiDialogDemoActivity.this, "你点右边按钮干嘛");
            }
        });
        dialog1.showStyleDialog(this);
    }

    /**
     * Same setup as dialog 1 plus a description line under the content.
     */
    private void showD2() {
        AnzoUiDialog2Fragment dialog2 = AnzoUiDialogManager.initDialog2();
        dialog2.setContentMessage("我是内容");
        dialog2.setDescribtionMessage("我是弱描述");
        dialog2.setLeftButtonMessage("左边按钮");
        dialog2.setRightButtonMessage("右边按钮");
        dialog2.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.showToast(AnzoUiDialogDemoActivity.this, "你点左边按钮干嘛");
            }
        });
        dialog2.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.showToast(AnzoUiDialogDemoActivity.this, "你点右边按钮干嘛");
            }
        });
        dialog2.showStyleDialog(this);
    }

    /**
     * Single-button variant: one label and one listener instead of left and right pairs.
     */
    private void showD3() {
        AnzoUiDialog3Fragment dialog3 = AnzoUiDialogManager.initDialog3();
        dialog3.setContentMessage("我是内容");
        dialog3.setButtonText("我就一个按钮");
        dialog3.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.showToast(AnzoUiDialogDemoActivity.this, "点我干嘛");
            }
        });
        dialog3.showStyleDialog(this);
    }

    /**
     * Same shape as dialog 2, with a different description text.
     */
    private void showD4() {
        AnzoUiDialog4Fragment dialog4 = AnzoUiDialogManager.initDialog4();
        dialog4.setContentMessage("我是内容");
        dialog4.setDescribtionMessage("我是重描述");
        dialog4.setLeftButtonMessage("左边按钮");
        dialog4.setRightButtonMessage("右边按钮");
        dialog4.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.showToast(AnzoUiDialogDemoActivity.this, "你点左边按钮干嘛");
            }
        });
        dialog4.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.showToast(AnzoUiDialogDemoActivity.this, "你点右边按钮干嘛");
            }
        });
        dialog4.showStyleDialog(this);
    }

    /**
     * Ids other than the four dialog buttons fall through every branch and are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_d1) {
            showD1();
        } else if (v.getId() == R.id.dialog_d2) {
            showD2();
        } else if (v.getId() == R.id.dialog_d3) {
            showD3();
        } else if (v.getId() == R.id.dialog_d4) {
            showD4();
        }
    }
}
