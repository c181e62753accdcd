/*
 * Holds one link entry. It keeps the text shown to the user apart from the link actually used,
 * which may carry parameters. It also keeps three flags (selected, last and deletable) that
 * callers read and toggle through the setters. The constructor requires all five values up front.
 * There is no no-argument constructor, so every instance starts fully specified.
 */
package com.aldatro.bus.sns.bean;

/***
 * 大爆料返回web链接
 */
public class BigBangWebBean {
    //展示出来的文案
    private String showWebText;
    //真实链接，可能带参数
    private String trueWebTest;
    //是否被选中
    private boolean isSelect;
    /**
     * Carries no comment of its own and is set only through the constructor or setLast. No code
     * here keeps it consistent with other entries.
     */
    private boolean isLast;
    //是否可以被删除
    private boolean canDelete;

    public BigBangWebBean(String showWebText, String trueWebTest, boolean isSelect, boolean isLast, boolean canDelete) {
        this.showWebText = showWebText;
        this.trueWebTest = trueWebTest;
        this.isSelect = isSelect;
        this.isLast = isLast;
        this.canDelete = canDelete;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public String getShowWebText() {
        return showWebText;
    }

    public void setShowWebText(String showWebText) {
        this.showWebText = showWebText;
    }

    public String getTrueWebTest() {
        return trueWebTest;
    }

    public void setTrueWebTest(String trueWebTest) {
        this.trueWebTest = trueWebTest;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setLast(boolean last) {
        isLast = last;
    }
}
