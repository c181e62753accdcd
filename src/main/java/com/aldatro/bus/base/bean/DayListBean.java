/*
 * Day plan reply: a list of DataBean items, each describing one planned object for an executor.
 * Each item is itself a BaseBean, so it inherits id, and carries name, cover, type codes,
 * favourite state, size, status, tags and an audio list. MainActivity plays an item from a
 * LocalPlayerEvent by passing it and a position to SongPlayManager.playAllMusic.
 */
package com.aldatro.bus.base.bean;

import com.evvenix.bean.BaseBean;
import java.io.Serializable;
import java.util.List;

/**
 * Day plan of an executor (extension.discover.dayList).
 */
public class DayListBean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean extends BaseBean {
        // id (String, getId/setId) comes from BaseBean
        public static final int FAV_TYPE_TASK = 0;// 任务(课程)的收藏类型; 专辑按其媒体类型收藏

        /**
         * objectId is stored separately from the inherited id, and the two are independent.
         */
        private String objectId;
        private String executorId;
        private String name;
        private String cover;
        private int type;
        private String typeName;
        /**
         * itemType is a second int code beside type; this class defines no values for either.
         */
        private int itemType;
        private int isFav;
        private int favType;
        /**
         * Sent with the item, not derived from audioList, so the two sizes can differ.
         */
        private int list_size;
        private String more;
        /**
         * status is a string, unlike the int codes beside it.
         */
        private String status;
        private List<TagsBean> tags;
        /**
         * Nothing here guarantees this list is non-null when an item is handed to playback.
         */
        private List<SongAlbumSingle> audioList;

        public String getObjectId() {
            return objectId;
        }

        public void setObjectId(String objectId) {
            this.objectId = objectId;
        }

        public String getExecutorId() {
            return executorId;
        }

        public void setExecutorId(String executorId) {
            this.executorId = executorId;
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

        public List<TagsBean> getTags() {
            return tags;
        }

        public void setTags(List<TagsBean> tags) {
            this.tags = tags;
        }

        public List<SongAlbumSingle> getAudioList() {
            return audioList;
        }

        public void setAudioList(List<SongAlbumSingle> audioList) {
            this.audioList = audioList;
        }

        /**
         * Tag with an id and a display name. It is Serializable like the other nested beans.
         */
        public static class TagsBean implements Serializable {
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
    }
}
