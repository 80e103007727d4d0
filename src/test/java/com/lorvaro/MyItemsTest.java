/*
 * Exercises the My Items screen (WBSActivity), whose page is chosen by the "pagenumber" extra (1
 * opens watching and buying, 3 selling), together with OrderListActivity, BuyersActivity and the
 * selling list adapter, all running against TestServer. Listings and bids are made through `call`
 * in the same form the sell and bid screens send them, with times taken from `store.now()`, so
 * they follow the Store's clock offset. Tests move `clockOffsetMillis` to close auctions or to
 * pass `Store.PAY_MILLIS`, and the `@After` hook sets it back. Some tests check the server's
 * replies directly rather than through a screen.
 */
package com.lorvaro;

import static com.lorvaro.TestServer.addListing;
import static com.lorvaro.TestServer.call;
import static com.lorvaro.TestServer.logInWithStoredName;
import static com.lorvaro.TestServer.next;
import static com.lorvaro.TestServer.publish;
import static com.lorvaro.TestServer.row;
import static com.lorvaro.TestServer.text;
import static com.lorvaro.TestServer.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.lorvaro.adapter.SellCategoryAdapterCg;
import com.lorvaro.entity.OrderByOidEntity;
import com.lorvaro.entity.Service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** My items (WBSActivity): watching, buying and selling tabs, delete, orders and offers to other bidders. */
@RunWith(RobolectricTestRunner.class)
public class MyItemsTest {
	/**
	 * Milliseconds per minute, for converting minute offsets.
	 */
	private static final long MINUTE = 60000L;
	private Store store;

	@Before
	public void setUp() {
		store = TestServer.get().store();
	}

	@After
	public void resetClock() {
		store.clockOffsetMillis = 0;
	}

	/**
	 * Unlike the wall clock, `store.now()` includes the clock offset; with the offset at two
	 * minutes, at(0) is two minutes after real now.
	 */
	private String at(long offsetMinutes) {
		return Store.format(store.now() + offsetMinutes * MINUTE);
	}

	/**
	 * A listing as the sell flow makes it (title, then the hub's fields and times, then publish
	 * unless a draft); type 0 auction at price, 1 buy-out at price. Its offered slots are given as
	 * pairs of minute offsets. Returns its id.
	 */
	private int listing(int seller, String name, int type, double price, long endMinutes, boolean publish,
			long... slots) throws Exception {
		int sid = addListing(seller, name, 1);
		// Only the price field that matches the type is set, the other is -1; the start lies a
		// minute back so a published listing is live at once.
		call("ServiceInfoBiz", "updateServiceInfo", "id", sid, "userId", seller, "name", name, "type", type,
				"action_start_price", type == 0 ? price : -1, "buy_out_price", type == 1 ? price : -1,
				"people_number", 1, "start_time", at(-1), "end_time", at(endMinutes));
		// Offsets come in pairs; slots 120,180,240,300 give begin list "t+120,t+240," and end list
		// "t+180,t+300,", each slot marked "0"; an odd count makes `slots[i + 1]` run past the
		// array.
		StringBuilder from = new StringBuilder(), to = new StringBuilder(), checked = new StringBuilder();
		for (int i = 0; i < slots.length; i += 2) {
			from.append(at(slots[i])).append(',');
			to.append(at(slots[i + 1])).append(',');
			checked.append("0,");
		}
		// Sends the comma-terminated lists in one call, with time type 1.
		call("ServiceInfoBiz", "addServiceTime", "serviceId", sid, "BeginTimeOfList", from, "EndTimeOfList", to,
				"checkedOfList", checked, "serviceTimeType", 1);
		// An unpublished listing stays a draft.
		if (publish) {
			publish(sid);
		}
		return sid;
	}

	/** A first bid as IncreaseBidActivity sends it, choosing the slot [from, to] (minute offsets). */
	private void bid(int sid, int uid, double price, long from, long to) throws Exception {
		// The reply must match exactly; the bid picks the slot from `from` to `to` and names the
		// bidder.
		assertEquals("{\"result\":\"true\"}", call("BiddingActivityBiz", "firstAuction", "sid", sid, "uid", uid,
				"price", price, "buyerName", store.userName(uid), "serviceAddress", "", "sericeMode", 1,
				"BeginTimeOfList", at(from), "EndTimeOfList", at(to), "userTimeZone", ""));
	}

