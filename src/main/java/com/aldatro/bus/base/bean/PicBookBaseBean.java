/*
 * Describes one picture book through a single PicBookDetail held in data. The detail pairs each
 * text section (authorAbstract, catalog, contentAbstract, editorRecommend, summary) with a
 * List<String> of images for that section. It adds a general images list, publishing and price
 * fields kept as strings, and a readableList of PicBookListBean.PicBookReadBean entries next to an
 * int isReadable. PicBookBean uses the same PicBookReadBean type, so a reader entry looks the same
 * in a detail or a book list. No field is derived from another, and each getter returns exactly
 * what its setter stored.
 */
package com.aldatro.bus.base.bean;

import com.evvenix.bean.BaseBean;
import java.io.Serializable;
import java.util.List;

/**
 * Picture-book detail (extension.discover.bookDetail).
 */
public class PicBookBaseBean extends BaseBean {
    private PicBookDetail data;

    public PicBookDetail getData() {
        return data;
    }

    public void setData(PicBookDetail data) {
        this.data = data;
    }

    /**
     * Serializable, and its List fields hold only String or PicBookReadBean elements, both
     * serializable types. Serializing a detail therefore succeeds when the concrete lists are
     * serializable, as ArrayList is.
     */
    public static class PicBookDetail implements Serializable {
        private String id;
        private String name;
        private String author;
        /**
         * Each text section and its image list are separate fields. Setting authorAbstract leaves
         * authorAbstractImages untouched, so either may be null or empty while the other has
         * content.
         */
        private String authorAbstract;
        private List<String> authorAbstractImages;
        private String catalog;
        private List<String> catalogImages;
        private String contentAbstract;
        private List<String> contentAbstractImages;
        private String editorRecommend;
        private List<String> editorRecommendImages;
        private String summary;
        private List<String> summaryImages;
        /**
         * A general image list kept apart from the five section-specific lists, which nothing here
         * merges or deduplicates.
         */
        private List<String> images;
        /**
         * isReadable and readableList are not kept in step. A nonzero isReadable with a null
         * readableList, or 0 with entries, is stored without complaint.
         */
        private int isReadable;
        /**
         * Entries are stored by reference, so changing a PicBookReadBean taken from here, such as
         * its downloadStatus, changes the object in this list.
         */
        private List<PicBookListBean.PicBookReadBean> readableList;
        private String language;
        /**
         * originalUrl and shareUrl are separate strings, with no link between them and no format
         * check.
         */
        private String originalUrl;
        /**
         * price is a String rather than a number, so a value such as "12.50" keeps its exact text
         * while priceUnit is held apart. Any arithmetic needs parsing outside this class.
         */
        private String price;
        private String priceUnit;
        private String publisher;
        private String shareUrl;
        private String winningInformation;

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

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getAuthorAbstract() {
            return authorAbstract;
        }

        public void setAuthorAbstract(String authorAbstract) {
            this.authorAbstract = authorAbstract;
        }

        public List<String> getAuthorAbstractImages() {
            return authorAbstractImages;
        }

        public void setAuthorAbstractImages(List<String> authorAbstractImages) {
            this.authorAbstractImages = authorAbstractImages;
        }

        public String getCatalog() {
            return catalog;
        }

        public void setCatalog(String catalog) {
            this.catalog = catalog;
        }

        public List<String> getCatalogImages() {
            return catalogImages;
        }

        public void setCatalogImages(List<String> catalogImages) {
            this.catalogImages = catalogImages;
        }

        public String getContentAbstract() {
            return contentAbstract;
        }

        public void setContentAbstract(String contentAbstract) {
            this.contentAbstract = contentAbstract;
        }

        public List<String> getContentAbstractImages() {
            return contentAbstractImages;
        }

        public void setContentAbstractImages(List<String> contentAbstractImages) {
            this.contentAbstractImages = contentAbstractImages;
        }

        public String getEditorRecommend() {
            return editorRecommend;
        }

        public void setEditorRecommend(String editorRecommend) {
            this.editorRecommend = editorRecommend;
        }

        public List<String> getEditorRecommendImages() {
            return editorRecommendImages;
        }

        public void setEditorRecommendImages(List<String> editorRecommendImages) {
            this.editorRecommendImages = editorRecommendImages;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public List<String> getSummaryImages() {
            return summaryImages;
        }

        public void setSummaryImages(List<String> summaryImages) {
            this.summaryImages = summaryImages;
        }

        public List<String> getImages() {
            return images;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }

        public int getIsReadable() {
            return isReadable;
        }

        public void setIsReadable(int isReadable) {
            this.isReadable = isReadable;
        }

        public List<PicBookListBean.PicBookReadBean> getReadableList() {
            return readableList;
        }

        /**
         * Accepts any list, including null, so code reading readableList should handle both null
         * and empty.
         */
        public void setReadableList(List<PicBookListBean.PicBookReadBean> readableList) {
            this.readableList = readableList;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getOriginalUrl() {
            return originalUrl;
        }

        public void setOriginalUrl(String originalUrl) {
            this.originalUrl = originalUrl;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPriceUnit() {
            return priceUnit;
        }

        public void setPriceUnit(String priceUnit) {
            this.priceUnit = priceUnit;
        }

        public String getPublisher() {
            return publisher;
        }

        public void setPublisher(String publisher) {
            this.publisher = publisher;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public String getWinningInformation() {
            return winningInformation;
        }

        public void setWinningInformation(String winningInformation) {
            this.winningInformation = winningInformation;
        }
    }
}
