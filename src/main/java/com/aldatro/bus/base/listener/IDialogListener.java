package com.aldatro.bus.base.listener;

/**
 * @功能描述 自定义Dialog的监听
 */
public interface IDialogListener {


    // 退出Dialog
    void dialogClose(int requestCode);

    // 确定提交
    void dialogEnsure(int requestCode);

    // 取消
    void dialogCancel(int requestCode);
    // 返回
    void dialogBack(int requestCode);
}
