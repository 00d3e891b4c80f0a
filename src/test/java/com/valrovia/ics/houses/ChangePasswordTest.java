/*
 * Tests the change-password screen, opened from my account by the seeded resident. enter fills the
 * old, new and confirmation fields and submits them. Checks on length and on matching confirmation
 * are made on the screen, while a wrong old password comes back from the server. Each outcome is
 * confirmed against the password stored on the server.
 */
package com.valrovia.ics.houses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;

import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.ChangePwdActivity;
import com.valrovia.ics.ui.activity.UsercenterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ChangePasswordTest extends HousesTest {

	private static void enter(Activity screen, String old, String neu, String again) {
		((EditText) screen.findViewById(R.id.change_pwd_oldpwd)).setText(old);
		((EditText) screen.findViewById(R.id.change_pwd_newpwd)).setText(neu);
		((EditText) screen.findViewById(R.id.change_pwd_newpwd_sure)).setText(again);
		screen.findViewById(R.id.btn_change_password).performClick();
	}

	/**
	 * Returns null when the field has no error. This lets tests assert that no error was set.
	 */
	private static String error(Activity screen, int id) {
		CharSequence error = ((EditText) screen.findViewById(id)).getError();
		return error == null ? null : error.toString();
	}

	/** The resident signs in; my account's change-password row opens the screen. */
	private ChangePwdActivity open() throws Exception {
		resident();
		UsercenterActivity account = myAccount();
		account.findViewById(R.id.tv_my_updatepassword).performClick();
		return follow(account, ChangePwdActivity.class);
	}

	@Test
	public void theOldPasswordIsReplaced() throws Exception {
		ChangePwdActivity screen = open();
		// A new password that is long enough and confirmed matches replaces the old one on the
		// server. The screen then closes.
		enter(screen, "123456", "kaimen2026", "kaimen2026");
		waitFor(() -> screen.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("kaimen2026", server.store().find("users", "userId", "1").optString("passWord"));
	}

	@Test
	public void aWrongOldPasswordAShortOrMismatchedNewOneAreRefused() throws Exception {
		ChangePwdActivity screen = open();
		// The two local refusals are asserted at once, without waiting, because no request is sent
		// for them. A 5-character password is under the 8-character minimum.
		enter(screen, "123456", "short", "short");
		assertEquals("新密码不能少于8位", error(screen, R.id.change_pwd_newpwd));
		enter(screen, "123456", "kaimen2026", "kaimen2027");
		assertEquals("密码输入不一致", error(screen, R.id.change_pwd_newpwd_sure));
		// The new password passes the local checks, so the server judges the old one. The screen
		// must stay open and the stored password must be unchanged.
		enter(screen, "654321", "kaimen2026", "kaimen2026");
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
		assertEquals("123456", server.store().find("users", "userId", "1").optString("passWord"));
	}
}
