/*
 * Drives the account screens with Robolectric against the stub server, checking the intent each
 * screen starts next, the toasts it shows, the saved preferences and the rows in the server's
 * Store. register() goes through RegisterActivity and is reused by the later tests. The login
 * tests and the refused-registration test clear the saved preferences after registering, so an
 * empty uid shows that a refused attempt saved nothing. Results that depend on the server are
 * awaited with waitUntil or waitForToast, while toasts from the screen's own form checks are
 * asserted at once. whileServerFails puts a null user into the store for the length of one step
 * and takes it out again.
 */
package com.lorvaro;

import static com.lorvaro.TestServer.next;
import static com.lorvaro.TestServer.prefs;
import static com.lorvaro.TestServer.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Start, landing page, register, log in and forgotten password, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Counts register() calls in this run. Together with the nanoTime digits it keeps each
	 * registered name, and the e-mail built from it, apart from those already in the shared store.
	 */
	private static int users;
	private Store store;

	@Before
	public void setUp() {
		// The stub server's own data, read to check what the screens wrote and changed by
		// whileServerFails.
		store = TestServer.get().store();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Registers a new user through the screen; returns its name. */
	static String register(String password) {
		// For example, the third call at a nanoTime ending in 12345 gives user312345. The e-mail
		// is the name plus @example.com, so it is distinct too.
		String name = "user" + (++users) + System.nanoTime() % 100000;
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		fill(activity, name, password, name + "@example.com");
		activity.findViewById(R.id.regist_btn).performClick();
		// Registration counts as done only when the screen goes on to MainActivity; a refused form
		// or reply fails here.
		assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
		return name;
	}

	private static void fill(RegisterActivity activity, String name, String password, String email) {
		type(activity, R.id.reg_username, name);
		type(activity, R.id.reg_first_name, "张");
		type(activity, R.id.reg_last_name, "三");
		type(activity, R.id.reg_email, email);
		// Gives an 11-digit number such as 13800000042, the length the form asks for; the last
		// four digits vary with the clock.
		type(activity, R.id.reg_phonenumber, String.format("1380000%04d", System.nanoTime() % 10000));
		type(activity, R.id.reg_psd, password);
		type(activity, R.id.reg_comfirm_psd, password);
		type(activity, R.id.reg_age, "31");
		((Spinner) activity.findViewById(R.id.gender_spinner)).setSelection(1);
	}

	/** Runs a step while the stub server fails (a null user at the front of its store), so no reply comes. */
	private void whileServerFails(Runnable step) {
		synchronized (store) {
			store.users.add(0, null);
		}
		// The finally block removes the null even when an assertion inside step throws, so later
		// tests meet a working server.
		try {
			step.run();
		} finally {
			synchronized (store) {
				store.users.remove(null);
			}
		}
	}

	@Test
	public void splashOpensLandingPageWithoutSavedUser() {
		// With no uid saved, the start screen opens the landing page and finishes itself.
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertEquals(IndexActivity.class.getName(), next(start).getComponent().getClassName());
		assertTrue(start.isFinishing());
	}

	@Test
	public void splashOpensHomeForSavedUser() {
		// A saved uid alone is enough for the start screen to open home instead of the landing
		// page.
		prefs().edit().putString("uid", "7").commit();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		start.findViewById(R.id.start).performClick();
		assertEquals(MainActivity.class.getName(), next(start).getComponent().getClassName());
		assertTrue(start.isFinishing());
	}

	@Test
	public void landingPageLeadsToLoginAndRegister() {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		index.findViewById(R.id.index_login_btn).performClick();
		assertEquals(LoginActivity.class.getName(), next(index).getComponent().getClassName());
		index.findViewById(R.id.index_register_btn).performClick();
		assertEquals(RegisterActivity.class.getName(), next(index).getComponent().getClassName());
	}

	@Test
	public void registerStoresUserAndSavesItsId() {
		String name = register("pass_1");
		Store.User user = store.userByName(name);
		// The id saved on the device is the one the server gave the new user, and the name is
		// saved as typed.
		assertEquals(String.valueOf(user.id), prefs().getString("uid", ""));
		assertEquals(name, prefs().getString("username", ""));
		String pwd = prefs().getString("pwd", "");
		// The password is saved as 64 lowercase hex digits rather than as typed; the assertion
		// message shows the saved value when it does not match.
		assertTrue(pwd, pwd.matches("[0-9a-f]{64}"));
		// Spinner position 1 is stored as this gender, and the age field as the number 31.
		assertEquals("女", user.gender);
		assertEquals(31, user.age);
	}

	@Test
	public void registerRefusesTakenNameAndBadForm() {
		String name = register("pass_1");
		// Cleared so that the empty uid asserted below proves the refused attempts saved nothing.
		prefs().edit().clear().commit();
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		fill(activity, name, "pass_1", "other" + name + "@example.com");
		type(activity, R.id.reg_phonenumber, "1234");
		// The form checks run in order: the short phone number is refused first, then the unequal
		// confirmation, both asserted at once. Only a valid form reaches the server.
		activity.findViewById(R.id.regist_btn).performClick();
		assertEquals("电话号码不能小于11位！", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.reg_phonenumber, "13912345678");
		type(activity, R.id.reg_comfirm_psd, "pass_2");
		activity.findViewById(R.id.regist_btn).performClick();
		assertEquals("密码输入错误！", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.reg_comfirm_psd, "pass_1");
		activity.findViewById(R.id.regist_btn).performClick();
		// The taken name is refused by the server, so its toast is awaited, and only the start of
		// its text is matched.
		TestServer.waitUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("对不起，用户名已被注册"));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("", prefs().getString("uid", ""));
		// a server that fails gives no reply: the screen says so and its wait closes
		whileServerFails(() -> {
			activity.findViewById(R.id.regist_btn).performClick();
			// The latest dialog is the wait shown by the click; the test then waits for it to
			// close after the failed reply.
			Dialog wait = ShadowDialog.getLatestDialog();
			assertTrue(wait.isShowing());
			TestServer.waitUntil(() -> !wait.isShowing());
		});
		// After the failure the screen shows this toast and starts no other screen.
		assertEquals("Internet connection lost!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void loginWithRightPasswordOpensHome() {
		String name = register("secret");
		prefs().edit().clear().commit();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.username, name);
		type(login, R.id.password, "secret");
		login.findViewById(R.id.login_btn).performClick();
		assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
		assertEquals(String.valueOf(store.userByName(name).id), prefs().getString("uid", ""));
	}

	@Test
	public void loginRefusesWrongPasswordAndEmptyFields() {
		String name = register("secret");
		prefs().edit().clear().commit();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Empty fields are refused with a toast that is there at once; the wrong password needs
		// the server's reply, so its toast is awaited.
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.username, name);
		type(login, R.id.password, "wrong");
		login.findViewById(R.id.login_btn).performClick();
		waitForToast("用户名或密码错误");
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", prefs().getString("uid", ""));
		// a server that fails gives no reply: the screen says so
		whileServerFails(() -> {
			// With the right password now typed, the only cause of failure is the server.
			type(login, R.id.password, "secret");
			login.findViewById(R.id.login_btn).performClick();
			waitForToast("网络不好请重新登录");
		});
		assertNull(shadowOf(login).getNextStartedActivity());
		// The left navigation button closes the login screen.
		login.findViewById(R.id.fl_navi_left_btn).performClick();
		assertTrue(login.isFinishing());
	}

	@Test
	public void forgottenPasswordChecksAddressAndAsksServer() {
		String name = register("pass_1");
		ForgetPassActivity activity = Robolectric.buildActivity(ForgetPassActivity.class).setup().get();
		type(activity, R.id.forget_getpass, "not-an-address");
		activity.findViewById(R.id.forget_fsp).performClick();
		// The main looper is run so that the address-format toast is shown before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("邮箱格式输入不正确", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.forget_getpass, "nobody@example.com");
		activity.findViewById(R.id.forget_fsp).performClick();
		waitForToast("发送邮箱错误");
		// The count before the valid request. Exactly one reset must be added, and it must belong
		// to the registered user, not to the unknown address tried before.
		int resets = store.passwordResets.size();
		type(activity, R.id.forget_getpass, name + "@example.com");
		activity.findViewById(R.id.forget_fsp).performClick();
		waitForToast("发送邮箱成功");
		assertEquals(resets + 1, store.passwordResets.size());
		assertNotNull(store.userByName(name));
		assertTrue(store.passwordResets.get(resets).userId == store.userByName(name).id);
	}
}
