/*
 * Drives the messaging and reminder screens under Robolectric against TestServer and checks the
 * activities they start and the extras those carry. Data is seeded through `call` with a Biz class
 * and method name, or by editing the shared `Store` directly. Helpers build published listings,
 * buy-outs, bids and letters. `messages` logs a user in and opens MessageActivity, waiting for its
 * badges. `remindersFromHome` builds a user with exactly one entry in each home reminder list.
 * Tests that move the Store clock set `clockOffsetMillis`, and the `@After` hook puts it back to
 * zero.
 */
package com.lorvaro;

import static com.lorvaro.TestServer.addListing;
import static com.lorvaro.TestServer.call;
import static com.lorvaro.TestServer.logInWithStoredName;
import static com.lorvaro.TestServer.publish;
import static com.lorvaro.TestServer.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvaro.entity.LetterEntity;
import com.lorvaro.entity.Service;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Messages (inbox, sent, letters, reply) and reminders (home lists, hub, service and info-box lists). */
@RunWith(RobolectricTestRunner.class)
public class MessageReminderTest {
	/**
	 * Milliseconds per minute; every helper takes its times as minute offsets and multiplies them
	 * by this.
	 */
	private static final long MIN = 60000L;
	/**
	 * Static, so it counts listings across the whole run and keeps every generated name distinct;
	 * the third listing made is named "服务3".
	 */
	private static int made;
	private Store store;

	/**
	 * Takes the shared server's Store anew before each test, so direct edits such as clock offsets
	 * and paid flags reach the running server.
	 */
	@Before
	public void setUp() {
		store = TestServer.get().store();
	}

	/**
	 * Without this reset, a shifted clock would carry into later tests and end their auctions or
	 * services early.
	 */
	@After
	public void resetClock() {
		store.clockOffsetMillis = 0;
	}

	/**
	 * Looks the name up in the Store's user record, so assertions compare against the same name
	 * the screens load from the server.
	 */
	private String name(int uid) {
		return store.userById(uid).userName;
	}

