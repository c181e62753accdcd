/* Stand-in for the Baidu location (LBS) SDK: request options (kept, not acted on). */
package com.baidu.location;

public class LocationClientOption {

    private String prodName;
    private boolean openGps;
    private int priority;
    private String addrType;
    private boolean disableCache;

    public void setProdName(String prodName) { this.prodName = prodName; }
    public void setOpenGps(boolean openGps) { this.openGps = openGps; }
    public void setPriority(int priority) { this.priority = priority; }
    public void setAddrType(String addrType) { this.addrType = addrType; }
    public void disableCache(boolean disableCache) { this.disableCache = disableCache; }
}
