/*
 * Mutable reply model for a feed list: the outer class adds the item list, paging cursor and
 * unread count to BaseBean, and DataBean models one item with author, text, times, counters, media
 * and nested tag and recommendation lists. Media sits in ImgUrlsBean entries and a VideoInfoBean,
 * and DataBean's isImageBean, isVideoBean and isTextBean classify an item from those two fields
 * alone, with images taking precedence. Fields use snake_case names for field-name JSON mapping
 * such as Gson's, except three camelCase fields at the end of DataBean.
 */
package com.aldatro.bus.sns.bean;

import com.evvenix.bean.BaseBean;
import java.io.Serializable;
import java.util.List;

/**
 * Feed list reply: data holds the items, last_time and un_read_num drive paging and the new-count tip.
 */
public class DynamicListBean extends BaseBean {
    /**
     * data stays null when the key is absent, so callers check it before iterating.
     */
    private List<DataBean> data;
    private String last_time;
    /**
     * un_read_num exists both here and on each DataBean; the two are independent ints, neither
     * summed nor copied into each other.
     */
    private int un_read_num;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public String getLast_time() {
        return last_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    public int getUn_read_num() {
        return un_read_num;
    }

    public void setUn_read_num(int un_read_num) {
        this.un_read_num = un_read_num;
    }

    /**
     * id comes from BaseBean (a second id field here would clash in Gson).
     */
    public static class DataBean extends BaseBean implements Serializable {
        private String user_id;
        private String author;
        /**
         * author and avatar are stored per item beside user_id, not as a nested user object.
         */
        private String avatar;
        private String title;
        /**
         * title, content and description are three separate texts; none is derived from another.
         */
        private String content;
        private String description;
        /**
         * cover_image is independent of img_urls and video_info.image_url and does not affect the
         * item kind.
         */
        private String cover_image;
        /**
         * create_time and publish_time are longs, unlike the String last_time cursor; an absent
         * value reads as 0.
         */
        private long create_time;
        private long publish_time;
        private List<ImgUrlsBean> img_urls;
        private VideoInfoBean video_info;
        /**
         * is_fav and is_top are ints rather than booleans, so callers compare against numbers;
         * absent values leave 0.
         */
        private int is_fav;
        private int is_top;
        /**
         * Counters hold whatever was parsed or set; nothing here increments them.
         */
        private int like_count;
        private int post_count;
        /**
         * user_action, list_display_type, media_type and app_list_style_type are bare int codes;
         * no constants or checks for them appear in this class.
         */
        private int user_action;
        private int list_display_type;
        private int media_type;
        private int app_list_style_type;
        /**
         * paging_id is a String per item, separate from the outer last_time.
         */
        private String paging_id;
        private String source;
        private String status;
        private int un_read_num;
        /**
         * Nested lists of other bean types; each stays null when absent.
         */
        private List<DynamicTagListBean.DataBean> tag_list;
        private List<DynamicRecommendBean> recommend_list;
        /**
         * itemType, advertTag and mShareUrl are camelCase unlike the snake_case fields; no code
         * here fills them, only their setters do.
         */
        private int itemType;
        private String advertTag;
        private String mShareUrl;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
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

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getCover_image() {
            return cover_image;
        }

        public void setCover_image(String cover_image) {
            this.cover_image = cover_image;
        }

        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public long getPublish_time() {
            return publish_time;
        }

        public void setPublish_time(long publish_time) {
            this.publish_time = publish_time;
        }

        public List<ImgUrlsBean> getImg_urls() {
            return img_urls;
        }

        public void setImg_urls(List<ImgUrlsBean> img_urls) {
            this.img_urls = img_urls;
        }

        public VideoInfoBean getVideo_info() {
            return video_info;
        }

        public void setVideo_info(VideoInfoBean video_info) {
            this.video_info = video_info;
        }

        public int getIs_fav() {
            return is_fav;
        }

        public void setIs_fav(int is_fav) {
            this.is_fav = is_fav;
        }

        public int getIs_top() {
            return is_top;
        }

        public void setIs_top(int is_top) {
            this.is_top = is_top;
        }

        public int getLike_count() {
            return like_count;
        }

        public void setLike_count(int like_count) {
            this.like_count = like_count;
        }

        public int getPost_count() {
            return post_count;
        }

        public void setPost_count(int post_count) {
            this.post_count = post_count;
        }

        public int getUser_action() {
            return user_action;
        }

        public void setUser_action(int user_action) {
            this.user_action = user_action;
        }

        public int getList_display_type() {
            return list_display_type;
        }

        public void setList_display_type(int list_display_type) {
            this.list_display_type = list_display_type;
        }

        public int getMedia_type() {
            return media_type;
        }

        public void setMedia_type(int media_type) {
            this.media_type = media_type;
        }

        public int getApp_list_style_type() {
            return app_list_style_type;
        }

        public void setApp_list_style_type(int app_list_style_type) {
            this.app_list_style_type = app_list_style_type;
        }

        public String getPaging_id() {
            return paging_id;
        }

        public void setPaging_id(String paging_id) {
            this.paging_id = paging_id;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public int getUn_read_num() {
            return un_read_num;
        }

        public void setUn_read_num(int un_read_num) {
            this.un_read_num = un_read_num;
        }

        public List<DynamicTagListBean.DataBean> getTag_list() {
            return tag_list;
        }

        public void setTag_list(List<DynamicTagListBean.DataBean> tag_list) {
            this.tag_list = tag_list;
        }

        public List<DynamicRecommendBean> getRecommend_list() {
            return recommend_list;
        }

        public void setRecommend_list(List<DynamicRecommendBean> recommend_list) {
            this.recommend_list = recommend_list;
        }

        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public String getAdvertTag() {
            return advertTag;
        }

        public void setAdvertTag(String advertTag) {
            this.advertTag = advertTag;
        }

        /**
         * This pair and getmShareUrl/setmShareUrl below read and write the same mShareUrl field,
         * so either spelling sees values set through the other.
         */
        public String getMShareUrl() {
            return mShareUrl;
        }

        public void setMShareUrl(String mShareUrl) {
            this.mShareUrl = mShareUrl;
        }

        public String getmShareUrl() {
            return mShareUrl;
        }

        public void setmShareUrl(String mShareUrl) {
            this.mShareUrl = mShareUrl;
        }

        /**
         * 有图片列表即为图片集
         */
        public boolean isImageBean() {
            // An empty list counts as no images: an item with img_urls of size 0 and a video_info
            // set is a video, while a non-empty img_urls makes it an image even when video_info is
            // present.
            return img_urls != null && img_urls.size() > 0;
        }

        /**
         * 无图片而有视频信息即为视频
         */
        public boolean isVideoBean() {
            // Calls isImageBean first, so images take precedence over video.
            return !isImageBean() && video_info != null;
        }

        /**
         * 既无图片也无视频即为纯文字
         */
        public boolean isTextBean() {
            // Exactly one of the three checks is true for any item: image when img_urls has
            // entries, else video when video_info is set, else text.
            return !isImageBean() && !isVideoBean();
        }

        /**
         * One picture of an item; width/height and image_width/image_height are two independent
         * size pairs, and nothing here keeps them equal.
         */
        public static class ImgUrlsBean implements Serializable {
            private String url;
            private String source_url;
            /**
             * url, source_url and mp4_url are three separate Strings; none is derived from another
             * here.
             */
            private String mp4_url;
            private String ext;
            private int width;
            private int height;
            private int image_width;
            private int image_height;
            /**
             * item_position and start_play are plain mutable state with no logic in this class.
             */
            private int item_position;
            private boolean start_play;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getSource_url() {
                return source_url;
            }

            public void setSource_url(String source_url) {
                this.source_url = source_url;
            }

            public String getMp4_url() {
                return mp4_url;
            }

            public void setMp4_url(String mp4_url) {
                this.mp4_url = mp4_url;
            }

            public String getExt() {
                return ext;
            }

            public void setExt(String ext) {
                this.ext = ext;
            }

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public int getImage_width() {
                return image_width;
            }

            public void setImage_width(int image_width) {
                this.image_width = image_width;
            }

            public int getImage_height() {
                return image_height;
            }

            public void setImage_height(int image_height) {
                this.image_height = image_height;
            }

            public int getItem_position() {
                return item_position;
            }

            public void setItem_position(int item_position) {
                this.item_position = item_position;
            }

            public boolean isStart_play() {
                return start_play;
            }

            public void setStart_play(boolean start_play) {
                this.start_play = start_play;
            }

            public boolean isGif() {
                // The literal is the receiver, so a null ext returns false instead of throwing,
                // and case is ignored: "GIF" or "Gif" also count.
                return "gif".equalsIgnoreCase(ext);
            }
        }

        /**
         * Video part of an item, Serializable so a DataBean holding it can be serialized; its own
         * String id is separate from the item id inherited from BaseBean.
         */
        public static class VideoInfoBean implements Serializable {
            private String id;
            /**
             * image_url and play_url are separate; isVideoBean only checks that video_info is
             * non-null, not that play_url is set.
             */
            private String image_url;
            private String play_url;
            private String source_url;
            private int image_width;
            private int image_height;
            /**
             * video_length is an int with no unit fixed here.
             */
            private int video_length;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getImage_url() {
                return image_url;
            }

            public void setImage_url(String image_url) {
                this.image_url = image_url;
            }

            public String getPlay_url() {
                return play_url;
            }

            public void setPlay_url(String play_url) {
                this.play_url = play_url;
            }

            public String getSource_url() {
                return source_url;
            }

            public void setSource_url(String source_url) {
                this.source_url = source_url;
            }

            public int getImage_width() {
                return image_width;
            }

            public void setImage_width(int image_width) {
                this.image_width = image_width;
            }

            public int getImage_height() {
                return image_height;
            }

            public void setImage_height(int image_height) {
                this.image_height = image_height;
            }

            public int getVideo_length() {
                return video_length;
            }

            public void setVideo_length(int video_length) {
                this.video_length = video_length;
            }
        }
    }
}
