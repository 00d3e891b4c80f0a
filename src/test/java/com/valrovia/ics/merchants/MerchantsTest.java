/*
 * Shared steps for the merchant tests, built on AppTest: the seeded resident signs in, a community
 * is removed from the fake server, the food shop list is opened from the nearby tab, and the shop
 * search is built directly from an explicit intent.
 */
package com.valrovia.ics.merchants;

import android.app.Activity;
import android.content.Intent;

import com.valrovia.ics.testing.AppTest;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.SearchShopActivity;
import com.valrovia.ics.ui.activity.ShopList2Activity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The merchants tests' common steps: the seeded user of community "1" (翠苑小区) signs in. */
public abstract class MerchantsTest extends AppTest {

	protected void signIn() throws Exception {
		resident();
	}

	/** The platform drops a community: the server no longer knows it, its residents' settings still name it. */
	protected void dropCommunity(String communityId) throws Exception {
		server.store().delete("communities", "communityId", communityId);
	}

	/** The nearby tab's 美食 tile opens that category's shop list. */
	protected Activity openFood() {
		tab(2).findViewById(R.id.page2_view_ms).performClick();
		// follow launches the ShopList2Activity that main has just started, so the tile click must
		// come first.
		return follow(main, ShopList2Activity.class);
	}

	/** The shop search; nothing in the app opens it (the manifest lists it). */
	protected ActivityController<SearchShopActivity> searchShops() {
		// setup() runs the search through create, start and resume, so its views are ready when it
		// returns.
		return Robolectric.buildActivity(SearchShopActivity.class, new Intent(context(), SearchShopActivity.class)).setup();
	}
}
