/*
 * Reply wrapper whose data object holds one string, the attachment id from an upload; getData
 * stays null until it is set.
 */
package com.aldatro.bus.sns.bean;

import com.evvenix.bean.BaseBean;

/**
 * attachment.upload reply.
 */
public class UploadResultBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Kept as a String, so an id is passed on as-is without any numeric parsing.
         */
        private String attachment_id;

        public String getAttachment_id() {
            return attachment_id;
        }

        public void setAttachment_id(String attachment_id) {
            this.attachment_id = attachment_id;
        }
    }
}
