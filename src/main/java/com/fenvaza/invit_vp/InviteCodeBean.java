/*
 * Maps a reply carrying BaseBean's common fields plus a nested data object whose only field is the
 * code string.
 */
package com.fenvaza.invit_vp;

import com.evvenix.bean.BaseBean;

/**
 * Response wrapper for invitation.getCode; the invite code is in data.code.
 */
public class InviteCodeBean extends BaseBean {
    private InviteCodeDetail data;

    public InviteCodeDetail getData() {
        return data;
    }

    public void setData(InviteCodeDetail data) {
        this.data = data;
    }

    public static class InviteCodeDetail {
        /**
         * Package-private, so other packages go through the accessors.
         */
        String code;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
