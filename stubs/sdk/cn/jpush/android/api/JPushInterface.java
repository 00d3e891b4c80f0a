/*
 * Stand-in for the JPush client SDK, a push service this machine lacks.
 * Only the members the app calls. Nothing is received from outside: a push arrives
 * when something broadcasts one of the ACTION_* intents with the EXTRA_* keys.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_UNREGISTER = "cn.jpush.android.intent.UNREGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";

	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";

	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void stopPush(Context context) {
	}

	public static void resumePush(Context context) {
	}

	/** Accepts the alias and tags and reports success (0) to the callback. */
	public static void setAliasAndTags(Context context, String alias,
			Set<String> tags, TagAliasCallback callback) {
		// Calls back at once, on the caller's thread, with 0; the SDK answers later, after its
		// service replies, and may give an error code.
		if (callback != null) {
			callback.gotResult(0, alias, tags);
		}
	}

	/** Opened-notification statistics go to the push service; there is none here. */
	public static void reportNotificationOpened(Context context, String msgId) {
	}

	public static void setPushNotificationBuilder(Integer id,
			BasicPushNotificationBuilder builder) {
	}
}
