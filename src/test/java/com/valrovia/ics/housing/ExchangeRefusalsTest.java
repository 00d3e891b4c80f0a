package com.valrovia.ics.housing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.addactivity.ctedit.CreditsdetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Exchanges the form or the server refuses; the gift page opened as the gift list opens it. */
public class ExchangeRefusalsTest extends HousingTest {

	private CreditsdetailActivity open(String priceId) {
		Intent intent = new Intent().putExtra("credit_pid", priceId)
				.putExtra("credit_purl", "http://www.baidu.com/").putExtra("credit_status", "2")
				.putExtra("str_name", "gift " + priceId).putExtra("str_num", "JF00" + priceId)
				.putExtra("str_score", "100").putExtra("str_history", false);
		return launch(CreditsdetailActivity.class, intent);
	}

	private void fill(CreditsdetailActivity activity, String person, String phone) {
		((EditText) activity.findViewById(R.id.et_person)).setText(person);
		((EditText) activity.findViewById(R.id.et_adress)).setText("翠苑小区3栋602");
		((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
		activity.findViewById(R.id.btn_chexange).performClick();
	}

	@Test
	public void serverRefusesTooFewPointsNoStockAndOutOfTime() {
		logIn();
		String[][] cases = {{"2", "积分不够,暂时不能兑换"}, {"3", "礼品数量不足了,暂时不能兑换"},
				{"4", "不在兑换时间,暂时不能兑换"}};
		for (String[] refusal : cases) {
			ShadowToast.reset();
			CreditsdetailActivity activity = open(refusal[0]);
			fill(activity, "张三", "13812345678");
			waitFor(() -> refusal[1].equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
			assertFalse(activity.findViewById(R.id.btn_chexange).isEnabled());
		}
		assertEquals(1, server.store().table("creditExchanges").length());
		assertEquals("500", settings().getString("point", ""));
	}

	@Test
	public void formNeedsContactAndElevenDigitPhone() {
		logIn();
		CreditsdetailActivity activity = open("1");
		fill(activity, "", "13812345678");
		assertEquals("联系人不能为空", ShadowToast.getTextOfLatestToast());
		fill(activity, "张三", "1381234");
		assertEquals("您输入的手机号格式不正确", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.store().table("creditExchanges").length());
	}
}
