package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's OverlayOptions: what BaiduMap.addOverlay takes. Markers are the
 * only overlays the app draws.
 */
public abstract class OverlayOptions {

	abstract Marker newOverlay();
}
