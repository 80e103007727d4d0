/*
 * Tests the after-sale screens (check-in by day, contact, pay, feedback and the appraisal list)
 * with Robolectric against the stub server. Each test builds its own users, listings and orders
 * through TestServer.call, then opens a screen and checks its rows, toasts, started intents and
 * what the Store recorded. setUp moves the default time zone so that the run starts at local noon
 * and keeps the start of that hour in thisHour. hour() formats times relative to it, and listing()
 * and buyOut() use those times to set up slots and orders. tearDown puts back the zone and the
 * store's clock offset, both of which the tests change.
 */
package com.lorvaro;

import static com.lorvaro.TestServer.addListing;
import static com.lorvaro.TestServer.call;
import static com.lorvaro.TestServer.logIn;
import static com.lorvaro.TestServer.next;
import static com.lorvaro.TestServer.publish;
import static com.lorvaro.TestServer.text;
import static com.lorvaro.TestServer.user;
import static com.lorvaro.TestServer.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** After the sale: check-in, contact buyer or seller, pay, feedback and the appraisal list. */
@RunWith(RobolectricTestRunner.class)
public class AfterSaleTest {
	/** The start of the clock hour the test began in. */
	private static Calendar thisHour;
	/**
	 * The stub server's data, read to check what the screens wrote, and changed directly to mark
	 * orders paid and to move its clock.
	 */
	private Store store;
	/**
	 * The default zone before setUp changed it, put back in tearDown.
	 */
	private TimeZone zone;

