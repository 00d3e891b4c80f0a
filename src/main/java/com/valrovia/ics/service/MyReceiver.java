/*
 * Handles push broadcasts from JPush. When a notification arrives, it saves the alert, title, time
 * and any "url" extra as a row in the local "messages" table; the last notification id kept in the
 * "settings" preferences stops the same notification being saved twice in a row. When a
 * notification is opened, it starts PullMessageDetail if there is no url, or PushWebViewActivity
 * if there is one. Fields carry per-broadcast state (mcontext, timeText, userId) from onReceive
 * into the helper methods, so onReceive must run first. setAliasAndTags is a separate static entry
 * point that registers the device with JPush, and sendPushCollectReq reports pushId and type on a
 * background thread.
 */
package com.valrovia.ics.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.PushWebViewActivity;
import com.valrovia.ics.ui.activity.smsmessage.MessageSqliteOpenHelper;
import com.valrovia.ics.ui.activity.smsmessage.PullMessageDetail;
import com.valrovia.ics.util.StringHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "MyReceiver";

	/**
	 * Holds the alert text of the last notification that was saved.
	 */
	private String message;
	/**
	 * Filled from the preference key "tuserid"; tuserId below is filled from "userid".
	 */
	private String userId;
	private String tuserId;
	/**
	 * pushId and type are read only by sendPushCollectReq, which sends them as "sendNo" and
	 * "type"; type starts at 1 and nothing shown changes it.
	 */
	private String pushId;
	private long type = 1;

	/**
	 * Set again on every onReceive; openActivity and getStringSharePreferences read it, so they
	 * only work after a broadcast has been received.
	 */
	private Context mcontext;

	private SharedPreferences sp;

	/**
	 * Receipt time formatted as "yyyy-MM-dd HH:mm". It is stored in the row and also passed as
	 * "time" to the detail screen when a notification is opened.
	 */
	String timeText;
	/**
	 * Runs in two phases: first it may persist the notification, then it dispatches on the intent
	 * action. The persist phase only stores something for ACTION_NOTIFICATION_RECEIVED with a
	 * non-null alert.
	 */
	@Override
	public void onReceive(final Context context, Intent intent) {

		mcontext = context;
		Bundle bundle = intent.getExtras();
		// The same "settings" file supplies the user ids here and the alias and tag values in
		// setAliasAndTags.
		sp = context.getSharedPreferences("settings",
				context.MODE_PRIVATE);
    	
		MessageSqliteOpenHelper dbHelper = new MessageSqliteOpenHelper(context);
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间 
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");      
         timeText = formatter.format(curDate);
        // Only this value, from "tuserid", decides whether a row is written, and it is the one
        // stored in the row.
        userId = sp.getString("tuserid", "");
		tuserId = sp.getString("userid", "");
		// The url is parsed once and reused both for the stored row and for choosing the screen
		// when the notification is opened.
		String pushurl = getUrlExtrasString(context, bundle);   
     SQLiteDatabase db = dbHelper.getWritableDatabase();
     Cursor cursor1=db.query("messages", new String[]{"_id", "time", "message"}, null, null, null, null, "_id"); 
    int count= cursor1.getCount();
    cursor1.close();
       // The trim runs for every broadcast action, not only for received ones. Example: with 21
       // rows, a received notification deletes the lowest _id row and inserts one, so the count
       // stays at 21. An opened notification only deletes a row, leaving 20.
       if(count>20){
    	   db.execSQL("delete from messages where _id=(select min(_id) from messages)");	
    	if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())
					&& bundle.getString(JPushInterface.EXTRA_ALERT) != null) {
			// Only one id is remembered, and it defaults to 0, so only a repeat of the immediately
			// previous id is skipped.
			if (sp.getInt("notifactionId", 0) != bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				int notifactionId = bundle
						.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
				Editor editor=sp.edit();
				editor.putInt("notifactionId", notifactionId);
				// commit() writes synchronously, so the next broadcast already reads the new id.
				editor.commit();
				message = bundle.getString(JPushInterface.EXTRA_ALERT);
				// The id is marked as seen even when no user id is stored, so that alert is never
				// saved later.
				if (userId != null && !userId.equals("")) {
					ContentValues cv = new ContentValues();
				cv.put("message", message);
				cv.put("userId",userId);
				cv.put("time", timeText);
				cv.put("title", bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
				cv.put("pushurl", pushurl);
				db.insert("messages", null, cv);
				}	
			}
		}
	 	db.close();
       }
		else{
			// Same dedupe and insert as above, without trimming, because the table is still at or
			// below 20 rows.
			if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())
						&& bundle.getString(JPushInterface.EXTRA_ALERT) != null) {
				if (sp.getInt("notifactionId", 0) != bundle
						.getInt(JPushInterface.EXTRA_NOTIFICATION_ID)) {
					int notifactionId = bundle
							.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
					Editor editor=sp.edit();
					editor.putInt("notifactionId", notifactionId);
					editor.commit();
					message = bundle.getString(JPushInterface.EXTRA_ALERT);
					if (userId != null && !userId.equals("")) {
					ContentValues cvinit = new ContentValues();
					cvinit.put("message",message);
					cvinit.put("time", timeText);
					cvinit.put("userId",userId);
					cvinit.put("title", bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
					cvinit.put("pushurl", pushurl);
					db.insert("messages", null, cvinit);
					db.close();
					}
				}
			}
		}

		// Registration and unregistration ids are only logged.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "接收Registration Id : " + regId);
		} else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "接收UnRegistration Id : " + regId);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			// 设置推送消息图标（status bar）
			setDefaultPushNotificationBuilder(context);

			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "接收到推送下来的通知的ID: " + notifactionId);
			
			int notifactionmessage = bundle.getInt(JPushInterface.EXTRA_MESSAGE);
			Log.d(TAG, "接收到推送下来的通知的mssage : " + notifactionmessage);


		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {			
			String message = bundle.getString(JPushInterface.EXTRA_ALERT);
			String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			Log.d(TAG, "message : " + message);
		
			Log.i(TAG, "get== pushurl = " + pushurl);
			// A missing or empty url leads to the message detail screen, and a url leads to the
			// web view. Within each pair, the foreground and background variants differ only in an
			// extra "110" flag.
			if(StringHelper.isNullOrEmpty(pushurl)==true){		
				if(isTopActivity(context)){	

					method01(context, bundle, message, title);
				}else{
					method02(context, bundle, message, title);
				}
			}else {
				if(isTopActivity(context)){
					methodurl03(context, bundle, message, title, pushurl);
				}else{
					methodurl04(context, bundle, message, title, pushurl);
				}
			}
		} else if (!JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * Background case for a url push: same as methodurl03 plus "pushmessagefalg" = "110".
	 * FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an activity.
	 */
	private void methodurl04(Context context, Bundle bundle, String message,
			String title, String pushurl) {
		Intent i = new Intent(context, PushWebViewActivity.class);
		i.putExtras(bundle);
		i.putExtra("pushUrl", pushurl);
		i.putExtra("pushmessagefalg", "110");
		i.putExtra("pushtitleStr", title);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(i);
	}

	private void methodurl03(Context context, Bundle bundle, String message,
			String title, String pushurl) {
		Intent i = new Intent(context, PushWebViewActivity.class);
		i.putExtras(bundle);
		i.putExtra("pushUrl", pushurl);
		i.putExtra("pushtitleStr", title);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(i);
	}

	/**
	 * Background case without a url: same as method01 plus "messagefalg" = "110".
	 */
	private void method02(Context context, Bundle bundle,String message,String title) {

		Intent i1 = new Intent(context, PullMessageDetail.class);
		i1.putExtras(bundle);
		i1.putExtra("messagefalg", "110");
		i1.putExtra("message", message);
		i1.putExtra("title", title);
		i1.putExtra("time", timeText);
		i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(i1);
	}

	/**
	 * Foreground case without a url. All JPush extras are copied, and message, title and timeText
	 * are added under their own keys.
	 */
	private void method01(Context context, Bundle bundle, String message, String title) {

		Intent i = new Intent(context, PullMessageDetail.class);
		i.putExtras(bundle);
		i.putExtra("message", message);
		i.putExtra("title", title);
		i.putExtra("time", timeText);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(i);
	}

	/**
	 * Uses mcontext from the last onReceive and sets no NEW_TASK flag.
	 */
	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(mcontext, pClass);
		if (pBundle != null)
			intent.putExtras(pBundle);
		mcontext.startActivity(intent);
	}

	// 设置Notication
	public void setDefaultPushNotificationBuilder(Context ctx) {
		// Stored in JPush under builder id 2, so it only affects pushes that select builder 2.
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(ctx);
		builder.statusBarDrawable = R.drawable.download_icon;
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为自动消失
		builder.notificationDefaults = Notification.DEFAULT_SOUND;  //设置为铃声
		JPushInterface.setPushNotificationBuilder(2, builder);
	}

	// 判断是否在栈顶显示
	private boolean isTopActivity(Context context)
	{
		// Compares the package of the top activity of the single most recent task with this app's
		// package, so true means this app is in the foreground.
		ActivityManager am = (ActivityManager)context.getSystemService(context.ACTIVITY_SERVICE);

		// With the app closed it has no task at all, so nothing of it is on top.
		if (am.getRunningTasks(1).isEmpty()) {
			return false;
		}
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = cn.getPackageName();
		if(!TextUtils.isEmpty(currentPackageName)&&currentPackageName.equals(context.getPackageName()))
		{
			return true;
		} else {
			return false;
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// The notification id is read with getInt because it is an int extra; every other key is
		// read as a string.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else{
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}


	public static void setAliasAndTags(Context mContext) {
		// Initialises JPush before setting the alias. Example: userid "42" and smallyid "7" give
		// alias "u_42" and tag set {"comm_7"}; missing values give "u_" and "comm_". The callback
		// only logs the result code, alias and tags.
		JPushInterface.init(mContext);
		SharedPreferences preferences = mContext.getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		String userId = "u_"+preferences.getString("userid", "");
		String reg_sid = "comm_" + preferences.getString("smallyid", "");

		Set<String> tagSet = new LinkedHashSet<String>();

		tagSet.add(reg_sid);

		Log.e(TAG, "*****userId= " + userId);
		Log.e(TAG, "*****reg_sid= " + reg_sid);

		JPushInterface.setAliasAndTags(mContext, userId, tagSet, new TagAliasCallback() {
			@Override
			public void gotResult(int arg0, String arg1, Set<String> arg2) {
				Log.e(TAG, "*****Jpush arg0 status: " + arg0);
				Log.e(TAG, "*****Jpush arg1 status: " + arg1);
				Log.e(TAG, "*****Jpush arg1 status: " + arg2);
			}
		});
	}


	@SuppressWarnings("deprecation")
	private void receivingNotification(Context context, Bundle bundle) {

		// Logs the title and alert; the parsed url is discarded.
		String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
		Log.d(TAG, " title : " + title);
		String message = bundle.getString(JPushInterface.EXTRA_ALERT);
		Log.d(TAG, "message : " + message);

		getUrlExtrasString(context,bundle);
	}


	// 从bundle的附加字段中取出推送的url
	private String getUrlExtrasString(Context context,Bundle bundle)
	{
		// Returns "" when the extras are absent or malformed or lack "url", because optString
		// yields "" for a missing key. Example: extras '{"a":1}' gives "".
		String url="";
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		try {
			if (StringHelper.isNullOrEmpty(extras)==false){
				JSONObject jsonObject = new JSONObject(extras);
				url = jsonObject.optString("url");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return url;
	}



	// 获取保存的userid
	private String getStringSharePreferences(){

		// Reads "userid", not the "tuserid" value that onReceive stores in rows.
		SharedPreferences  Sharedself = mcontext.getSharedPreferences("settings",
				Context.MODE_PRIVATE); 
		String userId=Sharedself.getString("userid", "");
		return userId;
	}

	// 统计每条推送的接受和点击情况
	private void sendPushCollectReq(){

		// Runs the request off the calling thread. Code "0x1001" is logged as success and "0x0500"
		// as failure; any other non-empty code produces no log entry.
		new Thread() {
			@Override
			public void run() {

				// 组装参数，从sharedpreference中获取userid
				List<NameValuePair> mparams = new ArrayList<NameValuePair>();
				mparams.add(new BasicNameValuePair("userId", getStringSharePreferences()));  
				mparams.add(new BasicNameValuePair("sendNo", pushId));
				mparams.add(new BasicNameValuePair("type", String.valueOf(type)));

				String result = HttpPostHelper.download("sendPushCollect", mparams);
				Log.d(TAG, "sendPushCollectReq pushId : "+pushId+" ; type "+type);
				try {
					JSONObject json = new JSONObject(result);
					String pushCollect = json.optString("code");
					if(!StringHelper.isNullOrEmpty(pushCollect)){
						if(pushCollect.equals("0x1001")){
							Log.d(TAG, "sendPushCollectReq Successful: cause = " + pushCollect);
						}else if (pushCollect.equals("0x0500")){
							Log.d(TAG, "sendPushCollectReq failed: cause =" + pushCollect);
						}
					}else{
						Log.d(TAG, "sendPushCollectReq failed: cause = kong or null");
					}
				} catch (JSONException e) {
					Log.d(TAG, "sendPushCollectReq failed: cause JSONException = " + e);
				}
			}
		}.start();
	}




}
