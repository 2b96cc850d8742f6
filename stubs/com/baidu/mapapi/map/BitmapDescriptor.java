/* Stand-in for Baidu's map SDK (com.baidu.mapapi, not served): a marker's picture (never drawn). */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
