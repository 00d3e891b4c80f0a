/*
 * Checks the market's sell and buy lists against posts seeded in the server store. It covers
 * paging, row contents, the detail page a sell row opens, the extras a buy row sends, and
 * pull-to-refresh that fails with the server stopped and works after reconnecting. Rows are read
 * by asking the adapter to draw them again, and their text views are compared as shown.
 */
package com.valrovia.ics.market;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.market.BuyDetailsActivity;
import com.valrovia.ics.ui.activity.market.MarketMainTabFragmentActivity;
import com.valrovia.ics.ui.activity.market.TransferDetailsActivity;
import com.valrovia.ics.ui.refresh.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 and 2: the market's sell posts and buy requests of my community, and a post's page. */
public class BrowseTest extends MarketTest {

	@Test
	public void sellPostsArePagedAndOpenTheirPage() throws Exception {
		// Ten more sell posts (commodityType 1) in community 1 are added to the two seeded ones.
		// The first load therefore shows ten rows, and scrolling to the end adds the remaining
		// two, twelve in all.
		for (int i = 0; i < 10; i++) {
			server.store().insert("marketPosts", "recordsId", new JSONObject().put("commodityType", "1")
					.put("userId", "4").put("communityId", "1").put("title", "旧物" + i).put("isFinshed", "0"));
		}
		logIn("13812345678", "123456");
		MarketMainTabFragmentActivity market = openMarket();
		ListView list = tabList(market, 0).getRefreshableView();
		waitFor(() -> count(list) == 10);
		// Newest first: the last post inserted, 旧物9, heads the list.
		assertEquals("旧物9", text(row(list, 0), R.id.trans_title));

		// Reaching the end loads the next page, which brings the two oldest seeded sell posts, so
		// record 1 ends up as row 11.
		scrollToEnd(tabList(market, 0));
		waitFor(() -> count(list) == 12);
		View last = row(list, 11);
		assertEquals("九成新电饭煲", text(last, R.id.trans_title));
		// The seller's phone is shown with its middle four digits masked.
		assertEquals("139****4444", text(last, R.id.trans_phone));
		assertEquals("￥80", text(last, R.id.trans_price));
		assertEquals("翠苑小区", text(last, R.id.trans_smallName));

		clickRow(list, 11);
		Intent opened = started(market);
		assertEquals(TransferDetailsActivity.class.getName(), opened.getComponent().getClassName());
		// The sell detail screen takes the post as the recordsId extra, while the buy screen takes
		// recordId.
		assertEquals("1", opened.getStringExtra("recordsId"));
		TransferDetailsActivity details = launch(TransferDetailsActivity.class, opened);
		// The page's own request fills these fields, so they are read only after both views have
		// turned GONE.
		waitFor(() -> details.findViewById(R.id.error_shop).getVisibility() == View.GONE
				&& details.findViewById(R.id.huifu_message).getVisibility() == View.GONE);
		assertEquals("九成新电饭煲", text(details, R.id.trans_title));
		assertEquals("￥80", text(details, R.id.trans_price));
		assertEquals("原价￥299", text(details, R.id.trans_oldprice));
		assertEquals("回复（1）", text(details, R.id.huifu_size));
		// Viewer 张三 (user 1) is not this post's seller, so the reply button shows and the owner's
		// view_caozuo bar stays hidden.
		assertEquals(View.VISIBLE, details.findViewById(R.id.huifu).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.view_caozuo).getVisibility());
	}

	@Test
	public void buyRequestsListAndOpenTheirPage() throws Exception {
		logIn("13812345678", "123456");
		MarketMainTabFragmentActivity market = openMarket();
		market.findViewById(R.id.tv_tab_groups).performClick();
		PullToRefreshListView pull = tabList(market, 1);
		ListView list = pull.getRefreshableView();
		waitFor(() -> count(list) == 2);
		assertEquals("求购二手自行车", text(row(list, 0), R.id.trans_title));
		// Row 0 shows the finished badge, so that seeded buy request is marked finished.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.trans_wanchengPhoto).getVisibility());
		assertEquals("￥200", text(row(list, 1), R.id.trans_price));

		// Row 1 is buy request 3, owned by the logged-in 张三, hence isSelf "1".
		clickRow(list, 1);
		Intent opened = started(market);
		assertEquals(BuyDetailsActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("3", opened.getStringExtra("recordId"));
		assertEquals("1", opened.getStringExtra("isSelf"));
	}

	@Test
	public void aFailedRefreshKeepsTheBuyRequestsAndCanBeRetried() throws Exception {
		logIn("13812345678", "123456");
		MarketMainTabFragmentActivity market = openMarket();
		market.findViewById(R.id.tv_tab_groups).performClick();
		PullToRefreshListView pull = tabList(market, 1);
		ListView list = pull.getRefreshableView();
		waitFor(() -> count(list) == 2);
		// With the server stopped, the pull fails. The two rows already shown must survive and the
		// list must stay visible.
		server.stop();
		pullDown(pull);
		waitFor(() -> "网络不给力，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(2, count(list));

		reconnect();
		// The buy request (commodityType 0) is added to the new server's store. Three rows prove
		// the retry reached that server and read this post.
		server.store().insert("marketPosts", "recordsId", new JSONObject().put("commodityType", "0")
				.put("userId", "4").put("communityId", "1").put("title", "求购书架").put("isFinshed", "0"));
		pullDown(pull);
		waitFor(() -> count(list) == 3);
	}
}
