package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's MapPoi: a labelled place on the base map. The stand-in draws no
 * base map, so none is ever tapped.
 */
public class MapPoi {
}
