/*
 * Checks that the market refuses bad input with a toast before sending anything, and reports empty
 * and failed server answers. posts and messages count the store's rows, so a test can show nothing
 * was written.
 */
package com.valrovia.ics.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.EditText;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.market.BuyDetailsActivity;
import com.valrovia.ics.ui.activity.market.HuiFuActivity;
import com.valrovia.ics.ui.activity.market.MarketMainTabFragmentActivity;
import com.valrovia.ics.ui.activity.market.MarketSearchActivity;
import com.valrovia.ics.ui.activity.market.ReleaseBuyActivity;
import com.valrovia.ics.ui.activity.market.ReleaseTransferActivity;
import com.valrovia.ics.ui.refresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The market's refusals and its empty and failure branches. */
public class RefusalsTest extends MarketTest {

	private int posts() {
		return server.store().table("marketPosts").length();
	}

	private int messages() {
		return server.store().table("marketMessages").length();
	}

	@Test
	public void postsNeedATitleAndASellPostAPhoto() throws Exception {
		logIn("13812345678", "123456");
		// Button2 of the "+" menu opens the buy form and button1 the sell form. An empty title
		// stops the buy form at once.
		ReleaseBuyActivity buy = launch(ReleaseBuyActivity.class, fromAddMenu(R.id.button2));
		buy.findViewById(R.id.enter_sure).performClick();
		assertEquals("宝贝标题不能为空", ShadowToast.getTextOfLatestToast());

		ReleaseTransferActivity sell = launch(ReleaseTransferActivity.class, fromAddMenu(R.id.button1));
		((EditText) sell.findViewById(R.id.release_title_ed)).setText("台灯");
		sell.findViewById(R.id.enter_sure).performClick();
		assertEquals("请拍摄一张照片！", ShadowToast.getTextOfLatestToast());
		assertEquals(5, posts());
	}

	@Test
	public void theServerRefusesAnEditOfAPostDeletedMeanwhile() throws Exception {
		logIn("13812345678", "123456");
		BuyDetailsActivity details = openBuyRequest();
		details.findViewById(R.id.tv_bianji).performClick();
		ReleaseBuyActivity edit = follow(details, ReleaseBuyActivity.class);
		// The edit form is already open with the post's data when the post is deleted, so only the
		// server can refuse the save.
		server.store().delete("marketPosts", "recordsId", "3"); // the owner deleted it on another phone
		edit.findViewById(R.id.enter_sure).performClick();
		waitFor(() -> "提交失败,请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
		// After the refused save, the QIUGOU flag is still false.
		assertFalse(ReleaseBuyActivity.QIUGOU);
	}

	@Test
	public void anOfferNeedsAnElevenDigitPhoneAndAReplyAText() throws Exception {
		logIn("13900004444", "654321");
		BuyDetailsActivity details = openBuyRequest();
		details.findViewById(R.id.button_type_submit).performClick();
		Dialog offer = ShadowDialog.getLatestDialog();
		// OK with an empty price is refused by a toast, and no phone dialog opens.
		offer.findViewById(R.id.update_ok).performClick();
		assertEquals("请您出价", ShadowToast.getTextOfLatestToast());
		((EditText) offer.findViewById(R.id.ed_price_chu)).setText("150");
		offer.findViewById(R.id.update_ok).performClick();
		Dialog phone = ShadowDialog.getLatestDialog();
		((EditText) phone.findViewById(R.id.ed_price_phone)).setText("1390000111");
		phone.findViewById(R.id.update_ok).performClick();
		assertEquals("您输入的手机号格式不正确，请重新输入！", ShadowToast.getTextOfLatestToast());

		details.findViewById(R.id.huifu).performClick();
		HuiFuActivity huifu = follow(details, HuiFuActivity.class);
		huifu.findViewById(R.id.enter_sure).performClick();
		assertEquals("请输入回复", ShadowToast.getTextOfLatestToast());
		// No offer or reply was written: the store still has its two seeded messages.
		assertEquals(2, messages());
	}

	@Test
	public void aCommunityWithoutCategoriesOrPostsSaysSo() throws Exception {
		// Deleting community 2's posts leaves the community of 13900001111 with an empty sell
		// list. Its category search then shows the no-category text.
		server.store().delete("marketPosts", "communityId", "2"); // 梅园小区 has no posts yet
		logIn("13900001111", "654321");
		MarketMainTabFragmentActivity market = openMarket();
		waitFor(() -> text(tabPage(market, 0), R.id.error_tip_tv).equals("感谢关注！"));

		market.findViewById(R.id.rl_right_btn_pepole).performClick();
		MarketSearchActivity search = follow(market, MarketSearchActivity.class);
		waitFor(() -> text(search, R.id.err_text).equals("暂无分类"));
	}

	@Test
	public void aFailedRequestShowsTheNetworkTip() throws Exception {
		logIn("13812345678", "123456");
		// The server is stopped before the market opens, so the first page load fails and shows
		// the network tip.
		server.stop();
		MarketMainTabFragmentActivity market = openMarket();
		waitFor(() -> text(tabPage(market, 0), R.id.error_tip_tv).equals("网络不给力,请稍后再试！"));
	}

	@Test
	public void aFailedPullCanBeRetried() throws Exception {
		logIn("13812345678", "123456");
		server.stop();
		MarketMainTabFragmentActivity market = openMarket();
		PullToRefreshListView pull = tabList(market, 0);
		// The first pull fails while the server is down and is waited out. After reconnect a
		// second pull must load the two seeded sell posts.
		pullDown(pull);
		waitForWorkers();
		reconnect();
		pullDown(pull);
		waitFor(() -> count(pull.getRefreshableView()) == 2);
	}
}