	/**
	 * The check-in window is reckoned on the device's real clock, so the device is put in a zone where
	 * it is now 12:00 to the minute: every slot below then lies on today, and half past lies ahead,
	 * whatever the time of the run.
	 */
	@Before
	public void setUp() {
		store = TestServer.get().store();
		zone = TimeZone.getDefault();
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// Minutes from now in UTC to the next 12:00. At 09:25 UTC this is 720 - 540 - 25 = 155,
		// giving GMT+02:35; at 23:10 UTC it is floorMod(-670, 1440) = 770.
		int offset = Math.floorMod(12 * 60 - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE), 24 * 60);
		// Offsets over 11 hours are folded to the west: 770 becomes -670, giving GMT-11:10, where
		// 23:10 UTC is again 12:00. The result stays between -12:59 and +11:00.
		offset = offset > 11 * 60 ? offset - 24 * 60 : offset;
		TimeZone.setDefault(TimeZone.getTimeZone(
				String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
		// Read after setDefault, so it is in the new zone; minutes, seconds and milliseconds are
		// zeroed to give 12:00:00.000 today.
		thisHour = Calendar.getInstance();
		thisHour.set(Calendar.MINUTE, 0);
		thisHour.set(Calendar.SECOND, 0);
		thisHour.set(Calendar.MILLISECOND, 0);
	}

	@After
	public void tearDown() {
		// The zone and the clock offset are shared by every test in the run, so both are reset
		// after each test, including one that failed.
		TimeZone.setDefault(zone);
		store.clockOffsetMillis = 0;
	}

	/** The start of the test's clock hour moved by hours, as the app writes times. */
	private static String hour(int hours) {
		// Cloned so thisHour stays fixed. hour(2) gives today's date with 14:00:00 in the default
		// zone; substring(11, 16) of it is the 14:00 the screens show, and substring(0, 10) is the
		// date.
		Calendar c = (Calendar) thisHour.clone();
		c.add(Calendar.HOUR_OF_DAY, hours);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
	}

	/** A published listing of the seller (type 0 auction, 1 buy-out) offering the slots {from, to, ...}. */
	private static int listing(int seller, int type, String... slots) throws Exception {
		// The listing's name is 家教 followed by the seller id, which the feedback test matches.
		int sid = addListing(seller, "家教" + seller, 1);
		// Bidding opens an hour before the test's hour and closes two hours after it. An auction
		// (type 0) gets -1 as its buy-out price and a buy-out listing gets 50; the starting price
		// is 10 either way.
		call("ServiceInfoBiz", "updateServiceInfo", "id", sid, "userId", seller, "type", type,
				"action_start_price", 10, "buy_out_price", type == 1 ? 50 : -1, "start_time", hour(-1),
				"end_time", hour(2), "people_number", 1);
		StringBuilder from = new StringBuilder(), to = new StringBuilder(), checked = new StringBuilder();
		// Pairs the slots: for (a, b, c, d), from is "a,c", to is "b,d" and checked is "0,0", so
		// every slot starts unchecked. Slots must come in pairs; an odd count throws at slots[i +
		// 1].
		for (int i = 0; i < slots.length; i += 2) {
			from.append(i == 0 ? "" : ",").append(slots[i]);
			to.append(i == 0 ? "" : ",").append(slots[i + 1]);
			checked.append(i == 0 ? "0" : ",0");
		}
		call("ServiceInfoBiz", "addServiceTime", "serviceId", sid, "BeginTimeOfList", from, "EndTimeOfList", to,
				"checkedOfList", checked, "serviceTimeType", 1);
		publish(sid);
		return sid;
	}

	/** The buyer buys the listing out; returns the order id. */
	private static int buyOut(int sid, int buyer) throws Exception {
		call("ItemOrderBiz", "addBuyOutItemOrder", "sid", sid, "uid", buyer, "buyerName", "", "serviceAddress",
				"北京", "sericeMode", 0);
		// The new order is taken to be the last one the server lists for the listing.
		JSONArray orders = new JSONObject(call("ItemOrderBiz", "findOrderBySid", "sid", sid)).getJSONArray("itemOrders");
		return orders.getJSONObject(orders.length() - 1).getInt("orderid");
	}

	private static View row(Activity activity, int list, int position) {
		ListView view = activity.findViewById(list);
		// Waits until the adapter holds the row, then builds it without a recycled view.
		TestServer.waitUntil(() -> view.getAdapter() != null && view.getAdapter().getCount() > position);
		return view.getAdapter().getView(position, null, view);
	}

	@Test
	public void sellerSeesSlotsByDayChecksInAndContactsBuyer() throws Exception {
		int seller = user();
		int buyer = user();
		// Two slots today (12:00-14:00 and 15:00-16:00) and one tomorrow at 12:00, so the list has
		// one row per day.
		int sid = listing(seller, 1, hour(0), hour(2), hour(3), hour(4), hour(24), hour(25));
		int oid = buyOut(sid, buyer);
		// The order is marked paid in the store directly, without the payment screen.
		store.orderById(oid).paid = true;
		logIn(seller);
		Intent start = new Intent().putExtra("sid", sid);
		OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class, start).setup().get();
		ListView list = orders.findViewById(R.id.recentBidListView_bidding);
		TestServer.waitUntil(() -> list.getAdapter() != null);
		// Clicking the first order starts the check-in screen, whose intent is then used to build
		// that activity.
		list.performItemClick(null, 0, 0);
		Activity activity = Robolectric.buildActivity(CheckSellingHistotyActivity.class, next(orders)).setup().get();

		View today = row(activity, R.id.check_selling_histoty_list, 0);
		assertEquals(hour(0).substring(0, 10), text(today, R.id.nyr_ppt_40));
		// A day row shows up to three slots as HH:mm-HH:mm; today has two, so the third line is
		// hidden.
		assertEquals(hour(0).substring(11, 16) + "-" + hour(2).substring(11, 16), text(today, R.id.hour_ppt_40));
		assertEquals(hour(3).substring(11, 16) + "-" + hour(4).substring(11, 16), text(today, R.id.hour1_ppt_40));
		assertEquals(View.GONE, today.findViewById(R.id.Linearthree).getVisibility());
		assertEquals(hour(24).substring(0, 10), text(row(activity, R.id.check_selling_histoty_list, 1), R.id.nyr_ppt_40));

		Button one = today.findViewById(R.id.one_ppt_40);
		one.performClick();
		waitForToast("签到成功");
		// The checked-in button turns disabled, and stays disabled when the adapter rebinds the
		// same row view for day 0.
		assertFalse(one.isEnabled());
		ListView days = activity.findViewById(R.id.check_selling_histoty_list);
		assertFalse(days.getAdapter().getView(0, today, days).findViewById(R.id.one_ppt_40).isEnabled());
		// the row recycled for the next day shows that day's one slot, not yet checked in
		View recycled = days.getAdapter().getView(1, today, days);
		assertTrue(recycled.findViewById(R.id.one_ppt_40).isEnabled());
		assertEquals(View.GONE, recycled.findViewById(R.id.Lineartwo).getVisibility());
		Store.OrderDetail slot = store.orderById(oid).details.get(0);
		// Only the seller's side is recorded: a check-in time and the address string below, while
		// the buyer's time stays 0.
		assertNotEquals(0, slot.sellerTime);
		assertEquals("北京-北京市-东城区", slot.sellerAddress);
		assertEquals(0, slot.purchaserTime);
		// Shown again, the checked-in slot's button stays disabled.
		list.performItemClick(null, 0, 0);
		// A new screen loads its state from the server, so the disabled button shows that the
		// check-in was stored and not only kept in the view.
		activity = Robolectric.buildActivity(CheckSellingHistotyActivity.class, next(orders)).setup().get();
		assertFalse(row(activity, R.id.check_selling_histoty_list, 0).findViewById(R.id.one_ppt_40).isEnabled());

		Button contact = activity.findViewById(R.id.check_selling_histoty_contact_buyer_btn);
		// The contact button is not enabled at once, so the test waits for it before clicking.
		TestServer.waitUntil(contact::isEnabled);
		contact.performClick();
		Intent intent = next(activity);
		assertEquals(ContactBuyerActivity.class.getName(), intent.getComponent().getClassName());
		// The order and buyer ids are passed as strings.
		assertEquals(String.valueOf(oid), intent.getStringExtra("oid"));
		assertEquals(String.valueOf(buyer), intent.getStringExtra("buyer"));
	}

