/*
 * Covers the community discount list and the service list, both launched directly. The tests check
 * what each lists, the detail pages and the tel: intents they open, and the tips or toasts shown
 * when the community has nothing or has been dropped from the server. The service list's rows are
 * also checked in the local SQLite cache it writes.
 */
package com.valrovia.ics.merchants;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.valrovia.ics.service.DataBaseHelper;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.ExtendDetailsActivity;
import com.valrovia.ics.ui.activity.ServiceDetailActivity;
import com.valrovia.ics.ui.activity.ServiceListActivity;
import com.valrovia.ics.ui.activity.addactivity.ExtendProductListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OffersAndServicesTest extends MerchantsTest {

	@Test
	public void offersListTheCommunityDiscountsAndOpenTheirDetail() throws Exception {
		signIn();
		Activity list = launch(ExtendProductListActivity.class, null); // nothing in the app opens it
		GridView grid = (GridView) list.findViewById(R.id.gv_productlist);
		// Community "1" has three discounts; when results come back, error_shop stays hidden.
		waitFor(() -> grid.getAdapter().getCount() == 3);
		assertEquals(View.GONE, list.findViewById(R.id.error_shop).getVisibility());

		grid.performItemClick(null, 0, 0);
		Intent opened = nextStarted(list);
		assertEquals(ExtendDetailsActivity.class.getName(), opened.getComponent().getClassName());
		Activity detail = launch(ExtendDetailsActivity.class, opened);
		assertEquals("牛肉拉面", text(detail, R.id.goods_title_tv));
		assertEquals("15", text(detail, R.id.goods_price_xianjia_valuetv));
		assertEquals("翠苑面馆", text(detail, R.id.goods_shop_name_tv));
		detail.findViewById(R.id.goods_phone_btn).performClick();
		// The phone button starts an intent whose data is the tel: URI of the shop's number.
		assertEquals("tel:025-84002001", nextStarted(detail).getDataString());
	}

	@Test
	public void offersOfAnUnknownOrEmptyCommunity() throws Exception {
		logIn("13900001111", "654321"); // 梅园小区 has no shops
		Activity empty = launch(ExtendProductListActivity.class, null); // nothing in the app opens it
		// An empty community gives "暂无数据". Once the community is dropped, the request fails and
		// the same tip view shows the failure text instead.
		waitFor(() -> "暂无数据".equals(text(empty, R.id.error_tip_tv)));

		dropCommunity("2");
		Activity unknown = launch(ExtendProductListActivity.class, null);
		waitFor(() -> "加载失败，请稍后再试".equals(text(unknown, R.id.error_tip_tv)));
	}

	@Test
	public void servicesOfATypeAreListedCachedAndOpened() throws Exception {
		signIn();
		// Nothing in the app opens the service list: launched with the extras it reads.
		Intent intent = new Intent().putExtra("serviceId", "1").putExtra("serviceTitleNames", "家政服务");
		Activity list = launch(ServiceListActivity.class, intent);
		ListView services = (ListView) list.findViewById(R.id.lv_service_list);
		// The adapter is set only when the answer arrives, so it is null-checked before counting.
		waitFor(() -> services.getAdapter() != null && services.getAdapter().getCount() == 2);
		// A DataBaseHelper on the list activity opens the database the list wrote, and
		// try-with-resources closes the cursor; type "1" must have both listed services cached.
		try (Cursor cached = new DataBaseHelper(list).getReadableDatabase()
				.rawQuery("select serviceName from UserService where serviceTypeId = ?", new String[] {"1"})) {
			assertEquals(2, cached.getCount());
		}

		services.performItemClick(null, 1, 1);
		Intent opened = nextStarted(list);
		assertEquals(ServiceDetailActivity.class.getName(), opened.getComponent().getClassName());
		Activity detail = launch(ServiceDetailActivity.class, opened);
		assertEquals("家电清洗", text(detail, R.id.user_service_title_value));
		// "(个体)" is the offer-type label of the second service, the one clicked.
		assertEquals("(个体)", text(detail, R.id.user_service_offer_type));
		detail.findViewById(R.id.user_service_call_number).performClick();
		assertEquals("tel:025-84003002", nextStarted(detail).getDataString());
	}

	@Test
	public void servicesOfAnEmptyTypeOrUnknownArea() throws Exception {
		signIn();
		// Service type "7" has no services, which shows as a toast rather than a tip view.
		launch(ServiceListActivity.class, new Intent().putExtra("serviceId", "7")); // nothing in the app opens it
		waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));

		// Once community "1" is gone, the request fails and a different toast appears.
		dropCommunity("1");
		launch(ServiceListActivity.class, new Intent().putExtra("serviceId", "1"));
		waitFor(() -> "信息获取失败".equals(ShadowToast.getTextOfLatestToast()));
	}
}
