/*
 * Unlike the other advert beans in this package, it is not Serializable. It keeps parameters and
 * headers as maps, where RequestDetailObject keeps them as JSON strings. It also links back to its
 * AdvertDetailBean, so each report stays tied to its advert.
 */
package com.evvenix.advert.bean;

import java.util.Map;

/**
 * 一次广告上报：地址、方式（url_get|url_post|url_header）、参数、头，及所属广告和上报类型
 */
public class ReportInfoBean {

    private AdvertDetailBean advertDetailBean;
    /**
     * Both maps are held by reference, so changing a map after setHeader or setParams changes what
     * this bean returns.
     */
    private Map<String, String> header;
    private Map<String, String> params;
    private String url;
    private String reportMethod;
    private String reportType;

    public AdvertDetailBean getAdvertDetailBean() {
        return advertDetailBean;
    }

    public void setAdvertDetailBean(AdvertDetailBean advertDetailBean) {
        this.advertDetailBean = advertDetailBean;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getReportMethod() {
        return reportMethod;
    }

    public void setReportMethod(String reportMethod) {
        this.reportMethod = reportMethod;
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }
}
