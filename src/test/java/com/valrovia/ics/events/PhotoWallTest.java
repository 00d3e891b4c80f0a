/*
 * Exercises event 1's photo wall and the screens around it: paging and pull-to-refresh, a work's
 * details and its like, the user's works, search, uploading a picked photo, and the refusal and
 * empty states. Wall items are found by walking the scroll view for String tags, each one a work
 * id, which photoIds collects in layout order. The server's store is edited between steps so the
 * app's next request sees the new state. pickPhoto writes a real 40x30 JPEG and feeds it back as
 * the gallery result.
 */
package com.valrovia.ics.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.HotActiveActivity;
import com.valrovia.ics.ui.activity.HotActivity;
import com.valrovia.ics.ui.activity.StreetmateAddActivity;
import com.valrovia.ics.ui.activity.StreetmateDetailActivity;
import com.valrovia.ics.ui.activity.StreetmateMyWorksActivity;
import com.valrovia.ics.ui.photowall.MyScrollView;
import com.valrovia.ics.ui.photowall.PhotoWallActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoWallTest extends EventsTestBase {

	/** The photo wall of event "1", opened from the events list. */
	private PhotoWallActivity openWall() {
		return fromEvents(0, PhotoWallActivity.class);
	}

	@Test
	public void wallPagesOpensAWorkAndLikesIt() throws Exception {
		PhotoWallActivity wall = openWall();
		MyScrollView scroll = (MyScrollView) wall.findViewById(R.id.my_scroll_view);
		// The first page holds 10 works with the highest id first, so 13 leads.
		waitFor(() -> photoIds(scroll).size() == 10);
		assertEquals("13", photoIds(scroll).get(0));

		// Scrolling far past the end loads the next page; 13 works in total means the second page
		// adds 3.
		scroll.scrollTo(0, 100000);
		waitFor(() -> photoIds(scroll).size() == 13);

		// Once the pending work is approved, pulling the wall down shows it first.
		server.store().find("handPhotos", "handPhotosId", "14").put("status", "1");
		scroll.scrollTo(0, 0);
		pull(wall.findViewById(R.id.refresh_root));
		// After the refresh the wall restarts with one page of 10 led by 14; scrolling to the end
		// again brings the total to 14.
		waitFor(() -> photoIds(scroll).size() == 10 && "14".equals(photoIds(scroll).get(0)));
		scroll.scrollTo(0, 100000);
		waitFor(() -> photoIds(scroll).size() == 14);

		// Tags hold work ids, so findViewWithTag finds the item for work 13.
		scroll.findViewWithTag("13").performClick();
		Intent opened = nextStarted(wall);
		assertEquals("13", opened.getStringExtra("handPhotosId"));
		StreetmateDetailActivity detail = launch(StreetmateDetailActivity.class, opened);
		waitFor(() -> "清晨的小区".equals(text(detail, R.id.ssp_detail_content)));
		assertEquals("张三", text(detail, R.id.ssp_detail_username));
		// The seeded work starts with 3 likes; one tap makes it 4, both on screen and in the
		// server's handPhotosPraise.
		assertEquals("3", text(detail, R.id.ssp_detail_like_count));

		detail.findViewById(R.id.ssp_detail_like).performClick();
		waitFor(() -> "4".equals(text(detail, R.id.ssp_detail_like_count)));
		assertEquals("已赞", ShadowToast.getTextOfLatestToast());
		assertEquals("4", server.store().find("handPhotos", "handPhotosId", "13").getString("handPhotosPraise"));
	}

	@Test
	public void myWorksAndSearch() {
		PhotoWallActivity wall = openWall();
		wall.findViewById(R.id.rl_right_btn_pepole).performClick();
		StreetmateMyWorksActivity mine = launch(StreetmateMyWorksActivity.class, nextStarted(wall));
		GridView grid = (GridView) mine.findViewById(R.id.ssp_myworks_gv);
		waitFor(() -> grid.getAdapter() != null);
		// The user has two works, and the pending one comes first.
		assertEquals(2, grid.getAdapter().getCount());
		View pending = grid.getAdapter().getView(0, null, grid);
		assertEquals("等待审核", text(pending, R.id.ssp_myworks_status));
		// Tapping a pending work only shows a toast.
		grid.performItemClick(pending, 0, 0);
		assertEquals("该作品还未通过审核", ShadowToast.getTextOfLatestToast());

		((EditText) wall.findViewById(R.id.et_search)).setText("荷花池");
		wall.findViewById(R.id.ib_search).performClick();
		StreetmateMyWorksActivity found = launch(StreetmateMyWorksActivity.class, nextStarted(wall));
		GridView results = (GridView) found.findViewById(R.id.ssp_myworks_gv);
		waitFor(() -> results.getAdapter() != null);
		assertEquals(1, results.getAdapter().getCount());
		assertEquals("荷花池", text(results.getAdapter().getView(0, null, results), R.id.ssp_myworks_des));
	}

	@Test
	public void uploadAWork() throws Exception {
		// The property gives latitude, longitude and address; the add screen shows the address
		// part.
		System.setProperty("ics.location", "32.04,118.78,南京市翠苑小区3栋");
		PhotoWallActivity wall = openWall();
		wall.findViewById(R.id.rl_right_btn).performClick();
		StreetmateAddActivity add = launch(StreetmateAddActivity.class, nextStarted(wall));
		waitFor(() -> "南京市翠苑小区3栋".equals(text(add, R.id.ssp_address_tv)));

		pickPhoto(add);
		((EditText) add.findViewById(R.id.ssp_theme_ed)).setText("冬日");
		((EditText) add.findViewById(R.id.ssp_desc_ed)).setText("银杏落叶");
		add.findViewById(R.id.enter_sure).performClick();
		// The add screen finishing marks the end of the upload.
		waitFor(add::isFinishing);

		JSONObject work = server.store().find("handPhotos", "theme", "冬日");
		assertNotNull(work);
		// A new work is stored as pending, status "0", with the user's name, the address and the
		// picked photo's 40x30 size.
		assertEquals("0", work.getString("status"));
		assertEquals("张三", work.getString("handPhotosUserName"));
		assertEquals("南京市翠苑小区3栋", work.getString("handPhotosPosition"));
		assertEquals(40, work.getInt("width"));
		assertEquals(30, work.getInt("height"));
		assertTrue(settings().getBoolean("isFresh", false));

		// My works show it with its picture.
		wall.findViewById(R.id.rl_right_btn_pepole).performClick();
		StreetmateMyWorksActivity mine = launch(StreetmateMyWorksActivity.class, nextStarted(wall));
		GridView grid = (GridView) mine.findViewById(R.id.ssp_myworks_gv);
		waitFor(() -> grid.getAdapter() != null);
		ImageView picture = (ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.ssp_myworks_image);
		// A width of 40 tells the uploaded picture apart from a placeholder.
		waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 40);
	}

	@Test
	public void refusalsAndEmptyResults() throws Exception {
		PhotoWallActivity wall = openWall();
		MyScrollView scroll = (MyScrollView) wall.findViewById(R.id.my_scroll_view);
		waitFor(() -> photoIds(scroll).size() == 10);

		// A second like of the same work is refused, and the button can be tapped again.
		scroll.findViewWithTag("12").performClick();
		StreetmateDetailActivity detail = launch(StreetmateDetailActivity.class, nextStarted(wall));
		waitFor(() -> "1".equals(text(detail, R.id.ssp_detail_like_count)));
		// An existing praise row for this work and user makes the server refuse the second like.
		server.store().table("handPhotoPraises").put(new JSONObject().put("handPhotosId", "12").put("userId", "1"));
		detail.findViewById(R.id.ssp_detail_like).performClick();
		waitFor(() -> "请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		// The button is enabled again after the refusal, so the like can be retried.
		assertTrue(detail.findViewById(R.id.ssp_detail_like).isEnabled());

		// A work gone from the server since the wall showed it is not found.
		server.store().delete("handPhotos", "handPhotosId", "11");
		scroll.findViewWithTag("11").performClick();
		StreetmateDetailActivity missing = launch(StreetmateDetailActivity.class, nextStarted(wall));
		waitFor(() -> "没有数据，请稍后再试！".equals(text(missing, R.id.error_tip_tv)));

		// A search without a match.
		((EditText) wall.findViewById(R.id.et_search)).setText("游泳池");
		wall.findViewById(R.id.ib_search).performClick();
		StreetmateMyWorksActivity found = launch(StreetmateMyWorksActivity.class, nextStarted(wall));
		waitFor(() -> "没有您想搜索的内容".equals(text(found, R.id.error_tip_tv)));

		// An event without works: the past events' 萌宠摄影大赛.
		HotActivity events = events();
		events.findViewById(R.id.enter_sure).performClick();
		HotActiveActivity past = launch(HotActiveActivity.class, nextStarted(events));
		ListView pastList = (ListView) past.findViewById(R.id.lv_hot_active);
		waitFor(() -> pastList.getAdapter() != null);
		pastList.performItemClick(null, 0, 0);
		PhotoWallActivity empty = launch(PhotoWallActivity.class, nextStarted(past));
		waitFor(() -> "亲,拍照上传一个吧O(∩_∩)O~".equals(text(empty, R.id.error_tip_tv)));

		// An upload needs a photo and a theme.
		wall.findViewById(R.id.rl_right_btn).performClick();
		StreetmateAddActivity add = launch(StreetmateAddActivity.class, nextStarted(wall));
		// With no photo, only a toast appears; with a photo but no theme, the theme field gets an
		// error and the screen stays open.
		add.findViewById(R.id.enter_sure).performClick();
		assertEquals("请先选择一张照片", ShadowToast.getTextOfLatestToast());
		pickPhoto(add);
		add.findViewById(R.id.enter_sure).performClick();
		assertEquals("请输入主题", ((EditText) add.findViewById(R.id.ssp_theme_ed)).getError().toString());
		assertFalse(add.isFinishing());
	}

	/**
	 * The gesture presses at y=50, moves to 150 and then 400, and lifts at 400: a 350-pixel
	 * downward drag over 150 ms of event time, sent straight to the refresh root.
	 */
	private static void pull(View view) {
		long now = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 150, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	private void pickPhoto(Activity add) throws Exception {
		// A real JPEG file is written so the add screen decodes a 40x30 image from the file URI.
		File file = File.createTempFile("work", ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		add.findViewById(R.id.ssp_photo_image).performClick();
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	/**
	 * Depth-first: a view tagged with a String adds that one id and its children are not searched,
	 * while other groups add their children's ids in child order.
	 */
	private static List<String> photoIds(View view) {
		List<String> ids = new ArrayList<String>();
		if (view.getTag() instanceof String) {
			ids.add((String) view.getTag());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ids.addAll(photoIds(((ViewGroup) view).getChildAt(i)));
			}
		}
		return ids;
	}
}
