/*
 * Receives JPush broadcasts and stores each new alert as a row in the messages table for the
 * current user. It then acts on the broadcast's action: logging registration, custom-message and
 * rich-push events, setting the notification style when a notification arrives, and opening the
 * detail or login screen when one is tapped. Alert text carries the body and sender joined by
 * "@-". The notification ID saved in the userMessage preferences is compared first, so a later
 * broadcast with the same notification ID is not stored again.
 */
package com.valrovia.ics.ui.activity.smsmessage;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.NewLoginActiviy;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	public final static String DB_NAME = "pullmessage.db";
	public final static int version = 1;
	/**
	 * message and sender are instance fields reused by the storage step and the tap handler within
	 * one onReceive call.
	 */
	private String message;
	private String sender;
	private SharedPreferences sp;
	boolean isLoad;
	String userId;

	@Override
	public void onReceive(Context context, Intent intent) {
		sp = context.getSharedPreferences("userMessage", context.MODE_PRIVATE);
		// Opened with MessageSqliteOpenHelper.version, the same version the other screens use.
		MessageSqliteOpenHelper helper = new MessageSqliteOpenHelper(context,
				DB_NAME, null, MessageSqliteOpenHelper.version);
		Date d1 = new Date(System.currentTimeMillis());;
		
		// Receive time in minute precision; the same string is stored with the row and passed to
		// the detail screen on a tap.
		SimpleDateFormat foramt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String timeStr = foramt.format(d1);
		sp = context.getSharedPreferences("userMessage", context.MODE_PRIVATE);
		// An empty userId means the alert is marked as seen but no row is written.
		userId = sp.getString("userId", "");
		isLoad = sp.getBoolean("isLoad", false);
		Bundle bundle = intent.getExtras();
		Log.i(TAG, "[MyReceiver] onReceive - " + intent.getAction()
				+ ", extras: " + printBundle(bundle));
		SQLiteDatabase db = helper.getWritableDatabase();
		// The cursor is read only for its row count, to cap the table size.
		Cursor cursor = db.query("messages", new String[] { "_id", "time",
				"message" }, null, null, null, null, "_id");
		// Past 40 rows the whole table, for every user, is cleared before inserting. For example,
		// 41 rows go to 0 and then to 1 after the insert, while 40 rows grow to 41.
		if (cursor.getCount() > 40) {
			db.delete("messages", null, null);
			if (bundle.getString(JPushInterface.EXTRA_ALERT) != null) {
				// The stored ID defaults to 0. It is updated before the userId check, so an alert
				// that arrives with no user set is not saved later either.
				if (sp.getInt("notifactionId", 0) != bundle
						.getInt(JPushInterface.EXTRA_NOTIFICATION_ID)) {
					int notifactionId = bundle
							.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
					SharedPreferences.Editor editor = sp.edit();
					editor.putInt("notifactionId", notifactionId);
					editor.commit();
					message = bundle.getString(JPushInterface.EXTRA_ALERT);
					// For example, "Meeting at 3@-Admin" gives message "Meeting at 3" and sender
					// "Admin". "a@-b@-c" gives "a" and "c", and text without "@-" becomes both
					// message and sender.
					String[] masa = message.split("@-");
					if (masa != null && masa.length != 0) {
						sender = masa[masa.length - 1];
						message = masa[0];
					}
					// userId tags the row; PullMessage lists only rows whose userId equals its own
					// user ID.
					if (userId != null && !userId.equals("")) {
						ContentValues values = new ContentValues();
						values.put("message", message);
						values.put("userId", userId);
						values.put("time", timeStr);
						values.put("sender", sender);
						values.put("title", bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
						db.insert("messages", null, values);
					}
				}

			}
			db.close();
		} else {

			if (bundle.getString(JPushInterface.EXTRA_ALERT) != null) {
				if (sp.getInt("notifactionId", 0) != bundle
						.getInt(JPushInterface.EXTRA_NOTIFICATION_ID)) {
					int notifactionId = bundle
							.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
					SharedPreferences.Editor editor = sp.edit();
					editor.putInt("notifactionId", notifactionId);
					editor.commit();
					message = bundle.getString(JPushInterface.EXTRA_ALERT);
					String[] masa = message.split("@-");
					if (masa != null && masa.length != 0) {
						sender = masa[masa.length - 1];
						message = masa[0];
					}
					if (userId != null && !userId.equals("")) {
						ContentValues values = new ContentValues();
						values.put("message", message);
						values.put("time", timeStr);
						values.put("userId", userId);
						values.put("sender", sender);
						values.put("title", bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
						db.insert("messages", null, values);
						db.close();
					}
				}
			}

		}

		// Action handling runs after the storage step for every broadcast, whatever the action.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG,
					"[MyReceiver] 接收到推送下来的自定义消息: "
							+ bundle.getString(JPushInterface.EXTRA_MESSAGE));

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			// Registers the notification style under builder ID 2 each time a notification
			// arrives.
			setDefaultPushNotificationBuilder(context);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			Log.i(TAG, notifactionId + "");

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			JPushInterface
					.reportNotificationOpened(context, bundle
							.getString(JPushInterface.EXTRA_MSG_ID));
			// 打开自定义的Activity
			if (isLoad) {
				message = bundle.getString(JPushInterface.EXTRA_ALERT);
				// The alert is split again here so the detail screen gets the body and sender of
				// this tapped notification.
				String[] masa = message.split("@-");
				if (masa != null && masa.length != 0) {
					sender = masa[masa.length - 1];
					message = masa[0];
				}
				Intent i1 = new Intent(context, PullMessageDetail.class);
				Bundle bundles = new Bundle();
				// The time passed is when the tap was received, not when the row was stored. No
				// messagefalg extra is added, so back from the detail screen goes to the list or
				// to login.
				bundles.putString("time", timeStr);
				bundles.putString("message", message);
				bundles.putString("title", bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
				bundles.putString("sender", sender);
				i1.putExtras(bundles);
				// Needed because the activity is started from a receiver context rather than from
				// an activity.
				i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i1);
			} else {
				Intent i1 = new Intent(context, NewLoginActiviy.class);
				i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i1);
			}

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			Log.d(TAG,
					"[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
							+ bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// The notification ID is read as an int because it is stored as one; every other key is
		// read as a string for the log.
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/**
	 * 自定义通知栏的外观
	 */
	public void setDefaultPushNotificationBuilder(Context ctx) {
		// 可以指定通知栏的样式定义
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
				ctx);

		builder.statusBarDrawable = R.drawable.download_icon; // 指定状态栏的图标，

		// Auto-cancel removes the notification when it is tapped, and DEFAULT_SOUND plays the
		// system sound.
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;

		builder.notificationDefaults = Notification.DEFAULT_SOUND;
		JPushInterface.setPushNotificationBuilder(2, builder);
	}

}