	private WBSActivity open(int page) {
		// The page number selects which tab WBSActivity opens on.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WBSActivity.class).putExtra("pagenumber", page);
		return Robolectric.buildActivity(WBSActivity.class, intent).setup().get();
	}

	/** The list's adapter once the reply has filled it. */
	private static ListView list(Activity screen, int id) {
		// The adapter is only set once the server's reply has come back, so waiting for it waits
		// for the data.
		ListView list = (ListView) screen.findViewById(id);
		TestServer.waitUntil(() -> list.getAdapter() != null);
		return list;
	}

	/**
	 * Screens carry the chosen service as a serializable Service under "user".
	 */
	private static String sidOf(Intent intent) {
		return ((Service) intent.getSerializableExtra("user")).getService_id();
	}

	private static void waitForToast(String text) {
		// `showedToast` matches any toast shown so far, not only the latest, so a toast followed
		// by another still counts.
		TestServer.waitUntil(() -> ShadowToast.showedToast(text));
	}

	@Test
	public void watchingTabShowsActiveAndEndedBidsAndOpensService() throws Exception {
		int seller = user();
		int bidder = user();
		// Ends in 20 days and 5 hours; "已结束" ends in a minute and "没出价" gets no bid, so it appears
		// on neither of the bidder's lists.
		int live = listing(seller, "在拍", 0, 10, (20 * 24 + 5) * 60, true, 120, 180);
		int ended = listing(seller, "已结束", 0, 10, 1, true, 120, 180);
		listing(seller, "没出价", 0, 10, 60, true, 120, 180);
		bid(live, bidder, 11, 120, 180);
		bid(ended, bidder, 11, 120, 180);
		// The server's threads use the Store too, so the end time is moved back to two minutes ago
		// while holding its lock.
		synchronized (store) {
			store.listingById(ended).endTime = at(-2);
		}
		// `watch` is "true" for a bidder and "false" for the seller on the same listing.
		assertEquals("true", new JSONObject(call("ServiceInfoBiz", "findServiceById", "sid", live, "uid", bidder,
				"userTimeZone", "")).getString("watch"));
		assertEquals("false", new JSONObject(call("ServiceInfoBiz", "findServiceById", "sid", live, "uid", seller,
				"userTimeZone", "")).getString("watch"));
		logInWithStoredName(bidder);
		WBSActivity wbs = open(1);
		ListView active = list(wbs, R.id.activeListView_ppt_24);
		ListView end = list(wbs, R.id.endedListView_ppt_24);
		assertEquals("有效的(1)", text(wbs, R.id.activeNum_tv_ppt_24));
		assertEquals("结束的(1)", text(wbs, R.id.endedNum_tv_ppt_24));
		View row = row(active, 0);
		assertEquals("在拍", text(row, R.id.name));
		assertEquals("11.0元/半小时", text(row, R.id.price));
		assertEquals("", text(row, R.id.if_butout));
		// The countdown reads either 5 hours 0 minutes or 4 hours 59 minutes, depending on whether
		// a minute boundary passed since the listing was made.
		assertTrue(text(row, R.id.lefttime_pull_to_list), text(row, R.id.lefttime_pull_to_list).matches("20天 (5小时 0|4小时 59)分"));
		assertEquals("已结束", text(row(end, 0), R.id.name));
		// An ended listing shows a zero countdown.
		assertEquals("0天  0小时 0分", text(row(end, 0), R.id.lefttime_pull_to_list));
		((Spinner) wbs.findViewById(R.id.home_watching_sp)).setSelection(2);
		// Spinner position 2 hides the active section and leaves the ended one.
		TestServer.waitUntil(() -> wbs.findViewById(R.id.alinear_ppt_24).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, wbs.findViewById(R.id.elinear_ppt_24).getVisibility());
		// Active rows open the service and ended rows open Currentbid, each carrying the service
		// as "user".
		active.performItemClick(null, 0, 0);
		assertEquals(String.valueOf(live), sidOf(next(wbs)));
		end.performItemClick(null, 0, 0);
		Intent intent = next(wbs);
		assertEquals(Currentbid.class.getName(), intent.getComponent().getClassName());
		assertEquals(String.valueOf(ended), sidOf(intent));
	}

