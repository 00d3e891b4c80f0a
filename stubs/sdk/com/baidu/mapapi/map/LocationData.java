/*
 * Stand-in for the Baidu map SDK's location data (this machine has no map renderer): the fix a
 * location overlay draws.
 */
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
	public float accuracy;
	public float direction;
}
