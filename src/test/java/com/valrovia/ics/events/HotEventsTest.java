/*
 * Checks the community's current events list: each row's event type decides which screen it starts
 * and with which extras, and the past-events button leads to the older list. A second test walks
 * the empty, failed and retried loads by editing the test server's store, stopping the server, and
 * then replacing it.
 */
package com.valrovia.ics.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.HotActiveActivity;
import com.valrovia.ics.ui.activity.HotActivity;
import com.valrovia.ics.ui.activity.addactivity.WebNewActivity;
import com.valrovia.ics.ui.activity.car.CarMainActivity;
import com.valrovia.ics.ui.photowall.PhotoWallActivity;

import org.junit.Test;

import stubserver.StubServer;

public class HotEventsTest extends EventsTestBase {

	@Test
	public void currentEventsOpenByTypeAndPastOnes() {
		HotActivity hot = events();
		ListView list = (ListView) hot.findViewById(R.id.lv_hot_active);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("最美社区随手拍", title(list, 0));

		// Row 0 is a photo-wall event; query_type is passed as the long value 1.
		list.performItemClick(null, 0, 0);
		Intent wall = nextStarted(hot);
		assertEquals(PhotoWallActivity.class.getName(), wall.getComponent().getClassName());
		assertEquals("1", wall.getStringExtra("query_id"));
		assertEquals(1L, wall.getLongExtra("query_type", 0));
		// query_url is the server's page for the event with the signed-in user's phone appended.
		assertEquals(server.baseUrl() + "events/page/1.html?user=13812345678", wall.getStringExtra("query_url"));

		list.performItemClick(null, 1, 1);
		Intent car = nextStarted(hot);
		assertEquals(CarMainActivity.class.getName(), car.getComponent().getClassName());
		assertEquals("南京国际车展", car.getStringExtra("title"));

		// Row 2 is neither a photo wall nor a car show, so it opens as a plain web page.
		list.performItemClick(null, 2, 2);
		Intent page = nextStarted(hot);
		assertEquals(WebNewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(server.baseUrl() + "events/page/3.html?user=13812345678", page.getStringExtra("query_url"));

		hot.findViewById(R.id.enter_sure).performClick();
		HotActiveActivity past = launch(HotActiveActivity.class, nextStarted(hot));
		ListView pastList = (ListView) past.findViewById(R.id.lv_hot_active);
		waitFor(() -> pastList.getAdapter() != null);
		assertEquals(2, pastList.getAdapter().getCount());
		assertEquals("萌宠摄影大赛", title(pastList, 0));
	}

	@Test
	public void noEventsFailureAndRetry() throws Exception {
		// The community has no events on this server; the next one (fresh data) has them.
		server.store().delete("hotActives", "communityId", "1");
		HotActivity other = events();
		waitFor(() -> "暂无活动信息".equals(tip(other)));
		// The empty tip is disabled; only the failure tip below is tapped to retry.
		assertFalse(other.findViewById(R.id.error_tip_tv).isEnabled());

		server.stop();
		HotActivity hot = events();
		waitFor(() -> "活动信息获取失败".equals(tip(hot)));

		// Port 0 lets the new server take any free port. The property named by
		// HttpPostHelper.SERVER_PROPERTY is then pointed at its new base URL, and the fresh seeded
		// data has events again.
		server = new StubServer().start(0);
		System.setProperty(HttpPostHelper.SERVER_PROPERTY, server.baseUrl());
		hot.findViewById(R.id.error_tip_tv).performClick();
		ListView list = (ListView) hot.findViewById(R.id.lv_hot_active);
		waitFor(() -> list.getAdapter() != null);
		// error_tip turning GONE shows that the retry replaced the failure state with the list.
		assertEquals(View.GONE, hot.findViewById(R.id.error_tip).getVisibility());
	}

	private static String title(ListView list, int position) {
		return text(list.getAdapter().getView(position, null, list), R.id.lv_item_hotactive_title);
	}

	private static String tip(android.app.Activity activity) {
		return text(activity, R.id.error_tip_tv);
	}
}
