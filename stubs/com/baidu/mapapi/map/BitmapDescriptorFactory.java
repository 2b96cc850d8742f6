/* Stand-in for Baidu's map SDK (com.baidu.mapapi, not served): makes marker pictures (never drawn). */
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor();
    }
}
