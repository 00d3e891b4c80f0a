/*
 * Tests the points hub. The gift list blocks gifts that cannot be exchanged. A gift's page opens
 * the agreement and exchanges with the typed contact, which updates both the stored balance and
 * the server. The agreement page shows a failed load. My exchanges open read-only, and the rules
 * page closes. With no balance known, the list lets a dear gift through so the server can decide.
 */
package com.valrovia.ics.housing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.addactivity.ctedit.CreditRuleActivity;
import com.valrovia.ics.ui.activity.addactivity.ctedit.CreditsWebViewActivity;
import com.valrovia.ics.ui.activity.addactivity.ctedit.CreditsdetailActivity;
import com.valrovia.ics.ui.activity.addactivity.ctedit.TabCreditsFragmentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 4: points, gifts, an exchange, my exchanges, the agreement and the rules. */
public class PointsTest extends HousingTest {

	@Test
	public void exchangeAGiftAndStoreTheNewBalance() throws Exception {
		logIn();
		TabCreditsFragmentActivity hub = points();
		// The tab shows the signed-in resident's 500 points.
		assertEquals("500", text(hub, R.id.credits_tab_count));
		ListView gifts = gifts(hub);
		assertEquals("积分不足", text(row(gifts, 1), R.id.lv_credits_item_status));
		// Row 1 costs more than 500 points, so the list marks it and the tap starts nothing.
		gifts.performItemClick(row(gifts, 1), 1, 1); // too dear
		assertNull(nextStarted(hub));

		gifts.performItemClick(row(gifts, 0), 0, 0);
		CreditsdetailActivity gift = launch(CreditsdetailActivity.class, nextStarted(hub));
		// Row 0 costs 300 points, which the balance of 500 covers.
		assertEquals("所需积分:300", text(gift, R.id.tv_credits_score));
		gift.findViewById(R.id.tv_credits_xieyi).performClick();
		CreditsWebViewActivity agreement = launch(CreditsWebViewActivity.class, nextStarted(gift));
		assertEquals("积分协议", text(agreement, R.id.back_title_name));

		((EditText) gift.findViewById(R.id.et_person)).setText("张三");
		((EditText) gift.findViewById(R.id.et_adress)).setText("翠苑小区3栋602");
		((EditText) gift.findViewById(R.id.et_phone)).setText("13812345678");
		gift.findViewById(R.id.btn_chexange).performClick();
		waitFor(gift::isFinishing);
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		// 500 minus 300 leaves 200, stored both in the "point" preference and in the server's user
		// record.
		assertEquals("200", settings().getString("point", ""));
		assertEquals("200", server.store().find("users", "userId", "1").getString("userScore"));
		// The new exchange gets id "2" because one exchange is already seeded.
		assertEquals("张三", server.store().find("creditExchanges", "exchangeId", "2").getString("username"));
	}

	@Test
	public void anAgreementPageThatFailsToLoadShowsTheFailure() throws Exception {
		logIn();
		TabCreditsFragmentActivity hub = points();
		ListView gifts = gifts(hub);
		gifts.performItemClick(row(gifts, 0), 0, 0);
		CreditsdetailActivity gift = launch(CreditsdetailActivity.class, nextStarted(hub));
		gift.findViewById(R.id.tv_credits_xieyi).performClick();
		CreditsWebViewActivity agreement = launch(CreditsWebViewActivity.class, nextStarted(gift));
		// The WebView reports the failed load, then finishes it as it does any load.
		WebView web = (WebView) agreement.findViewById(R.id.webview_web);
		// The shadow exposes the clients the screen set, so their callbacks are called directly,
		// in the order a WebView would call them.
		WebViewClient client = shadowOf(web).getWebViewClient();
		String url = shadowOf(web).getLastLoadedUrl();
		client.onPageStarted(web, url, null);
		client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
		// Progress reaches 100 as it does after any load, a failed one included.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		client.onPageFinished(web, url);
		// The error tip is still visible after onPageFinished, so the finished load does not hide
		// the failure.
		assertEquals(View.VISIBLE, agreement.findViewById(R.id.error_tip).getVisibility());
		assertEquals("加载失败，请稍后在试", text(agreement, R.id.error_tip_tv));
	}

	@Test
	public void myExchangesOpenReadOnlyAndRulesPageCloses() throws Exception {
		logIn();
		TabCreditsFragmentActivity hub = points();
		// The groups tab moves the pager to page 1, my exchanges.
		hub.findViewById(R.id.tv_tab_groups).performClick();
		ListView mine = list(page(hub, 1));
		// isShown makes sure page 1 is the page in view, not just one the pager has created.
		waitFor(() -> mine.isShown() && mine.getAdapter().getCount() == 1);
		mine.performItemClick(row(mine, 0), 0, 0);
		CreditsdetailActivity gift = launch(CreditsdetailActivity.class, nextStarted(hub));
		// An exchange's page shows the points spent, 200, in place of the points required, and
		// hides its bottom view.
		assertEquals("花费积分:200", text(gift, R.id.tv_credits_score));
		assertFalse(gift.findViewById(R.id.ll_bottom_view).isShown());

		// The hub's enter_sure button opens the rules page.
		hub.findViewById(R.id.enter_sure).performClick();
		CreditRuleActivity rules = launch(CreditRuleActivity.class, nextStarted(hub));
		rules.findViewById(R.id.creditrule_ok).performClick();
		assertTrue(rules.isFinishing());
	}

	@Test
	public void giftListBlocksWhatCannotBeExchangedAndLetsAnUnknownBalanceThrough() throws Exception {
		// The login's answer carries no balance, so the app does not know it.
		server.store().find("users", "userId", "1").remove("userScore");
		logIn();
		TabCreditsFragmentActivity hub = points();
		ListView gifts = gifts(hub);
		gifts.performItemClick(row(gifts, 2), 2, 2); // none left (as over or not started)
		assertNull(nextStarted(hub));
		gifts.performItemClick(row(gifts, 1), 1, 1); // too dear for 500 points: the server checks
		// The started intent carries the gift's id "2" as credit_pid, so the page opens and the
		// server's check decides.
		assertEquals("2", nextStarted(hub).getStringExtra("credit_pid"));
	}
}
