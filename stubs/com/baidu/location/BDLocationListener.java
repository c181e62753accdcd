/* Stand-in for the Baidu location (LBS) SDK: location callback. */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
