/*
 * Feeds push-service broadcasts to the app and checks where opening a notification leads and what
 * the inbox keeps. Each test signs in first, and may set which package is in front through the
 * shadow ActivityManager. It then sends RECEIVED and OPENED broadcasts and idles the main looper
 * so the receivers run. Activities started by a receiver are read from the application's shadow,
 * and the inbox is reached from the me tab. A last test starts the splash with a message extra.
 */
package com.valrovia.ics.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.valrovia.ics.testing.AppTest;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.SplashActivity;
import com.valrovia.ics.ui.activity.PushDetailActivity;
import com.valrovia.ics.ui.activity.PushWebViewActivity;
import com.valrovia.ics.ui.activity.smsmessage.PullMessage;
import com.valrovia.ics.ui.activity.smsmessage.PullMessageDetail;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

public class PushMessagesTest extends AppTest {

	/** Pushes come to a signed-in user. */
	@Before
	public void signIn() throws Exception {
		logIn("13812345678", "123456");
	}

	/** Which app the phone shows in front when a notification is opened. */
	private void inFront(String packageName) {
		// A single task whose top activity belongs to packageName is installed, so any foreground
		// check sees only that app.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, packageName + ".Top");
		shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	/** The push service's broadcast of one notification. */
	private void push(String action, int id, String title, String alert, String extras) {
		Intent intent = new Intent(action).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, id)
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, title)
				.putExtra(JPushInterface.EXTRA_ALERT, alert);
		// The extras are a JSON string. Null leaves EXTRA_EXTRA out, which is the plain-text
		// notification case.
		if (extras != null) {
			intent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
		}
		context().sendBroadcast(intent);
		// sendBroadcast only queues delivery on the main looper; without idling, the receiver
		// would not have run when the test checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent nextFromApp() {
		// A receiver starts activities from the application context, so the intent is read from
		// the application's shadow rather than an activity's.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void aNotificationIsKeptInTheInboxAndOpensItsText() {
		inFront(context().getPackageName());
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 7, "物业通知", "明天9点到12点停水", null);
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 8, "社区活动", "周六邻里节", null);
		// Tapping the older one opens it and stores nothing more.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, 7, "物业通知", "明天9点到12点停水", null);
		Intent opened = nextFromApp();
		assertEquals(PullMessageDetail.class.getName(), opened.getComponent().getClassName());
		PullMessageDetail detail = launch(PullMessageDetail.class, opened);
		assertEquals("明天9点到12点停水", ((TextView) detail.findViewById(R.id.message_deatil_content)).getText().toString());

		tab(3).findViewById(R.id.page5_view_mysms).performClick();
		PullMessage inbox = follow(main, PullMessage.class);
		ListView list = (ListView) inbox.findViewById(R.id.message_lv);
		// The two received notifications make two rows; opening id 7 stored nothing extra.
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).populateItems();
		// The newest message, id 8, is listed first.
		assertEquals("社区活动", ((TextView) list.getChildAt(0).findViewById(R.id.message_title)).getText().toString());

		// Clicking item_right on the top row removes it, leaving only the older message.
		list.getChildAt(0).findViewById(R.id.item_right).performClick();
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(0);
		Intent next = shadowOf(inbox).getNextStartedActivity();
		assertEquals(PullMessageDetail.class.getName(), next.getComponent().getClassName());
		assertEquals("物业通知", next.getStringExtra("title"));
	}

	@Test
	public void aNotificationWithALinkOpensThePage() {
		// With the launcher in front and a url in the extras, opening the notification goes to the
		// web view.
		inFront("com.android.launcher");
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 9, "缴费提醒", "物业费可在线缴纳", "{\"url\":\"http://community.example/fee\"}");
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, 9, "缴费提醒", "物业费可在线缴纳", "{\"url\":\"http://community.example/fee\"}");
		Intent opened = nextFromApp();
		assertEquals(PushWebViewActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://community.example/fee", opened.getStringExtra("pushUrl"));
		assertEquals("110", opened.getStringExtra("pushmessagefalg"));

		tab(3).findViewById(R.id.page5_view_mysms).performClick();
		PullMessage inbox = follow(main, PullMessage.class);
		ListView list = (ListView) inbox.findViewById(R.id.message_lv);
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(0);
		// The inbox row keeps the url, so opening it from the list goes to the same page.
		assertEquals("http://community.example/fee", shadowOf(inbox).getNextStartedActivity().getStringExtra("pushUrl"));
	}

	@Test
	public void aNotificationOpenedWhileTheAppIsClosedOpensItsText() {
		// No foreground task is set here, so the open is handled as if the app were closed.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, 10, "物业通知", "电梯检修", null);
		Intent opened = nextFromApp();
		assertEquals(PullMessageDetail.class.getName(), opened.getComponent().getClassName());
		assertEquals("110", opened.getStringExtra("messagefalg"));
	}

	@Test
	public void aMessageThatStartsTheAppIsShown() {
		// Nothing in the app starts the splash with a message; the push service's notification would.
		SplashActivity splash = launch(SplashActivity.class,
				new Intent().putExtra("message", "今晚8点消防演习"));
		// A message extra sends the splash straight to PushDetailActivity instead of the guide or
		// the main screen.
		Intent next = started(splash);
		assertEquals(PushDetailActivity.class.getName(), next.getComponent().getClassName());
		PushDetailActivity detail = launch(PushDetailActivity.class, next);
		assertEquals("今晚8点消防演习", ((TextView) detail.findViewById(R.id.push_detail_tv)).getText().toString().trim());
	}
}
