/*
 * Stand-in for the Baidu location SDK: this machine has no location device.
 * The fix it reports comes from the system property "ics.location", written as
 * "latitude,longitude[,address]"; without it each request reports a failed fix.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {

	public static final String LOCATION_PROPERTY = "ics.location";

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Options are ignored here. Given a scan span, the SDK repeats fixes, while this stub reports
	 * one per start or requestLocation.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/** Reports the current fix to every listener on the main thread. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		final BDLocation location = currentLocation();
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
		return 0;
	}

	private static BDLocation currentLocation() {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		String value = System.getProperty(LOCATION_PROPERTY, "");
		String[] parts = value.split(",", 3);
		try {
			return new BDLocation(Double.parseDouble(parts[0].trim()),
					Double.parseDouble(parts[1].trim()),
					parts.length > 2 ? parts[2].trim() : null,
					BDLocation.TypeNetWorkLocation, time);
		} catch (RuntimeException e) {
			return new BDLocation(4.9E-324, 4.9E-324, null, BDLocation.TypeServerError, time);
		}
	}
}
