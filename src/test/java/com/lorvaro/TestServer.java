package com.lorvaro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Starts the stub server once for all tests and points the app at it; waits for replies. Also the
 * helpers the tests share: requests to the server, users and listings made through it, the logged-in
 * user, and what the screens show.
 */
public final class TestServer {
	private static StubServer server;
	private static int users;

	private TestServer() {
	}

	public static synchronized StubServer get() {
		if (server == null) {
			try {
				server = StubServer.start(0);
			} catch (java.io.IOException e) {
				throw new AssertionError(e);
			}
			System.setProperty("mybid.server", server.baseUrl());
		}
		return server;
	}

	/** Runs the main looper until the condition holds (replies arrive on worker threads). */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The server's reply to biz.method with the properties given as name, value, name, value, ... */
	public static String call(String biz, String method, Object... namesAndValues) {
		Map<String, String> values = new LinkedHashMap<>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			values.put((String) namesAndValues[i], String.valueOf(namesAndValues[i + 1]));
		}
		try {
			return get().call(biz, method, values);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** A new user registered as RegisterActivity sends it (password "pw", 张三); returns its id. */
	public static int user(String gender, int age) {
		String name = "user" + (++users) + "_" + System.nanoTime() % 1000000;
		String reply = call("UserBiz", "register", "username", name, "password", "pw", "firstname", "张", "lastname",
				"三", "gender", gender, "age", age, "email", name + "@example.com", "phonenumber", name);
		try {
			return new JSONObject(reply).getInt("uid");
		} catch (JSONException e) {
			throw new AssertionError(reply, e);
		}
	}

	/** A new user, a man of 30; returns its id. */
	public static int user() {
		return user("男", 30);
	}

	/** A new draft listing of the seller, as the title screen makes it; returns its id. */
	public static int addListing(int seller, String title, int categoryId) {
		String reply = call("ServiceInfoBiz", "addServiceInfo", "title", title, "cid", categoryId, "uid", seller);
		try {
			return new JSONObject(reply).getInt("addServiceId");
		} catch (JSONException e) {
			throw new AssertionError(reply, e);
		}
	}

	/** Publishes the listing as the hub does; returns the server's reply. */
	public static String publish(int sid) {
		return call("ServiceInfoBiz", "updateServiceStatus", "sid", sid, "status", 1);
	}

	/** The preferences the app keeps the logged-in user in. */
	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("USERID", Context.MODE_PRIVATE);
	}

	/** Logs the user in: its id in the preferences, no user name. */
	public static void logIn(int uid) {
		prefs().edit().putString("uid", String.valueOf(uid)).commit();
	}

	/** Logs the user in with a user name, as the login screen keeps them. */
	public static void logIn(int uid, String userName) {
		prefs().edit().putString("uid", String.valueOf(uid)).putString("username", userName).commit();
	}

	/** Logs the user in with its user name in the server's store. */
	public static void logInWithStoredName(int uid) {
		logIn(uid, get().store().userName(uid));
	}

	/** Sets up the activity started with the intent. */
	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The next intent the activity starts, once it has started one. */
	public static Intent next(Activity activity) {
		Intent[] intent = new Intent[1];
		waitUntil(() -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return intent[0];
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The view of the list's row, made by its adapter. */
	public static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The text a row of the list shows in the view id. */
	public static String rowText(ListView list, int position, int id) {
		return text(row(list, position), id);
	}

	/** Waits until the latest toast is the text. */
	public static void waitForToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
