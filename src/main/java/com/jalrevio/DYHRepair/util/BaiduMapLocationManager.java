package com.jalrevio.DYHRepair.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * Gets the device's location through Baidu's LocationClient and hands each fix to the
 * LocationListener: getLocationInfo for a good fix, locationFailure otherwise. Callers stop
 * locating after the answer they need; onStop stops it when the screen goes away.
 */
public class BaiduMapLocationManager {

    public interface LocationListener {
        void locationFailure();

        void getLocationInfo(BDLocation location);
    }

    private final LocationClient mLocationClient;
    private LocationListener mListener;

    public BaiduMapLocationManager(Context context) {
        // The client gets the application context, so it does not keep the creating screen alive.
        mLocationClient = new LocationClient(context.getApplicationContext());
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Fixes that arrive before a listener is set, or while it is null, are dropped.
                if (mListener == null) {
                    return;
                }
                // Only a null fix or the server-error type counts as failure. Every other type is
                // passed on as a fix.
                if (location == null || location.getLocType() == BDLocation.TypeServerError) {
                    mListener.locationFailure();
                } else {
                    mListener.getLocationInfo(location);
                }
            }
        });
    }

    public void setLocationListener(LocationListener listener) {
        mListener = listener;
    }

    public void startLocation() {
        mLocationClient.start();
    }

    public void stopLocation() {
        mLocationClient.stop();
    }

    /**
     * This does the same as stopLocation. It is named for the screen's onStop.
     */
    public void onStop() {
        mLocationClient.stop();
    }
}