	@Test
	public void buyerSeesOwnBidOrderChecksInPaysContactsSellerAndGivesFeedback() throws Exception {
		int seller = user();
		int first = user();
		int second = user();
		// An auction with two slots: the second user bids 15 for 12:00-14:00, and the first bids
		// 20 for 15:00-16:00.
		int sid = listing(seller, 0, hour(0), hour(2), hour(3), hour(4));
		call("BiddingActivityBiz", "firstAuction", "sid", sid, "uid", second, "price", 15, "buyerName", "",
				"serviceAddress", "北京", "sericeMode", 0, "BeginTimeOfList", hour(0), "EndTimeOfList", hour(2));
		call("BiddingActivityBiz", "firstAuction", "sid", sid, "uid", first, "price", 20, "buyerName", "",
				"serviceAddress", "北京", "sericeMode", 0, "BeginTimeOfList", hour(3), "EndTimeOfList", hour(4));
		// The store clock runs three hours ahead, past the bidding end at hour(2), for one order
		// query and is then put back; tearDown also resets it if the test fails in between.
		store.clockOffsetMillis = 3 * 3600 * 1000L;
		call("ItemOrderBiz", "findOrderBySid", "sid", sid);
		store.clockOffsetMillis = 0;
		// The seller offers the service to the second bidder, who opens it from the reminders.
		call("ItemOrderBiz", "addBidItemOrder", "ba_id", store.bidOf(store.listingById(sid), second).id);
		// The seller's order for the second bidder's bid is the listing's second order.
		int oid = store.ordersOf(store.listingById(sid)).get(1).id;
		logIn(second);
		// The intent carries what a reminder passes. As the assertions show, end_or_ing 1 gives
		// the pay button and 0 below gives the feedback button.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), CheckBuyingHistotyActivity.class)
				.putExtra("sid", String.valueOf(sid)).putExtra("message", "家教").putExtra("createtime", hour(0))
				.putExtra("end_or_ing", 1);
		Activity activity = Robolectric.buildActivity(CheckBuyingHistotyActivity.class, start).setup().get();
		View today = row(activity, R.id.check_buying_histoty_list, 0);
		// Only the second bidder's own slot is listed, not the other bidder's 15:00 slot.
		assertEquals(1, ((ListView) activity.findViewById(R.id.check_buying_histoty_list)).getAdapter().getCount());
		assertEquals(hour(0).substring(11, 16) + "-" + hour(2).substring(11, 16), text(today, R.id.hour_ppt_40));
		today.findViewById(R.id.one_ppt_40).performClick();
		waitForToast("签到成功");
		// This time the buyer's side of the slot is recorded.
		assertNotEquals(0, store.orderById(oid).details.get(0).purchaserTime);

		Button pay = activity.findViewById(R.id.check_buying_histoty_pay_btn);
		TestServer.waitUntil(() -> pay.getVisibility() == View.VISIBLE);
		// While the order is unpaid, the feedback button stays hidden; the pay button appears once
		// the screen has loaded.
		assertEquals(View.GONE, activity.findViewById(R.id.check_buying_histoty_feedback_btn).getVisibility());
		pay.performClick();
		Intent intent = next(activity);
		assertEquals(PayWebActivity.class.getName(), intent.getComponent().getClassName());
		// The pay screen gets the order id as its orderinfo extra.
		assertEquals(String.valueOf(oid), intent.getStringExtra("orderinfo"));
		activity.findViewById(R.id.check_buying_histoty_contact_seller_btn).performClick();
		intent = next(activity);
		assertEquals(ContactSellerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(String.valueOf(oid), intent.getStringExtra("oid"));
		assertEquals(String.valueOf(seller), intent.getStringExtra("seller"));

		// Paid and finished (from the "leave feedback" reminder): no pay button, a feedback button.
		store.orderById(oid).paid = true;
		// The same intent is reused, with end_or_ing changed in place, after the order has been
		// marked paid in the store.
		activity = Robolectric.buildActivity(CheckBuyingHistotyActivity.class, start.putExtra("end_or_ing", 0))
				.setup().get();
		Button feedback = activity.findViewById(R.id.check_buying_histoty_feedback_btn);
		TestServer.waitUntil(() -> feedback.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.check_buying_histoty_pay_btn).getVisibility());
		feedback.performClick();
		intent = next(activity);
		assertEquals(FellBack_41_keng.class.getName(), intent.getComponent().getClassName());
		assertEquals(String.valueOf(sid), intent.getStringExtra("serviceid"));
		assertEquals(String.valueOf(oid), intent.getStringExtra("oid"));
		// The feedback screen gets the slot's end time (14:00:00 today) with .0 appended.
		assertEquals(hour(2) + ".0", intent.getStringExtra("time"));
	}

