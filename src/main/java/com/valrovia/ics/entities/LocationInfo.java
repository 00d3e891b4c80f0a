/*
 * Keeps one location record as strings: time, latitude, longitude, radius, address text, operator
 * and location type. getInstance creates the single instance on its first call and returns that
 * same object afterwards. The private constructor keeps other classes from making more, so every
 * reader and writer shares one set of values.
 */
package com.valrovia.ics.entities;

import java.util.Observable;

public class LocationInfo extends Observable{

	/**
	 * Stays null until the first getInstance call and is never reset afterwards.
	 */
	private static LocationInfo instance;
	
	private String locationTime;
	
	private String locationLatitude;
	
	private String locationLongitude;
	
	private String locationRadius;
	
	private String locationAddrStr;
	
	private String locationOperators;
	
	private String locationLocType;
	
	
	public static LocationInfo getInstance(){
		if(instance == null){
			instance = new LocationInfo();
		}
		return instance;
	}
	
	private LocationInfo(){
		
	}

	public String getLocationTime() {
		return locationTime;
	}

	/**
	 * The setters only assign fields. None of them calls setChanged or notifyObservers, so
	 * registered observers are not told of changes by these methods.
	 */
	public void setLocationTime(String locationTime) {
		this.locationTime = locationTime;
	}

	public String getLocationLocType() {
		return locationLocType;
	}

	public void setLocationLocType(String locationLocType) {
		this.locationLocType = locationLocType;
	}

	public String getLocationLatitude() {
		return locationLatitude;
	}

	public void setLocationLatitude(String locationLatitude) {
		this.locationLatitude = locationLatitude;
	}

	public String getLocationLongitude() {
		return locationLongitude;
	}

	public void setLocationLongitude(String locationLongitude) {
		this.locationLongitude = locationLongitude;
	}

	public String getLocationRadius() {
		return locationRadius;
	}

	public void setLocationRadius(String locationRadius) {
		this.locationRadius = locationRadius;
	}

	public String getLocationAddrStr() {
		return locationAddrStr;
	}

	public void setLocationAddrStr(String locationAddrStr) {
		this.locationAddrStr = locationAddrStr;
	}

	public String getLocationOperators() {
		return locationOperators;
	}

	public void setLocationOperators(String locationOperators) {
		this.locationOperators = locationOperators;
	}
	
	
	
}
