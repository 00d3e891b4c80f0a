/*
 * Tests the "my replies" screen opened from the fourth main tab: its received and sent lists, the
 * posts their rows open, and how each list behaves when a pull finds nothing. The data is the
 * seeded market messages, changed in the server store before login or between pulls.
 */
package com.valrovia.ics.market;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.market.BuyDetailsActivity;
import com.valrovia.ics.ui.activity.market.MyReplyMainTabFragmentActivity;
import com.valrovia.ics.ui.activity.market.TransferDetailsActivity;
import com.valrovia.ics.ui.refresh.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;

/** Job 6: my market messages, received and sent (Fragment5's "my replies" entry). */
public class MyMessagesTest extends MarketTest {

	private MyReplyMainTabFragmentActivity openMessages() {
		// tab(3) is the fourth main tab. The helper returns the messages screen that tab started.
		tab(3).findViewById(R.id.page5_view_right_reply).performClick();
		return follow(main, MyReplyMainTabFragmentActivity.class);
	}

	@Test
	public void receivedAndSentMessagesOpenTheirPosts() throws Exception {
		logIn("13812345678", "123456");
		tab(3).findViewById(R.id.page5_view_right_reply).performClick();
		MyReplyMainTabFragmentActivity messages = follow(main, MyReplyMainTabFragmentActivity.class);
		ListView received = tabList(messages, 0).getRefreshableView();
		ListView sent = tabList(messages, 1).getRefreshableView();
		// Both tab pages load on their own, so the test waits for both lists before reading rows.
		waitFor(() -> count(received) == 1 && count(sent) == 1);
		assertEquals("139****4444", text(row(received, 0), R.id.trans_phone));
		assertEquals("￥180", text(row(received, 0), R.id.tv_reply_chujia));
		assertEquals("求购婴儿推车", text(row(received, 0), R.id.tv_title));
		assertEquals("还在吗？", text(row(sent, 0), R.id.reply_liu));

		// The received offer is on 张三's own buy request 3, so its row opens that request with
		// isSelf "1".
		clickRow(received, 0);
		Intent buy = started(messages);
		assertEquals(BuyDetailsActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("3", buy.getStringExtra("recordId"));
		assertEquals("1", buy.getStringExtra("isSelf"));

		// The sent list is on the second tab, which is selected before its row is clicked.
		messages.findViewById(R.id.tv_tab_groups).performClick();
		clickRow(sent, 0);
		Intent sell = started(messages);
		assertEquals(TransferDetailsActivity.class.getName(), sell.getComponent().getClassName());
		assertEquals("1", sell.getStringExtra("recordsId"));
	}

	@Test
	public void aPullAfterTheMessagedPostWasDeletedEmptiesTheSentList() throws Exception {
		logIn("13812345678", "123456");
		MyReplyMainTabFragmentActivity messages = openMessages();
		PullToRefreshListView sent = tabList(messages, 1);
		waitFor(() -> count(sent.getRefreshableView()) == 1);
		// The only sent message is on sell post 1. With that post gone, the next pull returns no
		// rows and the page shows the empty tip.
		server.store().delete("marketPosts", "recordsId", "1"); // its owner deleted the post
		pullDown(sent);
		waitFor(() -> text(tabPage(messages, 1), R.id.error_tip_tv).equals("感谢关注！"));
		assertEquals(0, count(sent.getRefreshableView()));
	}

	@Test
	public void anEmptyReceivedListCanBePulledAgain() throws Exception {
		// The seeded offer is kept so it can be put back after the empty list has been pulled
		// once.
		JSONObject offer = server.store().find("marketMessages", "messageId", "1");
		server.store().delete("marketMessages", "messageId", "1"); // nothing received yet
		logIn("13812345678", "123456");
		MyReplyMainTabFragmentActivity messages = openMessages();
		PullToRefreshListView received = tabList(messages, 0);
		waitFor(() -> text(tabPage(messages, 0), R.id.error_tip_tv).equals("感谢关注！"));
		// The first pull on the empty list ends before the offer returns. The second pull must
		// still run and bring the one row.
		pullDown(received);
		waitForWorkers();
		server.store().insert("marketMessages", "messageId", offer); // 李四's offer comes in
		pullDown(received);
		waitFor(() -> count(received.getRefreshableView()) == 1);
	}
}
