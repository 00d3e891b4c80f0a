/*
 * Holds one process-wide set of string fields about the current user, reached through the shared
 * instance returned by getInstance. Each setter only overwrites its field and each getter returns
 * it, with no validation or persistence, and every field is null until something sets it. The
 * class extends Observable, but its setters raise no change notification, so observers learn
 * nothing from these calls alone.
 */
package com.valrovia.ics.service;

import java.util.Observable;

public class UserDataHelper extends Observable {

	/**
	 * Created eagerly when the class loads, so getInstance never returns null and every caller
	 * reads and writes the same fields; nothing locks them.
	 */
	private static final UserDataHelper instance = new UserDataHelper();

	public static UserDataHelper getInstance() {
		return instance;
	}

	private String userId;
	private String userPhone;
	private String userName;
	private String userVcard;
	private String userPhotoUrl;
	
	/**
	 * These values are kept as plain strings, userScore included, so callers that need a number
	 * must parse it themselves.
	 */
	private String userHouseStatue;
	private String userMessageComplee;
	private String userScore;
	private String userHouseID;
	private String userHouseNumber;

	private String userSmallID;
	private String userSmallName;


	/**
	 * A second ID and name pair kept apart from userSmallID and userSmallName; no code here copies
	 * values between the two pairs.
	 */
	private String userTempSmallID;
	private String userTempSmallName;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserVcard() {
		return userVcard;
	}

	public void setUserVcard(String userVcard) {
		this.userVcard = userVcard;
	}

	public String getUserPhotoUrl() {
		return userPhotoUrl;
	}

	public void setUserPhotoUrl(String userPhotoUrl) {
		this.userPhotoUrl = userPhotoUrl;
	}

	public String getUserSmallID() {
		return userSmallID;
	}

	public void setUserSmallID(String userSmallID) {
		this.userSmallID = userSmallID;
	}

	public String getUserSmallName() {
		return userSmallName;
	}

	public void setUserSmallName(String userSmallName) {
		this.userSmallName = userSmallName;
	}

	public String getUserTempSmallID() {
		return userTempSmallID;
	}

	public void setUserTempSmallID(String userTempSmallID) {
		this.userTempSmallID = userTempSmallID;
	}

	public String getUserTempSmallName() {
		return userTempSmallName;
	}

	public void setUserTempSmallName(String userTempSmallName) {
		this.userTempSmallName = userTempSmallName;
	}

	public String getUserHouseStatue() {
		return userHouseStatue;
	}

	public void setUserHouseStatue(String userHouseStatue) {
		this.userHouseStatue = userHouseStatue;
	}

	public String getUserMessageComplee() {
		return userMessageComplee;
	}

	public void setUserMessageComplee(String userMessageComplee) {
		this.userMessageComplee = userMessageComplee;
	}
	
	public String getUserHouseID() {
		return userHouseID;
	}

	public void setUserHouseID(String userHouseID) {
		this.userHouseID = userHouseID;
	}
	
	public String getUserHouseNumber() {
		return userHouseNumber;
	}

	public void setUserHouseNumber(String userHouseNumber) {
		this.userHouseNumber = userHouseNumber;
	}

	public String getUserScore() {
		return userScore;
	}

	public void setUserScore(String userScore) {
		this.userScore = userScore;
	}

}
