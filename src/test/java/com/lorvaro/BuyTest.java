/*
 * Robolectric tests that drive the buyer screens against the in-process stub server from
 * TestServer. Each test first creates users and published listings through server calls, then
 * builds activities, clicks their views and waits on asynchronously loaded lists, checking counts,
 * row order, toasts and the intents each screen starts. Results from sub-screens are fed back with
 * receiveResult instead of running the whole stack. Paging is triggered by laying the ListView out
 * and firing its scroll listener's idle callback. The store outlives single tests, so every user
 * and listing name carries a per-test tag, and searches and waits match only that test's data.
 */
package com.lorvaro;

import static com.lorvaro.TestServer.addListing;
import static com.lorvaro.TestServer.call;
import static com.lorvaro.TestServer.logIn;
import static com.lorvaro.TestServer.next;
import static com.lorvaro.TestServer.publish;
import static com.lorvaro.TestServer.rowText;
import static com.lorvaro.TestServer.text;
import static com.lorvaro.TestServer.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.lorvaro.application.Tapplication;
import com.lorvaro.entity.Service;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Categories, service lists, search and filter, the service page, bidding, bid history and description. */
@RunWith(RobolectricTestRunner.class)
public class BuyTest {
	/**
	 * Base64 text sent as the fileStream of addDesPic; the description test only needs each of its
	 * two image views to end up with a drawable.
	 */
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";
	/**
	 * The stub server's store, read for its clock and for the listings, bids and orders that the
	 * app's requests produced.
	 */
	private Store store;
	/**
	 * Unique per test run through nanoTime; it prefixes user and listing names and is also the
	 * search keyword, so data left by other tests never matches.
	 */
	private String tag;

	@Before
	public void setUp() {
		store = TestServer.get().store();
		tag = "t" + System.nanoTime();
	}

	/**
	 * Registers a user with password "pw" and returns the uid parsed from the JSON reply; callers
	 * derive names from tag so they stay unique.
	 */
	private int user(String name) throws Exception {
		return new JSONObject(call("UserBiz", "register", "username", name, "password", "pw")).getInt("uid");
	}

	/**
	 * Uses the store's clock rather than the device clock, so listing times agree with what the
	 * server computes; e.g. time(-3600000) is one hour before the store's now, formatted
	 * "yyyy-MM-dd HH:mm:ss".
	 */
	private String time(long fromNowMillis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(store.now() + fromNowMillis);
	}

	/** A listing made and published with the sell flow's requests (overrides: updateServiceInfo properties). */
	private int listing(int uid, String name, int cid, double start, double buyout, Object... overrides) throws Exception {
		// Creates the bare listing; the calls below fill it in and publish it, the same order the
		// sell flow uses.
		int id = addListing(uid, name, cid);
		// Key/value pairs for updateServiceInfo: type is 0 with a starting price and 1 otherwise,
		// the auction started an hour ago and ends three days on, and only service_area1 is set
		// among the three areas.
		Object[] info = {"id", id, "userId", uid, "name", name, "categoryId", cid, "description", "about " + name,
				"type", start > 0 ? 0 : 1, "action_start_price", start, "buy_out_price", buyout, "people_number", 1,
				"duration", "3", "start_type", "0", "start_time", time(-3600000), "end_time", time(3 * 86400000L),
				"onsite_service", "0", "online_service", "1", "shop_service", "0", "serve_address", "北京-北京-朝阳区-工体路1号",
				"service_area1", "北京-北京-海淀区", "service_area2", "N/A", "service_area3", "N/A", "timezone", "",
				"service_time_type", "1", "cardOfList", "-1", "cardTypeOfList", "3"};
		// Overrides go after the defaults, so a key may appear twice; tests such as the 20-day
		// end_time one rely on the appended value taking effect.
		Object[] all = new Object[info.length + overrides.length];
		System.arraycopy(info, 0, all, 0, info.length);
		System.arraycopy(overrides, 0, all, info.length, overrides.length);
		call("ServiceInfoBiz", "updateServiceInfo", all);
		// Keeps "yyyy-MM-dd " including its trailing space, so day + "10:00:00" makes a full
		// timestamp for tomorrow by the store clock.
		String day = time(86400000L).substring(0, 11);
		// Three half-hour slots with the middle one flagged 1 in checkedOfList; the service page
		// test expects only the 10:00 and 12:00 slots shown, while the bid intent carries all
		// three.
		call("ServiceInfoBiz", "addServiceTime", "serviceId", id, "serviceTimeType", "1", "checkedOfList", "0,1,0",
				"BeginTimeOfList", day + "10:00:00," + day + "11:00:00," + day + "12:00:00",
				"EndTimeOfList", day + "10:30:00," + day + "11:30:00," + day + "12:30:00");
		// Fails fast if publishing is refused, so later list assertions never run on an
		// unpublished listing.
		assertEquals("{\"result\":\"true\"}", publish(id));
		return id;
	}

