/*
 * Extends BaseBean with a nested result object held in data. The constructor creates an empty
 * result, so getData() is non-null on a fresh instance until setData(null) is called. The nested
 * class is static, so it can be created on its own and holds no reference to an outer
 * TaskFinishBean.
 */
package com.aldatro.bus.sns.bean;

import com.evvenix.bean.BaseBean;

public class TaskFinishBean extends BaseBean {

    private TaskFinishResultBean data;

    public TaskFinishBean() {
        data = new TaskFinishResultBean();
    }

    public TaskFinishResultBean getData() {
        return data;
    }

    public void setData(TaskFinishResultBean data) {
        this.data = data;
    }

    /**
     * Its accessors repeat the underscore field names, as in getComplete_effect. Renaming a field
     * therefore leaves its getter and setter under the old name unless they are renamed too.
     */
    public static class TaskFinishResultBean {

        /**
         * count and flag start at 0 and status and the four complete_ strings start at null. An
         * unset count or flag reads the same as a stored zero.
         */
        private int count;
        private String complete_effect;
        private String complete_user_id;
        private String complete_user_role;
        private String complete_user_avatar;
        private int flag;
        private String status;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getComplete_effect() {
            return complete_effect;
        }

        public void setComplete_effect(String complete_effect) {
            this.complete_effect = complete_effect;
        }

        public String getComplete_user_id() {
            return complete_user_id;
        }

        public void setComplete_user_id(String complete_user_id) {
            this.complete_user_id = complete_user_id;
        }

        public String getComplete_user_role() {
            return complete_user_role;
        }

        public void setComplete_user_role(String complete_user_role) {
            this.complete_user_role = complete_user_role;
        }

        public String getComplete_user_avatar() {
            return complete_user_avatar;
        }

        public void setComplete_user_avatar(String complete_user_avatar) {
            this.complete_user_avatar = complete_user_avatar;
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
