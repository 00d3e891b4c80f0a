/*
 * Covers the rows of the settings screen reached from the me tab. Feedback is tested for a
 * signed-in user, and for a guest who must log in and enter text first. The tests also cover the
 * about screen, two follow-us screens that save a QR image to external storage, and the function
 * guide opened again. open clicks a row, checks which activity it started and launches that one
 * with the same intent, so each test walks the screens as a user would.
 */
package com.valrovia.ics.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import com.valrovia.ics.testing.AppTest;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.WelcomeActivity;
import com.valrovia.ics.ui.activity.AboutUsActivity;
import com.valrovia.ics.ui.activity.FeedbackActivity;
import com.valrovia.ics.ui.activity.NewLoginActiviy;
import com.valrovia.ics.ui.activity.SetupActivity;
import com.valrovia.ics.ui.activity.addactivity.AttentionActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class SettingsTest extends AppTest {

	/** Opens the screen that a click on setup's row started, with the intent it was started with. */
	private <T extends Activity> T open(SetupActivity setup, int row, Class<T> type) {
		setup.findViewById(row).performClick();
		Intent next = nextStarted(setup);
		// Checking the class first fails the test at the wrong screen rather than launching an
		// unexpected one.
		assertEquals(type.getName(), next.getComponent().getClassName());
		return launch(type, next);
	}

	/** The settings screen from the me tab's settings row. */
	private SetupActivity setup() {
		tab(3).findViewById(R.id.page5_view_right_4).performClick();
		return follow(main, SetupActivity.class);
	}

	@Test
	public void feedbackReachesTheServer() throws Exception {
		logIn("13812345678", "123456");
		FeedbackActivity activity = open(setup(), R.id.tv_more_feedback, FeedbackActivity.class);
		((EditText) activity.findViewById(R.id.message_board_content)).setText("电梯经常停运");
		activity.findViewById(R.id.message_board_submit).performClick();
		// The feedback screen finishes only after the server has answered, so this wait also
		// covers the upload.
		waitFor(() -> activity.isFinishing());
		assertEquals("感谢您的宝贵意见!", ShadowToast.getTextOfLatestToast());
		// The feedback table starts empty, so the new row is at index 0 and carries user 1.
		JSONObject row = server.store().table("feedback").getJSONObject(0);
		assertEquals("1", row.getString("userId"));
		assertEquals("电梯经常停运", row.getString("content"));
	}

	@Test
	public void feedbackNeedsALoginAndAText() throws Exception {
		openApp();
		SetupActivity setup = setup();
		// Without a login, the feedback row opens the login screen instead of feedback.
		NewLoginActiviy login = open(setup, R.id.tv_more_feedback, NewLoginActiviy.class);
		((EditText) login.findViewById(R.id.edittext_user_username)).setText("13812345678");
		((EditText) login.findViewById(R.id.edittext_user_pwd)).setText("123456");
		login.findViewById(R.id.button_user_login).performClick();
		waitFor(() -> login.isFinishing());

		// After logging in, the same row on the same setup instance now opens feedback.
		FeedbackActivity activity = open(setup, R.id.tv_more_feedback, FeedbackActivity.class);
		activity.findViewById(R.id.message_board_submit).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// Empty text is refused locally, and nothing reaches the server.
		assertEquals(0, server.store().table("feedback").length());
	}

	@Test
	public void aboutFollowUsAndTheGuideAgain() throws Exception {
		openApp();
		SetupActivity setup = setup();
		assertEquals("3.0", text(open(setup, R.id.tv_more_aboutus, AboutUsActivity.class), R.id.about_us_app_version_code));
		AttentionActivity weixin = open(setup, R.id.tv_more_weixin, AttentionActivity.class);
		assertEquals(weixin.getString(R.string.attentiton_weixin), text(weixin, R.id.attentiton_tv1));
		weixin.findViewById(R.id.btn_save).performClick();
		assertEquals("保存成功 sdcard/智慧社区_微信二维码.png", ShadowToast.getTextOfLatestToast());
		// The toast names the path, and the file must also exist with content under the external
		// storage root.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "智慧社区_微信二维码.png").length() > 0);
		AttentionActivity yixin = open(setup, R.id.tv_more_yixin, AttentionActivity.class);
		yixin.findViewById(R.id.btn_save).performClick();
		assertEquals("保存成功 sdcard/智慧社区_易信二维码.png", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "智慧社区_易信二维码.png").length() > 0);

		WelcomeActivity guide = open(setup, R.id.tv_more_gongneng, WelcomeActivity.class);
		// Opened from settings, the guide's last page only finishes and starts nothing, unlike on
		// a first start.
		tapOpen(guide);
		assertTrue(guide.isFinishing());
		assertNull(nextStarted(guide));
	}
}