	/**
	 * Stands in an empty adapter while the list has none yet, so count-based waits read 0 instead
	 * of throwing.
	 */
	private static Adapter rows(Activity activity, int id) {
		Adapter adapter = ((ListView) activity.findViewById(id)).getAdapter();
		return adapter == null ? new android.widget.ArrayAdapter<String>(activity, 0) : adapter;
	}

	/**
	 * Only valid for lists whose adapter holds Service rows; any other item type throws
	 * ClassCastException.
	 */
	private static String name(Activity activity, int id, int row) {
		return ((Service) rows(activity, id).getItem(row)).getName();
	}

	/**
	 * Matches a row by its item's toString and clicks it with a view from the adapter, passing the
	 * position as the id; throws AssertionError when no row matches.
	 */
	private static void click(Activity activity, int listId, String row) {
		ListView list = (ListView) activity.findViewById(listId);
		// Lists fill asynchronously, so clicking before the first rows arrive would find nothing.
		TestServer.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (row.equals(list.getAdapter().getItem(i).toString())) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		throw new AssertionError("no row " + row);
	}

	/** Lays the whole list out, so its last row shows, and comes to rest there. */
	private static void scrollToEnd(Activity activity, int listId) throws Exception {
		ListView list = (ListView) activity.findViewById(listId);
		// A 100000 px tall layout gives room for every loaded row, so the last one counts as
		// visible when the idle event arrives.
		layOut(list, 100000);
		comeToRest(list);
	}

	/** Tells the list's scroll listener it came to rest. */
	private static void comeToRest(ListView list) throws Exception {
		// Reads the private listener field of AbsListView to reach the activity's scroll listener;
		// this throws if the field is absent, and fails if the activity never set a listener.
		Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
		listener.setAccessible(true);
		((AbsListView.OnScrollListener) listener.get(list)).onScrollStateChanged(list,
				AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/**
	 * Width is fixed at 480 px; only the height changes between callers.
	 */
	private static void layOut(ListView list, int height) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, height);
	}

	/** Scrolls the list, 400 px high, to its last row and waits for the next page; true when it still shows the rows it was scrolled to. */
	private static boolean nextPageKeepsPlace(Activity activity, int listId) throws Exception {
		ListView list = (ListView) activity.findViewById(listId);
		int count = rows(activity, listId).getCount();
		// Selects the last row and lays the list out 400 px high, so the screen ends at that row
		// just as after a user scroll.
		list.setSelection(count - 1);
		layOut(list, 400);
		comeToRest(list);
		// Waits for the next page to be appended; count is captured before the idle event, so any
		// growth counts.
		TestServer.waitUntil(() -> rows(activity, listId).getCount() > count);
		// A second layout applies the new adapter contents; a first visible position still above 0
		// means the list did not jump back to the top on reload.
		layOut(list, 400);
		return list.getFirstVisiblePosition() > 0;
	}

	/**
	 * Waits for an exact count, so it also catches a list that was cleared and refilled.
	 */
	private static void waitFor(Activity activity, int listId, int count) {
		TestServer.waitUntil(() -> rows(activity, listId).getCount() == count);
	}

	private static void waitFirst(Activity activity, int listId, String name) {
		// Checks the count first because name() on an empty adapter would throw.
		TestServer.waitUntil(() -> rows(activity, listId).getCount() > 0 && name.equals(name(activity, listId, 0)));
	}

	/**
	 * Only id and name are set; page() waits for the seller field before its callers read anything
	 * else.
	 */
	private static Intent service(int sid, String name) {
		Service service = new Service();
		service.setService_id(String.valueOf(sid));
		service.setName(name);
		return new Intent(RuntimeEnvironment.getApplication(), Currentbid.class).putExtra("user", service);
	}

	private static Currentbid page(int sid, String name) {
		// setup() runs the activity up to resumed; the seller text turning non-empty is taken as
		// the sign that the service details arrived.
		Currentbid page = Robolectric.buildActivity(Currentbid.class, service(sid, name)).setup().get();
		TestServer.waitUntil(() -> text(page, R.id.currentbid_seller_tv).length() > 0);
		return page;
	}

