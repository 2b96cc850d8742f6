/* Stand-in for Baidu's location SDK (com.baidu.location, not served; no device is asked): start()
   hands one fix to the listeners on the main thread, made from the system properties
   dyh.location.latitude / dyh.location.longitude (numbers; anything else gives a failed fix,
   TypeServerError) and dyh.location.address ("province,city,district,street,description"). */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            BDLocation location = fix();
            for (BDLocationListener l : new ArrayList<>(listeners)) {
                l.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        main.removeCallbacks(deliver);
        main.post(deliver);
    }

    public void stop() {
        main.removeCallbacks(deliver);
    }

    private static BDLocation fix() {
        String[] address = Arrays.copyOf(System.getProperty("dyh.location.address",
                "江苏省,南京市,玄武区,中山路,在新街口附近").split(",", -1), 5);
        for (int i = 0; i < address.length; i++) {
            address[i] = address[i] == null ? "" : address[i];
        }
        try {
            return new BDLocation(BDLocation.TypeNetWorkLocation,
                    Double.parseDouble(System.getProperty("dyh.location.latitude", "32.064792")),
                    Double.parseDouble(System.getProperty("dyh.location.longitude", "118.802961")), address);
        } catch (NumberFormatException e) {
            return new BDLocation(BDLocation.TypeServerError, 0, 0, address);
        }
    }
}
