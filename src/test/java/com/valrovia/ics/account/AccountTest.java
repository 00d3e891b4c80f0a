/*
 * Robolectric tests that drive the login, registration and password-reset screens against the
 * server, and check stored settings, toasts, field errors and the server's store. Helpers chain
 * the screens: loginScreen opens the login from the me tab, registerScreen follows its register
 * link, and pickCommunity completes the community picker by hand and feeds its result back. Steps
 * use waitFor where the answer arrives later, and assert directly where the refusal is already
 * shown right after the click.
 */
package com.valrovia.ics.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.valrovia.ics.testing.AppTest;
import com.valrovia.ics.ui.R;
import com.valrovia.ics.ui.activity.ForgetPasswordActivity;
import com.valrovia.ics.ui.activity.LocationSearchActivity;
import com.valrovia.ics.ui.activity.NewLoginActiviy;
import com.valrovia.ics.ui.activity.RestPasswordActivity;
import com.valrovia.ics.ui.activity.UserLoginActivity;
import com.valrovia.ics.ui.activity.UserRegisterActivity;
import com.valrovia.ics.ui.activity.addactivity.MainTabFragmentPager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

	@Before
	public void grantPhoneState() {
		// Granted before each test, so every screen runs with READ_PHONE_STATE allowed.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	/**
	 * Sets a field's text directly, as if the user had typed it.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The login screen as a guest opens it: the me tab's login button. */
	private NewLoginActiviy loginScreen() throws Exception {
		openApp();
		// The login button sits on the fourth tab, index 3.
		tab(3).findViewById(R.id.pager5_top_btn).performClick();
		return follow(main, NewLoginActiviy.class);
	}

	/** The register screen from the login screen's register link. */
	private UserRegisterActivity registerScreen() throws Exception {
		NewLoginActiviy login = loginScreen();
		login.findViewById(R.id.textview_login_register_link).performClick();
		return follow(login, UserRegisterActivity.class);
	}

	/** The user finds the community by name on the picker that the register screen started, and picks it. */
	private void pickCommunity(UserRegisterActivity register, String name) {
		// Robolectric only records started activities, so the picker's intent is taken from the
		// register screen and launched by hand.
		Intent pick = shadowOf(register).getNextStartedActivityForResult().intent;
		assertEquals(LocationSearchActivity.class.getName(), pick.getComponent().getClassName());
		LocationSearchActivity picker = launch(LocationSearchActivity.class, pick);
		// The search field is used only once the picker shows its location-failure tip.
		waitFor(() -> "定位失败，请输入小区名称搜索".equals(text(picker, R.id.error_tip_tv)));
		type(picker, R.id.loc_search_edit, name);
		picker.findViewById(R.id.loc_search_send).performClick();
		ListView communities = picker.findViewById(R.id.loc_list);
		// The search answers later, and exactly one community must match the name.
		waitFor(() -> communities.getAdapter().getCount() == 1);
		// getView builds a fresh row view, since the list may not have laid out its children.
		communities.performItemClick(communities.getAdapter().getView(0, null, communities), 0, 0);
		// Results are not delivered automatically either, so the picker's result code and Intent
		// are handed back to the register screen.
		shadowOf(register).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static void login(NewLoginActiviy login, String phone, String password) {
		type(login, R.id.edittext_user_username, phone);
		type(login, R.id.edittext_user_pwd, password);
		login.findViewById(R.id.button_user_login).performClick();
	}

	@Test
	public void loginStoresTheUser() throws Exception {
		// This phone and password belong to the account stored as user 1, whose community name and
		// phone are saved along with the id.
		logIn("13812345678", "123456");
		assertEquals("1", settings().getString("userid", ""));
		assertEquals("翠苑小区", settings().getString("smallyname", ""));
		assertEquals("025-84001234", settings().getString("communitPhone", ""));
	}

	@Test
	public void loginRefusals() throws Exception {
		NewLoginActiviy login = loginScreen();
		login(login, "13812345678", "654321");
		// The server refuses a wrong password, which shows as a toast.
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));

		login(login, "", "123456");
		// An empty phone puts an error on the field, and it is already there right after the
		// click.
		assertEquals("手机号码不能为空", ((EditText) login.findViewById(R.id.edittext_user_username)).getError().toString());

		// With no active network the screen refuses with a toast and stores no user id.
		shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		login(login, "13812345678", "123456");
		waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", settings().getString("userid", ""));
	}

	@Test
	public void olderLoginStoresTheUserOrSaysWhatIsWrong() {
		// Nothing in the app opens this older login screen (a class of another version).
		UserLoginActivity old = launch(UserLoginActivity.class, null);
		type(old, R.id.edittext_user_username, "13999999999");
		type(old, R.id.edittext_user_pwd, "123456");
		ConnectivityManager network = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The live network is kept so it can be restored after the offline check.
		NetworkInfo online = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		old.findViewById(R.id.button_user_login).performClick();
		waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(network).setActiveNetworkInfo(online);

		old.findViewById(R.id.button_user_login).performClick();
		EditText phone = (EditText) old.findViewById(R.id.edittext_user_username);
		// 13999999999 is unknown, so the error lands on the phone field; a wrong password instead
		// lands on the password field.
		waitFor(() -> phone.getError() != null && phone.getError().toString().equals("用户名不存在"));

		type(old, R.id.edittext_user_username, "13812345678");
		type(old, R.id.edittext_user_pwd, "654321");
		old.findViewById(R.id.button_user_login).performClick();
		EditText password = (EditText) old.findViewById(R.id.edittext_user_pwd);
		waitFor(() -> password.getError() != null && password.getError().toString().equals("密码错误"));

		type(old, R.id.edittext_user_pwd, "123456");
		old.findViewById(R.id.button_user_login).performClick();
		// A good login stores the user id, and this screen also stores the house number.
		waitFor(() -> "1".equals(settings().getString("userid", "")));
		assertEquals("1栋1单元101", settings().getString("houseNo", ""));
	}

	@Test
	public void registerWithACommunityThenEnterTheApp() throws Exception {
		UserRegisterActivity register = registerScreen();
		// Opens the community picker, which pickCommunity then completes.
		register.findViewById(R.id.registered__change_location_id).performClick();
		pickCommunity(register, "翠苑");
		type(register, R.id.register_username_value, "13700009999");
		type(register, R.id.register_psw_value, "abcd1234");
		register.findViewById(R.id.register_enter).performClick();
		// On success the register screen finishes and starts the main tabbed screen.
		waitFor(() -> register.isFinishing());
		assertEquals(MainTabFragmentPager.class.getName(), nextStarted(register).getComponent().getClassName());
		// The server's new user belongs to community 1, and the userId the server assigned is the
		// one the app saved locally.
		JSONObject user = server.store().find("users", "userPhone", "13700009999");
		assertEquals("1", user.getString("communityId"));
		assertEquals(user.getString("userId"), settings().getString("userid", ""));
		assertEquals("翠苑小区", settings().getString("smallyname", ""));
	}

	@Test
	public void registeringAKnownPhoneIsRefused() throws Exception {
		UserRegisterActivity register = registerScreen();
		type(register, R.id.register_username_value, "13812345678");
		type(register, R.id.register_psw_value, "abcd1234");
		// Without a chosen community, registration stops at once with a toast, before the
		// duplicate phone is reported.
		register.findViewById(R.id.register_enter).performClick();
		assertEquals("请选择小区", ShadowToast.getTextOfLatestToast());
		register.findViewById(R.id.registered__change_location_id).performClick();
		pickCommunity(register, "翠苑");
		register.findViewById(R.id.register_enter).performClick();
		waitFor(() -> "该号码已被注册".equals(ShadowToast.getTextOfLatestToast()));
		// The refusal left exactly one user with that phone in the server's store.
		assertEquals(1, server.store().where("users", "userPhone", "13812345678").size());
	}

	@Test
	public void forgottenPasswordBySmsCodeThenLoginWithTheNewOne() throws Exception {
		NewLoginActiviy login = loginScreen();
		login.findViewById(R.id.textview_login_forget_pwd).performClick();
		ForgetPasswordActivity forget = follow(login, ForgetPasswordActivity.class);
		type(forget, R.id.fp_ed_phonenumber, "13812345678");
		forget.findViewById(R.id.fp_btn_getcode).performClick();
		// Requesting a code adds one entry to the server's sms table, and the code is read from
		// there as the user would read the message.
		waitFor(() -> server.store().table("sms").length() == 1);
		JSONObject sms = server.store().table("sms").getJSONObject(0);
		assertEquals("13812345678", sms.getString("phone"));

		type(forget, R.id.fp_ed_code, sms.getString("code"));
		forget.findViewById(R.id.fp_btn_submmit).performClick();
		// A correct code opens the reset screen.
		RestPasswordActivity reset = follow(forget, RestPasswordActivity.class);
		type(reset, R.id.change_pwd_newpwd, "newpass88");
		type(reset, R.id.change_pwd_newpwd_sure, "newpass88");
		reset.findViewById(R.id.btn_change_password).performClick();
		// Saving the new password finishes the reset screen and opens the login screen, where the
		// new password then works.
		waitFor(() -> reset.isFinishing());
		login(follow(reset, NewLoginActiviy.class), "13812345678", "newpass88");
		waitFor(() -> "1".equals(settings().getString("userid", "")));
	}

	@Test
	public void forgottenPasswordRefusals() throws Exception {
		NewLoginActiviy login = loginScreen();
		login.findViewById(R.id.textview_login_forget_pwd).performClick();
		ForgetPasswordActivity forget = follow(login, ForgetPasswordActivity.class);
		type(forget, R.id.fp_ed_phonenumber, "13999999999");
		forget.findViewById(R.id.fp_btn_getcode).performClick();
		// An unknown phone is refused, and the later wait for one sms entry shows that no code was
		// sent.
		waitFor(() -> "该用户不存在".equals(ShadowToast.getTextOfLatestToast()));

		type(forget, R.id.fp_ed_phonenumber, "13812345678");
		forget.findViewById(R.id.fp_btn_getcode).performClick();
		waitFor(() -> server.store().table("sms").length() == 1);
		// Picks 1 or 2, whichever differs from the real code, so the typed code is always wrong.
		String wrong = server.store().table("sms").getJSONObject(0).getString("code").equals("1") ? "2" : "1";
		type(forget, R.id.fp_ed_code, wrong);
		forget.findViewById(R.id.fp_btn_submmit).performClick();
		assertEquals("验证失败,请重新输入验证码", ShadowToast.getTextOfLatestToast());
		// The refusal toast is already shown right after the click, and no reset screen was
		// started.
		assertTrue(nextStarted(forget) == null);

		// The code that went to 13812345678, typed in with another user's phone.
		type(forget, R.id.fp_ed_phonenumber, "13900001111");
		// A right code typed with a different phone is refused too: a code counts only for the
		// phone it was sent to.
		type(forget, R.id.fp_ed_code, server.store().table("sms").getJSONObject(0).getString("code"));
		forget.findViewById(R.id.fp_btn_submmit).performClick();
		assertEquals("验证失败,请重新输入验证码", ShadowToast.getTextOfLatestToast());
		assertTrue(nextStarted(forget) == null);
	}
}
