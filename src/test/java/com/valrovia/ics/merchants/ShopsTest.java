/*
 * Robolectric tests of the merchant screens. They cover the paged shop list of a category with its
 * range filter, the empty and failing lists, and a shop's page with its goods, favourite, dial,
 * map, share and full goods list. They also check favourite refusals after the user or the shop is
 * removed from the server. The helpers reach the ListView inside the pull-to-refresh view and
 * unwrap its adapter to read the ShopInfo rows. Load-more is triggered by reporting an idle scroll
 * once the last row is visible.
 */
package com.valrovia.ics.merchants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.valrovia.ics.entities.ShopInfo;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.ProductDetailsActivity;
import com.valrovia.ics.ui.activity.ProductListActivity;
import com.valrovia.ics.ui.activity.SearchShopActivity;
import com.valrovia.ics.ui.activity.ShopDetailActivity;
import com.valrovia.ics.ui.activity.ShopList2Activity;
import com.valrovia.ics.ui.activity.ShopMapActivity;
import com.valrovia.ics.ui.adapter.ShopListAdapter;
import com.valrovia.ics.ui.refresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class ShopsTest extends MerchantsTest {

	private static ListView rows(Activity list) {
		return ((PullToRefreshListView) list.findViewById(R.id.lv_shoplist)).getRefreshableView();
	}

	/** The list's shop adapter (it may be wrapped for the load-more footer). */
	private static ShopListAdapter adapter(ListView rows) {
		ListAdapter adapter = rows.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return (ShopListAdapter) adapter;
	}

	/** The shops the list shows. */
	private static List<ShopInfo> shops(ListView rows) {
		return adapter(rows).getList();
	}

	/** With every row on the (tall) screen, a stop of the scrolling loads the next page. */
	private void scrollToEnd(PullToRefreshListView pull, ListView rows) {
		// The wait ends once layout has placed the last loaded row on screen, which the tall
		// screen of the paging test allows.
		waitFor(() -> rows.getLastVisiblePosition() == rows.getCount() - 1);
		// The scroll listener is called directly; the next page then loads asynchronously, so
		// callers wait for its rows.
		pull.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	@Config(qualifiers = "h1600dp")
	public void shopsOfACategoryWithinARangeArePagedNearestFirst() throws Exception {
		signIn();
		Activity list = openFood();
		ListView rows = rows(list);
		// The first page holds five shops, nearest first.
		waitFor(() -> shops(rows).size() == 5);
		assertEquals("翠苑面馆", shops(rows).get(0).getTitle());
		// A row bound again, as when it scrolls back into view, gains no views.
		View row = adapter(rows).getView(0, null, rows);
		int views = ((ViewGroup) row.findViewById(R.id.ll_shop_tar)).getChildCount();
		// Rebinding the same view to another position must not add children to ll_shop_tar, so
		// equal counts show the old views are replaced rather than appended to.
		adapter(rows).getView(1, row, rows);
		assertEquals(views, ((ViewGroup) row.findViewById(R.id.ll_shop_tar)).getChildCount());
		PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.lv_shoplist);
		scrollToEnd(pull, rows);
		// The second page adds one shop, six in all; the next load finds nothing more and says so
		// in a toast.
		waitFor(() -> shops(rows).size() == 6);
		assertEquals("江南小馆", shops(rows).get(5).getTitle());
		scrollToEnd(pull, rows);
		waitFor(() -> "没有更多数据!".equals(ShadowToast.getTextOfLatestToast()));

		// The first range button sets the label to 500米 and narrows the list to three shops.
		list.findViewById(R.id.rb_range_1).performClick();
		waitFor(() -> shops(rows).size() == 3);
		assertEquals("500米", text(list, R.id.tv_range));

		rows.performItemClick(null, 0, 0);
		Intent opened = nextStarted(list);
		assertEquals(ShopDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("1", opened.getStringExtra("shopId"));
		// The latitude travels as a float extra, so it is compared within 1e-4.
		assertEquals(32.041f, opened.getFloatExtra("lat", 0), 1e-4);
	}

	@Test
	public void shopListsOfAnUnknownCommunityOrWithNoShops() throws Exception {
		signIn();
		SearchShopActivity search = searchShops().get();
		EditText keyword = (EditText) search.findViewById(R.id.shop_search_edit);
		keyword.setText("修车");
		// IME_ACTION_SEND on the search field starts the search and opens the result list.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEND);
		Activity none = follow(search, ShopList2Activity.class);
		waitFor(() -> "暂无商家信息".equals(text(none, R.id.error_tip_tv)));
		// The list of search results hides the range filter.
		assertEquals(View.GONE, none.findViewById(R.id.ll_range).getVisibility());

		// Without community 1, the food list fails and shows the load-failed tip.
		dropCommunity("1");
		Activity unknown = openFood();
		waitFor(() -> "加载失败，请稍后重试".equals(text(unknown, R.id.error_tip_tv)));
	}

	/** The shop list's row opens that shop's page. */
	private Activity openShop(Activity list, int row) {
		rows(list).performItemClick(null, row, row);
		return follow(list, ShopDetailActivity.class);
	}

	/** The 美食 list with its first page shown (翠苑面馆, shop "1", first). */
	private Activity foodList() {
		Activity list = openFood();
		waitFor(() -> shops(rows(list)).size() == 5);
		return list;
	}

	@Test
	public void aShopShowsItsGoodsKeepsItAsFavouriteAndOpensMapDialAndGoods() throws Exception {
		signIn();
		Activity shop = openShop(foodList(), 0);
		GridView goods = (GridView) shop.findViewById(R.id.goods_gridview_id);
		// The shop page shows four goods and a favourite count of 0 before the click.
		waitFor(() -> goods.getAdapter().getCount() == 4 && "收藏0".equals(text(shop, R.id.shoucang_tv)));

		shop.findViewById(R.id.shoucang).performClick();
		waitFor(() -> "已收藏1".equals(text(shop, R.id.shoucang_tv)));
		// The click stores exactly one favourite row for shop 1 on the server.
		assertEquals(1, server.store().where("favorites", "shopId", "1").size());

		shop.findViewById(R.id.goods_sud_businesses_phone).performClick();
		assertEquals("tel:025-84002001", nextStarted(shop).getDataString());
		shop.findViewById(R.id.sud_businesses_address).performClick();
		Intent map = nextStarted(shop);
		// The map intent carries the latitude as an int in millionths of a degree: 32.041 ×
		// 1,000,000 = 32041000, compared within 1.
		assertEquals(32041000, map.getIntExtra("lat", 0), 1);
		Activity place = launch(ShopMapActivity.class, map);
		assertTrue(place.findViewById(R.id.bmapView).isShown());
		assertEquals("翠苑面馆", text(place, R.id.back_title_name));
		place.findViewById(R.id.shop_map_open).performClick();
		assertTrue(nextStarted(place).getDataString().startsWith("geo:32.041"));
		// checkActivities(true) makes starting an intent that no activity resolves fail, so the
		// second tap shows the no-map toast; it is switched off again afterwards.
		shadowOf(place.getApplication()).checkActivities(true); // no map app installed
		place.findViewById(R.id.shop_map_open).performClick();
		assertEquals(place.getString(R.string.your_moblie_not_have_map), ShadowToast.getTextOfLatestToast());
		shadowOf(place.getApplication()).checkActivities(false);
		shop.findViewById(R.id.fenxiang).performClick();
		// Sharing goes through a chooser rather than straight to one app.
		assertEquals(Intent.ACTION_CHOOSER, nextStarted(shop).getAction());

		shop.findViewById(R.id.tv_goods_more).performClick();
		Activity all = follow(shop, ProductListActivity.class);
		GridView allGoods = (GridView) all.findViewById(R.id.gv_productlist);
		// The full goods list has five items, one more than the four on the shop page.
		waitFor(() -> allGoods.getAdapter().getCount() == 5);
		allGoods.performItemClick(null, 0, 0);
		Activity product = launch(ProductDetailsActivity.class, nextStarted(all));
		assertEquals("牛肉拉面", text(product, R.id.tv_products_detail_name_value));
		assertEquals("￥18元", text(product, R.id.tv_products_detail_price_value));
	}

	@Test
	public void favouriteRefusedForAnUnknownUserAndAnUnknownShop() throws Exception {
		signIn();
		Activity list = foodList();
		server.store().delete("users", "userId", "1"); // the account is closed on the server
		Activity shop = openShop(list, 0);
		waitFor(() -> "收藏0".equals(text(shop, R.id.shoucang_tv)));
		shop.findViewById(R.id.shoucang).performClick();
		// The refusal appears as a toast, and no favourite is stored.
		waitFor(() -> "收藏商家失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, server.store().where("favorites", "shopId", "1").size());

		server.store().delete("shops", "shopId", shops(rows(list)).get(1).getShopId()); // the shop closes
		Activity closed = openShop(list, 1);
		// A closed shop shows the no-goods view, disables the favourite button and hides the
		// more-goods link.
		waitFor(() -> closed.findViewById(R.id.goods_not_data).getVisibility() == View.VISIBLE
				&& !closed.findViewById(R.id.shoucang).isEnabled());
		assertFalse(closed.findViewById(R.id.tv_goods_more).getVisibility() == View.VISIBLE);
	}
}
