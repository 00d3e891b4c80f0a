package com.valrovia.ics.market;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.market.BuyDetailsActivity;
import com.valrovia.ics.ui.activity.market.MyReplyMainTabFragmentActivity;
import com.valrovia.ics.ui.activity.market.TransferDetailsActivity;

import org.junit.Test;

/** Job 6: my market messages, received and sent (Fragment5's "my replies" entry). */
public class MyMessagesTest extends MarketTest {

	@Test
	public void receivedAndSentMessagesOpenTheirPosts() throws Exception {
		logIn("13812345678", "123456");
		tab(3).findViewById(R.id.page5_view_right_reply).performClick();
		MyReplyMainTabFragmentActivity messages = follow(main, MyReplyMainTabFragmentActivity.class);
		ListView received = tabList(messages, 0).getRefreshableView();
		ListView sent = tabList(messages, 1).getRefreshableView();
		waitFor(() -> count(received) == 1 && count(sent) == 1);
		assertEquals("139****4444", text(row(received, 0), R.id.trans_phone));
		assertEquals("￥180", text(row(received, 0), R.id.tv_reply_chujia));
		assertEquals("求购婴儿推车", text(row(received, 0), R.id.tv_title));
		assertEquals("还在吗？", text(row(sent, 0), R.id.reply_liu));

		clickRow(received, 0);
		Intent buy = started(messages);
		assertEquals(BuyDetailsActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("3", buy.getStringExtra("recordId"));
		assertEquals("1", buy.getStringExtra("isSelf"));

		messages.findViewById(R.id.tv_tab_groups).performClick();
		clickRow(sent, 0);
		Intent sell = started(messages);
		assertEquals(TransferDetailsActivity.class.getName(), sell.getComponent().getClassName());
		assertEquals("1", sell.getStringExtra("recordsId"));
	}
}
