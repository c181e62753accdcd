/*
 * Response bean for a config-version query. The inherited base fields hold the status, and data
 * nests the version string together with a flat string-to-string map of config entries. All fields
 * are plain getters and setters, filled by whatever parser fills BaseBean subclasses.
 */
package com.evvenix.support.lib.ucm;

import com.evvenix.bean.BaseBean;

import java.util.HashMap;

/**
 * ucm.compareversion 接口返回：{"code","message","data":{"version":"N","config":{key:value}}}
 */
public class UcmBean extends BaseBean {

    private UcmDataBean data;

    public UcmDataBean getData() {
        return data;
    }

    public void setData(UcmDataBean data) {
        this.data = data;
    }

    public static class UcmDataBean {
        /** 配置版本号 */
        private String version;
        /** 配置项 */
        private HashMap<String, String> config;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        /**
         * Returns the stored map itself, or null when the response had no config object.
         */
        public HashMap<String, String> getConfig() {
            return config;
        }

        public void setConfig(HashMap<String, String> config) {
            this.config = config;
        }
    }
}
