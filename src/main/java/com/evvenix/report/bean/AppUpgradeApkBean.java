/*
 * Holds the parsed reply of the package upgrade query. data wraps two parts: a ChannelPkg
 * describing the optional update (apk URL, name, version, description and size), and a ForcePkg
 * whose force flag sits beside a nested PackageInfo with download address, update point and
 * version name. The classes only store values through getters and setters. Callers go through
 * getData() and must check each level for null before reading the next.
 */
package com.evvenix.report.bean;

import com.evvenix.bean.BaseBean;

/**
 * pkgupgrade.getallpkginfo 的返回：渠道包（可选更新）与强制更新包，没有时为 null
 */
public class AppUpgradeApkBean extends BaseBean {

    /**
     * Stays null until set, for example when the reply has no data part.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Either part may be null on its own, so an optional update can exist without a forced one and
     * the other way round.
     */
    public static class DataBean {

        private ChannelPkg channelPkg;
        private ForcePkg forcePkg;

        public ChannelPkg getChannelPkg() {
            return channelPkg;
        }

        public void setChannelPkg(ChannelPkg channelPkg) {
            this.channelPkg = channelPkg;
        }

        public ForcePkg getForcePkg() {
            return forcePkg;
        }

        public void setForcePkg(ForcePkg forcePkg) {
            this.forcePkg = forcePkg;
        }
    }

    /** 渠道包 */
    public static class ChannelPkg {

        /**
         * Where the optional update apk is fetched from; it is paired with apk_name for the saved
         * file.
         */
        private String apk_url;
        private String apk_name;
        private String vsersion_name;
        /**
         * Text shown to the user for the optional update.
         */
        private String update_description;
        /** 字节数 */
        private double size;

        public String getApk_url() {
            return apk_url;
        }

        public void setApk_url(String apk_url) {
            this.apk_url = apk_url;
        }

        public String getApk_name() {
            return apk_name;
        }

        public void setApk_name(String apk_name) {
            this.apk_name = apk_name;
        }

        public String getVsersion_name() {
            return vsersion_name;
        }

        public void setVsersion_name(String vsersion_name) {
            this.vsersion_name = vsersion_name;
        }

        public String getUpdate_description() {
            return update_description;
        }

        public void setUpdate_description(String update_description) {
            this.update_description = update_description;
        }

        public double getSize() {
            return size;
        }

        public void setSize(double size) {
            this.size = size;
        }
    }

    /** 强制更新包 */
    public static class ForcePkg {

        /**
         * Read together with package_info; the flag is kept apart from the package details, so a
         * ForcePkg can carry details while force is false.
         */
        private boolean force;
        private PackageInfo package_info;

        /**
         * Named getForce rather than isForce, so code reading the flag must call this name.
         */
        public boolean getForce() {
            return force;
        }

        public void setForce(boolean force) {
            this.force = force;
        }

        public PackageInfo getPackage_info() {
            return package_info;
        }

        public void setPackage_info(PackageInfo package_info) {
            this.package_info = package_info;
        }
    }

    /**
     * Details of the forced package. Unlike ChannelPkg it has no size or file name, only where to
     * download it, the update point text and the version name.
     */
    public static class PackageInfo {

        private String download_address;
        private String update_point;
        private String version_name;

        public String getDownload_address() {
            return download_address;
        }

        public void setDownload_address(String download_address) {
            this.download_address = download_address;
        }

        public String getUpdate_point() {
            return update_point;
        }

        public void setUpdate_point(String update_point) {
            this.update_point = update_point;
        }

        public String getVersion_name() {
            return version_name;
        }

        public void setVersion_name(String version_name) {
            this.version_name = version_name;
        }
    }
}
