/*
 * Tests gift exchanges that are refused on the detail page of the gift list's first gift. open
 * taps that gift and follows its detail screen. fill types a contact, a fixed address and a phone,
 * then presses exchange. The first test changes the server after the list has loaded, so that each
 * exchange meets one refusal. The second test checks the form's own checks on the device. Both
 * tests end by confirming that no exchange was recorded.
 */
package com.valrovia.ics.housing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.ListView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.addactivity.ctedit.CreditsdetailActivity;
import com.valrovia.ics.ui.activity.addactivity.ctedit.TabCreditsFragmentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Exchanges the form or the server refuses, on the page of the gift list's first gift. */
public class ExchangeRefusalsTest extends HousingTest {

	private CreditsdetailActivity open(TabCreditsFragmentActivity hub, ListView gifts) {
		// The row is drawn again from the adapter each time, so one loaded list serves every case.
		gifts.performItemClick(row(gifts, 0), 0, 0);
		return follow(hub, CreditsdetailActivity.class);
	}

	private void fill(CreditsdetailActivity activity, String person, String phone) {
		((EditText) activity.findViewById(R.id.et_person)).setText(person);
		((EditText) activity.findViewById(R.id.et_adress)).setText("翠苑小区3栋602");
		((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
		activity.findViewById(R.id.btn_chexange).performClick();
	}

	@Test
	public void serverRefusesTooFewPointsNoStockAndOutOfTime() throws Exception {
		logIn();
		TabCreditsFragmentActivity hub = points();
		ListView gifts = gifts(hub);
		// After the list came, the server's data changes in turn: the user's points spent
		// elsewhere, the gift's stock gone, its exchange time over (user and gift are both "1").
		String[][] cases = {{"users", "userId", "userScore", "100", "积分不够,暂时不能兑换"},
				{"creditGifts", "priceId", "stock", "0", "礼品数量不足了,暂时不能兑换"},
				{"creditGifts", "priceId", "endTime", "2020-12-31", "不在兑换时间,暂时不能兑换"}};
		for (String[] refusal : cases) {
			// Changes are not undone between cases, so each later case runs with the earlier
			// changes still in place.
			server.store().find(refusal[0], refusal[1], "1").put(refusal[2], refusal[3]);
			// Resetting means the wait matches only this case's toast.
			ShadowToast.reset();
			CreditsdetailActivity activity = open(hub, gifts);
			fill(activity, "张三", "13812345678");
			waitFor(() -> refusal[4].equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
			// After a refusal, the exchange button stays disabled.
			assertFalse(activity.findViewById(R.id.btn_chexange).isEnabled());
		}
		// Only the seeded exchange remains and the stored balance is still "500", so no refusal
		// spent any points.
		assertEquals(1, server.store().table("creditExchanges").length());
		assertEquals("500", settings().getString("point", ""));
	}

	@Test
	public void formNeedsContactAndElevenDigitPhone() throws Exception {
		logIn();
		TabCreditsFragmentActivity hub = points();
		CreditsdetailActivity activity = open(hub, gifts(hub));
		fill(activity, "", "13812345678");
		// The form checks run on the click itself, so the toast is there without a wait.
		assertEquals("联系人不能为空", ShadowToast.getTextOfLatestToast());
		// A seven-digit phone fails the eleven-digit check.
		fill(activity, "张三", "1381234");
		assertEquals("您输入的手机号格式不正确", ShadowToast.getTextOfLatestToast());
		// Neither refused form added an exchange to the server.
		assertEquals(1, server.store().table("creditExchanges").length());
	}
}
