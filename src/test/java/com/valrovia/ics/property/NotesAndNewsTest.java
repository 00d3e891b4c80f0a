/*
 * Tests the notes list behind a my-community button and the news-by-category list against the
 * seeded server. Each list must show its rows, and a tapped row must start WebActivity with the
 * page address and title as extras. A notes list longer than one page loads the rest only once it
 * is scrolled to the end. An empty answer, or no answer at all, must leave a tip text instead of
 * rows.
 */
package com.valrovia.ics.property;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.WebActivity;
import com.valrovia.ics.ui.activity.addactivity.ThreeNotesActivity;

import org.json.JSONObject;
import org.junit.Test;

public class NotesAndNewsTest extends PropertyTest {

	/**
	 * Waits until the list is visible and its adapter holds exactly `count` rows, so a partly
	 * filled list never passes.
	 */
	private ListView shown(android.app.Activity activity, int count) {
		final ListView list = (ListView) activity.findViewById(R.id.lv_shoplist);
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null
				&& list.getAdapter().getCount() == count);
		return list;
	}

	@Test
	public void communityNotesOpenTheirPage() throws Exception {
		resident();
		// The resident's community has two seeded notes, which is why the helper below waits for
		// exactly 2 rows.
		ThreeNotesActivity activity = fromMyCommunity(R.id.new_page_12, ThreeNotesActivity.class);
		ListView list = shown(activity, 2);
		assertEquals("装修须知", rowText(list, 0, R.id.lv_newslist_item_title));
		tapRow(list, 0);
		Intent page = nextStarted(activity);
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://wuye.example.com/notes/1.html", page.getStringExtra("query_url"));
		assertEquals("须知详情", page.getStringExtra("query_title"));

		// Eleven notes: the second page comes at the end of the first.
		for (int i = 3; i <= 11; i++) {
			// i runs from 3 to 11, which adds 9 notes to community "1". Together with the 2 seeded
			// ones that makes 11.
			server.store().table("notes").put(new JSONObject().put("notesID", "" + i).put("communityId", "1")
					.put("notesTitle", "须知" + i));
		}
		// Opening the screen again starts a fresh load. The first page shows 10 of the 11 notes.
		ListView more = shown(fromMyCommunity(R.id.new_page_12, ThreeNotesActivity.class), 10);
		// Until the main thread runs the held answer, the count must stay at 10.
		scrollToEndWhileShown(more);
		// The second page brings the one note left, so 10 + 1 = 11.
		waitFor(() -> more.getAdapter().getCount() == 11);
	}

	@Test
	public void newsByCategoryOpenTheirPages() {
		// Nothing in the app opens this news list (the manifest lists it).
		com.valrovia.ics.ui.activity.NewsListActivity activity = launch(
				com.valrovia.ics.ui.activity.NewsListActivity.class,
				new Intent().putExtra("typeID", "1").putExtra("typeTitle", "社区新闻"));
		ListView list = shown(activity, 2);
		assertEquals("社区义诊活动", rowText(list, 1, R.id.lv_newslist_item_title));
		tapRow(list, 1);
		Intent page = nextStarted(activity);
		// Row 1 gives id=2, but the title extra is the typeTitle passed in, not the news title.
		assertEquals("http://wuye.example.com/news?id=2", page.getStringExtra("query_url"));
		assertEquals("社区新闻", page.getStringExtra("query_title"));
	}

	@Test
	public void emptyNotesAndNews() throws Exception {
		neighbour();
		ThreeNotesActivity notes = fromMyCommunity(R.id.new_page_12, ThreeNotesActivity.class);
		// An empty notes answer shows this tip in error_tip_tv.
		waitFor(() -> "暂无数据".equals(text(notes, R.id.error_tip_tv)));

		// Nothing in the app opens this news list (the manifest lists it).
		com.valrovia.ics.ui.activity.NewsListActivity news = launch(
				com.valrovia.ics.ui.activity.NewsListActivity.class,
				new Intent().putExtra("typeID", "9").putExtra("typeTitle", "无"));
		// typeID "9" has no news, and the news list shows its own tip, which differs from the
		// notes tip.
		waitFor(() -> "暂无相关资讯".equals(text(news, R.id.error_tip_tv)));
	}

	@Test
	public void newsWithoutAnAnswerEndTheWait() {
		// With the server stopped, the news request can get no answer.
		server.stop();
		server = null;
		// Nothing in the app opens this news list (the manifest lists it).
		com.valrovia.ics.ui.activity.NewsListActivity news = launch(
				com.valrovia.ics.ui.activity.NewsListActivity.class,
				new Intent().putExtra("typeID", "1").putExtra("typeTitle", "社区新闻"));
		// The tip is read once, after background work ends, rather than polled.
		waitForWorkers();
		assertEquals("暂无相关资讯", text(news, R.id.error_tip_tv));
	}
}