	/** Twelve listings of category cid priced base + 0..11, not in publishing order, all but the first online; returns their names, oldest first. */
	private String[] twelve(int cid, double base) throws Exception {
		// One seller per call, so twelve() runs at most once per test.
		int seller = user(tag + "s");
		String[] names = new String[12];
		for (int k = 0; k < 12; k++) {
			names[k] = tag + " n" + k;
			// Price offsets follow (k*7+3)%12: k=0→3, 1→10, 2→5, 3→0, 4→7, 5→2, 6→9, 7→4, 8→11,
			// 9→6, 10→1, 11→8, so n8 is dearest, n3 cheapest and n10 next cheapest, while
			// publishing order runs n0 to n11.
			listing(seller, names[k], cid, base + (k * 7 + 3) % 12, -1, "online_service", k == 0 ? "1" : "0");
		}
		return names;
	}

	@Test
	public void categoriesLeadToTheServicesOfALeaf() throws Exception {
		// Ends 20 days and 5 hours after the store's now, which the left-time check on the leaf
		// list reads back.
		listing(user(tag + "s"), tag + " 保洁", 111, 80, -1, "end_time", time((20 * 24 + 5) * 3600000L));
		CategoryListActivity1 first = Robolectric.buildActivity(CategoryListActivity1.class).setup().get();
		click(first, R.id.categoryListView, "家政服务");
		Intent second = next(first);
		// The first-level row passes its id as "pid" to the second level.
		assertEquals(1, second.getIntExtra("pid", 0));
		CategoryListActivity2 level2 = Robolectric.buildActivity(CategoryListActivity2.class, second).setup().get();
		assertEquals("家政服务", text(level2, R.id.text_title));
		click(level2, R.id.categoryListView, "搬家");
		Intent leaf = next(level2);
		// A second-level row without children goes straight to the service list with its category
		// id in "cid".
		assertEquals(Pull_to_refresh_filter.class.getName(), leaf.getComponent().getClassName());
		assertEquals(12, leaf.getIntExtra("cid", 0));
		// next() returns the latest started intent, so clicking another row of the same screen
		// leads to a third level.
		click(level2, R.id.categoryListView, "保洁");
		CategoryListActivity3 level3 = Robolectric.buildActivity(CategoryListActivity3.class, next(level2)).setup().get();
		click(level3, R.id.categoryListView, "日常保洁");
		Pull_to_refresh_filter list = Robolectric.buildActivity(Pull_to_refresh_filter.class, next(level3)).setup().get();
		assertEquals("日常保洁", text(list, R.id.text_title));
		waitFirst(list, R.id.listView_pull_to_refresh, tag + " 保洁");
		String left = rowText((ListView) list.findViewById(R.id.listView_pull_to_refresh), 0, R.id.lefttime_pull_to_list);
		// Either minute value is accepted because a minute may tick over between publishing and
		// rendering.
		assertTrue(left, left.matches("20天 (5小时 0|4小时 59)分"));
	}

	@Test
	public void categoryListFiltersSortsAndPagesToTheEnd() throws Exception {
		String[] names = twelve(222, 870000);
		Pull_to_refresh_filter list = Robolectric.buildActivity(Pull_to_refresh_filter.class,
				new Intent().putExtra("cid", 222).putExtra("name", "吉他")).setup().get();
		int lv = R.id.listView_pull_to_refresh;
		// Without sorting the list starts with the newest listing, n11.
		waitFirst(list, lv, names[11]);
		list.findViewById(R.id.filter_btn_pull_to_refresh).performClick();
		// Feeds a filter result straight back with result code 0; Min 870001 drops n3, the only
		// listing at offset 0.
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, 0,
				new Intent().putExtra("Min", "870001").putExtra("Max", "870011"));
		// Ten rows is the first page; waiting for n3 to vanish makes sure the filtered reload, not
		// the earlier list, is the one counted.
		TestServer.waitUntil(() -> rows(list, lv).getCount() == 10 && !shows(list, lv, names[3]));
		assertTrue(nextPageKeepsPlace(list, lv));
		waitFor(list, lv, 11);
		scrollToEnd(list, lv);
		// With all 11 rows shown, the next idle event reports "没有数剧" and loads nothing.
		waitForToast("没有数剧");
		assertEquals(11, rows(list, lv).getCount());
		scrollToEnd(list, lv);
		// A further attempt at the end gives "最后一页" instead.
		assertEquals("最后一页", ShadowToast.getTextOfLatestToast());

