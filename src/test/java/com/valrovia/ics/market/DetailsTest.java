/*
 * Exercises the buy and sell detail screens as owner and as visitor. As owner: an offer's photo,
 * agreeing to an offer, finishing and deleting a post. As visitor: a two-dialog offer and a
 * written reply. Actions go through dialogs found with ShadowDialog or ShadowAlertDialog. Results
 * are checked in the store's marketPosts and marketMessages rows and in the static flags the
 * screens set after a change, which MarketTest clears before each test.
 */
package com.valrovia.ics.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.MarketBigPhotoActivity;
import com.valrovia.ics.ui.activity.market.BuyDetailsActivity;
import com.valrovia.ics.ui.activity.market.HuiFuActivity;
import com.valrovia.ics.ui.activity.market.TransferDetailsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 5 (and the owner's side of job 1): a post's page, its replies, offers and status. */
public class DetailsTest extends MarketTest {

	/**
	 * Sets the text of an EditText inside a dialog, the way the offer and phone dialogs are filled
	 * below.
	 */
	private static void fill(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	private JSONObject message(String id) {
		return server.store().find("marketMessages", "messageId", id);
	}

	@Test
	public void theOwnerSeesAPhotoAgreesToAnOfferFinishesAndDeletes() throws Exception {
		// The photo URLs are added to seeded offer 1 before login. The reply row then has a small
		// photo, and its tap must pass the big one's URL.
		message("1").put("smallPhoto", "file:///offer.jpg").put("bigPhoto", "file:///offer-big.jpg");
		logIn("13812345678", "123456");
		BuyDetailsActivity details = openBuyRequest();
		// 张三 owns buy request 3, so the owner bar is shown.
		assertEquals(View.VISIBLE, details.findViewById(R.id.view_caozuo).getVisibility());
		assertEquals("回复（1）", text(details, R.id.huifu_size));
		ListView replies = (ListView) details.findViewById(R.id.lv);
		View reply = row(replies, 0);
		assertEquals("￥180", text(reply, R.id.tv_reply_chujia));

		reply.findViewById(R.id.reply_smallPhoto).performClick();
		Intent photo = started(details);
		assertEquals(MarketBigPhotoActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals("file:///offer-big.jpg", photo.getStringExtra("url"));

		// Agreeing asks for confirmation in a dialog. Only after OK does the store's isAgree
		// become "1" and the success toast appear.
		reply.findViewById(R.id.reply_agree).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.update_ok).performClick();
		waitFor(() -> message("1").getString("isAgree").equals("1"));
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));

		// Finishing sets isFinshed to "1", and the same button is relabelled to reopen the deal.
		details.findViewById(R.id.tv_wancheng).performClick();
		waitFor(() -> "1".equals(post("3").getString("isFinshed")));
		waitFor(() -> text(details, R.id.tv_wancheng).equals("打开交易"));

		// Deleting also needs the dialog's OK. The screen then finishes, post 3 is gone from the
		// store and QUXIAO is set.
		details.findViewById(R.id.tv_quxiao).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.update_ok).performClick();
		waitFor(details::isFinishing);
		assertEquals(null, post("3"));
		assertTrue(BuyDetailsActivity.QUXIAO);
	}

	@Test
	public void aVisitorMakesAnOfferAndLeavesAMessage() throws Exception {
		logIn("13900004444", "654321");
		BuyDetailsActivity details = openBuyRequest();
		// 李四 is not the owner, so the reply button is shown.
		assertEquals(View.VISIBLE, details.findViewById(R.id.huifu).getVisibility());
		// An offer takes two dialogs: price and message first, then a contact phone. The phone
		// dialog is only the latest one after OK on the first.
		details.findViewById(R.id.button_type_submit).performClick();
		Dialog offer = ShadowDialog.getLatestDialog();
		fill(offer, R.id.ed_price_chu, "170");
		fill(offer, R.id.ed_price_liu, "九成新");
		offer.findViewById(R.id.update_ok).performClick();
		Dialog phone = ShadowDialog.getLatestDialog();
		fill(phone, R.id.ed_price_phone, "13900001111");
		phone.findViewById(R.id.update_ok).performClick();
		// The store starts with two messages, so the offer becomes message 3 and the page's reply
		// count rises from 1 to 2.
		waitFor(() -> server.store().table("marketMessages").length() == 3);
		JSONObject made = message("3");
		assertEquals("170", made.getString("price"));
		assertEquals("九成新", made.getString("leaveMessage"));
		assertEquals("13900001111", made.getString("phone"));
		waitFor(() -> text(details, R.id.huifu_size).equals("回复（2）"));

		// The reply screen sends its text as message 4 under 李四's user id "4" and closes itself on
		// success.
		details.findViewById(R.id.huifu).performClick();
		Intent opened = started(details);
		assertEquals(HuiFuActivity.class.getName(), opened.getComponent().getClassName());
		HuiFuActivity huifu = launch(HuiFuActivity.class, opened);
		((EditText) huifu.findViewById(R.id.ed_huifu)).setText("周末能看货吗？");
		huifu.findViewById(R.id.enter_sure).performClick();
		waitFor(huifu::isFinishing);
		assertEquals("周末能看货吗？", message("4").getString("leaveMessage"));
		assertEquals("4", message("4").getString("userId"));
		assertTrue(HuiFuActivity.HUIFU_SUCCESS);
	}

	@Test
	public void theSellerFinishesAndDeletesASellPost() throws Exception {
		// 李四 owns sell post 2, the newest, which openSellPost opens from the top of the sell list,
		// so the owner bar shows.
		logIn("13900004444", "654321");
		TransferDetailsActivity details = openSellPost();
		assertEquals("实木书架", text(details, R.id.trans_title));
		assertEquals(View.VISIBLE, details.findViewById(R.id.view_caozuo).getVisibility());

		details.findViewById(R.id.tv_wancheng).performClick();
		waitFor(() -> "1".equals(post("2").getString("isFinshed")));
		// Once finished, the sell page shows its finished badge.
		waitFor(() -> details.findViewById(R.id.trans_wanchengPhoto).getVisibility() == View.VISIBLE);

		details.findViewById(R.id.tv_quxiao).performClick();
		// The sell page confirms deletion with a standard AlertDialog, unlike the buy page's
		// custom update_ok dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(details::isFinishing);
		assertEquals(null, post("2"));
		assertTrue(TransferDetailsActivity.QUXIAO);
	}
}