	@Test
	public void buyingTabShowsBidsAndPurchasesWithTheirState() throws Exception {
		int seller = user();
		int buyer = user();
		int rival = user();
		int auction = listing(seller, "竞拍中", 0, 10, 60, true, 120, 180);
		int buyout = listing(seller, "一口价服务", 1, 30, 60, true, 120, 180);
		bid(auction, buyer, 11, 120, 180);
		// The rival bids 12, above the buyer's 11, so the buyer is outbid.
		bid(auction, rival, 12, 120, 180);
		// The store clock moves one minute, so the buy-out order is made after both bids.
		store.clockOffsetMillis = MINUTE;
		assertEquals("{\"addInfo\":\"true\"}", call("ItemOrderBiz", "addBuyOutItemOrder", "sid", buyout,
				"uid", buyer, "buyerName", store.userName(buyer), "serviceAddress", "", "sericeMode", 1));
		logInWithStoredName(buyer);
		WBSActivity wbs = open(1);
		wbs.findViewById(R.id.buying_btn_ppt_24).performClick();
		ListView buying = list(wbs, R.id.home_buying_list);
		assertEquals("购买的(2)", text(wbs, R.id.home_buying_num_tv));
		View bought = row(buying, 0);
		assertEquals("一口价服务", text(bought, R.id.name));
		// The buy-out purchase is row 0, with the buy-out label and no outbid mark.
		assertEquals("立即买断", text(bought, R.id.if_butout));
		assertEquals(View.GONE, bought.findViewById(R.id.outbid_22).getVisibility());
		View outbid = row(buying, 1);
		// The auction row shows the current highest bid, the rival's 12.0, with the outbid mark
		// visible.
		assertEquals("12.0元/半小时", text(outbid, R.id.price));
		assertEquals(View.VISIBLE, outbid.findViewById(R.id.outbid_22).getVisibility());
		buying.performItemClick(null, 1, 0);
		Intent intent = next(wbs);
		assertEquals(Currentbid.class.getName(), intent.getComponent().getClassName());
		assertEquals(String.valueOf(auction), sidOf(intent));
	}

