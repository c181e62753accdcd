/*
 * Carries one task as a plain serializable holder, filled field by field through its setters, with
 * nested types for the course, its orientation entries and its share entries. The same class
 * serves two shapes. As a task, course, share_info and the completion fields matter. As a media
 * row, audioList and audioDetailBean hold the items to play. Nothing here validates or links the
 * fields, so any list or object the reply left out stays null and must be checked before use.
 */
package com.aldatro.bus.base.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A schedule task (schedule.list / schedule.info), or a day-plan media row carried in audioDetailBean.
 */
public class TaskDetailDataBean implements Serializable {
    private String id;
    private String executorId;
    private String objectId;
    private String name;
    private String cover;
    /**
     * Numeric type, with typeName as its text beside it. The two are set separately and nothing
     * keeps them in step.
     */
    private int type;
    private String typeName;
    /**
     * Held apart from type; setting one leaves the other unchanged.
     */
    private int itemType;
    /**
     * An int here, while CourseBean.is_fav is a string, so each flag has to be checked in its own
     * way.
     */
    private int isFav;
    private int favType;
    /**
     * A count stored on its own. It is not derived from audioList and can differ from that list's
     * size.
     */
    private int list_size;
    private String more;
    /**
     * Compare as a string. An unset status is null, not one of the listed values.
     */
    private String status; //0 未完成, 2 已完成
    private int count;
    private String css;
    private String js;
    /**
     * Null unless the reply had a course; check it before calling its getters.
     */
    private CourseBean course;
    /**
     * Share entries, each with its own numeric type; null if the reply had none.
     */
    private List<ShareInfo> share_info;
    /**
     * Reuses the tag type nested in DayListBean.DataBean, so a change to that class changes the
     * elements of this list too.
     */
    private List<DayListBean.DataBean.TagsBean> tags;
    /**
     * Items of a media row. Nothing here keeps this list in step with audioDetailBean.
     */
    private List<SongAlbumSingle> audioList;
    /**
     * Full day-plan entry held by a media row; its type is shared with DayListBean.
     */
    private DayListBean.DataBean audioDetailBean;
    /**
     * The completion fields are three separate strings set independently, so one may be present
     * without the others.
     */
    private String complete_user_avatar;
    private String complete_user_id;
    private String complete_user_role;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getExecutorId() {
        return executorId;
    }

    public void setExecutorId(String executorId) {
        this.executorId = executorId;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getIsFav() {
        return isFav;
    }

    public void setIsFav(int isFav) {
        this.isFav = isFav;
    }

    public int getFavType() {
        return favType;
    }

    public void setFavType(int favType) {
        this.favType = favType;
    }

    public int getList_size() {
        return list_size;
    }

    public void setList_size(int list_size) {
        this.list_size = list_size;
    }

    public String getMore() {
        return more;
    }

    public void setMore(String more) {
        this.more = more;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCss() {
        return css;
    }

    public void setCss(String css) {
        this.css = css;
    }

    public String getJs() {
        return js;
    }

    public void setJs(String js) {
        this.js = js;
    }

    public CourseBean getCourse() {
        return course;
    }

    public void setCourse(CourseBean course) {
        this.course = course;
    }

    public List<ShareInfo> getShare_info() {
        return share_info;
    }

    public void setShare_info(List<ShareInfo> share_info) {
        this.share_info = share_info;
    }

    public List<DayListBean.DataBean.TagsBean> getTags() {
        return tags;
    }

    public void setTags(List<DayListBean.DataBean.TagsBean> tags) {
        this.tags = tags;
    }

    public List<SongAlbumSingle> getAudioList() {
        return audioList;
    }

    public void setAudioList(List<SongAlbumSingle> audioList) {
        this.audioList = audioList;
    }

    public DayListBean.DataBean getAudioDetailBean() {
        return audioDetailBean;
    }

    public void setAudioDetailBean(DayListBean.DataBean audioDetailBean) {
        this.audioDetailBean = audioDetailBean;
    }

    public String getComplete_user_avatar() {
        return complete_user_avatar;
    }

    public void setComplete_user_avatar(String complete_user_avatar) {
        this.complete_user_avatar = complete_user_avatar;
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

    /**
     * Nested course data. Every field is a string, including the time, props and flag fields, so
     * any numeric or boolean use needs parsing and a null check by the caller.
     */
    public static class CourseBean implements Serializable {
        private String id;
        private String name;
        private String detail;
        private String cover_img;
        private String list_img;
        private String required_time;
        private String required_props;
        /**
         * A string flag: compare it with equals, not by reference, and allow for null.
         */
        private String is_fav; //"1" 已收藏
        /**
         * Course status, held apart from the task's own status field.
         */
        private String status;
        /**
         * Id and name pairs attached to the course; null when the reply had none.
         */
        private List<OritentationList> orientation_list;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getCover_img() {
            return cover_img;
        }

        public void setCover_img(String cover_img) {
            this.cover_img = cover_img;
        }

        public String getList_img() {
            return list_img;
        }

        public void setList_img(String list_img) {
            this.list_img = list_img;
        }

        public String getRequired_time() {
            return required_time;
        }

        public void setRequired_time(String required_time) {
            this.required_time = required_time;
        }

        public String getRequired_props() {
            return required_props;
        }

        public void setRequired_props(String required_props) {
            this.required_props = required_props;
        }

        public String getIs_fav() {
            return is_fav;
        }

        public void setIs_fav(String is_fav) {
            this.is_fav = is_fav;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public List<OritentationList> getOrientation_list() {
            return orientation_list;
        }

        public void setOrientation_list(List<OritentationList> orientation_list) {
            this.orientation_list = orientation_list;
        }
    }

    /**
     * One id and name pair from a course's orientation list.
     */
    public static class OritentationList implements Serializable {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * One share entry: a numeric type plus the title, content and url it carries. The meaning of
     * the type values is not fixed here.
     */
    public static class ShareInfo implements Serializable {
        private int type;
        private String title;
        private String content;
        private String url;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
