/*
 * Opens the QR screen from the me tab and checks its image. It then texts the download address: a
 * short number is refused with a toast and nothing is sent. A valid number gets the address as a
 * multipart SMS. An isms binder is registered first so that SmsManager.getDefault has a service to
 * reach under Robolectric.
 */
package com.valrovia.ics.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Binder;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.List;

import com.android.internal.telephony.ISms;
import com.valrovia.ics.testing.AppTest;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.addactivity.QRCodeActivity;
import com.valrovia.ics.util.Global;

import org.junit.Test;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

public class QRCodeTest extends AppTest {

	@Test
	public void theAppsQrCodeShowsAndItsDownloadAddressIsTextedToAPhone() throws Exception {
		// From the me tab's QR row.
		openApp();
		tab(3).findViewById(R.id.page5_view_left_4).performClick();
		QRCodeActivity activity = follow(main, QRCodeActivity.class);
		assertEquals(R.drawable.erwei__big_icon,
				shadowOf(((ImageView) activity.findViewById(R.id.erwei_image)).getDrawable()).getCreatedFromResId());

		// A phone that can send texts: its SMS service answers the default subscription.
		ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
			@Override
			public IBinder asBinder() {
				return new Binder();
			}
		});
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		EditText phone = (EditText) activity.findViewById(R.id.ed_tophone);
		// Ten digits, one fewer than the eleven-digit number accepted below.
		phone.setText("1390000111");
		activity.findViewById(R.id.erweima_send_tophone).performClick();
		assertEquals("手机号不正确", ShadowToast.getTextOfLatestToast());
		assertNull(sms.getLastSentTextMessageParams());

		phone.setText("13900001111");
		activity.findViewById(R.id.erweima_send_tophone).performClick();
		// The address always goes out as a multipart message, so the single-text params stay null
		// even on success.
		assertNull(sms.getLastSentTextMessageParams());
		assertEquals("13900001111", sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
		List<String> parts = sms.getLastSentMultipartTextMessageParams().getParts();
		// More than one part shows the address was split, and joined back the parts must equal
		// Global.Download_URL exactly.
		assertTrue(parts.size() > 1);
		assertEquals(Global.Download_URL, String.join("", parts));
	}
}
