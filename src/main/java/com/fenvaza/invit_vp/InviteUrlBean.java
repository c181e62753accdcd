/*
 * Holds the parsed share-URL reply, whose nested data object carries the single url string.
 */
package com.fenvaza.invit_vp;

import com.evvenix.bean.BaseBean;

public class InviteUrlBean extends BaseBean {
    private InviteUrlDetail data;

    public InviteUrlDetail getData() {
        return data;
    }

    public void setData(InviteUrlDetail data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing InviteUrlBean.
     */
    public class InviteUrlDetail{
        String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
