/*
 * Tests the favourites list and the shop search against the fake server that MerchantsTest shares.
 * Favourites are opened from the "me" tab, then listed, emptied from a shop page and paged. The
 * search shows hot words, starts keyword lists and keeps a history across a restart. Each test
 * signs in, changes server.store() to build its case, and then polls the screens with waitFor,
 * since answers arrive asynchronously.
 */
package com.valrovia.ics.merchants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.SearchShopActivity;
import com.valrovia.ics.ui.activity.ShopDetailActivity;
import com.valrovia.ics.ui.activity.ShopList2Activity;
import com.valrovia.ics.ui.activity.addactivity.MyCollect;
import com.valrovia.ics.util.Global;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.taptwo.android.widget.ViewFlow;

public class FavouritesAndSearchTest extends MerchantsTest {

	/** The "me" tab's favourites button opens the favourites. */
	private ActivityController<MyCollect> favourites() {
		tab(3).findViewById(R.id.page5_view_left_2).performClick();
		// The favourites screen is built from the intent the main activity has just started, so
		// the tab click must come first; setup() takes it through create, start and resume.
		return Robolectric.buildActivity(MyCollect.class, started(main)).setup();
	}

	@Test
	public void favouritesListTheKeptShopsAndDropOneGivenUpOnItsPage() throws Exception {
		signIn();
		ActivityController<MyCollect> controller = favourites();
		MyCollect collect = controller.get();
		ListView rows = (ListView) collect.findViewById(R.id.lv_shoplist);
		// The adapter stays null until the first answer arrives, so it is checked before counting;
		// the seeded user keeps exactly one shop.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);

		rows.performItemClick(null, 0, 0);
		Intent opened = nextStarted(collect);
		assertEquals(ShopDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("好邻居超市", opened.getStringExtra("title"));
		Activity shop = launch(ShopDetailActivity.class, opened);
		// "已收藏1" shows the shop is kept before the click below undoes it.
		waitFor(() -> "已收藏1".equals(text(shop, R.id.shoucang_tv)));
		shop.findViewById(R.id.shoucang).performClick();
		waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// After the removal Global.isRecf is set, and the pause and resume below then show the
		// empty tip with the list hidden.
		assertTrue(Global.isRecf);

		controller.pause().resume();
		waitFor(() -> "暂无数据".equals(text(collect, R.id.error_tip_tv)));
		assertEquals(View.GONE, rows.getVisibility());
		// The server's table is checked as well, so a UI that merely hid the row would not pass.
		assertEquals(0, server.store().where("favorites", "userId", "1").size());
	}

	@Test
	public void favouritesReachedAtTheEndTwiceLoadTheNextPageOnce() throws Exception {
		// All of 翠苑小区's shops and one new one are kept: a page of ten, then a page of one.
		server.store().insert("shops", "shopId", new JSONObject(server.store().find("shops", "shopId", "1").toString()));
		// Each shop of community "1" is kept for user 1, and shops already kept are skipped so
		// none is listed twice; with the copy that makes eleven, a page of ten and a page of one.
		for (JSONObject shop : server.store().where("shops", "communityId", "1")) {
			if (server.store().find("favorites", "shopId", shop.getString("shopId")) == null) {
				server.store().table("favorites").put(new JSONObject().put("userId", "1").put("shopId", shop.getString("shopId")));
			}
		}
		signIn();
		MyCollect collect = favourites().get();
		ListView rows = (ListView) collect.findViewById(R.id.lv_shoplist);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 10);
		// The server answers only after the user has reached the end a second time.
		synchronized (server.store()) {
			scrollToEnd(rows);
			scrollToEnd(rows);
		}
		// Once the lock is released, the held request completes and the app's workers finish
		// before the count is read.
		waitForWorkers();
		// Ten from the first page plus the single shop of the second, added once although the end
		// was reached twice.
		assertEquals(11, rows.getAdapter().getCount());
	}

	private void scrollToEnd(ListView rows) {
		// Selecting the last index brings it into view; the wait covers the layout pass that runs
		// on the looper.
		rows.setSelection(rows.getCount() - 1);
		waitFor(() -> rows.getLastVisiblePosition() == rows.getCount() - 1);
		// The list's scroll listener is called directly with SCROLL_STATE_IDLE, the event it
		// treats as the user stopping at the end.
		shadowOf(rows).getOnScrollListener().onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void favouritesOfAnUnknownUserFail() throws Exception {
		signIn();
		server.store().delete("users", "userId", "1"); // the account is closed on the server
		MyCollect collect = favourites().get();
		// The request for the deleted user fails, and the favourites show the generic failure tip.
		waitFor(() -> "请求失败，请稍后再试!".equals(text(collect, R.id.error_tip_tv)));
	}

	@Test
	public void searchByHotWordOrKeywordKeepsAHistory() throws Exception {
		signIn();
		ActivityController<SearchShopActivity> controller = searchShops();
		SearchShopActivity search = controller.get();
		ViewFlow hot = (ViewFlow) search.findViewById(R.id.viewflow_history);
		// The hot-word block becomes visible once the hot words arrive: two ViewFlow pages, nine
		// words on the first.
		waitFor(() -> search.findViewById(R.id.history_rl).getVisibility() == View.VISIBLE);
		assertEquals(2, hot.getAdapter().getCount());
		GridView firstPage = (GridView) hot.getAdapter().getView(0, null, hot).findViewById(R.id.gv_hot);
		assertEquals(9, firstPage.getAdapter().getCount());
		// The second word's cell is clicked directly; it starts ShopList2Activity with that word
		// as keyWord.
		firstPage.getAdapter().getView(1, null, firstPage).performClick();
		Intent byHotWord = nextStarted(search);
		assertEquals(ShopList2Activity.class.getName(), byHotWord.getComponent().getClassName());
		assertEquals("面馆", byHotWord.getStringExtra("keyWord"));

		EditText keyword = (EditText) search.findViewById(R.id.shop_search_edit);
		keyword.setText("面");
		// IME_ACTION_SEND is the keyboard action the search field reacts to; it starts a list for
		// the typed text.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEND);
		Intent byKeyword = nextStarted(search);
		assertEquals("面", byKeyword.getStringExtra("keyWord"));
		Activity found = launch(ShopList2Activity.class, byKeyword);
		waitFor(() -> found.findViewById(R.id.error_shop).getVisibility() == View.GONE);
		// Keyword lists hide the range bar.
		assertEquals(View.GONE, found.findViewById(R.id.ll_range).getVisibility());

		// The full stop and restart cycle brings the screen back to the front, where it shows the
		// history of the two searches made above.
		controller.pause().stop().restart().start().resume();
		ListView history = (ListView) search.findViewById(R.id.lv_history);
		assertEquals(View.VISIBLE, history.getVisibility());
		assertEquals(2, history.getAdapter().getCount());
		// Picking a history row hides the history list again.
		history.performItemClick(null, 1, 1);
		assertEquals(View.GONE, history.getVisibility());
	}

	@Test
	public void noHotWordsForAnUnknownCommunity() throws Exception {
		signIn();
		// With the user's community gone, no hot words come back: error_shop stays hidden, and so
		// does the hot-word block.
		dropCommunity("1");
		SearchShopActivity search = searchShops().get();
		waitFor(() -> search.findViewById(R.id.error_shop).getVisibility() == View.GONE);
		assertEquals(View.GONE, search.findViewById(R.id.history_rl).getVisibility());
	}
}
