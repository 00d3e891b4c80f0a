/*
 * Shares one Observable instance across the app. setSessionKey marks it changed, and observers are
 * told when notifyObservers is next called on it.
 */
package com.valrovia.ics.service;

import java.util.Observable;

/**
 * 当前用户的会话状态；登录后通知观察者刷新。
 */
public class AppUserContext extends Observable {

	private static final AppUserContext INSTANCE = new AppUserContext();

	public static AppUserContext getInstance() {
		return INSTANCE;
	}

	public void setSessionKey(String sessionKey) {
		setChanged();
	}
}