		list.findViewById(R.id.pubtime_btn_pull_to_refresh).performClick();
		// Each sort click restarts at the first page of 10 and keeps the price filter.
		waitFor(list, lv, 10);
		assertEquals(names[11], name(list, lv, 0));
		list.findViewById(R.id.pubtime_btn_pull_to_refresh).performClick();
		// Clicking the same button again reverses the order, so the oldest listing, n0, comes
		// first.
		waitFirst(list, lv, names[0]);
		scrollToEnd(list, lv);
		waitFor(list, lv, 11);
		assertEquals(names[11], name(list, lv, 10));
		list.findViewById(R.id.price_btn_pull_to_refresh).performClick();
		// Price sort starts with the dearest listing in range, n8 (offset 11); the second click
		// gives the cheapest in range, n10 (offset 1).
		waitFirst(list, lv, names[8]);
		list.findViewById(R.id.price_btn_pull_to_refresh).performClick();
		waitFirst(list, lv, names[10]);
		assertEquals(10, rows(list, lv).getCount());
	}

	@Test
	public void filteredListPagesOnInTheSameOrder() throws Exception {
		String[] names = twelve(223, 860000);
		pull_to_refresh list = Robolectric.buildActivity(pull_to_refresh.class).setup().get();
		int lv = R.id.listView_pull_to_refresh;
		TestServer.waitUntil(() -> rows(list, lv).getCount() > 0);
		// This screen takes its category from the static field, so it is set before the filter
		// result arrives.
		Tapplication.categoryid = 223;
		list.findViewById(R.id.filter_btn_pull_to_refresh).performClick();
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, 0,
				new Intent().putExtra("Min", "860000").putExtra("Max", "860011"));
		waitFirst(list, lv, names[0]);
		scrollToEnd(list, lv);
		waitFor(list, lv, 12);
		// The second page continues in the filtered order, ending with n11.
		assertEquals(names[11], name(list, lv, 11));
		list.findViewById(R.id.price_btn_pull_to_refresh).performClick();
		// The list is emptied at once on a sort click, before the reload finishes.
		assertEquals(0, ((ListView) list.findViewById(lv)).getCount());
		waitFirst(list, lv, names[8]);
		scrollToEnd(list, lv);
		waitFor(list, lv, 12);
		// Paging on after a price sort ends with n3, the cheapest listing.
		assertEquals(names[3], name(list, lv, 11));
		list.findViewById(R.id.pubtime_btn_pull_to_refresh).performClick();
		waitFor(list, lv, 10);
		scrollToEnd(list, lv);
		waitFor(list, lv, 12);
	}

	/**
	 * Linear scan over the loaded rows; like name(), it needs Service items.
	 */
	private static boolean shows(Activity activity, int listId, String name) {
		for (int i = 0; i < rows(activity, listId).getCount(); i++) {
			if (name.equals(name(activity, listId, i))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void keywordSearchPagesToTheEnd() throws Exception {
		int seller = user(tag + "s");
		// 23 listings give two full pages of 10 and a last page of 3, all found by the tag
		// keyword.
		for (int k = 0; k < 23; k++) {
			listing(seller, "钢琴 " + tag + " " + k, 221, 50 + k, -1);
		}
		SearchMainActivity search = Robolectric.buildActivity(SearchMainActivity.class).setup().get();
		int lv = R.id.listView_searchmain;
		((EditText) search.findViewById(R.id.search_condition_searchmain)).setText(tag);
		search.findViewById(R.id.sure_searchmain).performClick();
		waitFor(search, lv, 10);
		assertTrue(nextPageKeepsPlace(search, lv));
		waitFor(search, lv, 20);
		scrollToEnd(search, lv);
		waitFor(search, lv, 23);
		// Clears earlier toasts so waitForToast can only match the one raised by this scroll.
		ShadowToast.reset();
		scrollToEnd(search, lv);
		waitForToast("no shuju");
		assertEquals(23, rows(search, lv).getCount());
		click(search, lv, rows(search, lv).getItem(22).toString());
		// The clicked row's Service travels in the "user" extra to the next screen.
		assertEquals(name(search, lv, 22), ((Service) next(search).getSerializableExtra("user")).getName());
	}

	@Test
	public void filterScreenPicksCategoryPriceAndModesForTheSearch() throws Exception {
		String[] names = twelve(312, 990000);
		SearchMainActivity search = Robolectric.buildActivity(SearchMainActivity.class).setup().get();
		search.findViewById(R.id.filter_btn_searchmain).performClick();
		Intent filterIntent = shadowOf(search).getNextStartedActivityForResult().intent;
		FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, filterIntent).setup().get();

		filter.findViewById(R.id.category_filter).performClick();
		Intent pickIntent = shadowOf(filter).getNextStartedActivityForResult().intent;
		SellCategoryActivity2 pick = Robolectric.buildActivity(SellCategoryActivity2.class, pickIntent).setup().get();
		// Each spinner level loads after the one above is chosen, so select() waits for its item
		// to appear.
		select(pick, R.id.spinner_item1, "维修服务");
		select(pick, R.id.spinner_item2, "家电维修");
		select(pick, R.id.spinner_item3, "洗衣机维修");
		pick.findViewById(R.id.fl_navi_mid_tv).performClick();
		// The picker returns result code 2, which is passed on unchanged to the filter screen.
		assertEquals(2, shadowOf(pick).getResultCode());
		shadowOf(filter).receiveResult(pickIntent, 2, shadowOf(pick).getResultIntent());
		assertEquals("维修服务-家电维修-洗衣机维修", text(filter, R.id.category_tv_filter));

		filter.findViewById(R.id.pricerange_filter).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.min_dialog_filter)).setText("990000");
		dialog.findViewById(R.id.queren_dialog_filter).performClick();
		assertEquals("0.0--990000", text(filter, R.id.price_range_tv_filter));
		// Toggles the online mode checkbox; n0 is the only listing with online_service "1", and it
		// is missing from the results below.
		filter.findViewById(R.id.checkbox_online_filter).performClick();
		filter.findViewById(R.id.done_btn_filter).performClick();
		assertTrue(filter.isFinishing());
		// The filter result goes back to the search screen, which then loads its results.
		shadowOf(search).receiveResult(filterIntent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());

		int lv = R.id.listView_searchmain;
		waitFor(search, lv, 10);
		// n0 is absent from the ten-row first page; the full result holds 11 rows.
		assertFalse(shows(search, lv, names[0]));
		scrollToEnd(search, lv);
		waitFor(search, lv, 11);
		search.findViewById(R.id.pubtime_btn_searchmain).performClick();
		// The sort click empties the list immediately, then refills it with the first page.
		assertEquals(0, ((ListView) search.findViewById(lv)).getCount());
		waitFor(search, lv, 10);
		assertEquals(names[11], name(search, lv, 0));
		scrollToEnd(search, lv);
		waitFor(search, lv, 11);
		search.findViewById(R.id.pubtime_btn_searchmain).performClick();
		// The reversed time sort starts with n1, the oldest listing still in the results.
		waitFirst(search, lv, names[1]);
		search.findViewById(R.id.price_btn_searchmain).performClick();
		waitFirst(search, lv, names[8]);
		scrollToEnd(search, lv);
		waitFor(search, lv, 11);
		search.findViewById(R.id.price_btn_searchmain).performClick();
		// The reversed price sort starts with n3, the cheapest one.
		waitFirst(search, lv, names[3]);
		scrollToEnd(search, lv);
		waitFor(search, lv, 11);
	}

	/** Opens the filter from the caller's button and, with the category left at 全部, sends a price range back. */
	private static void filterByPrice(Activity caller, int button, String min, String max) {
		caller.findViewById(button).performClick();
		Intent filterIntent = shadowOf(caller).getNextStartedActivityForResult().intent;
		FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, filterIntent).setup().get();
		assertEquals("全部", text(filter, R.id.category_tv_filter));
		filter.findViewById(R.id.pricerange_filter).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.min_dialog_filter)).setText(min);
		((EditText) dialog.findViewById(R.id.max_dialog_filter)).setText(max);
		dialog.findViewById(R.id.queren_dialog_filter).performClick();
		filter.findViewById(R.id.done_btn_filter).performClick();
		shadowOf(caller).receiveResult(filterIntent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
	}

	@Test
	public void filterShowingAllSearchesEveryCategoryAndKeepsTheListsOwn() throws Exception {
		int seller = user(tag + "s");
		// Three categories, all priced inside the filter range 880000 to 880009.
		listing(seller, tag + " 保洁", 111, 880001, -1);
		listing(seller, tag + " 搬家", 12, 880002, -1);
		listing(seller, tag + " 钢琴", 221, 880003, -1);
		Tapplication.categoryid = 111; // picked earlier, in another filter or in the sell flow
		SearchMainActivity search = Robolectric.buildActivity(SearchMainActivity.class).setup().get();
		filterByPrice(search, R.id.filter_btn_searchmain, "880000", "880009");
		TestServer.waitUntil(() -> rows(search, R.id.listView_searchmain).getCount() > 0);
		// All three come back although the static category is 111, because the filter left its
		// category at 全部.
		assertEquals(3, rows(search, R.id.listView_searchmain).getCount());

		Pull_to_refresh_filter list = Robolectric.buildActivity(Pull_to_refresh_filter.class,
				new Intent().putExtra("cid", 12).putExtra("name", "搬家")).setup().get();
		int lv = R.id.listView_pull_to_refresh;
		waitFirst(list, lv, tag + " 搬家");
		// The list already has one row before filtering, so the wait below compares adapter
		// objects to see the reload.
		Adapter before = rows(list, lv);
		filterByPrice(list, R.id.filter_btn_pull_to_refresh, "880000", "880009");
		TestServer.waitUntil(() -> rows(list, lv) != before);
		// The category list keeps its own cid 12 under the filter, so only the 搬家 listing remains.
		assertEquals(1, rows(list, lv).getCount());
		assertEquals(tag + " 搬家", name(list, lv, 0));
	}

	@Test
	public void servicePageShowsTheServiceAndLeadsOn() throws Exception {
		int seller = user(tag + "s");
		int buyer = user(tag + "b");
		logIn(buyer, tag + "b");
		// Start price 100 and buyout 500; service_area2 is set, so a second on-site option appears
		// below.
		int sid = listing(seller, tag + " 上门保洁", 111, 100, 500, "service_area2", "北京-北京-东城区");
		Currentbid page = page(sid, tag + " 上门保洁");
		assertEquals(tag + "s", text(page, R.id.currentbid_seller_tv));
		assertEquals("进行中", text(page, R.id.currentbid_status_tv));
		// With no bids yet, the current and reference prices both equal the start price.
		assertEquals("100.0", text(page, R.id.currentbid_current_tv));
		assertEquals("100.0", text(page, R.id.currentbid_reference_tv));
		assertEquals("500.0", text(page, R.id.currentbid_buyout_tv));
		assertEquals(store.listingById(sid).endTime, text(page, R.id.currentbid_endtime_tv));
		// The listing ends three days after the store's now, and a little of that has passed by
		// the time it renders.
		assertTrue(text(page, R.id.currentbid_timeleft_tv).startsWith("2天23小时"));
		assertEquals(View.VISIBLE, page.findViewById(R.id.currentbid_onsite2_rb).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.currentbid_onsite3_rb).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.currentbid_online_rb).getVisibility());
		assertEquals("到店服务：北京-北京-朝阳区-工体路1号", text(page, R.id.currentbid_shop_rb));
		String day = store.listingById(sid).times.get(0).from.substring(0, 11);
		// The middle slot, the one flagged 1 in checkedOfList, is not listed.
		assertEquals(day + "10:00-10:30\n" + day + "12:00-12:30", text(page, R.id.currentbid_times_tv));

		// Choosing the second on-site option makes the bid intent carry model 0 and service_area2
		// as "adress".
		page.findViewById(R.id.currentbid_onsite2_rb).performClick();
		page.findViewById(R.id.currentbid_bid_btn).performClick();
		Intent bid = next(page);
		assertEquals(IncreaseBidActivity.class.getName(), bid.getComponent().getClassName());
		assertEquals(String.valueOf(sid), ((Service) bid.getSerializableExtra("service")).getService_id());
		assertEquals(String.valueOf(seller), bid.getStringExtra("uid"));
		assertEquals(tag + " 上门保洁", bid.getStringExtra("name"));
		assertEquals(0, bid.getIntExtra("model", -1));
		assertEquals("北京-北京-东城区", bid.getStringExtra("adress"));
		assertEquals(text(page, R.id.currentbid_timeleft_tv), bid.getStringExtra("onlytime"));
		// The bid intent carries all three slots, including the middle one, with a ".0" fraction
		// added to each time.
		assertEquals(day + "10:00:00.0," + day + "11:00:00.0," + day + "12:00:00.0", bid.getStringExtra("fromtime"));
		assertEquals(day + "10:30:00.0," + day + "11:30:00.0," + day + "12:30:00.0", bid.getStringExtra("totime"));
		page.findViewById(R.id.currentbid_history_btn).performClick();
		Intent history = next(page);
		assertEquals(sid, history.getIntExtra("sid", 0));
		assertEquals("100.0", history.getStringExtra("startprice"));
		assertEquals(store.listingById(sid).startTime, history.getStringExtra("starttime"));
		page.findViewById(R.id.currentbid_description_btn).performClick();
		Intent description = next(page);
		assertEquals(tag + " 上门保洁", description.getStringExtra("tiltle"));
		assertEquals("about " + tag + " 上门保洁", description.getStringExtra("mshu"));
		assertEquals(sid, description.getIntExtra("sid", 0));

		// Buying out with the shop option selected records order mode 2 at the serve_address.
		page.findViewById(R.id.currentbid_shop_rb).performClick();
		page.findViewById(R.id.currentbid_buyout_btn).performClick();
		// After a buyout the status becomes "已结束", and both the bid and buyout buttons are
		// disabled.
		TestServer.waitUntil(() -> "已结束".equals(text(page, R.id.currentbid_status_tv)));
		Store.Order order = store.ordersOf(store.listingById(sid)).get(0);
		assertEquals(buyer, order.buyerId);
		assertEquals(500.0, order.price, 0);
		assertEquals(2, order.mode);
		assertEquals("北京-北京-朝阳区-工体路1号", order.serviceAddress);
		assertFalse(page.findViewById(R.id.currentbid_bid_btn).isEnabled());
		assertFalse(page.findViewById(R.id.currentbid_buyout_btn).isEnabled());
	}

	private IncreaseBidActivity bidScreen(int sid, int uid, String name) {
		// Logs in before opening the page so the bid screen acts for that user; it waits until the
		// current bid is shown.
		logIn(uid, name);
		Currentbid page = page(sid, name);
		page.findViewById(R.id.currentbid_bid_btn).performClick();
		IncreaseBidActivity bid = Robolectric.buildActivity(IncreaseBidActivity.class, next(page)).setup().get();
		TestServer.waitUntil(() -> text(bid, R.id.current_bid_tv).length() > 0);
		return bid;
	}

	private static void bid(IncreaseBidActivity screen, String price) {
		((EditText) screen.findViewById(R.id.price_et)).setText(price);
		screen.findViewById(R.id.increase_bid_btn).performClick();
	}

	private static void confirm(IncreaseBidActivity screen, String current) {
		// One-element array so the lambda can hand back the dialog it found.
		Dialog[] dialog = new Dialog[1];
		TestServer.waitUntil(() -> (dialog[0] = ShadowDialog.getLatestDialog()) != null && dialog[0].isShowing());
		dialog[0].findViewById(R.id.Confirm_bid_dialog).performClick();
		// Waiting for the shown current bid proves the confirmed bid reached the server and the
		// screen reloaded.
		TestServer.waitUntil(() -> current.equals(text(screen, R.id.current_bid_tv)));
	}

	@Test
	public void bidsFollowTheRulesAndRaiseTheCurrentBid() throws Exception {
		int seller = user(tag + "s");
		int first = user(tag + "a");
		int second = user(tag + "b");
		int sid = listing(seller, tag + " 日语课", 212, 100, -1);

		// A service with id "0" that the server does not know; a bid on it gets the
		// empty-or-too-low toast.
		Service gone = new Service();
		gone.setService_id("0");
		logIn(first, tag + "a");
		IncreaseBidActivity unknown = Robolectric.buildActivity(IncreaseBidActivity.class, new Intent().putExtra("service", gone)
				.putExtra("uid", String.valueOf(seller)).putExtra("fromtime", "").putExtra("totime", "")).setup().get();
		bid(unknown, "150");
		assertEquals("价格不能为空或小于显示价格", ShadowToast.getTextOfLatestToast());

		IncreaseBidActivity own = bidScreen(sid, seller, tag + "s");
		// The seller's own bid is refused with its own toast.
		bid(own, "150");
		assertEquals("用户不能拍卖自己的服务!", ShadowToast.getTextOfLatestToast());

		IncreaseBidActivity a = bidScreen(sid, first, tag + "a");
		assertEquals("100.0", text(a, R.id.current_bid_tv));
		assertEquals("0", text(a, R.id.your_bid_tv));
		bid(a, ".");
		assertEquals("价格不能为空或小于显示价格", ShadowToast.getTextOfLatestToast());
		// A bid equal to the current price is refused; it must be higher, and "." fails as no
		// number.
		bid(a, "100");
		assertEquals("价格不能为空或小于显示价格", ShadowToast.getTextOfLatestToast());
		// Refused bids never open the confirmation dialog.
		assertNull(ShadowDialog.getLatestDialog());
		bid(a, "120");
		confirm(a, "120.0");
		assertEquals("120.0", text(a, R.id.your_bid_tv));
		Store.Bid bidA = store.bidOf(store.listingById(sid), first);
		assertEquals(tag + "a", bidA.buyerName);
		assertEquals("北京-北京-海淀区", bidA.serviceAddress);
		// The saved bid records the bidder's name, the listing's service_area1 and all three time
		// slots.
		assertEquals(3, bidA.times.size());

		IncreaseBidActivity b = bidScreen(sid, second, tag + "b");
		bid(b, "150");
		confirm(b, "150.0");
		// Being outbid leaves a type 7 message for the first bidder that names the listing.
		assertTrue(call("UserBiz", "getInformationBoxByType", "uid", first, "type", 7).contains(tag + " 日语课"));

		logIn(first, tag + "a");
		// Clears the earlier dialog so confirm() waits for the new one.
		ShadowDialog.reset();
		bid(a, "180");
		confirm(a, "180.0");
		assertEquals("180.0", text(a, R.id.your_bid_tv));
		assertEquals(180.0, bidA.price, 0);
		assertEquals(2, bidA.count);
		// A repeat bid updates the same Bid record, so the count is 2 while the listing still
		// holds two bids, one per bidder.
		assertEquals(2, store.bidsOf(store.listingById(sid)).size());
	}

	@Test
	public void bidHistoryPagesHighestFirstWithTheStartingPriceOnceAtTheEnd() throws Exception {
		int seller = user(tag + "s");
		int sid = listing(seller, tag + " 英语课", 211, 100, -1);
		// Twelve bidders bid 101 to 112, so b12 is the highest.
		for (int k = 1; k <= 12; k++) {
			assertEquals("{\"result\":\"true\"}", call("BiddingActivityBiz", "firstAuction", "sid", sid,
					"uid", user(tag + "b" + k), "price", 100 + k, "buyerName", tag + "b" + k, "sericeMode", 1));
		}
		logIn(seller, tag + "s");
		Currentbid page = page(sid, tag + " 英语课");
		page.findViewById(R.id.currentbid_history_btn).performClick();
		BiddingActivity history = Robolectric.buildActivity(BiddingActivity.class, next(page)).setup().get();
		int lv = R.id.recentBidListView_bidding;
		// The first page shows 11 bids, highest first; the totals still count all 12.
		waitFor(history, lv, 11);
		assertEquals("12", text(history, R.id.bids_num_tv_bidding));
		assertEquals("12", text(history, R.id.bidders_num_tv_didding));
		assertEquals(tag + "b12", text(history, R.id.high_bidder_tv_ppt48_bidding));
		assertEquals("112.0", ((Service) rows(history, lv).getItem(0)).getPrice());
		assertTrue(nextPageKeepsPlace(history, lv));
		waitFor(history, lv, 13);
		assertEquals(tag + "b1", name(history, lv, 11));
		// The last page adds b1 and then a single "Starting price" row at the start price, making
		// 13.
		assertEquals("Starting price", name(history, lv, 12));
		assertEquals("100.0", ((Service) rows(history, lv).getItem(12)).getPrice());
		scrollToEnd(history, lv);
		// Scrolling past the end gives "已到底部" and adds no second "Starting price" row.
		waitForToast("已到底部");
		assertEquals(13, rows(history, lv).getCount());
	}

	@Test
	public void descriptionShowsTextAndPictures() throws Exception {
		int seller = user(tag + "s");
		int sid = listing(seller, tag + " 钢琴课", 221, 100, -1);
		// Two pictures, which should fill the two image views tuyi and tuer.
		for (int k = 0; k < 2; k++) {
			call("ServiceInfoBiz", "addDesPic", "serviceId", sid, "fileStream", PNG);
		}
		Currentbid page = page(sid, tag + " 钢琴课");
		page.findViewById(R.id.currentbid_description_btn).performClick();
		Descriptions description = Robolectric.buildActivity(Descriptions.class, next(page)).setup().get();
		assertEquals(tag + " 钢琴课", text(description, R.id.title_name));
		assertEquals("about " + tag + " 钢琴课", text(description, R.id.miaoshu));
		// Both pictures load asynchronously, so the test waits for each view to get a drawable.
		TestServer.waitUntil(() -> ((ImageView) description.findViewById(R.id.tuyi)).getDrawable() != null
				&& ((ImageView) description.findViewById(R.id.tuer)).getDrawable() != null);
	}

	private static void select(Activity activity, int spinnerId, String item) {
		Spinner spinner = (Spinner) activity.findViewById(spinnerId);
		// Waits until the spinner's adapter contains the item, since lower levels fill only after
		// the level above is chosen.
		TestServer.waitUntil(() -> {
			for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
				if (item.equals(spinner.getAdapter().getItem(i))) {
					// the one-argument setSelection of Robolectric's spinner calls the listener at once
					// and again at layout, which asks for the next level twice
					spinner.setSelection(i, false);
					return true;
				}
			}
			return false;
		});
		// Runs the work pending on the main looper, so the selection listener fires and the next
		// level starts loading before the following select().
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
