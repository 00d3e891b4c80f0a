package com.valrovia.ics.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.valrovia.ics.testing.AppTest;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.addactivity.MainTabFragmentPager;
import com.valrovia.ics.ui.activity.addactivity.QRCodeActivity;

import org.junit.Test;

import java.io.File;

public class QRCodeTest extends AppTest {

	@Test
	public void myQrCodeCarriesMyCardAndSaves() throws Exception {
		settings().edit().putString("userid", "1").putString("username", "13812345678")
				.putString("userphonename", "张三").putString("smallyname", "翠苑小区").commit();
		// From the me tab's "my QR code" row.
		MainTabFragmentPager main = launch(MainTabFragmentPager.class, null);
		main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":3").getView()
				.findViewById(R.id.page5_view_left_4).performClick();
		Intent next = nextStarted(main);
		assertEquals(QRCodeActivity.class.getName(), next.getComponent().getClassName());
		QRCodeActivity activity = launch(QRCodeActivity.class, next);
		assertEquals("张三  翠苑小区", ((TextView) activity.findViewById(R.id.erweima_name)).getText().toString());
		Bitmap qr = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.erweima_image)).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
		assertEquals("MECARD:N:张三;TEL:13812345678;ADR:翠苑小区;;", text);

		activity.findViewById(R.id.erweima_send_tophone).performClick();
		assertTrue(new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "我的二维码.png").length() > 0);
	}
}
