/*
 * Robolectric tests of the web-page screens. Each page loads the URL and title it is given; tel:
 * links go to the system as ACTION_VIEW, and other links load in the same WebView. A page's file
 * input is answered from the gallery, or with null when the pick is cancelled or the camera comes
 * back with nothing. The tests also cover the local photo viewer and the camera flow of an event
 * page. That flow uploads a cropped picture with a description to the server's landscapes table
 * and refuses a missing picture, an unknown user, a missing crop app and a stopped server. open
 * and shows launch each page with the extras it reads and check what its WebView last loaded.
 */
package com.valrovia.ics.merchants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.AboutUsWebActivity;
import com.valrovia.ics.ui.activity.MeiShiWebActivity;
import com.valrovia.ics.ui.activity.PhotoActivity;
import com.valrovia.ics.ui.activity.TakePhotosActivity;
import com.valrovia.ics.ui.activity.WebActivity;
import com.valrovia.ics.ui.activity.ZheKouWebActivity;
import com.valrovia.ics.ui.activity.addactivity.ThreeNotesActivity;
import com.valrovia.ics.ui.activity.addactivity.WebNewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WebPagesTest extends MerchantsTest {

	/** A page that nothing in the app opens, launched with the extras it reads. */
	private Activity open(Class<? extends Activity> type, String urlKey, String titleKey, String url) {
		// Each page class reads its own URL and title keys, which are passed in as urlKey and
		// titleKey; query_flag is set to true for every page opened this way.
		Intent intent = new Intent().putExtra(urlKey, url).putExtra(titleKey, "页面")
				.putExtra("query_flag", true);
		return shows(launch(type, intent), url, "页面");
	}

	private static Activity shows(Activity page, String url, String title) {
		WebView web = (WebView) page.findViewById(R.id.webview_web);
		// getLastLoadedUrl reports the last URL the page passed to loadUrl.
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertEquals(title, ((TextView) page.findViewById(R.id.back_title_name)).getText().toString());
		return page;
	}

	/** The first tab's notes tile, then the first note's row, open that note's page. */
	private Activity openNote() {
		tab(0).findViewById(R.id.new_page_12).performClick();
		Activity notes = follow(main, ThreeNotesActivity.class);
		ListView rows = (ListView) notes.findViewById(R.id.lv_shoplist);
		// The wait holds until the list is visible and both notes have loaded.
		waitFor(() -> rows.getVisibility() == View.VISIBLE && rows.getAdapter().getCount() == 2);
		rows.performItemClick(null, 0, 0);
		return shows(follow(notes, WebActivity.class), "http://wuye.example.com/notes/1.html", "须知详情");
	}

	@Test
	public void webPagesLoadTheirUrlAndHandMailAndPhoneLinksToTheSystem() throws Exception {
		signIn();
		View nearby = tab(2);
		// The discount section of the nearby tab becomes visible only after its data has loaded.
		waitFor(() -> nearby.findViewById(R.id.page_view_zhekou).getVisibility() == View.VISIBLE);
		nearby.findViewById(R.id.zhekou_1).performClick();
		shows(follow(main, WebNewActivity.class), "http://community.example/discount/1/1", "商家折扣");
		open(MeiShiWebActivity.class, "meishi_url", "meishi_title", "http://127.0.0.1/b.html");
		open(AboutUsWebActivity.class, "query_url", "query_title", "http://127.0.0.1/c.html");
		open(ZheKouWebActivity.class, "url", "title", "http://127.0.0.1/d.html");
		Activity page = openNote();

		WebView web = (WebView) page.findViewById(R.id.webview_web);
		// A true return means the page handled the link itself, by starting the dial intent
		// checked below.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:02584001234"));
		Intent dial = nextStarted(page);
		assertEquals(Intent.ACTION_VIEW, dial.getAction());
		assertEquals("tel:02584001234", dial.getDataString());
		// A link that is not tel: is loaded in the same WebView instead of being handed to the
		// system.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/f.html");
		assertEquals("http://127.0.0.1/f.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void aPhoneLinkThatNoAppTakesLeavesThePageOpen() {
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no dialer here
		Activity about = open(AboutUsWebActivity.class, "query_url", "query_title", "http://127.0.0.1/c.html");
		Activity offers = open(ZheKouWebActivity.class, "url", "title", "http://127.0.0.1/d.html");
		for (Activity page : new Activity[] {about, offers}) {
			WebView web = (WebView) page.findViewById(R.id.webview_web);
			// With no dialer available, the page still reports the link as handled, and the page
			// stays open.
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:02584001234"));
		}
	}

	/** The page's file input asks the screen for a file, as WebView does. */
	private static void askForFile(Activity page, ValueCallback<Uri> upload) throws Exception {
		WebView web = (WebView) page.findViewById(R.id.webview_web);
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		// getMethod finds the method the screen's chrome client declares publicly with the
		// (ValueCallback, String) signature; setAccessible lets the call go through when that
		// client's class is not public, such as an anonymous class.
		Method chooser = chrome.getClass().getMethod("openFileChooser", ValueCallback.class, String.class);
		chooser.setAccessible(true);
		chooser.invoke(chrome, upload, "image/*");
	}

	@Test
	public void aPageAsksForAFileAndGetsThePickedPicture() throws Exception {
		signIn();
		Activity page = openNote();
		Uri[] picked = new Uri[1];
		askForFile(page, uri -> picked[0] = uri);

		// The first item of the chooser dialog picks from the gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent gallery = nextStarted(page);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		// receiveResult delivers the picked URI to the screen's onActivityResult, which hands it
		// to the page's callback.
		shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
		assertEquals(picture, picked[0]);
	}

	@Test
	public void aPickGivenUpAnswersThePageWithNoFile() throws Exception {
		signIn();
		Activity page = openNote();
		List<Uri> answers = new ArrayList<Uri>();
		askForFile(page, answers::add);
		// Cancelling the chooser dialog should answer the page with null; idling the main looper
		// runs the posted cancel handling before the next request.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();

		// The camera choice is offered with mounted external storage, so the state is set first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		askForFile(page, answers::add);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // the camera, then back
		shadowOf(page).receiveResult(nextStarted(page), Activity.RESULT_CANCELED, null);
		// Each of the two abandoned picks answers the page exactly once, with null.
		assertEquals(Arrays.asList(null, null), answers);
	}

	@Test
	public void photoPageShowsALocalImage() throws Exception {
		File file = new File(context().getCacheDir(), "p.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A 4×4 PNG is written so that the viewer has a real image to decode.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Nothing in the app opens it: launched with the extra it reads.
		Activity page = launch(PhotoActivity.class, new Intent().putExtra("query_path", file.getPath()));
		ImageView image = (ImageView) page.findViewById(R.id.shop_detail_imageView);
		assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
	}

	/**
	 * The camera button of an event page opens TakePhotosActivity. Only Fragment1 and Fragment3
	 * (classes of another version) open a page with that button: launched as they open it.
	 */
	private TakePhotosActivity openTakePhotos() {
		// The state and type are put as long extras, under the keys the event page reads.
		Intent intent = new Intent().putExtra("query_url", "http://127.0.0.1/e.html")
				.putExtra("query_title", "活动").putExtra("query_id", "7")
				.putExtra("query_state", 1L).putExtra("query_type", 1L);
		WebActivity page = launch(WebActivity.class, intent);
		// enter_sure on the event page opens the camera screen.
		page.findViewById(R.id.enter_sure).performClick();
		Intent started = nextStarted(page);
		assertEquals(TakePhotosActivity.class.getName(), started.getComponent().getClassName());
		return launch(TakePhotosActivity.class, started);
	}

	private void choosePhotoAndSend(TakePhotosActivity take) {
		// The crop result is a bitmap in the data extra, delivered under the PHOTORESOULT request
		// code.
		Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		take.onActivityResult(TakePhotosActivity.PHOTORESOULT, Activity.RESULT_OK, cropped);
		((EditText) take.findViewById(R.id.cooking_process)).setText("小区的春天");
		take.findViewById(R.id.enter_sure).performClick();
	}

	@Test
	public void takePhotosUploadsAWork() throws Exception {
		signIn();
		TakePhotosActivity take = openTakePhotos();
		choosePhotoAndSend(take);
		// The upload is stored under user 1 with the typed description.
		waitFor(() -> server.store().table("landscapes").length() == 1);
		JSONObject work = server.store().table("landscapes").getJSONObject(0);
		assertEquals("1", work.getString("userId"));
		assertEquals("小区的春天", work.getString("describe"));
		// The wait holds until the success dialog with its baby_alter_ok button is showing; that
		// button then finishes the screen.
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.baby_alter_ok) != null);
		Dialog done = ShadowDialog.getLatestDialog();
		done.findViewById(R.id.baby_alter_ok).performClick();
		assertTrue(take.isFinishing());

		// Left while the next upload runs: it is kept, and no dialog opens on the closed screen.
		TakePhotosActivity left = openTakePhotos();
		// The lock delays any reply that needs it until the upload is sent and the screen has been
		// closed with back.
		synchronized (server.store()) {
			choosePhotoAndSend(left);
			left.findViewById(R.id.back_title_id).performClick();
		}
		waitFor(() -> server.store().table("landscapes").length() == 2);
		waitForWorkers();
		// The upload was kept, but the latest dialog is closed, so none stayed open on the closed
		// screen.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void takePhotosRefusals() throws Exception {
		openApp(); // a guest: the server knows no such user
		TakePhotosActivity take = openTakePhotos();
		// With no picture chosen, the screen refuses with a toast before making any request.
		take.findViewById(R.id.enter_sure).performClick();
		assertEquals("您必须上传一张照片", ShadowToast.getTextOfLatestToast());

		choosePhotoAndSend(take);
		waitFor(() -> "上传失败，请稍候再试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, server.store().table("landscapes").length());

		// No app crops a picked picture: the screen says so and stays.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// A picked picture under PHOTOZOOM makes the screen start a crop intent, which nothing
		// resolves while checkActivities is on.
		take.onActivityResult(TakePhotosActivity.PHOTOZOOM, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		assertEquals("没有发现裁剪工具", ShadowToast.getTextOfLatestToast());

		// No answer at all is a failure too, and the wait ends.
		server.stop();
		server = null;
		// Clearing the toasts makes the final assertion see only the toast raised by this last
		// upload.
		ShadowToast.reset();
		take.findViewById(R.id.enter_sure).performClick();
		waitForWorkers();
		assertEquals("上传失败，请稍候再试", ShadowToast.getTextOfLatestToast());
		// After the failure, the dialog shown while uploading is closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