	@Test
	public void sellingTabShowsListsByStateAndOpensEachScreen() throws Exception {
		int seller = user();
		int buyer = user();
		// The draft ends 3 days 3 hours out; "售出服务" gets a bid and "流拍服务" none, both end in a
		// minute, and "在拍服务" runs for an hour.
		int draft = listing(seller, "草稿服务", 1, 20, 3 * 24 * 60 + 180, false, 120, 180);
		int live = listing(seller, "在拍服务", 0, 10, 60, true, 120, 180);
		int sold = listing(seller, "售出服务", 0, 10, 1, true, 120, 180);
		int unsold = listing(seller, "流拍服务", 0, 10, 1, true, 120, 180);
		bid(sold, buyer, 12, 120, 180);
		// Two minutes on, both one-minute auctions have closed, one with a bid and one without.
		store.clockOffsetMillis = 2 * MINUTE;
		logInWithStoredName(seller);
		WBSActivity wbs = open(3);
		ListView drafts = list(wbs, R.id.draftListView);
		// The sold list's empty-page view hides once its data arrives.
		TestServer.waitUntil(() -> wbs.findViewById(R.id.emptypage_sold).getVisibility() == View.GONE);
		assertEquals("草稿(1)", text(wbs, R.id.draftNum_tv_ppt_23));
		assertEquals("有效的发布(1)", text(wbs, R.id.listingNum_tv_ppt_23));
		assertEquals("售出的(1)", text(wbs, R.id.soldNum_tv_ppt_23));
		assertEquals("未售出的(1)", text(wbs, R.id.unsoldNum_tv_ppt_23));
		View draftRow = row(drafts, 0);
		// With two minutes gone, the draft's remaining time falls just under 3 days 3 hours, so it
		// reads 3 days 2 hours.
		assertTrue(text(draftRow, R.id.lefttime_pull_to_list).startsWith("3d 2h "));
		ListView listing = list(wbs, R.id.listingListView);
		((Spinner) wbs.findViewById(R.id.home_selling_sp)).setSelection(3);
		TestServer.waitUntil(() -> wbs.findViewById(R.id.draftNum_ll).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, wbs.findViewById(R.id.soldNum_ll).getVisibility());
		assertEquals(View.GONE, wbs.findViewById(R.id.unsoldNum_ll).getVisibility());

		// The draft row is clicked as a view, not through the list's item click, and opens the
		// listing hub with the draft as "Service".
		draftRow.performClick();
		Intent intent = next(wbs);
		assertEquals(SellHubListingActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(String.valueOf(draft), ((Service) intent.getSerializableExtra("Service")).getService_id());
		listing.performItemClick(null, 0, 0);
		assertEquals(String.valueOf(live), sidOf(next(wbs)));
		// Sold rows open the order list and unsold rows open the bidders screen, each with the
		// listing id as an int "sid".
		list(wbs, R.id.soldListView).performItemClick(null, 0, 0);
		intent = next(wbs);
		assertEquals(OrderListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(sold, intent.getIntExtra("sid", 0));
		list(wbs, R.id.unsoldListView).performItemClick(null, 0, 0);
		intent = next(wbs);
		assertEquals(BuyersActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(unsold, intent.getIntExtra("sid", 0));
		// The publish button starts the title step of a new listing with "init" 1.
		wbs.findViewById(R.id.fabu_sell).performClick();
		intent = next(wbs);
		assertEquals(StartwithTitle.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("init", 0));

		// A fresh user with no listings gets the no-data toast.
		logInWithStoredName(user());
		open(3);
		waitForToast("没数剧");
	}

	@Test
	public void buyOutLabelFollowsWhatEachListStores() throws Exception {
		int seller = user();
		// The tag makes the names unique, so rows found in the shared category list can be matched
		// to this test's listings by name.
		String tag = "_" + System.nanoTime();
		listing(seller, "拍卖草稿" + tag, 0, 10, 60, false, 120, 180);
		listing(seller, "拍卖" + tag, 0, 10, 60, true, 120, 180);
		listing(seller, "买断" + tag, 1, 20, 60, true, 120, 180);
		logInWithStoredName(seller);
		WBSActivity wbs = open(3);
		// The draft is an auction, so its row has no buy-out label.
		assertEquals("", text(row(list(wbs, R.id.draftListView), 0), R.id.if_butout));
		ListView listing = list(wbs, R.id.listingListView);
		// The buy-out, listed last, is row 0 on the listing list.
		assertEquals("立即买断", text(row(listing, 0), R.id.if_butout));
		assertEquals("", text(row(listing, 1), R.id.if_butout));
		// The listings were created in category 1, so the category screen for cid 1 lists the
		// published ones with the same labels.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), Pull_to_refresh_filter.class)
				.putExtra("cid", 1).putExtra("name", "家政服务");
		Pull_to_refresh_filter category = Robolectric.buildActivity(Pull_to_refresh_filter.class, start).setup().get();
		ListView found = list(category, R.id.listView_pull_to_refresh);
		Map<String, String> labels = new HashMap<>();
		for (int i = 0; i < found.getAdapter().getCount(); i++) {
			View row = row(found, i);
			labels.put(text(row, R.id.name), text(row, R.id.if_butout));
		}
		assertEquals("", labels.get("拍卖" + tag));
		assertEquals("立即买断", labels.get("买断" + tag));
	}

	/** Names of the seller's services by the list getSellingList puts them in. */
	private static Map<String, String> sellingStates(int seller) throws Exception {
		// Maps each service name to the list it appears in; a name in several lists keeps the last
		// of draft, listing, sold, unsold.
		JSONObject lists = new JSONObject(call("BiddingActivityBiz", "getSellingList", "uid", seller, "userTimeZone", ""));
		Map<String, String> states = new HashMap<>();
		for (String state : new String[] {"draft", "listing", "sold", "unsold"}) {
			for (int i = 0; i < lists.getJSONArray(state).length(); i++) {
				states.put(lists.getJSONArray(state).getJSONObject(i).optString("name"), state);
			}
		}
		return states;
	}

	@Test
	public void serverSettlesAuctionsAndBuyOuts() throws Exception {
		int seller = user();
		int high = user();
		int low = user();
		// The auction with bids offers two slots; low bids 11 on the first, high 13 on the second.
		int sold = listing(seller, "有人出价", 0, 10, 1, true, 120, 180, 240, 300);
		listing(seller, "没人出价", 0, 10, 1, true, 120, 180);
		int buyout = listing(seller, "买断", 1, 30, 60, true, 120, 180);
		int paid = listing(seller, "已付款", 0, 10, 1, true, 120, 180);
		bid(sold, low, 11, 120, 180);
		bid(sold, high, 13, 240, 300);
		bid(paid, high, 11, 120, 180);
		String lowBid = String.valueOf(store.bidOf(store.listingById(sold), low).id);
		// An order for low's bid is refused while the auction is still running.
		assertEquals("{\"addInfo\":\"false\"}", call("ItemOrderBiz", "addBidItemOrder", "ba_id", lowBid));
		// The seller cannot buy its own buy-out.
		assertEquals("{\"addInfo\":\"false\"}", call("ItemOrderBiz", "addBuyOutItemOrder", "sid", buyout,
				"uid", seller, "buyerName", "", "serviceAddress", "", "sericeMode", 1));
		assertEquals("{\"addInfo\":\"true\"}", call("ItemOrderBiz", "addBuyOutItemOrder", "sid", buyout,
				"uid", low, "buyerName", store.userName(low), "serviceAddress", "", "sericeMode", 1));
		// After low's purchase a second buyer is refused, leaving a single order of one slot at
		// the 30.0 buy-out price.
		assertEquals("{\"addInfo\":\"false\"}", call("ItemOrderBiz", "addBuyOutItemOrder", "sid", buyout,
				"uid", high, "buyerName", store.userName(high), "serviceAddress", "", "sericeMode", 1));
		Store.Order bought = store.ordersOf(store.listingById(buyout)).get(0);
		assertEquals(low, bought.buyerId);
		assertEquals(30.0, bought.price, 0);
		assertEquals(1, bought.details.size());
		Map<String, String> states = sellingStates(seller);
		// Before its end the auction is still listing, while the bought buy-out is already sold.
		assertEquals("listing", states.get("有人出价"));
		assertEquals("sold", states.get("买断"));

		// Two minutes on, the auctions close: the one with bids is sold to its highest bidder and
		// the other is unsold.
		store.clockOffsetMillis = 2 * MINUTE;
		states = sellingStates(seller);
		assertEquals("sold", states.get("有人出价"));
		assertEquals("unsold", states.get("没人出价"));
		Store.Order won = store.ordersOf(store.listingById(sold)).get(0);
		assertEquals(1, store.ordersOf(store.listingById(sold)).size());
		assertEquals(high, won.buyerId);
		assertEquals(13.0, won.price, 0);
		// The winning order's first detail starts at the slot the winner chose.
		assertEquals(store.bidOf(store.listingById(sold), high).times.get(0)[0], won.details.get(0).from);
		// Marks the third auction's order paid directly in the Store.
		store.ordersOf(store.listingById(paid)).get(0).paid = true;

		// At exactly the payment window the unpaid auction still counts as sold.
		store.clockOffsetMillis = Store.PAY_MILLIS;
		assertEquals("sold", sellingStates(seller).get("有人出价"));
		// Three minutes past the window, unpaid orders no longer count: both the auction and the
		// buy-out drop to unsold, while the paid one stays sold.
		store.clockOffsetMillis = Store.PAY_MILLIS + 3 * MINUTE;
		states = sellingStates(seller);
		assertEquals("unsold", states.get("有人出价"));
		assertEquals("unsold", states.get("买断"));
		assertEquals("sold", states.get("已付款"));
		// Once unsold, the lower bid can be turned into an order, which makes the auction sold
		// again.
		assertEquals("{\"addInfo\":\"true\"}", call("ItemOrderBiz", "addBidItemOrder", "ba_id", lowBid));
		assertEquals("sold", sellingStates(seller).get("有人出价"));
	}

	@Test
	public void deleteRemovesRowAndServerHidesTheService() throws Exception {
		int seller = user();
		int bidder = user();
		int draft = listing(seller, "草稿", 0, 10, 60, false, 120, 180);
		int unsold = listing(seller, "流拍", 0, 10, 1, true, 120, 180);
		// "流拍" closes with no bid and "结束" with one, so after the clock moves the seller has an
		// unsold row and the bidder an ended row.
		int ended = listing(seller, "结束", 0, 10, 1, true, 120, 180);
		bid(ended, bidder, 11, 120, 180);
		store.clockOffsetMillis = 2 * MINUTE;
		logInWithStoredName(seller);
		WBSActivity wbs = open(3);
		ListView unsoldList = list(wbs, R.id.unsoldListView);
		row(unsoldList, 0).findViewById(R.id.delete_btn_refresh6).performClick();
		// The row leaves the list at once, while the server marks the listing deleted afterwards,
		// hence the wait below.
		assertEquals(0, unsoldList.getAdapter().getCount());
		ListView drafts = list(wbs, R.id.draftListView);
		row(drafts, 0).findViewById(R.id.delete_btn_refresh6).performClick();
		waitForToast("删除成功！");
		assertEquals(0, drafts.getAdapter().getCount());
		assertEquals(Store.DELETED, store.listingById(draft).status);
		TestServer.waitUntil(() -> store.listingById(unsold).status == Store.DELETED);

		logInWithStoredName(bidder);
		wbs = open(1);
		ListView endedList = list(wbs, R.id.endedListView_ppt_24);
		row(endedList, 0).findViewById(R.id.delete_btn_refresh6).performClick();
		assertEquals(0, endedList.getAdapter().getCount());
		TestServer.waitUntil(() -> store.listingById(ended).status == Store.DELETED);
		// "{[]}" is the text the server sends for an empty list; deleted services appear in none
		// of the three lists.
		assertEquals("{[]}", call("ServiceInfoBiz", "getWatchingList", "uid", bidder, "userTimeZone", ""));
		assertEquals("{[]}", call("BiddingActivityBiz", "getBuyingList", "uid", bidder, "userTimeZone", ""));
		assertEquals("{[]}", call("BiddingActivityBiz", "getSellingList", "uid", seller, "userTimeZone", ""));
	}

	@Test
	public void orderListShowsOrdersComplaintAndPaidOrder() throws Exception {
		int seller = user();
		int buyer = user();
		int sid = listing(seller, "售出", 0, 10, 1, true, 120, 180);
		bid(sid, buyer, 15, 120, 180);
		store.clockOffsetMillis = 2 * MINUTE;
		logInWithStoredName(seller);
		Intent start = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("sid", sid);
		OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class, start).setup().get();
		ListView list = list(orders, R.id.recentBidListView_bidding);
		// One order for the sold auction.
		assertEquals("1", text(orders, R.id.ordernub));
		Store.Order order = store.ordersOf(store.listingById(sid)).get(0);
		View row = row(list, 0);
		assertEquals(store.userName(buyer), text(row, R.id.bidder_name_biddinglist));
		assertEquals("15.0", text(row, R.id.price_biddinglist));
		// The row shows only the date part, the first ten characters of the formatted creation
		// time.
		assertEquals(Store.format(order.createTime).substring(0, 10), text(row, R.id.updated_biddinglist));
		assertEquals("未付款", text(row, R.id.paid));
		list.performItemClick(null, 0, 0);
		// Clicking an unpaid order only shows a toast.
		assertEquals("未付款!", ShadowToast.getTextOfLatestToast());
		row.findViewById(R.id.complain).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("请尽快付款");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming files a dispute from seller to buyer and sends the same text to the buyer as
		// a letter about the order; both happen asynchronously.
		TestServer.waitUntil(() -> store.disputes.stream().anyMatch(d -> d.orderId == order.id)
				&& store.letters.stream().anyMatch(l -> l.orderId == order.id));
		Store.Dispute dispute = store.disputes.stream().filter(d -> d.orderId == order.id).findFirst().get();
		assertEquals("请尽快付款", dispute.text);
		assertEquals(seller, dispute.indicter);
		assertEquals(buyer, dispute.indictee);
		Store.Letter letter = store.letters.stream().filter(l -> l.orderId == order.id).findFirst().get();
		assertEquals("请尽快付款", letter.text);
		assertEquals(buyer, letter.toId);
		TestServer.waitUntil(() -> ShadowToast.showedToast("投诉成功") && ShadowToast.showedToast("发送成功"));

		order.paid = true;
		// The activity is built again so that it reloads the now-paid order.
		orders = Robolectric.buildActivity(OrderListActivity.class, start).setup().get();
		list = list(orders, R.id.recentBidListView_bidding);
		row = row(list, 0);
		assertEquals("已付款", text(row, R.id.paid));
		// A paid order hides the complaint button and opens the seller's history view instead.
		assertEquals(View.GONE, row.findViewById(R.id.complain).getVisibility());
		list.performItemClick(null, 0, 0);
		Intent intent = next(orders);
		assertEquals(CheckSellingHistotyActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(String.valueOf(sid), intent.getStringExtra("sid"));
		assertEquals(String.valueOf(order.id), intent.getStringExtra("oid"));
		assertEquals(store.userName(buyer), intent.getStringExtra("message"));
		assertEquals(Store.format(order.createTime), intent.getStringExtra("createtime"));
		// The parcelled entity's `getServiceId` holds the order id.
		assertEquals(String.valueOf(order.id), ((OrderByOidEntity) intent.getParcelableExtra("OrderByOidEntity")).getServiceId());
	}

	@Test
	public void offerNeedsAnotherBidderAndRowsShowTheirOwnCheck() throws Exception {
		int seller = user();
		int sid = listing(seller, "少人出价", 0, 10, 60, true, 120, 180);
		logInWithStoredName(seller);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyersActivity.class).putExtra("sid", sid);
		BuyersActivity none = Robolectric.buildActivity(BuyersActivity.class, intent).setup().get();
		// With no bidders the screen shows the no-data toast; the offer button is then clicked
		// with nothing to offer.
		waitForToast("无数据");
		none.findViewById(R.id.SecondOffer).performClick();
		int first = user();
		bid(sid, first, 11, 120, 180);
		BuyersActivity one = Robolectric.buildActivity(BuyersActivity.class, intent).setup().get();
		// With one bidder, that bidder is shown as the high bidder.
		TestServer.waitUntil(() -> store.userName(first).equals(text(one, R.id.high_bidder_tv_ppt48_bidding)));
		one.findViewById(R.id.SecondOffer).performClick();

		bid(sid, user(), 12, 120, 180);
		bid(sid, user(), 13, 120, 180);
		ListView others = list(Robolectric.buildActivity(BuyersActivity.class, intent).setup().get(), R.id.recentBidListView_bidding);
		// With three bidders, views are fetched straight from the adapter so one view can be
		// recycled across positions.
		View view = others.getAdapter().getView(1, null, others);
		CheckBox box = (CheckBox) view.findViewById(R.id.bidder_name_biddinglist);
		box.performClick();
		assertTrue(box.isChecked());
		// Rebinding the same view to position 0 clears the box, and binding it back to position 1
		// restores it, so each check is kept per position, not per view.
		others.getAdapter().getView(0, view, others);
		assertFalse(box.isChecked());
		others.getAdapter().getView(1, view, others);
		assertTrue(box.isChecked());
	}

	@Test
	public void nextPageOfBiddersKeepsThePlaceAndTheChosenBidder() throws Exception {
		int seller = user();
		int sid = listing(seller, "多人出价", 0, 10, 1, true, 120, 180);
		int[] bidders = new int[12];
		// Twelve bidders bid 11 up to 22, so `bidders[11]` is highest.
		for (int k = 0; k < bidders.length; k++) {
			bid(sid, bidders[k] = user(), 11 + k, 120, 180);
		}
		store.clockOffsetMillis = 2 * MINUTE;
		logInWithStoredName(seller);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyersActivity.class).putExtra("sid", sid);
		BuyersActivity buyers = Robolectric.buildActivity(BuyersActivity.class, intent).setup().get();
		ListView others = list(buyers, R.id.recentBidListView_bidding);
		// The first page holds 9 of the 11 other bidders.
		assertEquals(9, others.getAdapter().getCount());
		// Picks row 5, which is `bidders[5]`, since rows run from the highest bid down.
		row(others, 5).findViewById(R.id.bidder_name_biddinglist).performClick();
		others.setSelection(8);
		shadowOf(Looper.getMainLooper()).idle();
		// Scrolling to the end and reporting an idle scroll state makes the list fetch the next
		// page.
		shadowOf(others).getOnScrollListener().onScrollStateChanged(others, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestServer.waitUntil(() -> others.getAdapter().getCount() == 11);
		shadowOf(Looper.getMainLooper()).idle();
		// The list keeps its scroll place after the page is appended, and the last row is the
		// lowest bidder.
		assertTrue(others.getFirstVisiblePosition() > 0);
		assertEquals(store.userName(bidders[0]), text(row(others, 10), R.id.bidder_name_biddinglist));
		buyers.findViewById(R.id.SecondOffer).performClick();
		waitForToast("再次选择用户成功");
		// The chosen bidder from the first page still gets the order after the second page loads.
		assertTrue(store.orderOfBid(store.bidOf(store.listingById(sid), bidders[5])) != null);
	}

	@Test
	public void unsoldItemIsOfferedToAnotherBidder() throws Exception {
		int seller = user();
		int winner = user();
		int second = user();
		int sid = listing(seller, "没付款", 0, 10, 1, true, 120, 180, 240, 300);
		// The runner-up bids 11 on the second slot and the winner 12 on the first.
		bid(sid, second, 11, 240, 300);
		bid(sid, winner, 12, 120, 180);
		store.clockOffsetMillis = 2 * MINUTE;
		// Sold at first; past the payment window with the order unpaid, it becomes unsold.
		assertEquals("sold", sellingStates(seller).get("没付款"));
		store.clockOffsetMillis = Store.PAY_MILLIS + 3 * MINUTE;
		logInWithStoredName(seller);
		WBSActivity wbs = open(3);
		list(wbs, R.id.unsoldListView).performItemClick(null, 0, 0);
		Intent intent = next(wbs);
		assertEquals(BuyersActivity.class.getName(), intent.getComponent().getClassName());
		BuyersActivity buyers = Robolectric.buildActivity(BuyersActivity.class, intent).setup().get();
		ListView others = list(buyers, R.id.recentBidListView_bidding);
		assertEquals(store.userName(winner), text(buyers, R.id.high_bidder_tv_ppt48_bidding));
		assertEquals("12.0元/半小时", text(buyers, R.id.price_biddinglist));
		String[] slot = store.bidOf(store.listingById(sid), winner).times.get(0);
		// Shows the winner's slot as the start to the minute, a dash, then the end's hour and
		// minute, such as "… 10:00-11:00".
		assertEquals(slot[0].substring(0, 16) + "-" + slot[1].substring(11, 16), text(buyers, R.id.updated_biddinglist));
		assertEquals("2", text(buyers, R.id.bidders_num_tv_didding));
		// The bidder count includes the winner, while the list of others holds only the runner-up.
		assertEquals(1, others.getAdapter().getCount());
		View row = row(others, 0);
		assertEquals(store.userName(second), text(row, R.id.bidder_name_biddinglist));
		row.findViewById(R.id.bidder_name_biddinglist).performClick();
		buyers.findViewById(R.id.SecondOffer).performClick();
		waitForToast("再次选择用户成功");
		Store.Listing listing = store.listingById(sid);
		// Offering to the runner-up makes the listing sold again and adds a second order at their
		// 11.0 bid and their slot.
		assertEquals(Store.SOLD, listing.status);
		Store.Order order = store.ordersOf(listing).get(1);
		assertEquals(second, order.buyerId);
		assertEquals(11.0, order.price, 0);
		assertEquals(store.bidOf(listing, second).times.get(0)[0], order.details.get(0).from);
		// A repeated offer fails.
		buyers.findViewById(R.id.SecondOffer).performClick();
		waitForToast("再次选择用户失败");
	}

	/** A draft row of the seller with the head picture (a PNG of that width), outbid or not. */
	private Service draftRow(int width, String outbid) throws Exception {
		// Gives a new user a head picture whose PNG width identifies it later.
		int seller = user();
		call("UserBiz", "updateHeadPic", "uid", seller, "imgBase64String", ProfileTest.png(width, 5));
		Service row = new Service();
		// Only the fields the adapter reads for a draft row are filled; `outbid` "1" shows the
		// mark and "0" hides it.
		row.setIf_butout(" ");
		row.setEnd_time("");
		row.setOutbid(outbid);
		row.setHeadimg(store.headPicture(seller));
		return row;
	}

	/**
	 * True once the image holds a bitmap of exactly that width.
	 */
	private static boolean shows(ImageView image, int width) {
		return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == width;
	}

	@Test
	public void recycledDraftRowShowsItsOwnMarkAndPicture() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// Two rows whose pictures are 9 and 11 pixels wide; the first is outbid and the second is
		// not.
		SellCategoryAdapterCg adapter = new SellCategoryAdapterCg(screen,
				new ArrayList<Service>(Arrays.asList(draftRow(9, "1"), draftRow(11, "0"))), R.layout.pull_to_frfresh_6_delete);
		View row = adapter.getView(0, null, null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.outbid_22).getVisibility());
		// the first row's picture arrives only after the view was bound to the second row
		long end = System.currentTimeMillis() + 15000;
		while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		// The adapter reuses the view for row 1, which hides the outbid mark.
		assertEquals(row, adapter.getView(1, row, null));
		assertEquals(View.GONE, row.findViewById(R.id.outbid_22).getVisibility());
		// Running the queued task delivers row 0's picture into the reused view, and it must not
		// show there; row 1's picture must appear instead.
		shadowOf(Looper.getMainLooper()).runOneTask();
		ImageView image = row.findViewById(R.id.head_image);
		assertFalse(shows(image, 9));
		TestServer.waitUntil(() -> shows(image, 11));
	}
}
