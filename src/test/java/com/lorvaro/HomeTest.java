/*
 * Robolectric tests that drive the home screen and the settings screen against the stub server's
 * shared store. Helpers seed published listings through server calls, log a user in and build
 * MainActivity, then poll with TestServer.waitUntil until the asynchronously loaded list, spinners
 * or badge counts appear. Expected list contents are read straight from the store through
 * serving(), so the assertions follow the server's own order and paging. Spinners are driven
 * province, city, then district, and each choice waits for the next spinner's adapter. A reload is
 * detected by the list's adapter object being replaced.
 */
package com.lorvaro;

import static com.lorvaro.TestServer.addListing;
import static com.lorvaro.TestServer.call;
import static com.lorvaro.TestServer.logIn;
import static com.lorvaro.TestServer.prefs;
import static com.lorvaro.TestServer.publish;
import static com.lorvaro.TestServer.rowText;
import static com.lorvaro.TestServer.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvaro.application.Tapplication;
import com.lorvaro.entity.Service;
import com.lorvaro.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** The home screen (MainActivity with its side menu menu_21) and the settings screen, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * Milliseconds in a minute; every time offset from store.now() is written in it, so 24 * 60 *
	 * MIN is one day.
	 */
	private static final long MIN = 60000L;
	/**
	 * The store behind the stub server, which the tests read to compute expected ids and names.
	 */
	private Store store;

	@Before
	public void setUp() {
		// Fetched per test; listings seeded by earlier tests stay in it, which is why assertions
		// look for specific ids or compare against serving().
		store = TestServer.get().store();
		// Robolectric's spinner also calls the listener itself on setSelection, so each choice would be
		// reported twice; with the real selection it is reported once, after layout, as on a device.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void tearDown() {
		// Cleared so the real spinner selection does not carry over into other test classes run in
		// the same JVM.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/** A published listing of the seller serving area; an auction unless buyOut > 0; one slot starting slotIn from now. */
	private int listing(int seller, String name, String area, double buyOut, long endIn, long slotIn) throws Exception {
		// Type 1 (buy-out) when buyOut > 0, else 0 (auction); the start time an hour ago makes the
		// listing already running, and it ends endIn from now.
		int sid = addListing(seller, name, 111);
		call("ServiceInfoBiz", "updateServiceInfo", "id", sid, "userId", seller, "type", buyOut > 0 ? 1 : 0,
				"action_start_price", 20, "buy_out_price", buyOut, "start_time", Store.format(store.now() - 60 * MIN),
				"end_time", Store.format(store.now() + endIn), "onsite_service", "0", "service_area1", area);
		// One hour-long slot; for example, slotIn = 20 * MIN gives a slot from now + 20 min to now
		// + 80 min.
		call("ServiceInfoBiz", "addServiceTime", "serviceId", sid, "BeginTimeOfList", Store.format(store.now() + slotIn),
				"EndTimeOfList", Store.format(store.now() + slotIn + 60 * MIN), "checkedOfList", "0");
		// Published only after the info and the slot are set.
		publish(sid);
		return sid;
	}

	private static MainActivity open(int uid) {
		// The login name is "name" + uid, which the side-menu test reads back from the user name
		// view.
		logIn(uid, "name" + uid);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static ListView list(Activity home) {
		return (ListView) home.findViewById(R.id.main_listView);
	}

	private static List<Integer> ids(ListView list) {
		List<Integer> ids = new ArrayList<>();
		// Gives an empty list while the list has no adapter; service ids come back as strings and
		// are parsed here.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			ids.add(Integer.valueOf(((Service) list.getAdapter().getItem(i)).getService_id()));
		}
		return ids;
	}

	/** Ids of the active listings serving the address, in the server's order. */
	private List<Integer> serving(String address) {
		List<Integer> ids = new ArrayList<>();
		// Holds the store's lock while iterating, so this read does not interleave with other code
		// that locks the same store.
		synchronized (store) {
			for (Store.Listing s : store.activeListings()) {
				if (Store.servesAddress(s, address)) {
					ids.add(s.id);
				}
			}
		}
		return ids;
	}

	private static void choose(Spinner spinner, String item) {
		// Waits for more than one entry, because the first entry is always the catch-all "全部"
		// before the real items load.
		TestServer.waitUntil(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 1);
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			if (item.equals(spinner.getAdapter().getItem(i))) {
				// With the real spinner selection the listener fires once, after layout, not right
				// here.
				spinner.setSelection(i);
				return;
			}
		}
		// Fails the test when the name is not among the spinner's entries.
		throw new AssertionError(item + " not offered");
	}

	/** Chooses province, city and district and waits for the list of that area. */
	private static void chooseArea(MainActivity home, String province, String city, String district) {
		// The first list load must finish before changing the area, or its late result could
		// replace the filtered one.
		TestServer.waitUntil(() -> list(home).getAdapter() != null);
		choose((Spinner) home.findViewById(R.id.spinner_sheng), province);
		choose((Spinner) home.findViewById(R.id.spinner_shi), city);
		// The district's list counts as loaded once the adapter object is replaced, so the old one
		// is captured before choosing.
		Object before = list(home).getAdapter();
		choose((Spinner) home.findViewById(R.id.spinner_qu), district);
		TestServer.waitUntil(() -> list(home).getAdapter() != before);
	}

	private static List<String> items(Spinner spinner) {
		List<String> items = new ArrayList<>();
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			items.add(spinner.getAdapter().getItem(i).toString());
		}
		return items;
	}

	/**
	 * A downward swipe on the list's SwipeRefreshLayout, which starts its spinner; the layout calls its refresh
	 * listener (the home screen) when the spinner's animation has been drawn, so the test calls it then.
	 */
	private static void swipeDown(MainActivity home) {
		SwipeRefreshLayout swip = (SwipeRefreshLayout) home.findViewById(R.id.swip_index);
		long t = SystemClock.uptimeMillis();
		// Down at y = 10, then twelve moves at y = 40, 100, … 700 spaced 60 apart, then up at 700
		// at t + 800 ms; a pull long enough to start the refresh spinner.
		swip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 40; y <= 700; y += 60) {
			swip.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		swip.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 700, 0));
		// Confirms the gesture itself started the spinner before the listener is called by hand.
		assertTrue(swip.isRefreshing());
		home.onRefresh();
		// The home screen stops the spinner when its reload finishes, which marks the reload as
		// done.
		TestServer.waitUntil(() -> !swip.isRefreshing());
	}

	/** Scrolls the list to its last row and lets it settle there. */
	private static void scrollToEnd(ListView list) {
		// Selecting the last row scrolls there; idling the main looper lets the list lay out at
		// that position.
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		((LoadMoreListView) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static Intent next(Activity activity) {
		// Each started intent is taken once, so a click returns only the intent that click
		// started, or null.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static Intent click(Activity home, int id) {
		home.findViewById(id).performClick();
		return next(home);
	}

	/** The home screen's pending badge count (static "type" or "letter"), not yet shown. */
	private static int count(String field) {
		try {
			// The fields are static, so getInt reads them with a null instance; a missing field
			// turns into a test failure.
			java.lang.reflect.Field f = MainActivity.class.getDeclaredField(field);
			f.setAccessible(true);
			return f.getInt(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void nearbyListShowsRowsRefreshesAndOpensService() throws Exception {
		int seller = user();
		// An auction (buyOut -1) ending in 5 minutes, with its slot a day away.
		int auction = listing(seller, "钟点保洁" + seller, "北京市-北京市-朝阳区", -1, 5 * MIN, 24 * 60 * MIN);
		MainActivity home = open(user());
		ListView list = list(home);
		TestServer.waitUntil(() -> ids(list).contains(auction));
		int row = ids(list).indexOf(auction);
		assertEquals("钟点保洁" + seller, rowText(list, row, R.id.name));
		assertEquals(store.userName(seller), rowText(list, row, R.id.username));
		// "20.0" is the action_start_price of 20 set in listing(), shown as a double.
		assertEquals("20.0", rowText(list, row, R.id.price));
		assertEquals("竞拍", rowText(list, row, R.id.if_butout));
		// Either 4 or 5 minutes remain, depending on how many seconds passed since the listing was
		// created.
		assertTrue(rowText(list, row, R.id.lefttime_pull_to_list), rowText(list, row, R.id.lefttime_pull_to_list).matches("0天 0小时 [45]分"));

		// Ends (20 * 24 + 5) * 60 minutes from now, that is 20 days and 5 hours, and is added
		// after the screen first loaded.
		int buyOut = listing(seller, "搬家" + seller, "北京市-北京市-朝阳区", 50, (20 * 24 + 5) * 60 * MIN, 24 * 60 * MIN);
		swipeDown(home);
		TestServer.waitUntil(() -> ids(list).contains(buyOut));
		assertEquals("买断", rowText(list, ids(list).indexOf(buyOut), R.id.if_butout));
		String left = rowText(list, ids(list).indexOf(buyOut), R.id.lefttime_pull_to_list);
		// 20 days 5 hours 0 minutes, or 4 hours 59 minutes once seconds have passed.
		assertTrue(left, left.matches("20天 (5小时 0|4小时 59)分"));

		list.performItemClick(list, ids(list).indexOf(buyOut), 0);
		Intent intent = next(home);
		assertEquals(Currentbid.class.getName(), intent.getComponent().getClassName());
		// The clicked row's Service travels under the extra "user".
		assertEquals(String.valueOf(buyOut), ((Service) intent.getSerializableExtra("user")).getService_id());
	}

	@Test
	public void areaSpinnersCascadeAndFilterTheList() throws Exception {
		int seller = user();
		int tianhe = listing(seller, "天河家教" + seller, "广东省-广州市-天河区", -1, 300 * MIN, 24 * 60 * MIN);
		int yuexiu = listing(seller, "越秀家教" + seller, "广东省-广州市-越秀区", -1, 300 * MIN, 24 * 60 * MIN);
		MainActivity home = open(user());
		Spinner sheng = (Spinner) home.findViewById(R.id.spinner_sheng);
		TestServer.waitUntil(() -> sheng.getAdapter() != null);
		assertEquals("全部", items(sheng).get(0));
		// The province spinner lists at least these provinces after its "全部" entry.
		assertTrue(items(sheng).containsAll(List.of("北京市", "广东省", "上海市")));
		choose(sheng, "广东省");
		Spinner shi = (Spinner) home.findViewById(R.id.spinner_shi);
		TestServer.waitUntil(() -> shi.getAdapter() != null);
		assertEquals(List.of("全部", "广州市", "深圳市", "东莞市"), items(shi));
		choose(shi, "广州市");
		Spinner qu = (Spinner) home.findViewById(R.id.spinner_qu);
		TestServer.waitUntil(() -> qu.getAdapter() != null);
		assertEquals(List.of("全部", "天河区", "越秀区"), items(qu));

		ListView list = list(home);
		TestServer.waitUntil(() -> ids(list).contains(yuexiu));
		Object before = list.getAdapter();
		choose(qu, "天河区");
		TestServer.waitUntil(() -> list.getAdapter() != before);
		// The address here has no dashes, while listings store "广东省-广州市-天河区"; Store.servesAddress
		// matches the two forms.
		List<Integer> expected = serving("广东省广州市天河区");
		// The first page holds at most 10 rows; with 3 matching listings, for example, all 3 are
		// expected in server order.
		assertEquals(expected.subList(0, Math.min(10, expected.size())), ids(list));
		assertTrue(ids(list).contains(tianhe));
		assertFalse(ids(list).contains(yuexiu));

		// Created after the district list loaded, so it can appear only through the swipe refresh.
		int later = listing(seller, "天河钢琴" + seller, "广东省-广州市-天河区", -1, 300 * MIN, 24 * 60 * MIN);
		swipeDown(home);
		TestServer.waitUntil(() -> ids(list).contains(later));
		assertFalse(ids(list).contains(yuexiu));
	}

	@Test
	public void anAreaWithNoServicesShowsAnEmptyListWhenChosenAndRefreshed() throws Exception {
		int seller = user();
		listing(seller, "南山家教" + seller, "广东省-深圳市-南山区", -1, 300 * MIN, 24 * 60 * MIN);
		MainActivity home = open(user());
		chooseArea(home, "广东省", "深圳市", "南山区");
		ListView list = list(home);
		// Nanshan has the listing seeded above.
		assertFalse(ids(list).isEmpty());
		ShadowToast.reset();
		// Futian has no listings, so the list empties and the no-more-data toast shows.
		chooseArea(home, "广东省", "深圳市", "福田区");
		assertEquals(List.of(), ids(list));
		TestServer.waitForToast("没有更多数据了");

		ShadowToast.reset();
		swipeDown(home);
		// A refresh of the empty area keeps the list empty and shows the same toast again.
		assertEquals(List.of(), ids(list));
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loadMorePagesUntilTheServerHasNoMore() throws Exception {
		int seller = user();
		List<Integer> mine = new ArrayList<>();
		// Eleven listings, one more than a page of 10, so at least one more page must load.
		for (int i = 0; i < 11; i++) {
			mine.add(listing(seller, "浦东维修" + i, "上海市-上海市-浦东新区", -1, 300 * MIN, 24 * 60 * MIN));
		}
		MainActivity home = open(user());
		chooseArea(home, "上海市", "上海市", "浦东新区");
		ListView list = list(home);
		assertEquals(10, ids(list).size());
		List<Integer> all = serving("上海市上海市浦东新区");
		ShadowToast.reset();
		// Each pass scrolls to the end and waits for either more rows or the toast; the toast ends
		// the loop.
		while (ShadowToast.getTextOfLatestToast() == null) {
			int shown = ids(list).size();
			scrollToEnd(list);
			TestServer.waitUntil(() -> ids(list).size() > shown || ShadowToast.getTextOfLatestToast() != null);
		}
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		// After all pages, the list must equal every serving listing in the server's order, with
		// no duplicates or gaps.
		assertEquals(all, ids(list));
		assertTrue(ids(list).containsAll(mine));
	}

	@Test
	public void confirmedLocationIsKept() throws Exception {
		// The baidu.* properties supply the located province, city, district and coordinates.
		System.setProperty("baidu.province", "广东省");
		System.setProperty("baidu.city", "深圳市");
		System.setProperty("baidu.district", "南山区");
		System.setProperty("baidu.latitude", "22.5333");
		System.setProperty("baidu.longitude", "113.9304");
		try {
			// An empty address makes the home screen ask the user to confirm the located one.
			Tapplication.address = "";
			MainActivity home = open(user());
			TestServer.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals("广东省-深圳市-南山区", shadowOf(dialog).getMessage().toString());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// The saved address drops the trailing "省" from the province, and Tapplication.shi
			// holds that shortened province.
			assertEquals("广东-深圳市-南山区", Tapplication.address);
			assertEquals("广东", Tapplication.shi);
			assertEquals(22.5333, Tapplication.Latitude, 1e-9);
			assertEquals(113.9304, Tapplication.Longitude, 1e-9);
			home.finish();
		} finally {
			// Cleared in finally so the location does not leak into other tests.
			for (String key : new String[] {"province", "city", "district", "latitude", "longitude"}) {
				System.clearProperty("baidu." + key);
			}
		}
	}

	@Test
	public void sideMenuShowsUserAndOpensEachScreen() throws Exception {
		int uid = user();
		// Uploads a 3-byte head picture; the store then holds its address, which the home screen
		// saves to the preference "userimageurl".
		call("UserBiz", "updateHeadPic", "uid", uid, "imgBase64String", Base64.getEncoder().encodeToString(new byte[] {1, 2, 3}));
		MainActivity home = open(uid);
		String picture = store.headPicture(uid);
		TestServer.waitUntil(() -> picture.equals(prefs().getString("userimageurl", "")));
		assertEquals("name" + uid, ((TextView) home.findViewById(R.id.user_name_text)).getText().toString());

		Intent profile = click(home, R.id.hearder_linear_21);
		assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(String.valueOf(uid), profile.getStringExtra("uid"));
		assertEquals(Reminders_ppt_49Activity.class.getName(), click(home, R.id.remenders_menu_layout).getComponent().getClassName());
		assertEquals(MessageActivity.class.getName(), click(home, R.id.message_menu_layout).getComponent().getClassName());
		// Nearby sellers are opened with sellerorservice 0, and nearby services with 1.
		assertEquals(0, click(home, R.id.nearby_seller_menu_layout).getIntExtra("sellerorservice", -1));
		Intent services = click(home, R.id.nearby_service_menu_layout);
		assertEquals(NearSellerActivity.class.getName(), services.getComponent().getClassName());
		assertEquals(1, services.getIntExtra("sellerorservice", -1));
		assertEquals(FavoriteActivity.class.getName(), click(home, R.id.favorite_seller_menu_layout).getComponent().getClassName());
		assertEquals(CategoryListActivity1.class.getName(), click(home, R.id.fl_navi_right_category_ic).getComponent().getClassName());
		Intent recommendations = click(home, R.id.recommendation_menu_layout);
		assertEquals(RecommendationListActivity.class.getName(), recommendations.getComponent().getClassName());
		assertEquals(String.valueOf(uid), recommendations.getStringExtra("uid"));
		assertEquals(0, recommendations.getIntExtra("default", -1));
		assertEquals(SettingActivity.class.getName(), click(home, R.id.setting_menu_layout).getComponent().getClassName());
		int page = 1;
		// Watching, buying and selling open WBSActivity on pages 1, 2 and 3, each passing the head
		// picture.
		for (int id : new int[] {R.id.slider_watching, R.id.slider_buying, R.id.slider_selling}) {
			Intent wbs = click(home, id);
			assertEquals(WBSActivity.class.getName(), wbs.getComponent().getClassName());
			assertEquals(page++, wbs.getIntExtra("pagenumber", 0));
			assertEquals(picture, wbs.getStringExtra("headimage"));
		}
		assertEquals(1, click(home, R.id.sell_your_service_btn).getIntExtra("init", 0));
		assertEquals(SearchMainActivity.class.getName(), click(home, R.id.search).getComponent().getClassName());
	}

	/** The running five-minute timers of home screens. */
	private static long timers() {
		// Counts live threads whose stack has a MainActivity$ThreadShow frame.
		return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
				.anyMatch(frame -> frame.getClassName().equals(MainActivity.class.getName() + "$ThreadShow"))).count();
	}

	@Test
	public void logOutClearsUserAndClosesHomeAndDoubleBackExits() throws Exception {
		// The count before this test's screen opens; after destroy it must drop back to at most
		// this number.
		long timers = timers();
		logIn(user(), "name");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity home = controller.get();
		// Logging out clears the saved uid, opens the login screen and finishes the home screen.
		assertEquals(LoginActivity.class.getName(), click(home, R.id.logout_menu_layout).getComponent().getClassName());
		assertEquals("", prefs().getString("uid", ""));
		assertTrue(home.isFinishing());
		controller.pause().stop().destroy();
		TestServer.waitUntil(() -> timers() <= timers);

		home = open(user());
		// The first back press only shows the toast; the second finishes the activity.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("在按一次退出买比得", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
	}

	@Test
	public void badgesCountRemindersAndLetters() throws Exception {
		int seller = user();
		int uid = user();
		// two auctions the user bids on, ending within 30 min (watching, and "ending soon")
		for (int i = 0; i < 2; i++) {
			int sid = listing(seller, "竞拍" + i, "北京市-北京市-东城区", -1, 20 * MIN, 24 * 60 * MIN);
			call("BiddingActivityBiz", "firstAuction", "sid", sid, "uid", uid, "price", 25, "buyerName", "", "serviceAddress", "",
					"sericeMode", 0, "BeginTimeOfList", "", "EndTimeOfList", "");
		}
		// a service bought out, unpaid, whose slot starts in 20 min (buying: starting soon, send payment)
		int bought = listing(seller, "买断", "北京市-北京市-东城区", 40, 600 * MIN, 20 * MIN);
		call("ItemOrderBiz", "addBuyOutItemOrder", "sid", bought, "uid", uid, "buyerName", "", "serviceAddress", "", "sericeMode", 0);
		// one letter to the user, one from the user
		int order = store.ordersOf(store.listingById(bought)).get(0).id;
		call("MessageBiz", "addMessage", "fromId", seller, "toId", uid, "itemOrderId", order, "message", "你好");
		call("MessageBiz", "addMessage", "fromId", uid, "toId", seller, "itemOrderId", order, "message", "好的");

		MainActivity home = open(uid);
		// watching 2 + starting within 3 h 1 + slot within 30 min 1 + reminder kinds (send payment, ending soon) 2
		TestServer.waitUntil(() -> count("type") >= 6 && count("letter") >= 2);
		// Runs the queued UI work so the counts reach the badge views before the menu opens.
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.fl_navi_left_person_ic).performClick();
		TextView reminders = (TextView) home.findViewById(R.id.countorang1_ppt_49);
		TextView letters = (TextView) home.findViewById(R.id.countorang2_ppt_49);
		assertEquals(View.VISIBLE, reminders.getVisibility());
		assertEquals("6", reminders.getText().toString());
		assertEquals(View.VISIBLE, letters.getVisibility());
		assertEquals("2", letters.getText().toString());

		Intent hub = click(home, R.id.remenders_menu_layout);
		// The reminder hub receives one starting service, the two watched auctions and one payment
		// to send.
		assertEquals(1, ((List<?>) hub.getSerializableExtra("startsv")).size());
		assertEquals(2, ((List<?>) hub.getSerializableExtra("watching")).size());
		assertEquals(1, ((List<?>) hub.getSerializableExtra("checkbh")).size());
		// Opening the reminders hides the reminder badge; opening messages hides the letter badge.
		assertEquals(View.GONE, reminders.getVisibility());
		click(home, R.id.message_menu_layout);
		assertEquals(View.GONE, letters.getVisibility());
	}

	@Test
	public void profileButtonsOpenWithoutTheProfile() throws Exception {
		// The id is offset past the seeded users, so the profile call finds nobody.
		MainActivity home = open(user() + 100000);// no such user: no profile comes
		int page = 1;
		for (int id : new int[] {R.id.slider_watching, R.id.slider_buying, R.id.slider_selling}) {
			assertEquals(page++, click(home, id).getIntExtra("pagenumber", 0));
		}
	}

	@Test
	public void settingsOpenAndGoBack() throws Exception {
		MainActivity home = open(user());
		Intent intent = click(home, R.id.setting_menu_layout);
		// Built from the intent the menu started, as the app would launch it.
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
		// Tapping Notifications keeps the settings screen open, while the left navigation button
		// closes it.
		settings.findViewById(R.id.Notifications).performClick();
		assertFalse(settings.isFinishing());
		settings.findViewById(R.id.fl_navi_left_btn).performClick();
		assertTrue(settings.isFinishing());
	}
}
