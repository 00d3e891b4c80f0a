/*
 * Checks fault reports from the repair form through the resident's list of repairs to each
 * report's page. A photo goes through two results, the gallery pick and then the crop. Each result
 * is answered by hand with receiveResult on the intent the form started. Later tests change the
 * test server's records while screens are open, to check the records of another user and a
 * community without the service. They also check the form's own refusals.
 */
package com.valrovia.ics.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.BaoXiuActivity;
import com.valrovia.ics.ui.activity.MarketBigPhotoActivity;
import com.valrovia.ics.ui.activity.RepairMyDeatilActivity;
import com.valrovia.ics.ui.activity.RepairMyListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class RepairsTest extends PropertyTest {

	@Test
	public void reportAFaultThenFollowMyRepairs() throws Exception {
		resident();
		BaoXiuActivity activity = fromMyCommunity(R.id.new_page_31, BaoXiuActivity.class);
		final Spinner types = (Spinner) activity.findViewById(R.id.bx_spinner_type_id);
		// Three repair types are seeded for the community, loaded in the background.
		waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 3);
		// The label keeps two spaces between its prefix and the office number.
		assertEquals("拨打电话：  025-84001234", text(activity, R.id.bx_call));
		types.setSelection(1);
		// Idling delivers the selection, so the form takes type 1, 门窗维修, before it is submitted.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) activity.findViewById(R.id.bx_content_id)).setText("卧室窗户关不上");
		((EditText) activity.findViewById(R.id.bx_name)).setText("张三");
		// A photo from the gallery, cropped.
		activity.findViewById(R.id.bx_grv_content).performClick();
		// Item 1 of the photo dialog picks from the gallery, so the next started intent is the
		// gallery pick.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The gallery answers with a content uri, and the form then starts the crop screen.
		shadowOf(activity).receiveResult(nextStarted(activity), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// The crop answers with a 60 by 80 bitmap in the "data" extra; its width identifies it
		// later on the report's page.
		shadowOf(activity).receiveResult(nextStarted(activity), Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888)));
		activity.findViewById(R.id.bx_submmit).performClick();
		waitFor(activity::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		JSONArray repairs = server.store().table("repairs");
		JSONObject repair = repairs.getJSONObject(repairs.length() - 1);
		assertEquals("门窗维修", repair.getString("repairType"));
		assertEquals("卧室窗户关不上", repair.getString("description"));
		// The address joins the community name and the approved house stored at sign-in.
		assertEquals("翠苑小区 1栋1单元101", repair.getString("address"));

		activity.findViewById(R.id.enter_sure).performClick();
		RepairMyListActivity mine = launch(RepairMyListActivity.class, nextStarted(activity));
		final ListView list = (ListView) mine.findViewById(R.id.lv_repair);
		// Two rows: the new report first, then the seeded older one.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("门窗维修", rowText(list, 0, R.id.repair_my_title_item));
		assertEquals("未处理", rowText(list, 0, R.id.repair_my_statusvalue_item));
		// The report's page shows its photo, which opens large.
		tapRow(list, 0);
		RepairMyDeatilActivity reported = launch(RepairMyDeatilActivity.class, nextStarted(mine));
		ImageView photo = (ImageView) reported.findViewById(R.id.my_bx_photo);
		// The page loads its photo in the background; a width of 60 shows it is the uploaded crop.
		waitFor(() -> photo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 60);
		photo.performClick();
		Intent big = nextStarted(reported);
		// The large view gets the stored photoUrl, the same one the server kept with the report.
		assertEquals(repair.getString("photoUrl"), big.getStringExtra("url"));
		assertEquals("图片详情", text(launch(MarketBigPhotoActivity.class, big), R.id.back_title_name));

		// The older repair has two steps of progress.
		tapRow(list, 1);
		RepairMyDeatilActivity detail = launch(RepairMyDeatilActivity.class, nextStarted(mine));
		final ListView steps = (ListView) detail.findViewById(R.id.lv_repair_status);
		// The older repair's progress list has two steps, and the second one names 物业受理.
		waitFor(() -> steps.getAdapter() != null && steps.getAdapter().getCount() == 2);
		assertEquals("物业受理", rowText(steps, 1, R.id.repair_detaile_item_person));
	}

	@Test
	public void aCropThatReturnsNoPictureLeavesTheFormOpen() throws Exception {
		resident();
		BaoXiuActivity form = fromMyCommunity(R.id.new_page_31, BaoXiuActivity.class);
		form.findViewById(R.id.bx_grv_content).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Uri picture = Uri.parse("content://media/external/images/media/7");
		shadowOf(form).receiveResult(nextStarted(form), Activity.RESULT_OK, new Intent().setData(picture));
		// The crop screen answers with where it saved the picture, not with the picture.
		shadowOf(form).receiveResult(nextStarted(form), Activity.RESULT_OK,
				new Intent().setData(picture).putExtra(MediaStore.EXTRA_OUTPUT, picture));
		// A crop result without a bitmap in "data" must neither crash nor close the form.
		assertFalse(form.isFinishing());
	}

	@Test
	public void repairRefusals() throws Exception {
		// The form checks the content and the phone before sending.
		resident();
		BaoXiuActivity form = fromMyCommunity(R.id.new_page_31, BaoXiuActivity.class);
		final Spinner types = (Spinner) form.findViewById(R.id.bx_spinner_type_id);
		waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 3);
		form.findViewById(R.id.bx_submmit).performClick();
		// An empty form is refused on its content first.
		assertEquals("请输入报修的内容", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.bx_content_id)).setText("漏水");
		((EditText) form.findViewById(R.id.bx_name)).setText("张三");
		((EditText) form.findViewById(R.id.bx_usercall)).setText("12345");
		form.findViewById(R.id.bx_submmit).performClick();
		// Five digits fail the phone check before any request is made.
		assertEquals("手机号不正确", ShadowToast.getTextOfLatestToast());
		// The submit button stays enabled after a refusal, so the user can send again.
		assertTrue(form.findViewById(R.id.bx_submmit).isEnabled());

		// A record that has passed to someone else has no progress for me.
		form.findViewById(R.id.enter_sure).performClick();
		RepairMyListActivity mine = follow(form, RepairMyListActivity.class);
		final ListView list = (ListView) mine.findViewById(R.id.lv_repair);
		// Only the seeded record, since nothing was submitted in this test.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// The owner is changed after the list has loaded, so the record is still listed but its
		// detail request finds nothing for this user.
		server.store().find("repairs", "recordId", "1").put("userId", "2");
		tapRow(list, 0);
		RepairMyDeatilActivity foreign = follow(mine, RepairMyDeatilActivity.class);
		waitFor(() -> "暂无数据".equals(text(foreign, R.id.error_tip_tv))
				&& foreign.findViewById(R.id.error_shop).getVisibility() == View.VISIBLE);

		// Now a resident without repairs, and then a community without the repair service.
		form.findViewById(R.id.enter_sure).performClick();
		RepairMyListActivity none = follow(form, RepairMyListActivity.class);
		// Reopened after the change of owner, the list has no records left for this user.
		waitFor(() -> "您还没有报修过哦".equals(text(none, R.id.error_tip_tv)));
		// Removing the community's repair types makes the form show its closed tip instead of the
		// type spinner.
		server.store().delete("repairTypes", "communityId", "1");
		BaoXiuActivity closed = fromMyCommunity(R.id.new_page_31, BaoXiuActivity.class);
		waitFor(() -> "该小区暂未开通报修服务".equals(text(closed, R.id.error_tip_tv)));
	}
}