	@Test
	public void contactBuyerAndSellerSendLettersAboutTheOrder() throws Exception {
		int seller = user();
		int buyer = user();
		// A buy-out listing with one slot later today. The seller writes to the buyer, and then
		// the buyer answers.
		int oid = buyOut(listing(seller, 1, hour(3), hour(4)), buyer);
		logIn(seller);
		Activity activity = Robolectric.buildActivity(ContactBuyerActivity.class,
				new Intent().putExtra("oid", String.valueOf(oid)).putExtra("buyer", String.valueOf(buyer))).setup().get();
		((EditText) activity.findViewById(R.id.contactsellertext_ppt_65_2)).setText("明天几点到?");
		activity.findViewById(R.id.sendsell_ppt_65_2).performClick();
		waitForToast("发送成功");
		// The letter is read back as the first status-0 message to the receiver; it names the
		// sender and the order.
		JSONObject letter = new JSONArray(call("MessageBiz", "findMessageListAsToUser", "toId", buyer, "status", 0))
				.getJSONObject(0);
		assertEquals("明天几点到?", letter.getString("message"));
		assertEquals(String.valueOf(seller), letter.getString("fromId"));
		assertEquals(String.valueOf(oid), letter.getString("itemOrderId"));

		logIn(buyer);
		// Reset so the second wait cannot match the toast from the first send.
		ShadowToast.reset();
		activity = Robolectric.buildActivity(ContactSellerActivity.class,
				new Intent().putExtra("oid", String.valueOf(oid)).putExtra("seller", String.valueOf(seller))).setup().get();
		((EditText) activity.findViewById(R.id.contactsellertext_ppt_65)).setText("十点");
		activity.findViewById(R.id.sendsell_ppt_65).performClick();
		waitForToast("发送成功");
		letter = new JSONArray(call("MessageBiz", "findMessageListAsToUser", "toId", seller, "status", 0))
				.getJSONObject(0);
		assertEquals("十点", letter.getString("message"));
		assertEquals(String.valueOf(buyer), letter.getString("fromId"));
		assertEquals(String.valueOf(oid), letter.getString("itemOrderId"));
	}

