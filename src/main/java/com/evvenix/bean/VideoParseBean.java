/*
 * Wraps the reparse reply as a BaseBean whose data holds one VideoBean under videoInfo. The result
 * is read as getData().getVideoInfo(), and either step may return null.
 */
package com.evvenix.bean;

/**
 * 视频重新解析(video.report)返回：data.videoInfo
 */
public class VideoParseBean extends BaseBean {

    private VideoParseData data;

    public VideoParseData getData() {
        return data;
    }

    public void setData(VideoParseData data) {
        this.data = data;
    }

    public static class VideoParseData {
        private VideoBean videoInfo;

        public VideoBean getVideoInfo() {
            return videoInfo;
        }

        public void setVideoInfo(VideoBean videoInfo) {
            this.videoInfo = videoInfo;
        }
    }
}
