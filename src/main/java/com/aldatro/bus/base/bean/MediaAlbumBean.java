/*
 * Describes one album through a single MediaAlbumDetail held in data, with nested types named
 * MediaAlbumDetail and MediaAlbumTag instead of DataBean. The detail mixes display text, a count
 * with its unit string, the status ints favType, isFav, isInDayList and type, a suitable-age range
 * with its unit, and a list of tags. Every field is a plain property: ints default to 0, strings
 * and the tag list to null, and no setter validates or converts its input.
 */
package com.aldatro.bus.base.bean;

import com.evvenix.bean.BaseBean;
import java.io.Serializable;
import java.util.List;

/**
 * Song/video album detail (extension.discover.audioListDetail / videoListDetail).
 */
public class MediaAlbumBean extends BaseBean {
    private MediaAlbumDetail data;

    public MediaAlbumDetail getData() {
        return data;
    }

    public void setData(MediaAlbumDetail data) {
        this.data = data;
    }

    public static class MediaAlbumDetail implements Serializable {
        private String id;
        private String name;
        private String cover;
        /**
         * count and countUnit are stored apart and never combined here, so a caller that displays
         * them must pair them itself.
         */
        private int count;
        private String countUnit;
        private String creator;
        private String recommendReason;
        /**
         * favType sits next to isFav, but nothing here links them, and setting one leaves the
         * other unchanged.
         */
        private int favType;
        /**
         * The status ints hold whatever is set. Because an int field starts at 0, an unset isFav
         * or isInDayList reads as 0, the same as an explicit 0.
         */
        private int isFav; //1 已收藏
        private int isInDayList; //1 已加入每日计划
        private String shareUrl;
        /**
         * Begin and end are not ordered or checked against each other, and the unit string is
         * needed to read them.
         */
        private int suitableAgeBegin;
        private int suitableAgeEnd;
        private String suitableAgeUnit;
        /**
         * Kept by reference. A null list and an empty list are different states that a reader must
         * handle separately.
         */
        private List<MediaAlbumTag> tags;
        private int type;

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

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getCountUnit() {
            return countUnit;
        }

        public void setCountUnit(String countUnit) {
            this.countUnit = countUnit;
        }

        public String getCreator() {
            return creator;
        }

        public void setCreator(String creator) {
            this.creator = creator;
        }

        public String getRecommendReason() {
            return recommendReason;
        }

        public void setRecommendReason(String recommendReason) {
            this.recommendReason = recommendReason;
        }

        public int getFavType() {
            return favType;
        }

        public void setFavType(int favType) {
            this.favType = favType;
        }

        public int getIsFav() {
            return isFav;
        }

        public void setIsFav(int isFav) {
            this.isFav = isFav;
        }

        public int getIsInDayList() {
            return isInDayList;
        }

        public void setIsInDayList(int isInDayList) {
            this.isInDayList = isInDayList;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public int getSuitableAgeBegin() {
            return suitableAgeBegin;
        }

        public void setSuitableAgeBegin(int suitableAgeBegin) {
            this.suitableAgeBegin = suitableAgeBegin;
        }

        public int getSuitableAgeEnd() {
            return suitableAgeEnd;
        }

        public void setSuitableAgeEnd(int suitableAgeEnd) {
            this.suitableAgeEnd = suitableAgeEnd;
        }

        public String getSuitableAgeUnit() {
            return suitableAgeUnit;
        }

        public void setSuitableAgeUnit(String suitableAgeUnit) {
            this.suitableAgeUnit = suitableAgeUnit;
        }

        public List<MediaAlbumTag> getTags() {
            return tags;
        }

        public void setTags(List<MediaAlbumTag> tags) {
            this.tags = tags;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Serializable on its own, so tags in a serializable list can travel with MediaAlbumDetail
     * when it is serialized.
     */
    public static class MediaAlbumTag implements Serializable {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
