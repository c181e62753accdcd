// Stand-in for the LeBo (hpplay) cast SDK's device bean: only the member the app calls.
// No cast devices are ever discovered without the SDK.
package com.hpplay.bean;

public class CastDeviceInfo {
    private String hpplayLinkName;

    public CastDeviceInfo() {
    }

    public CastDeviceInfo(String hpplayLinkName) {
        this.hpplayLinkName = hpplayLinkName;
    }

    public String getHpplayLinkName() {
        return hpplayLinkName;
    }
}
