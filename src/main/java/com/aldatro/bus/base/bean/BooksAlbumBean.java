/*
 * Picture-book album detail. The reply's data is one BooksAlbumDetail carrying the album's
 * identity, cover, book count, creator and recommendation. It also carries style and script text,
 * favourite and day-list flags, a share link, a suitable-age range and tags. Every member is a
 * plain field with a getter and setter, and BooksAlbumTag holds only a name.
 */
package com.aldatro.bus.base.bean;

import com.evvenix.bean.BaseBean;
import java.io.Serializable;
import java.util.List;

/**
 * Picture-book album detail (extension.discover.bookListDetail).
 */
public class BooksAlbumBean extends BaseBean {
    private BooksAlbumDetail data;

    public BooksAlbumDetail getData() {
        return data;
    }

    public void setData(BooksAlbumDetail data) {
        this.data = data;
    }

    /**
     * Implementing Serializable lets the whole detail, including its tag list, be put into an
     * Intent or Bundle.
     */
    public static class BooksAlbumDetail implements Serializable {
        private String id;
        private String name;
        private String cover;
        /**
         * This is the count sent with the album. The class holds no book list to check it against.
         */
        private int allBookNum;
        private String creator;
        private String recommendReason;
        /**
         * The style and script text travel as plain strings next to detail; nothing here combines
         * them.
         */
        private String css;
        private String js;
        private String detail;
        /**
         * favType, isFav and isInDayList are ints, not booleans, so whatever codes the reply uses
         * pass through unchanged.
         */
        private int favType;
        private int isFav;
        private int isInDayList;
        private String shareUrl;
        /**
         * The age range runs from suitableAgeBegin to suitableAgeEnd in suitableAgeUnit. For
         * example, begin 3, end 6 and a unit of years reads as 3 to 6 years. Nothing here checks
         * that begin is not above end, and an absent value reads as 0.
         */
        private int suitableAgeBegin;
        private int suitableAgeEnd;
        private String suitableAgeUnit;
        /**
         * Each tag carries only a name, with no id, unlike DayListBean's tags.
         */
        private List<BooksAlbumTag> tags;
        /**
         * An int code with no mapping defined in this class.
         */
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

        public int getAllBookNum() {
            return allBookNum;
        }

        public void setAllBookNum(int allBookNum) {
            this.allBookNum = allBookNum;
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

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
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

        public List<BooksAlbumTag> getTags() {
            return tags;
        }

        public void setTags(List<BooksAlbumTag> tags) {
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
     * Serializable so it can sit in the tags list of a serialized BooksAlbumDetail.
     */
    public static class BooksAlbumTag implements Serializable {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
