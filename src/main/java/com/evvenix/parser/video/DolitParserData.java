/*
 * Holds the parsed reply from the Dolit parser as plain beans, with nested static classes that
 * mirror the JSON nesting of data, then streams, then segs. Each class has the no-argument
 * constructor and getter/setter pairs that a reflective JSON binder fills, and being static they
 * can be created without an outer instance. Reference fields missing from the JSON stay null, so
 * callers must check data, streams, url, backupUrl and segs before use.
 */
package com.evvenix.parser.video;

import java.util.List;

/**
 * Dolit 解析返回的数据（fastjson 解析）：data.streams[] 每个清晰度一条，
 * 单个地址（url/backupUrl）或分段（segs[]），headers 为 "Name: value" 的 JSON 数组字符串。
 */
public class DolitParserData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<StreamsBean> streams;

        public List<StreamsBean> getStreams() {
            return streams;
        }

        public void setStreams(List<StreamsBean> streams) {
            this.streams = streams;
        }

        public static class StreamsBean {
            /**
             * Quality is kept as the raw string from the reply; nothing here orders or maps it.
             */
            private String quality;
            private String url;
            private List<String> backupUrl;
            private List<SegsBean> segs;
            /**
             * The headers stay one unparsed string; splitting them into name/value pairs is left
             * to the caller.
             */
            private String headers;

            public String getQuality() {
                return quality;
            }

            public void setQuality(String quality) {
                this.quality = quality;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public List<String> getBackupUrl() {
                return backupUrl;
            }

            public void setBackupUrl(List<String> backupUrl) {
                this.backupUrl = backupUrl;
            }

            public List<SegsBean> getSegs() {
                return segs;
            }

            public void setSegs(List<SegsBean> segs) {
                this.segs = segs;
            }

            public String getHeaders() {
                return headers;
            }

            public void setHeaders(String headers) {
                this.headers = headers;
            }

            public static class SegsBean {
                private String url;
                private List<String> backupUrl;
                //时长（秒）
                private double duration;
                //大小（字节）
                private long size;

                /**
                 * An explicit no-argument constructor; the other beans rely on the implicit
                 * default one.
                 */
                public SegsBean() {
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public List<String> getBackupUrl() {
                    return backupUrl;
                }

                public void setBackupUrl(List<String> backupUrl) {
                    this.backupUrl = backupUrl;
                }

                public double getDuration() {
                    return duration;
                }

                public void setDuration(double duration) {
                    this.duration = duration;
                }

                public long getSize() {
                    return size;
                }

                public void setSize(long size) {
                    this.size = size;
                }
            }
        }
    }
}
