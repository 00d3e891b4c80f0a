/*
 * Base for the market tests. It clears the market screens' static flags before each test, opens
 * the market and its post pages as a user would, and simulates list scrolls, pulls and row taps on
 * Robolectric views. The helpers that open a page wait until the test server's data has filled it,
 * so tests can assert at once. tabList and tabPage find the ViewPager's page fragments by their
 * tag. reconnect replaces the server after a test stopped it.
 */
package com.valrovia.ics.market;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import android.support.v4.app.FragmentActivity;
import android.widget.AbsListView;

import com.valrovia.ics.service.HttpPostHelper;
import com.valrovia.ics.testing.AppTest;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.market.BuyDetailsActivity;
import com.valrovia.ics.ui.activity.market.HuiFuActivity;
import com.valrovia.ics.ui.activity.market.MarketMainTabFragmentActivity;
import com.valrovia.ics.ui.activity.market.ReleaseBuyActivity;
import com.valrovia.ics.ui.activity.market.ReleaseTransferActivity;
import com.valrovia.ics.ui.activity.market.TransferDetailsActivity;
import com.valrovia.ics.ui.refresh.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;

import stubserver.StubServer;

/**
 * Market tests: a resident of 翠苑小区 logs in on the login screen, 张三 (13812345678, user "1") or
 * 李四 (13900004444, user "4"), and opens the market from the main screen.
 */
abstract class MarketTest extends AppTest {

	/**
	 * Each test starts as a fresh app: the screens' static "reload once" flags that an earlier test
	 * set (the sandbox keeps static fields) would start a second page-0 load of a list, or reload a
	 * post's page, on top of the screen's own load.
	 */
	@Before
	public void clearReloadFlags() {
		BuyDetailsActivity.QUXIAO = false;
		TransferDetailsActivity.QUXIAO = false;
		ReleaseBuyActivity.QIUGOU = false;
		ReleaseBuyActivity.BIANJI = false;
		ReleaseTransferActivity.ZHIRANG = false;
		ReleaseTransferActivity.BIANJI = false;
		HuiFuActivity.HUIFU_SUCCESS = false;
	}

	/** The market, opened by its tile on the main screen's first tab (FragmentNew1 passes strSid). */
	MarketMainTabFragmentActivity openMarket() {
		// new_page_23 is the market tile on the first main tab. follow yields the market screen
		// that the main screen started.
		tab(0).findViewById(R.id.new_page_23).performClick();
		return follow(main, MarketMainTabFragmentActivity.class);
	}

	/** Opens the "+" menu of the market and taps one of its two buttons. */
	Intent fromAddMenu(int button) {
		MarketMainTabFragmentActivity market = openMarket();
		market.findViewById(R.id.rl_right_btn).performClick();
		// The "+" menu is a PopupWindow, so its buttons are found in the popup's content view
		// rather than in the activity.
		PopupWindow pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(button).performClick();
		// Returns the started intent without launching it, so tests can check it first or pass it
		// to launch.
		return started(market);
	}

	/** The sell post "2" (李四's 实木书架, the newest) opened from the market's sell list. */
	TransferDetailsActivity openSellPost() {
		MarketMainTabFragmentActivity market = openMarket();
		ListView list = tabList(market, 0).getRefreshableView();
		// Two sell posts are seeded; row 0 is the newest, post 2.
		waitFor(() -> count(list) == 2);
		clickRow(list, 0);
		TransferDetailsActivity details = follow(market, TransferDetailsActivity.class);
		// The page is treated as loaded once its error view is gone.
		waitFor(() -> details.findViewById(R.id.error_shop).getVisibility() == View.GONE);
		return details;
	}

	/** The buy request "3" (张三's) opened from the market's buy list. */
	BuyDetailsActivity openBuyRequest() {
		MarketMainTabFragmentActivity market = openMarket();
		market.findViewById(R.id.tv_tab_groups).performClick();
		ListView list = tabList(market, 1).getRefreshableView();
		waitFor(() -> count(list) == 2);
		// Row 1 of the buy list is request 3; row 0 is the other seeded buy request.
		clickRow(list, 1);
		BuyDetailsActivity details = follow(market, BuyDetailsActivity.class);
		// The reply list must also be visible, because callers read its rows right away.
		waitFor(() -> details.findViewById(R.id.error_shop).getVisibility() == View.GONE
				&& details.findViewById(R.id.lv).getVisibility() == View.VISIBLE);
		return details;
	}

	/** The pull-to-refresh list of a tab page (0 or 1) of a tab screen's ViewPager. */
	static PullToRefreshListView tabList(FragmentActivity activity, int page) {
		return (PullToRefreshListView) tabPage(activity, page).findViewById(R.id.lv_credits_list);
	}

	/** The view of a tab page (0 or 1) of a tab screen's ViewPager. */
	static View tabPage(FragmentActivity activity, int page) {
		// FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>".
		// If that page was never created, findFragmentByTag returns null and getView throws a
		// NullPointerException.
		return activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vPager + ":" + page).getView();
	}

	/** The user scrolls to the list's end: it loads the next page. */
	static void scrollToEnd(PullToRefreshListView list) {
		ListView view = list.getRefreshableView();
		// The selection counts header and footer positions: with 12 adapter entries it selects
		// position 10. The list is then measured and laid out at its present size so the selection
		// takes effect before the idle scroll state is delivered.
		view.setSelection(view.getAdapter().getCount() - 2);
		view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
		view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
		list.onScrollStateChanged(list.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The user pulls the list down from its top and lets go: it reloads from the first page. */
	static void pullDown(PullToRefreshListView list) {
		long now = SystemClock.uptimeMillis();
		// Each pair is an action and a y coordinate: press at 10, move to 110 and then 410,
		// release at 410. That is a 400-pixel drag downward at x 10, all stamped with the same
		// time.
		int[][] moves = { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 110 },
				{ MotionEvent.ACTION_MOVE, 410 }, { MotionEvent.ACTION_UP, 410 } };
		for (int[] move : moves) {
			// The arguments are downTime, eventTime, action, x, y and metaState. recycle hands the
			// event back to its pool once the list has taken it.
			MotionEvent event = MotionEvent.obtain(now, now, move[0], 10, move[1], 0);
			list.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	/** Rows of a list, without its header and footer views. */
	static int count(ListView list) {
		// The adapter's count includes headers and footers: 12 entries with one header and one
		// footer is 10 rows. No adapter yet counts as 0, so waits can poll before the first load.
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** A list row as the adapter draws it now. */
	static View row(ListView list, int position) {
		// Passing no convertView makes the adapter build a new view from its current data. The
		// position is shifted past the header views.
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
	}

	/** Taps a list row as the user does. */
	static void clickRow(ListView list, int position) {
		int at = position + list.getHeaderViewsCount();
		// The shifted adapter position is given as both position and id, so a click handler using
		// either sees the same row.
		list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
	}

	/** The network is back after server.stop(): a fresh server stand-in answers from now on. */
	void reconnect() throws Exception {
		// Port 0 lets the system pick a free port, so the base URL changes and the property
		// HttpPostHelper reads must be set again.
		server = new StubServer().start(0);
		System.setProperty(HttpPostHelper.SERVER_PROPERTY, server.baseUrl());
	}

	/**
	 * The stored market post with that recordsId; after a delete the tests compare it with null.
	 */
	JSONObject post(String id) {
		return server.store().find("marketPosts", "recordsId", id);
	}
}
