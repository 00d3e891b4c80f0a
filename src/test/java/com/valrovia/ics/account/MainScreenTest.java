/*
 * Exercises the main screen's four tabs after the seeded resident signs in: community info and
 * banners, house-gated services, service categories, nearby shops and discounts, and the user's
 * score, weather and daily sign-in. Most checks read views under tab(n) or the next intent started
 * from main. They wait for asynchronous server answers with waitFor or waitForWorkers. The longest
 * test follows a guest through sign-in and a community switch, pausing and resuming the main
 * screen around each launched activity. One test holds the server store's lock while the screen is
 * destroyed, so that answers arrive afterwards.
 */
package com.valrovia.ics.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valrovia.ics.testing.AppTest;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.WelcomeActivity;
import com.valrovia.ics.ui.activity.LocationSearchNewActivity;
import com.valrovia.ics.ui.activity.NewLoginActiviy;
import com.valrovia.ics.ui.activity.ShopDetailActivity;
import com.valrovia.ics.ui.activity.ShopList2Activity;
import com.valrovia.ics.ui.activity.UnclaimedHouseActivity;
import com.valrovia.ics.ui.activity.UsercenterActivity;
import com.valrovia.ics.ui.activity.fuc.MoneySerarchActivity;
import com.valrovia.ics.ui.activity.addactivity.MainTabFragmentPager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MainScreenTest extends AppTest {

	/** The seeded resident signs in; back on the main screen. */
	private void open() throws Exception {
		logIn("13812345678", "123456");
	}

	private int score() {
		// The score is read from the server store, not a fixed number; optInt gives 0 when the
		// field is absent.
		return server.store().find("users", "userId", "1").optInt("userScore");
	}


	@Test
	public void myCommunityShowsTheCommunityAndItsBanners() throws Exception {
		open();
		View community = tab(0);
		assertEquals("翠苑小区", text(community, R.id.protperty_smallname));
		assertEquals("025-84001234", text(community, R.id.protperty_phone));
		ViewPager banner = (ViewPager) community.findViewById(R.id.adv_pager);
		waitFor(() -> banner.getAdapter() != null);
		assertEquals(2, banner.getAdapter().getCount());
		// The banner indicator group holds one child per banner page, so its count must match the
		// adapter's 2.
		assertEquals(2, ((android.view.ViewGroup) community.findViewById(R.id.viewGroup)).getChildCount());
	}

	@Test
	public void houseServicesOpenOnlyForAnApprovedHouse() throws Exception {
		open();
		// Tabs 0 and 1 each ask for the houses; tab 0 decides on its own answer.
		waitForWorkers();
		// Status 3 is the approved house, and with it the service row starts MoneySerarchActivity
		// directly rather than showing a dialog.
		assertEquals("3", settings().getString("userhousestatus", ""));
		tab(0).findViewById(R.id.new_page_22).performClick();
		assertEquals(MoneySerarchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aHouseNotApprovedIsOfferedTheClaim() throws Exception {
		// Setting the seeded house to status 2 before login makes it unapproved. The service row
		// then shows the completion dialog, whose ok button leads to UnclaimedHouseActivity.
		server.store().find("houses", "houseID", "1").put("hStatus", "2");
		open();
		waitForWorkers();
		tab(0).findViewById(R.id.new_page_31).performClick();
		assertEquals("请完善您的房屋信息", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.update_codedes)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.update_ok).performClick();
		assertEquals(UnclaimedHouseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void servicesOpenTheMerchantListOfTheirCategory() throws Exception {
		open();
		tab(1).findViewById(R.id.new_page_12).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ShopList2Activity.class.getName(), next.getComponent().getClassName());
		// The row passes its category as string extras: id 181 and its title.
		assertEquals("181", next.getStringExtra("typeid"));
		assertEquals("家政服务", next.getStringExtra("typeTitleName"));
	}

	@Test
	public void nearbyShowsTheCommunitysShopsAndDiscountsOnceSignedInAndAfterASwitch() throws Exception {
		// A new install: the guide's last page opens the main screen with no one signed in.
		openApp();
		// The controller is kept so the test can pause and stop the main screen before each
		// launched activity, and restart and resume it afterwards, as a real return would; the tab
		// reloads on that return.
		ActivityController<MainTabFragmentPager> screen = mainScreen;
		View nearby = tab(2);
		ListView shops = (ListView) nearby.findViewById(R.id.lv_shop);
		waitForWorkers();
		// With no one signed in, the shop list stays hidden even after all background work is
		// done.
		assertEquals(View.GONE, shops.getVisibility());

		// The guest signs in from the me tab and comes back to the main screen.
		tab(3).findViewById(R.id.pager5_top_btn).performClick();
		Intent signIn = started(main);
		screen.pause().stop();
		NewLoginActiviy login = launch(NewLoginActiviy.class, signIn);
		((EditText) login.findViewById(R.id.edittext_user_username)).setText("13812345678");
		((EditText) login.findViewById(R.id.edittext_user_pwd)).setText("123456");
		login.findViewById(R.id.button_user_login).performClick();
		waitFor(() -> login.isFinishing());
		screen.restart().resume();
		waitFor(() -> shops.getVisibility() == View.VISIBLE && nearby.findViewById(R.id.page_view_zhekou).getVisibility() == View.VISIBLE);
		// Within the tab's 1 km: not the two shops over 2 km away (鸿运KTV, 湖畔餐厅).
		assertEquals(8, shops.getAdapter().getCount());
		shadowOf(shops).populateItems();
		shadowOf(shops).performItemClick(0);
		Intent shop = shadowOf(main).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
		// The opened shop is looked up by its shopId extra, to prove it belongs to community 1.
		assertEquals("1", server.store().find("shops", "shopId", shop.getStringExtra("shopId")).optString("communityId"));

		// The user switches to 梅园小区 in the account screen; the tab then lists that community's shop.
		server.store().insert("shops", "shopId", new JSONObject(server.store().find("shops", "shopId", "1").toString())
				.put("communityId", "2").put("title", "梅园茶社").put("lon", 118.80).put("lat", 32.06));
		// The clone of shop 1 is moved to community 2 at new coordinates, so after the switch it
		// is the only shop the tab can list.
		tab(3).findViewById(R.id.page5_view_left_1).performClick();
		Intent account = started(main);
		screen.pause().stop();
		UsercenterActivity center = launch(UsercenterActivity.class, account);
		center.findViewById(R.id.rl_more_zhuce_smally).performClick();
		// The account screen starts the picker for a result, and the test hands the picker's
		// result back itself with receiveResult after the pick.
		Intent pick = shadowOf(center).getNextStartedActivityForResult().intent;
		LocationSearchNewActivity picker = launch(LocationSearchNewActivity.class, pick);
		// The picker's location attempt ends in its failure tip; waiting for it ensures that pass
		// is over before the name search starts.
		waitFor(() -> "定位失败，请输入小区名称搜索".equals(text(picker, R.id.error_tip_tv)));
		((EditText) picker.findViewById(R.id.loc_search_edit)).setText("梅园");
		picker.findViewById(R.id.loc_search_send).performClick();
		ListView communities = (ListView) picker.findViewById(R.id.loc_list);
		waitFor(() -> communities.getAdapter().getCount() == 1);
		// The row is clicked through ListView.performItemClick with a freshly built row view,
		// which invokes the list's item click listener.
		communities.performItemClick(communities.getAdapter().getView(0, null, communities), 0, 0);
		shadowOf(center).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		center.findViewById(R.id.back_title_id).performClick();
		screen.restart().resume();
		// A count of 1 shows that the tab reloaded for community 2 when the main screen resumed.
		waitFor(() -> shops.getAdapter().getCount() == 1);
		shadowOf(shops).populateItems();
		shadowOf(shops).performItemClick(0);
		assertEquals("梅园茶社", shadowOf(main).getNextStartedActivity().getStringExtra("title"));
	}

	@Test
	public void meShowsTheUserAndSignsInOncePerDay() throws Exception {
		open();
		((android.widget.RadioButton) main.findViewById(R.id.tab_rb_4)).performClick();
		// The fourth radio button selects pager page 3, the me tab.
		assertEquals(3, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
		View me = tab(3);
		assertEquals("13812345678", text(me, R.id.page5_name));
		assertEquals(score() + "积分", text(me, R.id.codenumber));
		waitFor(() -> me.findViewById(R.id.ll_weather).getVisibility() == View.VISIBLE);
		assertTrue(text(me, R.id.weather_des).contains("多云"));

		// The tab also fetches the sign-in flag when it opens, whose answer sets the same score
		// field as the sign-in's; let it land first.
		waitForWorkers();
		// A sign-in adds 5 points, so the expected total is computed from the server before the
		// click, after the tab's own flag fetch has settled.
		String after = String.valueOf(score() + 5);
		me.findViewById(R.id.page5_qd_image).performClick();
		waitFor(() -> signInTitle() != null);
		assertTrue(signInTitle(), signInTitle().contains("+5"));
		// Both the local point setting and the server's score must show the new total.
		assertEquals(after, settings().getString("point", ""));
		assertEquals(after, String.valueOf(score()));

		// A second click on the same day only gets the already-signed title, and the score stays
		// the same.
		me.findViewById(R.id.page5_qd_image).performClick();
		waitFor(() -> "您已经签到过".equals(signInTitle()));
		assertEquals(after, String.valueOf(score()));
	}

	@Test
	public void aSignInTheServerNeverGotIsNotTakenForOneDoneToday() throws Exception {
		open();
		waitForWorkers();
		// With the server stopped and dropped, the sign-in request cannot reach it.
		server.stop();
		server = null;
		tab(3).findViewById(R.id.page5_qd_image).performClick();
		waitFor(() -> "签到失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		// No sign-in dialog may appear, so a failed request is never shown as a sign-in already
		// done.
		assertNull(signInTitle());
	}

	@Test
	public void nearbyShowsTheDiscountsOfACommunityWithFewerThanThree() throws Exception {
		// Removing the third picture leaves community 1 with two discounts, and the discount panel
		// must still be visible.
		server.store().find("discounts", "communityId", "1").getJSONArray("pictureArray").remove(2);
		open();
		waitForWorkers();
		View nearby = tab(2);
		assertEquals(View.VISIBLE, nearby.findViewById(R.id.page_view_zhekou).getVisibility());
		nearby.findViewById(R.id.zhekou_3).performClick();
		// The third slot still opens a page with two pictures, and its URL is asserted exactly.
		assertEquals("http://community.example/discount/1/2", shadowOf(main).getNextStartedActivity().getStringExtra("query_url"));
	}

	@Test
	public void leavingTheMainScreenBeforeItsAnswersArrive() throws Exception {
		open();
		waitForWorkers();
		// The server answers only after the user has come back to the main screen and left it.
		synchronized (server.store()) {
			// Holding the store's monitor delays the server's answers while the screen resumes,
			// pauses, stops and is destroyed. The following waitForWorkers then delivers them to a
			// destroyed screen, and the test passes if nothing throws.
			mainScreen.pause().resume().pause().stop().destroy();
		}
		waitForWorkers();
	}

	private String signInTitle() {
		TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.qd_alter_title);
		// Returns null when the latest dialog has no sign-in title view, which the tests treat as
		// no sign-in dialog shown.
		return title == null ? null : title.getText().toString();
	}
}