	/** Robolectric's web view does not keep what is posted: this one does (the page is not served). */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * Set by postUrl; both stay null if the page never posts.
		 */
		String url;
		byte[] body;

		@Implementation
		protected void postUrl(String url, byte[] body) {
			this.url = url;
			this.body = body;
		}
	}

	@Test
	@Config(shadows = PostingWebView.class)
	public void payPostsTheOrderToThePaymentPage() {
		// The orderinfo extra becomes the posted body.
		Activity activity = Robolectric.buildActivity(PayWebActivity.class, new Intent().putExtra("orderinfo", "12 元"))
				.setup().get();
		PostingWebView web = Shadow.extract(activity.findViewById(R.id.pay_web));
		assertEquals("https://www.pay-site.example/MybidService/alipayapi.jsp", web.url);
		// The body is the extra, form-encoded as UTF-8: the space becomes + and the character
		// becomes its three percent-escaped bytes.
		assertEquals("12+%E5%85%83", new String(web.body));
	}

	@Test
	public void feedbackShowsTheServiceAndAddsTheAppraisal() throws Exception {
		int seller = user();
		int buyer = user();
		// A slot that is already over (10:00-11:00), the case feedback is given for.
		int sid = listing(seller, 1, hour(-2), hour(-1));
		int oid = buyOut(sid, buyer);
		logIn(buyer);
		Activity activity = Robolectric.buildActivity(FellBack_41_keng.class, new Intent()
				.putExtra("serviceid", String.valueOf(sid)).putExtra("oid", String.valueOf(oid))
				.putExtra("time", hour(-1) + ".0")).setup().get();
		View screen = activity.getWindow().getDecorView();
		// The service details come from the server, so the title is awaited before the number and
		// end time are read.
		TestServer.waitUntil(() -> text(screen, R.id.offer_name).equals("家教" + seller));
		assertEquals(String.valueOf(sid), text(screen, R.id.bianhao));
		assertEquals(hour(-1) + ".0", text(screen, R.id.endtime));
		// This link opens the seller's appraisal list and passes the seller id as uid.
		activity.findViewById(R.id.zuijid).performClick();
		Intent intent = next(activity);
		assertEquals(CommentListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(String.valueOf(seller), intent.getStringExtra("uid"));

		activity.findViewById(R.id.tijiao).performClick();
		// Submit checks the type first and then the text; both toasts are asserted at once.
		assertEquals("请选择评价类型", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.checkbox_zhong).performClick();
		activity.findViewById(R.id.tijiao).performClick();
		assertEquals("请输入评价", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.checkbox_good).performClick();
		// The quality, communication and time stars are set to four, five and two, and are stored
		// as those numbers.
		activity.findViewById(R.id.z_fourstar_writereview).performClick();
		activity.findViewById(R.id.g_fivestar_writereview).performClick();
		activity.findViewById(R.id.s_twostar_writereview).performClick();
		((EditText) activity.findViewById(R.id.wenzhipingjia)).setText("准时, 讲得清楚");
		activity.findViewById(R.id.tijiao).performClick();
		waitForToast("评价成功");
		assertTrue(activity.isFinishing());
		// The appraisal is found by its order id; the good box gives assessType 1.
		Store.Appraisal appraisal = store.appraisals.stream().filter(a -> a.orderId == oid).findFirst().get();
		assertEquals(buyer, appraisal.userId);
		assertEquals(1, appraisal.assessType);
		assertEquals(4, appraisal.quality);
		assertEquals(5, appraisal.communication);
		assertEquals(2, appraisal.time);
		assertEquals("准时, 讲得清楚", appraisal.message);
	}

	/**
	 * Each appraisal gets a new buyer and a past one-slot listing bought out by that buyer, so
	 * every appraisal has its own order.
	 */
	private static void appraise(int seller, int quality, int communication, int time, int type, String text)
			throws Exception {
		int buyer = user();
		int sid = listing(seller, 1, hour(-2), hour(-1));
		call("AppraiseBiz", "addAppraise", "sserviceId", sid, "uid", buyer, "itemOrderId", buyOut(sid, buyer),
				"assessType", type, "quality", quality, "time", time, "communication", communication, "message", text);
	}

	/**
	 * Counts the given stars whose background was created from the lit star drawable.
	 */
	private static int lit(Activity activity, int... stars) {
		int n = 0;
		for (int star : stars) {
			n += shadowOf(activity.findViewById(star).getBackground()).getCreatedFromResId() == R.drawable.ppt_41_start
					? 1 : 0;
		}
		return n;
	}

	@Test
	public void appraisalListShowsAverageStarsAndTheAppraisals() throws Exception {
		int seller = user();
		Activity activity = Robolectric.buildActivity(CommentListActivity.class,
				new Intent().putExtra("uid", String.valueOf(seller))).setup().get();
		// With no appraisals, the screen shows its empty toast and no lit stars, and the server
		// sends count 0 and the text null for the averages.
		waitForToast("无评价");
		assertEquals(0, lit(activity, R.id.onestar_quality, R.id.onestar_Communication, R.id.onestar_Time));
		JSONObject none = new JSONObject(call("AppraiseBiz", "getUserServiceAppraise", "uid", seller));
		assertEquals("0", none.getString("messageNumber"));
		assertEquals("null", none.getString("quality"));

		// In the list, type 1 gets the up icon and type 3 the down icon.
		appraise(seller, 4, 5, 2, 1, "很好");
		appraise(seller, 3, 5, 1, 3, "迟到了");
		activity = Robolectric.buildActivity(CommentListActivity.class,
				new Intent().putExtra("uid", String.valueOf(seller))).setup().get();
		// The later appraisal is listed first.
		View bad = row(activity, R.id.b_reviewlist, 0);
		assertEquals("迟到了", text(bad, R.id.comments_ppt_62));
		assertEquals(R.drawable.ppt62_comment_down,
				shadowOf(((android.widget.ImageView) bad.findViewById(R.id.biao_ppt_62)).getDrawable()).getCreatedFromResId());
		View good = row(activity, R.id.b_reviewlist, 1);
		assertEquals("很好", text(good, R.id.comments_ppt_62));
		assertEquals(R.drawable.ppt62_comment_up,
				shadowOf(((android.widget.ImageView) good.findViewById(R.id.biao_ppt_62)).getDrawable()).getCreatedFromResId());
		// Averages 3.5, 5 and 1.5 (their own reply): a star is lit for each one the average passes.
		Activity averages = activity;
		// The averages come in their own reply, so the first communication star is awaited before
		// the stars are counted.
		TestServer.waitUntil(() -> lit(averages, R.id.onestar_Communication) == 1);
		// (4 + 3) / 2 = 3.5 lights four stars, 5 lights five, and (2 + 1) / 2 = 1.5 lights two.
		assertEquals(4, lit(activity, R.id.onestar_quality, R.id.twostar_quality, R.id.threestar_quality,
				R.id.fourstar_quality, R.id.fivestar_quality));
		assertEquals(5, lit(activity, R.id.onestar_Communication, R.id.twostar_Communication,
				R.id.threestar_Communication, R.id.fourstar_Communication, R.id.fivestar_Communication));
		assertEquals(2, lit(activity, R.id.onestar_Time, R.id.twostar_Time, R.id.threestar_Time,
				R.id.fourstar_Time, R.id.fivestar_Time));
	}

	@Test
	public void checkInOnlyInsideTheSlotAndOnlyOnceByEachSide() throws Exception {
		int seller = user();
		int buyer = user();
		// Slots 10:00-11:00 (over), 12:00-14:00 (now) and 14:00-15:00 (ahead); the buttons one,
		// two and three map to them in that order.
		int sid = listing(seller, 1, hour(-2), hour(-1), hour(0), hour(2), hour(2), hour(3));
		int oid = buyOut(sid, buyer);
		logIn(seller);
		Activity activity = Robolectric.buildActivity(CheckSellingHistotyActivity.class,
				new Intent().putExtra("sid", String.valueOf(sid)).putExtra("oid", String.valueOf(oid))).setup().get();
		View today = row(activity, R.id.check_selling_histoty_list, 0);
		today.findViewById(R.id.one_ppt_40).performClick();
		// The two refusals are asserted at once; only the open slot's check-in is awaited.
		assertEquals("服务时间已过，不可签到", ShadowToast.getTextOfLatestToast());
		today.findViewById(R.id.three_ppt_40).performClick();
		assertEquals("服务时间未到，不可签到", ShadowToast.getTextOfLatestToast());
		today.findViewById(R.id.two_ppt_40).performClick();
		waitForToast("签到成功");
		assertFalse(today.findViewById(R.id.two_ppt_40).isEnabled());

		// The buyer's own check-in of that slot is still open.
		logIn(buyer);
		activity = Robolectric.buildActivity(CheckBuyingHistotyActivity.class,
				new Intent().putExtra("sid", String.valueOf(sid)).putExtra("oid", String.valueOf(oid))).setup().get();
		// Each side checks in on its own: the seller's check-in leaves the buyer's button open.
		assertTrue(row(activity, R.id.check_buying_histoty_list, 0).findViewById(R.id.two_ppt_40).isEnabled());

		// The server refuses out of time, twice, and for the other side.
		java.util.List<Store.OrderDetail> slots = store.orderById(oid).details;
		// The past slot, the future slot, the slot already checked in, and the seller acting as
		// purchaser: each gets confirmInfo false.
		String[] refused = {
				call("ItemOrderBiz", "sellerConfirm", "itemDetailId", slots.get(0).id, "sellerId", seller),
				call("ItemOrderBiz", "sellerConfirm", "itemDetailId", slots.get(2).id, "sellerId", seller),
				call("ItemOrderBiz", "sellerConfirm", "itemDetailId", slots.get(1).id, "sellerId", seller),
				call("ItemOrderBiz", "purchaserConfirm", "itemDetailId", slots.get(1).id, "purchaserId", seller)};
		for (String reply : refused) {
			assertEquals("{\"confirmInfo\":\"false\"}", reply);
		}
		// The buyer's check-in to the open slot is accepted.
		assertEquals("{\"confirmInfo\":\"true\"}",
				call("ItemOrderBiz", "purchaserConfirm", "itemDetailId", slots.get(1).id, "purchaserId", buyer));
	}

	@Test
	public void checkInWaitsForASlotStartingLaterInTheHour() throws Exception {
		int seller = user();
		// The slot starts at 12:30, so at 12:00 it has not begun even though it lies in the
		// current hour; the screen must compare minutes, not just the hour.
		int sid = listing(seller, 1, hour(0).replace(":00:00", ":30:00"), hour(2));
		int oid = buyOut(sid, user());
		logIn(seller);
		Activity activity = Robolectric.buildActivity(CheckSellingHistotyActivity.class,
				new Intent().putExtra("sid", String.valueOf(sid)).putExtra("oid", String.valueOf(oid))).setup().get();
		row(activity, R.id.check_selling_histoty_list, 0).findViewById(R.id.one_ppt_40).performClick();
		assertEquals("服务时间未到，不可签到", ShadowToast.getTextOfLatestToast());
	}
}