	/**
	 * Uses the device's wall clock, not `store.now()`, so a clock offset set later does not move
	 * these times; at(-60) is one hour before the real present, to the second.
	 */
	private static String at(long minutes) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis() + minutes * MIN);
	}

	/** A published listing (type 0 auction, 1 buy-out) with one offered slot; times in minutes from now. */
	private static int listing(int seller, int type, long end, long slotFrom, long slotTo) throws Exception {
		// A new listing for the seller under a unique name; the trailing 1 is passed through as
		// given.
		int sid = addListing(seller, "服务" + (++made), 1);
		// The start time lies an hour back so the listing is already running when published;
		// auctions send -1 as their buy-out price.
		call("ServiceInfoBiz", "updateServiceInfo", "id", sid, "userId", seller, "type", type,
				"action_start_price", 10.0, "buy_out_price", type == 1 ? 50.0 : -1.0, "people_number", 1,
				"start_time", at(-60), "end_time", at(end));
		// Adds the single offered slot, marked unchecked ("0").
		call("ServiceInfoBiz", "addServiceTime", "serviceId", sid, "BeginTimeOfList", at(slotFrom),
				"EndTimeOfList", at(slotTo), "checkedOfList", "0", "serviceTimeType", 0);
		publish(sid);
		return sid;
	}

	/** The buyer buys the listing out; returns the order id. */
	private static int buyOut(int sid, int buyer) throws Exception {
		// Only checks that the reply text contains "true" anywhere.
		assertTrue(call("ItemOrderBiz", "addBuyOutItemOrder", "sid", sid, "uid", buyer, "buyerName", "",
				"serviceAddress", "", "sericeMode", 0).contains("true"));
		// Takes the last order the server lists for the listing, which assumes the newest order
		// comes last.
		JSONArray orders = new JSONObject(call("ItemOrderBiz", "findOrderBySid", "sid", sid)).getJSONArray("itemOrders");
		return orders.getJSONObject(orders.length() - 1).getInt("orderid");
	}

	/**
	 * A first bid with empty slot times, so it does not choose an offered slot.
	 */
	private static void bid(int sid, int uid, double price) {
		assertTrue(call("BiddingActivityBiz", "firstAuction", "sid", sid, "uid", uid, "price", price, "buyerName", "",
				"serviceAddress", "", "sericeMode", 0, "BeginTimeOfList", "", "EndTimeOfList", "").contains("true"));
	}

	/**
	 * An `order` of 0 sends a letter that is not tied to any order.
	 */
	private static void letter(int from, int to, int order, String text) {
		assertTrue(call("MessageBiz", "addMessage", "fromId", from, "toId", to, "itemOrderId", order, "message", text)
				.contains("true"));
	}

	/**
	 * Pops the next started intent off the shadow queue, so consecutive calls return consecutive
	 * launches; it fails if nothing was started.
	 */
	private static Intent started(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertTrue(intent != null);
		return intent;
	}

	/**
	 * Clicks the view and returns the activity it launched.
	 */
	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return started(activity);
	}

	/**
	 * `getChildAt` counts only laid-out children, so `position` matches the adapter position only
	 * while the list is unscrolled.
	 */
	private static Intent clickRow(Activity activity, ListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, 0);
		return started(activity);
	}

	/**
	 * Returns "" while the row is not yet laid out, so a wait loop can poll it before the data
	 * arrives without a null dereference.
	 */
	private static String text(ListView list, int position, int id) {
		View row = list.getChildAt(position);
		return row == null ? "" : ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Opens the messages screen and waits until both badges show and the inbox visit is complete. */
	private MessageActivity messages(int uid, String inbox, String sent) {
		// The stored name must be in place before the activity is built, because the activity's
		// requests are made as that user.
		logInWithStoredName(uid);
		MessageActivity m = Robolectric.buildActivity(MessageActivity.class).setup().get();
		// Waits for both badges to reach the expected counts and for the server to drop `uid` from
		// `inboxAsked`, meaning its inbox visit has completed; a test that opens the screen again
		// depends on that visit having marked letters read.
		TestServer.waitUntil(() -> TestServer.text(m, R.id.countorang1_ppt_29).equals(inbox)
				&& TestServer.text(m, R.id.countorang2_ppt_29).equals(sent) && !store.inboxAsked.containsKey(uid));
		return m;
	}

	@SuppressWarnings("unchecked")
	private static ArrayList<LetterEntity> letters(Intent intent) {
		// The activity passes its letters as a serializable ArrayList under "list".
		return (ArrayList<LetterEntity>) intent.getSerializableExtra("list");
	}

	@Test
	public void messagesCountInboxAndSentAndOpenTheLetters() throws Exception {
		// a sends b two letters and b sends one back, so b's inbox badge reads "2" and the sent
		// badge "1".
		int a = user();
		int b = user();
		letter(a, b, 0, "第一封");
		letter(a, b, 0, "第二封");
		letter(b, a, 0, "回信");
		MessageActivity m = messages(b, "2", "1");
		Intent inbox = click(m, R.id.inboxitem);
		assertEquals(Reminders_ppt_53Activity.class.getName(), inbox.getComponent().getClassName());
		assertEquals("letter", inbox.getStringExtra("letter"));
		assertEquals(0, inbox.getIntExtra("inorsn", -1));
		// The inbox is newest first, so the second letter sent is at index 0.
		assertEquals("第二封", letters(inbox).get(0).getMessage());
		// In the inbox, a letter's id is the sender's user id.
		assertEquals(String.valueOf(a), letters(inbox).get(1).getId());
		Intent sent = click(m, R.id.sentitem);
		assertEquals(1, sent.getIntExtra("inorsn", -1));
		// In the sent list the id is the other party, here the recipient a.
		assertEquals(String.valueOf(a), letters(sent).get(0).getId());
		assertEquals("回信", letters(sent).get(0).getMessage());
	}

	@Test
	public void readLettersStayInTheInboxCountAndNewOnesComeUnread() throws Exception {
		int a = user();
		int b = user();
		letter(a, b, 0, "一");
		letter(a, b, 0, "二");
		// The first visit marks both letters read.
		messages(b, "2", "0");
		// the second visit lists both as read; a new letter comes unread beside them
		letter(a, b, 0, "三");
		// The badge reads "3" on the second visit: read letters still count, beside the new one.
		ArrayList<LetterEntity> inbox = letters(click(messages(b, "3", "0"), R.id.inboxitem));
		assertEquals(3, inbox.size());
		for (LetterEntity each : inbox) {
			// Status "1" means read and "0" unread; only the newest letter is still unread.
			assertEquals(each.getMessage().equals("三") ? "0" : "1", each.getStatus());
		}
		// the sender's sent list: read by the recipient or not
		ArrayList<LetterEntity> sent = letters(click(messages(a, "0", "3"), R.id.sentitem));
		// The sender sees the recipient's read state on its own sent letter.
		assertEquals("1", sent.get(0).getStatus());
		// the two lists of a visit, asked in either order, hold each letter once
		letter(a, b, 0, "四");
		// Three read letters are listed under status 1, before the unread list is asked for.
		assertEquals(3, inbox(b, 1).length());
		// Asking for status 0 returns only the new letter; afterwards status 1 holds all four, so
		// the unread request marks its letters read.
		assertEquals("四", inbox(b, 0).getJSONObject(0).getString("message"));
		assertEquals(1, inbox(b, 0).length());
		assertEquals(4, inbox(b, 1).length());
		// The server's expected reply for a's unread-sent list at this point.
		assertEquals("[{}]", call("MessageBiz", "findMessageListAsFromUser", "fromId", a, "status", 0,
				"userTimezone", ""));
	}

	/**
	 * b's received letters with the given read status, as a raw JSON array.
	 */
	private static JSONArray inbox(int uid, int status) throws Exception {
		return new JSONArray(call("MessageBiz", "findMessageListAsToUser", "toId", uid, "status", status,
				"userTimeZone", ""));
	}

	@Test
	public void lettersShowEachSendersNameAndOpenTheReply() throws Exception {
		int a = user();
		int c = user();
		int b = user();
		// A buy-out ending in 600 minutes with a slot at 700–730 minutes, bought by b, gives a
		// real order id to tie a letter to.
		int order = buyOut(listing(a, 1, 600, 700, 730), b);
		letter(a, b, order, "来自甲");
		letter(c, b, 0, "来自丙");
		Intent inbox = click(messages(b, "2", "0"), R.id.inboxitem);
		Reminders_ppt_53Activity list = Robolectric.buildActivity(Reminders_ppt_53Activity.class, inbox).setup().get();
		ListView rows = list.findViewById(R.id.list_ppt_53);
		// Rows are newest first, so c's letter is row 0 and a's row 1; names load asynchronously,
		// hence the wait.
		TestServer.waitUntil(() -> text(rows, 0, R.id.sid_ppt_53).equals("收件人:" + name(c))
				&& text(rows, 1, R.id.sid_ppt_53).equals("收件人:" + name(a)));
		assertEquals("信息内容:来自甲", text(rows, 1, R.id.message_ppt_53));
		// The time text starts with the label and then a four-digit year beginning with 20.
		assertTrue(text(rows, 1, R.id.createtime_ppt_53).startsWith("发送时间:20"));
		// Opening a row starts the reply screen addressed to that row's sender and order, and the
		// list screen finishes itself.
		Intent reply = clickRow(list, rows, 1);
		assertEquals(FaHuiLetterActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals(String.valueOf(a), reply.getStringExtra("toId"));
		assertEquals(String.valueOf(order), reply.getStringExtra("itemOrderId"));
		assertTrue(list.isFinishing());
	}

	@Test
	public void replyGoesToTheOtherPartyAboutTheSameOrder() throws Exception {
		int a = user();
		int b = user();
		int order = buyOut(listing(a, 1, 600, 700, 730), b);
		logInWithStoredName(b);
		// Builds the reply screen the way the letter list launches it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaHuiLetterActivity.class)
				.putExtra("toId", String.valueOf(a)).putExtra("itemOrderId", String.valueOf(order));
		FaHuiLetterActivity reply = Robolectric.buildActivity(FaHuiLetterActivity.class, intent).setup().get();
		// Sending with an empty text only shows the prompt toast and does not finish the screen.
		reply.findViewById(R.id.sendsell_ppt_65_2).performClick();
		assertEquals("请输入信息", ShadowToast.getTextOfLatestToast());
		((EditText) reply.findViewById(R.id.contactsellertext_ppt_65_2)).setText("明天见");
		reply.findViewById(R.id.sendsell_ppt_65_2).performClick();
		// The send completes asynchronously; the screen finishes once the server replies.
		TestServer.waitUntil(() -> reply.isFinishing());
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertEquals(MessageActivity.class.getName(), started(reply).getComponent().getClassName());
		// a's inbox now holds the reply from b, carrying the same order id.
		LetterEntity got = letters(click(messages(a, "1", "0"), R.id.inboxitem)).get(0);
		assertEquals("明天见", got.getMessage());
		assertEquals(String.valueOf(b), got.getId());
		assertEquals(String.valueOf(order), got.getItemOrderId());
	}

	/**
	 * A user who bought a service starting in 20 minutes, sold one starting in 20 minutes, and bid
	 * (outbid) on an auction ending in 20 minutes; returns the intent of the home menu's reminders.
	 */
	private Intent remindersFromHome(int[] ids) throws Exception {
		// u buys s's buy-out, whose slot starts in 20 minutes; c buys u's listing of the same
		// kind; s runs an auction ending in 20 minutes where c outbids u.
		int u = user();
		int s = user();
		int c = user();
		int bought = listing(s, 1, 120, 20, 50);
		buyOut(bought, u);
		int sold = listing(u, 1, 120, 20, 50);
		buyOut(sold, c);
		int auction = listing(s, 0, 20, 180, 240);
		bid(auction, u, 20);
		bid(auction, c, 30);
		// The caller's array receives u, bought, sold, auction and s, in that order.
		System.arraycopy(new int[] {u, bought, sold, auction, s}, 0, ids, 0, 5);
		logInWithStoredName(u);
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent[] hub = new Intent[1];
		// The home lists load asynchronously, so the menu is clicked repeatedly until the launched
		// intent holds one service in each of its four lists.
		TestServer.waitUntil(() -> {
			home.findViewById(R.id.remenders_menu_layout).performClick();
			hub[0] = shadowOf(home).getNextStartedActivity();
			return sizes(hub[0]).equals("1 1 1 1");
		});
		return hub[0];
	}

	@SuppressWarnings("unchecked")
	private static ArrayList<Service> services(Intent intent, String key) {
		return (ArrayList<Service>) intent.getSerializableExtra(key);
	}

	/**
	 * The sizes, in the order startsv, watching, checkbh, checksh; "1 1 1 1" once every home list
	 * has arrived.
	 */
	private static String sizes(Intent hub) {
		return services(hub, "startsv").size() + " " + services(hub, "watching").size() + " "
				+ services(hub, "checkbh").size() + " " + services(hub, "checksh").size();
	}

	@Test
	public void hubShowsHomeListsAndServerRemindersAndOpensEachRow() throws Exception {
		int[] ids = new int[5];
		Intent intent = remindersFromHome(ids);
		assertEquals(Reminders_ppt_49Activity.class.getName(), intent.getComponent().getClassName());
		assertEquals(String.valueOf(ids[1]), services(intent, "checkbh").get(0).getService_id());
		// bs is "0" on the buyer-side list and "1" on the seller-side list.
		assertEquals("0", services(intent, "checkbh").get(0).getBs());
		assertEquals(String.valueOf(ids[2]), services(intent, "checksh").get(0).getService_id());
		assertEquals("1", services(intent, "checksh").get(0).getBs());
		assertEquals(String.valueOf(ids[3]), services(intent, "watching").get(0).getService_id());
		Reminders_ppt_49Activity hub = Robolectric.buildActivity(Reminders_ppt_49Activity.class, intent).setup().get();
		// Badge 9 is taken as the sign that the hub's server counts have arrived.
		TestServer.waitUntil(() -> hub.findViewById(R.id.countorang9_ppt_49).getVisibility() == View.VISIBLE);
		int[] badges = {R.id.countorang1_ppt_49, R.id.countorang2_ppt_49, R.id.countorang4_ppt_49,
				R.id.countorang5_ppt_49, R.id.countorang6_ppt_49, R.id.countorang8_ppt_49, R.id.countorang9_ppt_49,
				R.id.countorang10_ppt_49};
		for (int id : badges) {
			assertEquals("1", TestServer.text(hub, id));
		}
		// No reminder of this kind exists for u, so badge 12 stays hidden.
		assertTrue(hub.findViewById(R.id.countorang12_ppt_49).getVisibility() != View.VISIBLE);
		// Each row gives a button, the activity it must open, and the check: a String key means
		// the launched "remenders" list must start with the same service as the hub's list under
		// that key; an Integer is the expected "pagenumber"; null checks the class only.
		Object[][] rows = {
				{R.id.next_calendar_btnone_ppt49, Reminders_ppt_53Activity.class, "startsv"},
				{R.id.next_calendar_btntwo_ppt49, WBSActivity.class, 1},
				{R.id.next_calendar_btnthree_ppt49, RecommendationActivity.class, null},
				{R.id.next_calendar_btnfour_ppt49, WBSActivity.class, 2},
				{R.id.next_calendar_btnfive_ppt49, Reminders_ppt_53Activity.class, "checkbh"},
				{R.id.next_calendar_btnsix_ppt49, WBSActivity.class, 2},
				{R.id.next_calendar_btnseven_ppt49, Reminders_ppt_56Activity.class, null},
				{R.id.next_calendar_btneight_ppt49, WBSActivity.class, 2},
				{R.id.next_calendar_btnnine_ppt49, WBSActivity.class, 3},
				{R.id.next_calendar_btnten_ppt49, Reminders_ppt_53Activity.class, "checksh"},
				{R.id.next_calendar_btneleven_ppt49, Reminders_ppt_56Activity.class, null},
				{R.id.next_calendar_btntwal_ppt49, Reminders_ppt_56Activity.class, null},
				{R.id.next_calendar_btnthreeteen_ppt49, WBSActivity.class, 3},
				{R.id.next_calendar_btnfourteen_ppt49, Reminders_ppt_56Activity.class, null}};
		for (Object[] row : rows) {
			// `click` consumes each launch, so every button is checked against its own intent.
			Intent next = click(hub, (Integer) row[0]);
			assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
			if (row[2] instanceof Integer) {
				assertEquals(row[2], next.getIntExtra("pagenumber", 0));
			} else if (row[2] != null) {
				assertEquals(services(intent, (String) row[2]).get(0).getService_id(),
						services(next, "remenders").get(0).getService_id());
			}
		}
	}

	@Test
	public void serviceReminderListsOpenTheBuyersAndTheSellersView() throws Exception {
		int[] ids = new int[5];
		Reminders_ppt_49Activity hub = Robolectric.buildActivity(Reminders_ppt_49Activity.class,
				remindersFromHome(ids)).setup().get();
		// Per entry: the hub button, the history screen it leads to, the listing, and the user
		// whose name must come back as "message", which is the listing's seller in both cases (s
		// for what u bought, u for what u sold).
		Object[][] lists = {{R.id.next_calendar_btnfive_ppt49, CheckBuyingHistotyActivity.class, ids[1], ids[4]},
				{R.id.next_calendar_btnten_ppt49, CheckSellingHistotyActivity.class, ids[2], ids[0]}};
		for (Object[] each : lists) {
			Store.Listing service = store.listingById((Integer) each[2]);
			Reminders_ppt_53Activity list = Robolectric.buildActivity(Reminders_ppt_53Activity.class,
					click(hub, (Integer) each[0])).setup().get();
			ListView rows = list.findViewById(R.id.list_ppt_53);
			assertEquals(service.name, text(rows, 0, R.id.name));
			Intent view = clickRow(list, rows, 0);
			assertEquals(((Class<?>) each[1]).getName(), view.getComponent().getClassName());
			assertEquals(String.valueOf(service.id), view.getStringExtra("sid"));
			assertEquals(name((Integer) each[3]), view.getStringExtra("message"));
			// The history screen receives the start of the first offered slot as "createtime" and
			// 1 as `end_or_ing` for a service that has not ended.
			assertEquals(service.times.get(0).from, view.getStringExtra("createtime"));
			assertEquals(1, view.getIntExtra("end_or_ing", -1));
		}
	}

	@Test
	public void finishedServiceListsOpenTheBuyersAndTheSellersViewAsEnded() throws Exception {
		int seller = user();
		int buyer = user();
		int sid = listing(seller, 1, 600, 60, 120);
		buyOut(sid, buyer);
		// 180 minutes on, the slot (60–120 minutes) has passed, so the service counts as finished
		// for both sides.
		store.clockOffsetMillis = 180 * MIN;
		Object[][] sides = {
				{buyer, R.id.countorang7_ppt_49, R.id.next_calendar_btnseven_ppt49, "6", CheckBuyingHistotyActivity.class},
				{seller, R.id.countorang14_ppt_49, R.id.next_calendar_btnfourteen_ppt49, "13",
						CheckSellingHistotyActivity.class}};
		for (Object[] side : sides) {
			logInWithStoredName((Integer) side[0]);
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), Reminders_ppt_49Activity.class);
			// The hub is given empty home lists, so only the server's counts can make badge 7 or
			// 14 appear.
			for (String key : new String[] {"startsv", "watching", "checkbh", "checksh"}) {
				intent.putExtra(key, new ArrayList<Service>());
			}
			Reminders_ppt_49Activity hub = Robolectric.buildActivity(Reminders_ppt_49Activity.class, intent).setup().get();
			TestServer.waitUntil(() -> hub.findViewById((Integer) side[1]).getVisibility() == View.VISIBLE);
			assertEquals("1", TestServer.text(hub, (Integer) side[1]));
			Intent boxIntent = click(hub, (Integer) side[2]);
			// The box is opened with the reminder type as a string, 6 for the buyer and 13 for the
			// seller.
			assertEquals(side[3], boxIntent.getStringExtra("type"));
			Reminders_ppt_56Activity box = Robolectric.buildActivity(Reminders_ppt_56Activity.class, boxIntent).setup().get();
			ListView rows = box.findViewById(R.id.wewe);
			TestServer.waitUntil(() -> text(rows, 0, R.id.sid_ppt_53).equals("Service Id:" + sid));
			assertEquals("Message:" + store.listingById(sid).name, text(rows, 0, R.id.message_ppt_53));
			Intent view = clickRow(box, rows, 0);
			assertEquals(((Class<?>) side[4]).getName(), view.getComponent().getClassName());
			assertEquals(String.valueOf(sid), view.getStringExtra("sid"));
			assertEquals(store.listingById(sid).name, view.getStringExtra("message"));
			// For an ended service "createtime" is the order's creation time; the last order in
			// the Store is this test's buy-out.
			assertEquals(Store.format(store.orders.get(store.orders.size() - 1).createTime),
					view.getStringExtra("createtime"));
			// `end_or_ing` is 0 once the service has ended.
			assertEquals(0, view.getIntExtra("end_or_ing", -1));
		}
	}

	/** The hub's texts by type (its slot). */
	private static final String[] TEXTS = {"", "", "Write message of recommendation\uff01",
			"Congratulations\uff01Send payment\uff01", "", "Bidding items ending soon\uff01",
			"Service finished,leave feedback\uff01", "Outbid\uff01", "Awaiting payment\uff01", "",
			"Dealwith complaint\uff01", "Receive payment\uff01", "Selling items ending soon\uff01",
			"Service finished,leave feedback\uff01"};

	/** The user's reminders as "<section letter><type>=<num>", in the server's order. */
	private static String reminders(int uid) throws Exception {
		// Three sections are read in a fixed order and each message is encoded by the section's
		// first letter (r, b, s), type and count, as in "b5=1 b7=1".
		JSONObject all = new JSONObject(call("UserBiz", "getInformationBoxTypeCount", "uid", uid));
		StringBuilder found = new StringBuilder();
		for (String section : new String[] {"recentlyActivity", "buyerRemind", "sellerRemind"}) {
			JSONArray messages = all.getJSONObject(section).getJSONArray("messages");
			// A section's "result" must be "true" exactly when it has messages.
			assertEquals(String.valueOf(messages.length() > 0), all.getJSONObject(section).getString("result"));
			for (int i = 0; i < messages.length(); i++) {
				JSONObject message = messages.getJSONObject(i);
				assertEquals(TEXTS[message.getInt("type")], message.getString("message"));
				found.append(' ').append(section.charAt(0)).append(message.getString("type")).append('=')
						.append(message.getString("num"));
			}
		}
		// Trimming drops the leading space; a user with no reminders gives "".
		return found.toString().trim();
	}

	@Test
	public void remindersFollowTheStateOfBidsOrdersComplaintsAndFeedback() throws Exception {
		int s = user();
		int u1 = user();
		int u2 = user();
		int b = user();
		// One auction ends in 20 minutes and one in 120, both with slots at 180–240 minutes.
		int soon = listing(s, 0, 20, 180, 240);
		int later = listing(s, 0, 120, 180, 240);
		bid(soon, u1, 20);
		bid(soon, u2, 30);
		bid(later, u1, 20);
		// ending within 30 minutes (5 bidder, 12 seller); outbid (7) only for the lower bidder
		assertEquals("b5=1 b7=1", reminders(u1));
		assertEquals("b5=1", reminders(u2));
		assertEquals("s12=1", reminders(s));
		// A buy-out ending in 600 minutes with its slot at 60–120 minutes.
		int sid = listing(s, 1, 600, 60, 120);
		int order = buyOut(sid, b);
		// unpaid: send payment (3) for the buyer, awaiting payment (8) for the seller
		assertEquals("b3=1", reminders(b));
		assertEquals("s8=1 s12=1", reminders(s));
		// A complaint filed by the seller against the buyer adds type 10 for the seller only.
		call("DisputeBiz", "addDispute", "itemOrderId", order, "disputeContext", "不付款", "indicter", s,
				"indictee", b);
		assertEquals("s8=1 s10=1 s12=1", reminders(s));
		assertEquals("b3=1", reminders(b));
		JSONObject complaint = new JSONArray(call("UserBiz", "getInformationBoxByType", "uid", s, "type", 10))
				.getJSONObject(0);
		assertEquals("不付款", complaint.getString("message"));
		assertEquals(String.valueOf(sid), complaint.getString("sid"));
		// Marks the order paid directly in the Store.
		store.orderById(order).paid = true;
		// paid: receive payment (11) until the service is over
		assertEquals("", reminders(b));
		assertEquals("s11=1 s12=1", reminders(s));
		// over: feedback (6 buyer, 13 seller) and recommendation (2); the auctions became unpaid orders
		store.clockOffsetMillis = 180 * MIN;
		assertEquals("r2=1 b6=1", reminders(b));
		assertEquals("s8=2 s13=1", reminders(s));
		assertEquals("b3=1", reminders(u2));
		// The buyer's appraisal clears feedback for both sides.
		call("AppraiseBiz", "addAppraise", "itemOrderId", order, "serviceId", sid, "uid", b, "assessType", 1,
				"quality", 5, "time", 5, "communication", 5, "message", "好");
		assertEquals("r2=1", reminders(b));
		assertEquals("s8=2", reminders(s));
		// A letter from the buyer to the seller about the order clears the recommendation
		// reminder.
		letter(b, s, order, "推荐");
		assertEquals("", reminders(b));
	}
}
