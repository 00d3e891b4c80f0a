/*
 * Application subclass that sets up shared services once, in onCreate: it initialises the image
 * loader, creates the location and map clients, and stores itself for getInstance. It also keeps a
 * list of the activities that register through addActivity, so that exit can finish them all. A
 * lifecycle callback removes each destroyed activity from that list. The database helper is
 * created only on its first request.
 */
package com.valrovia.ics.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valrovia.ics.service.DataBaseHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用入口：一次性初始化图片加载、定位与地图，并记录打开的界面以便整体退出。
 */
public class ExitApplication extends Application {

	/**
	 * Set in onCreate, so getInstance returns null until the application has been created.
	 */
	private static ExitApplication instance;

	/**
	 * Holds only activities passed to addActivity; exit does not finish activities that never
	 * registered.
	 */
	private final List<Activity> activityList = new LinkedList<Activity>();
	private DataBaseHelper sqlHelper;

	public LocationClient mLocationClient;
	public BMapManager mBMapManager;

	public static ExitApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));
		mLocationClient = new LocationClient(this);
		mBMapManager = new BMapManager(this);
		// 界面销毁后不再记着它
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityDestroyed(Activity activity) {
				activityList.remove(activity);
			}
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
			public void onActivityStarted(Activity activity) {}
			public void onActivityResumed(Activity activity) {}
			public void onActivityPaused(Activity activity) {}
			public void onActivityStopped(Activity activity) {}
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
		});
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public DataBaseHelper getSQLHelper() {
		// Created on the first call and then returned to every later caller.
		if (sqlHelper == null) {
			sqlHelper = new DataBaseHelper(this);
		}
		return sqlHelper;
	}

	/** 关闭所有界面并退出 */
	public void exit() {
		for (Activity activity : activityList) {
			// Activities that are already finishing are skipped. The list is emptied right after
			// the loop instead of waiting for each destroyed callback to remove its entry.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}
}
