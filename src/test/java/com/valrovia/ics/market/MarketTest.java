package com.valrovia.ics.market;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.app.FragmentActivity;
import android.widget.AbsListView;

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

/** Market tests: a resident of community "1" is logged in (user "1" unless a test says "4"). */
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

	void logIn(String userId) {
		settings().edit().putString("userid", userId).putString("smallyid", "1").commit();
	}

	/** The market as the home tile opens it (FragmentNew1 passes strSid). */
	MarketMainTabFragmentActivity openMarket() {
		return launch(MarketMainTabFragmentActivity.class, new Intent().putExtra("strSid", "1"));
	}

	/** The pull-to-refresh list of a tab page (0 or 1) of a tab screen's ViewPager. */
	static PullToRefreshListView tabList(FragmentActivity activity, int page) {
		return (PullToRefreshListView) tabPage(activity, page).findViewById(R.id.lv_credits_list);
	}

	/** The view of a tab page (0 or 1) of a tab screen's ViewPager. */
	static View tabPage(FragmentActivity activity, int page) {
		return activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vPager + ":" + page).getView();
	}

	/** The user scrolls to the list's end: it loads the next page. */
	static void scrollToEnd(PullToRefreshListView list) {
		ListView view = list.getRefreshableView();
		view.setSelection(view.getAdapter().getCount() - 2);
		view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
		view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
		list.onScrollStateChanged(list.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Rows of a list, without its header and footer views. */
	static int count(ListView list) {
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** A list row as the adapter draws it now. */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
	}

	/** Taps a list row as the user does. */
	static void clickRow(ListView list, int position) {
		int at = position + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
	}

	JSONObject post(String id) {
		return server.store().find("marketPosts", "recordsId", id);
	}
}
