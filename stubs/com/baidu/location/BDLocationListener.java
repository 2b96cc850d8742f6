/* Stand-in for Baidu's location SDK (com.baidu.location, not served): gets LocationClient's fixes. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
