/* Stand-in for Baidu's map SDK (com.baidu.mapapi, not served): an overlay the map keeps. */
package com.baidu.mapapi.map;

public class Overlay {
    private final BaiduMap map;

    Overlay(BaiduMap map) {
        this.map = map;
    }

    public void remove() {
        map.overlays.remove(this);
    }
}
