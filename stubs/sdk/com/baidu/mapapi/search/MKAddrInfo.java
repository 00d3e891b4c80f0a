/*
 * Stand-in for the Baidu map search SDK (a map search service this machine lacks): a geocode result.
 */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {

	/** 0 for a geocode (address to position) result. */
	public int type;
	public GeoPoint geoPt;
}
