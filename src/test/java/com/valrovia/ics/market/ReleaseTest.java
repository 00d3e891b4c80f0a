/*
 * Posts market items through the release forms and checks what the server stored. It covers a sell
 * post with a gallery or a camera photo, a buy request, and the owner's edit of buy request 3. It
 * also covers the photo and form state when a post fails or when the screen is rebuilt while the
 * camera is open. Photos are real JPEG files written by the test and returned through
 * Robolectric's receiveResult. lastPost reads the store after a form has closed.
 */
package com.valrovia.ics.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.market.BuyDetailsActivity;
import com.valrovia.ics.ui.activity.market.ReleaseBuyActivity;
import com.valrovia.ics.ui.activity.market.ReleaseTransferActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Job 4: post a sell post with a photo, and a buy request, from the market's "+" menu. */
public class ReleaseTest extends MarketTest {

	/** A small JPEG picture written to the file. */
	private static File jpeg(File file) throws Exception {
		// try-with-resources closes the stream, so the 64 by 48 JPEG at quality 90 is fully
		// written before the form reads the file.
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	private JSONObject lastPost() throws Exception {
		// Tests call this after the form has finished and take the table's last row as the post
		// just made.
		return server.store().table("marketPosts").getJSONObject(server.store().table("marketPosts").length() - 1);
	}

	@Test
	public void aSellPostTakesAPhotoFromTheGallery() throws Exception {
		logIn("13812345678", "123456");
		Intent opened = fromAddMenu(R.id.button1);
		assertEquals(ReleaseTransferActivity.class.getName(), opened.getComponent().getClassName());
		ReleaseTransferActivity release = launch(ReleaseTransferActivity.class, opened);
		// The form is only filled once its type spinner is shown.
		waitFor(() -> release.findViewById(R.id.release_type_sp).isShown());

		release.findViewById(R.id.release_photo_image).performClick();
		// Item 1 of the photo dialog starts an ACTION_PICK for the gallery; item 0 starts the
		// camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = nextStarted(release);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File photo = jpeg(File.createTempFile("gallery", ".jpg"));
		// The result's data is a file URI to the JPEG written here.
		shadowOf(release).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		((EditText) release.findViewById(R.id.release_title_ed)).setText("儿童自行车");
		EditText price = (EditText) release.findViewById(R.id.release_afterprice_ed);
		// The sell form's price field is hinted as the transfer price.
		assertEquals("转让价", price.getHint().toString());
		price.setText("120");
		release.findViewById(R.id.enter_sure).performClick();
		waitFor(release::isFinishing);
		JSONObject post = lastPost();
		assertEquals("儿童自行车", post.getString("title"));
		assertEquals("1", post.getString("commodityType"));
		assertEquals("120", post.getString("transAfterPrice"));
		assertTrue(post.getString("transPhoto").startsWith("file://"));
		assertTrue(new File(post.getString("transPhoto").substring(7)).length() > 0);
		assertTrue(ReleaseTransferActivity.ZHIRANG);
	}

	@Test
	public void aSellPostTakesAPhotoWithTheCamera() throws Exception {
		logIn("13812345678", "123456");
		ReleaseTransferActivity release = launch(ReleaseTransferActivity.class, fromAddMenu(R.id.button1));
		release.findViewById(R.id.release_photo_image).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = nextStarted(release);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera intent names, in EXTRA_OUTPUT, the file to write. The test writes the JPEG
		// there and returns RESULT_OK with no data.
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		jpeg(new File(output.getPath()));
		shadowOf(release).receiveResult(camera, Activity.RESULT_OK, null);

		((EditText) release.findViewById(R.id.release_title_ed)).setText("吸尘器");
		release.findViewById(R.id.enter_sure).performClick();
		waitFor(release::isFinishing);
		assertEquals("吸尘器", lastPost().getString("title"));
		assertTrue(new File(lastPost().getString("transPhoto").substring(7)).length() > 0);
	}

	@Test
	public void aBuyRequestIsPosted() throws Exception {
		logIn("13812345678", "123456");
		Intent opened = fromAddMenu(R.id.button2);
		ReleaseBuyActivity release = launch(ReleaseBuyActivity.class, opened);
		waitFor(() -> release.findViewById(R.id.release_type_sp).isShown());
		((EditText) release.findViewById(R.id.release_title_ed)).setText("求购书桌");
		((EditText) release.findViewById(R.id.release_price_ed)).setText("90");
		release.findViewById(R.id.enter_sure).performClick();
		waitFor(release::isFinishing);
		JSONObject post = lastPost();
		assertEquals("求购书桌", post.getString("title"));
		// Buy requests have commodityType "0" and sell posts "1". communityId "1" is 张三's
		// community.
		assertEquals("0", post.getString("commodityType"));
		assertEquals("90", post.getString("buyPrice"));
		assertEquals("1", post.getString("communityId"));
	}

	@Test
	public void theOwnerEditsABuyRequestFromItsPage() throws Exception {
		logIn("13812345678", "123456");
		BuyDetailsActivity details = openBuyRequest();
		assertEquals("求购详情", text(details, R.id.back_title_name));
		details.findViewById(R.id.tv_bianji).performClick();
		Intent opened = started(details);
		// The edit screen gets the request's title through extras, and its spinner must preselect
		// the request's category.
		assertEquals("求购婴儿推车", opened.getStringExtra("buyTitle"));
		ReleaseBuyActivity edit = launch(ReleaseBuyActivity.class, opened);
		waitFor(() -> edit.findViewById(R.id.release_type_sp).isShown());
		assertEquals("母婴用品", ((android.widget.Spinner) edit.findViewById(R.id.release_type_sp)).getSelectedItem());
		((EditText) edit.findViewById(R.id.release_title_ed)).setText("求购轻便婴儿推车");
		edit.findViewById(R.id.enter_sure).performClick();
		waitFor(edit::isFinishing);
		assertEquals("求购轻便婴儿推车", post("3").getString("title"));
		// typeId "3" is unchanged, and the table still has five posts, so the edit updated post 3
		// rather than adding one.
		assertEquals("3", post("3").getString("typeId"));
		assertTrue(ReleaseBuyActivity.BIANJI);
		assertEquals(5, server.store().table("marketPosts").length());
	}

	@Test
	public void aCameraPhotoStaysShownWhenThePostFails() throws Exception {
		logIn("13812345678", "123456");
		ReleaseTransferActivity release = launch(ReleaseTransferActivity.class, fromAddMenu(R.id.button1));
		release.findViewById(R.id.release_photo_image).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = nextStarted(release);
		jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(release).receiveResult(camera, Activity.RESULT_OK, null);
		((EditText) release.findViewById(R.id.release_title_ed)).setText("吸尘器");
		// The camera photo is shown before the server stops. After the failed post, its bitmap
		// must not be recycled.
		server.stop();
		release.findViewById(R.id.enter_sure).performClick();
		waitFor(() -> "提交失败,请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
		ImageView photo = (ImageView) release.findViewById(R.id.release_photo_image);
		assertFalse(((BitmapDrawable) photo.getDrawable()).getBitmap().isRecycled());
	}

	@Test
	public void theCameraCancelledAfterTheScreenWasRecreatedKeepsTheForm() throws Exception {
		logIn("13812345678", "123456");
		ActivityController<ReleaseTransferActivity> screen = Robolectric
				.buildActivity(ReleaseTransferActivity.class, fromAddMenu(R.id.button1)).setup();
		screen.get().findViewById(R.id.release_photo_image).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult camera = shadowOf(screen.get()).getNextStartedActivityForResult();
		// recreate destroys and rebuilds the activity. The camera's request code, taken before, is
		// then delivered to the new instance with RESULT_CANCELED.
		screen.recreate(); // the system closed the screen while the camera was open
		shadowOf(screen.get()).callOnActivityResult(camera.requestCode, Activity.RESULT_CANCELED, null);
		// The rebuilt form must stay open after the cancelled camera result.
		assertFalse(screen.get().isFinishing());
	}
}
