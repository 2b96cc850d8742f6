/*
 * Puts a batch of markers from a list of OverlayOptions onto a BaiduMap and remembers the Overlay
 * objects the map returns. removeFromMap takes exactly those off again, and zoomToSpan reads
 * marker positions from them. zoomToSpan and removeFromMap therefore act only on what the last
 * addToMap calls put on the map.
 */
package com.jalrevio.DYHRepair.widget;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The stores' markers on a Baidu map, put on and taken off together; zoomToSpan moves the view
 * so that all of them show.
 */
public class StoreOverlay implements BaiduMap.OnMarkerClickListener {

    private final BaiduMap mBaiduMap;
    /**
     * setOptionsList replaces this list rather than appending to it. It is empty by default, so
     * addToMap before setOptionsList adds nothing.
     */
    private List<OverlayOptions> mOptionsList = new ArrayList<>();
    private final List<Overlay> mOverlays = new ArrayList<>();

    public StoreOverlay(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public void setOptionsList(List<OverlayOptions> optionsList) {
        mOptionsList = optionsList;
    }

    /**
     * Calling this twice without removeFromMap in between puts a second set on the map, and both
     * sets are tracked.
     */
    public void addToMap() {
        for (OverlayOptions options : mOptionsList) {
            mOverlays.add(mBaiduMap.addOverlay(options));
        }
    }

    public void removeFromMap() {
        for (Overlay overlay : mOverlays) {
            overlay.remove();
        }
        mOverlays.clear();
    }

    /** Centres the view on the markers, zoomed so that their widest span fits. */
    public void zoomToSpan() {
        // These start inverted so that the first marker sets all four bounds. With no markers they
        // stay inverted, and the north < south check returns early.
        double north = -90, south = 90, east = -180, west = 180;
        for (Overlay overlay : mOverlays) {
            if (overlay instanceof Marker) {
                LatLng p = ((Marker) overlay).getPosition();
                north = Math.max(north, p.latitude);
                south = Math.min(south, p.latitude);
                east = Math.max(east, p.longitude);
                west = Math.min(west, p.longitude);
            }
        }
        if (north < south) {
            return;
        }
        // The span is the larger of the two extents, floored at 0.001 degrees. A single marker
        // then gives 360/0.001 and a zoom of about 18.5 instead of dividing by zero.
        double span = Math.max(Math.max(north - south, east - west), 0.001);
        // The zoom is log2(360/span), clamped to 3..21. A span of 0.5 degrees gives log2(720),
        // about 9.49. A span of 90 gives 2, which is raised to 3.
        float zoom = (float) Math.min(21, Math.max(3, Math.log(360 / span) / Math.log(2)));
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(
                new LatLng((north + south) / 2, (east + west) / 2), zoom));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
