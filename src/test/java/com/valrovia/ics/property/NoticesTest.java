/*
 * Checks the notice lists of the my-community tab and of the launch-only list. A tapped notice
 * hands its page on in an intent, which the test launches to check the title bar. The paging test
 * seeds 21 extra notices into the test server for the neighbour's community. It then scrolls to
 * the end, so the second page loads without adding a second footer.
 */
package com.valrovia.ics.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.NoticeListActivity;
import com.valrovia.ics.ui.activity.NoticeWebActivity;
import com.valrovia.ics.ui.activity.addactivity.NewsDetailActivity;

import org.json.JSONObject;
import org.junit.Test;

public class NoticesTest extends PropertyTest {

	@Test
	public void noticeListShowsTheCommunitysNoticesAndOpensOne() throws Exception {
		resident();
		NoticeListActivity activity = fromMyCommunity(R.id.new_page_11, NoticeListActivity.class);
		final ListView list = (ListView) activity.findViewById(R.id.lv_shoplist);
		// Three notices are seeded for the resident's community; the first row is the water cut
		// notice.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("小区停水通知", rowText(list, 0, R.id.lv_item_notice_title));

		tapRow(list, 0);
		Intent opened = nextStarted(activity);
		assertEquals(NoticeWebActivity.class.getName(), opened.getComponent().getClassName());
		// The notice's page url travels in the "mid" extra, not in a url extra.
		assertEquals("http://wuye.example.com/notice/1.html", opened.getStringExtra("mid"));
		// Launching the captured intent checks that the opened screen accepts it and sets its
		// title.
		NoticeWebActivity page = launch(NoticeWebActivity.class, opened);
		assertEquals("通告详情", text(page, R.id.back_title_name));
	}

	@Test
	public void olderNoticeListOpensTheNoticeDetail() {
		// Nothing in the app opens this older list with property (a class of another version).
		com.valrovia.ics.ui.activity.addactivity.NoticeListActivity activity = launch(
				com.valrovia.ics.ui.activity.addactivity.NoticeListActivity.class,
				new Intent().putExtra("property", "1"));
		final ListView list = (ListView) activity.findViewById(R.id.lv_shoplist);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("小区公告", text(activity, R.id.back_title_name));

		tapRow(list, 0);
		NewsDetailActivity detail = launch(NewsDetailActivity.class, nextStarted(activity));
		assertEquals("公告详情", text(detail, R.id.back_title_name));
		assertEquals("电梯年检通知", text(detail, R.id.news_detail_title));
		// The detail screen hides its enter_sure button when opened from this list.
		assertEquals(View.GONE, detail.findViewById(R.id.enter_sure).getVisibility());
	}

	@Test
	public void noticePagingEdges() throws Exception {
		// A community without notices (梅园小区) shows the empty tip.
		neighbour();
		NoticeListActivity empty = fromMyCommunity(R.id.new_page_11, NoticeListActivity.class);
		waitFor(() -> "暂无数据".equals(text(empty, R.id.error_tip_tv)));

		// With 21 notices the footer is added once, stays once on the next page, and a tap on it
		// opens nothing.
		for (int i = 4; i <= 24; i++) {
			// These notices go under community 2, the neighbour's community just shown empty, so
			// the second opening lists exactly them.
			server.store().table("notices").put(new JSONObject().put("mid", "" + i).put("communityId", "2")
					.put("title", "通知" + i).put("introduce", "").put("time", "2026-11-01").put("url", "u" + i));
		}
		NoticeListActivity activity = fromMyCommunity(R.id.new_page_11, NoticeListActivity.class);
		final ListView list = (ListView) activity.findViewById(R.id.lv_shoplist);
		// The footer appears only when the first page is full, which shows that more than one page
		// exists.
		waitFor(() -> list.getAdapter() != null && list.getFooterViewsCount() == 1);
		// Reaching the last row with the scroll settled is what asks for the next page.
		scrollToEnd(list);
		waitFor(() -> list.getAdapter().getCount() == 21);
		// Still one footer after the second page: the list must not add another one each time it
		// loads.
		assertEquals(1, list.getFooterViewsCount());
		// Position 20 is the last adapter position. nextStarted returns null because the tap there
		// started no activity.
		list.performItemClick(list.getAdapter().getView(20, null, list), 20, 20);
		assertNull(nextStarted(activity));
	}
}
