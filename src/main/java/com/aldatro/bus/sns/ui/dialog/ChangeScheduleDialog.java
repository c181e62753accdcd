package com.aldatro.bus.sns.ui.dialog;

/**
 * 调整育儿计划确认dialog，与删除确认dialog同样是内容加左右两个按钮。
 */
public class ChangeScheduleDialog extends DeleteDialog {
}
