package com.valrovia.ics.merchants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovia.ics.testing.AppTest;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.AboutUsWebActivity;
import com.valrovia.ics.ui.activity.MeiShiWebActivity;
import com.valrovia.ics.ui.activity.PhotoActivity;
import com.valrovia.ics.ui.activity.TakePhotosActivity;
import com.valrovia.ics.ui.activity.WebActivity;
import com.valrovia.ics.ui.activity.ZheKouWebActivity;
import com.valrovia.ics.ui.activity.addactivity.WebNewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

public class WebPagesTest extends AppTest {

	private Activity open(Class<? extends Activity> type, String urlKey, String titleKey, String url) {
		Intent intent = new Intent().putExtra(urlKey, url).putExtra(titleKey, "页面")
				.putExtra("query_flag", true);
		Activity page = launch(type, intent);
		WebView web = (WebView) page.findViewById(R.id.webview_web);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertEquals("页面", ((TextView) page.findViewById(R.id.back_title_name)).getText().toString());
		return page;
	}

	@Test
	public void webPagesLoadTheirUrlAndHandMailAndPhoneLinksToTheSystem() {
		open(WebNewActivity.class, "query_url", "query_title", "http://127.0.0.1/a.html");
		open(MeiShiWebActivity.class, "meishi_url", "meishi_title", "http://127.0.0.1/b.html");
		open(AboutUsWebActivity.class, "query_url", "query_title", "http://127.0.0.1/c.html");
		open(ZheKouWebActivity.class, "url", "title", "http://127.0.0.1/d.html");
		Activity page = open(WebActivity.class, "query_url", "query_title", "http://127.0.0.1/e.html");

		WebView web = (WebView) page.findViewById(R.id.webview_web);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:02584001234"));
		Intent dial = nextStarted(page);
		assertEquals(Intent.ACTION_VIEW, dial.getAction());
		assertEquals("tel:02584001234", dial.getDataString());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/f.html");
		assertEquals("http://127.0.0.1/f.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void aPageAsksForAFileAndGetsThePickedPicture() throws Exception {
		Activity page = open(WebActivity.class, "query_url", "query_title", "http://127.0.0.1/form.html");
		WebView web = (WebView) page.findViewById(R.id.webview_web);
		Uri[] picked = new Uri[1];
		ValueCallback<Uri> upload = uri -> picked[0] = uri;
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		Method chooser = chrome.getClass().getMethod("openFileChooser", ValueCallback.class, String.class);
		chooser.setAccessible(true);
		chooser.invoke(chrome, upload, "image/*");

		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent gallery = nextStarted(page);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
		assertEquals(picture, picked[0]);
	}

	@Test
	public void photoPageShowsALocalImage() throws Exception {
		File file = new File(context().getCacheDir(), "p.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Activity page = launch(PhotoActivity.class, new Intent().putExtra("query_path", file.getPath()));
		ImageView image = (ImageView) page.findViewById(R.id.shop_detail_imageView);
		assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
	}

	/** The camera button of an event page opens TakePhotosActivity. */
	private TakePhotosActivity openTakePhotos(String userId) {
		settings().edit().putString("userid", userId).commit();
		Intent intent = new Intent().putExtra("query_url", "http://127.0.0.1/e.html")
				.putExtra("query_title", "活动").putExtra("query_id", "7")
				.putExtra("query_state", 1L).putExtra("query_type", 1L);
		WebActivity page = launch(WebActivity.class, intent);
		page.findViewById(R.id.enter_sure).performClick();
		Intent started = nextStarted(page);
		assertEquals(TakePhotosActivity.class.getName(), started.getComponent().getClassName());
		return launch(TakePhotosActivity.class, started);
	}

	private void choosePhotoAndSend(TakePhotosActivity take) {
		Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		take.onActivityResult(TakePhotosActivity.PHOTORESOULT, Activity.RESULT_OK, cropped);
		((EditText) take.findViewById(R.id.cooking_process)).setText("小区的春天");
		take.findViewById(R.id.enter_sure).performClick();
	}

	@Test
	public void takePhotosUploadsAWork() throws Exception {
		TakePhotosActivity take = openTakePhotos("1");
		choosePhotoAndSend(take);
		waitFor(() -> server.store().table("landscapes").length() == 1);
		JSONObject work = server.store().table("landscapes").getJSONObject(0);
		assertEquals("1", work.getString("userId"));
		assertEquals("小区的春天", work.getString("describe"));
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.baby_alter_ok) != null);
		Dialog done = ShadowDialog.getLatestDialog();
		done.findViewById(R.id.baby_alter_ok).performClick();
		assertTrue(take.isFinishing());
	}

	@Test
	public void takePhotosRefusals() {
		TakePhotosActivity take = openTakePhotos("99");
		take.findViewById(R.id.enter_sure).performClick();
		assertEquals("您必须上传一张照片", ShadowToast.getTextOfLatestToast());

		choosePhotoAndSend(take);
		waitFor(() -> "上传失败，请稍候再试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, server.store().table("landscapes").length());
	}
}
