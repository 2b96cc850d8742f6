/* Stand-in for Baidu's location SDK (com.baidu.location, not served): one location fix, as
   LocationClient makes it from the settings. */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final int locType;
    private final double latitude, longitude;
    private final String[] address;

    BDLocation(int locType, double latitude, double longitude, String[] address) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return address[0];
    }

    public String getCity() {
        return address[1];
    }

    public String getDistrict() {
        return address[2];
    }

    public String getStreet() {
        return address[3];
    }

    public String getLocationDescribe() {
        return address[4];
    }

    /** No places are known here. */
    public List<Poi> getPoiList() {
        return new ArrayList<>();
    }
}
