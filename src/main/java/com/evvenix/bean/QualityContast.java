/*
 * Holds the string codes for the three video qualities: standard, high and super definition.
 */
package com.evvenix.bean;

/**
 * 视频清晰度：标清、高清、超清
 */
public class QualityContast {
    public static final String QUALITY_SD = "sd";
    public static final String QUALITY_HD = "hd";
    public static final String QUALITY_SHD = "shd";
}
