package com.valrovia.ics.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.valrovia.ics.testing.AppTest;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.FeedbackActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTest {

	@Test
	public void feedbackReachesTheServer() throws Exception {
		settings().edit().putString("userid", "1").commit();
		FeedbackActivity activity = launch(FeedbackActivity.class, null);
		((EditText) activity.findViewById(R.id.message_board_content)).setText("电梯经常停运");
		activity.findViewById(R.id.message_board_submit).performClick();
		waitFor(() -> activity.isFinishing());
		assertEquals("感谢您的宝贵意见!", ShadowToast.getTextOfLatestToast());
		JSONObject row = server.store().table("feedback").getJSONObject(0);
		assertEquals("1", row.getString("userId"));
		assertEquals("电梯经常停运", row.getString("content"));
	}

	@Test
	public void emptyFeedbackIsRefused() {
		FeedbackActivity activity = launch(FeedbackActivity.class, null);
		activity.findViewById(R.id.message_board_submit).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertTrue(server.store().table("feedback").length() == 0);
	}
}
