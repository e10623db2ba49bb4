/*
 * Stand-in for the Baidu map SDK's search (com.baidu.mapapi.search), which no registry here serves:
 * a place.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo
{
	public String name;
	public String address;
	public LatLng location;
}
