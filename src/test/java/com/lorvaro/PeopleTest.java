/*
 * Drives the seller-related list screens under Robolectric against the shared stub server: fans,
 * services of followed sellers, recommendations, nearby sellers and services, shop reviews, sell
 * history and the credit ranking. Each test seeds users, follows, listings and orders through
 * TestServer.call and the listing and buy helpers of ProfileTest. It then opens a screen with an
 * Intent and polls with TestServer.waitUntil until the adapter reaches an expected row count,
 * because the screens load their rows over background requests. Paging is driven by scrollToEnd
 * and rest. These move the selection and then call the list's own scroll listener with an idle
 * state. The Store taken in setUp is read back to compare names and saved records with what the
 * screens show.
 */
package com.lorvaro;

import static com.lorvaro.ProfileTest.buy;
import static com.lorvaro.ProfileTest.listing;
import static com.lorvaro.TestServer.call;
import static com.lorvaro.TestServer.logIn;
import static com.lorvaro.TestServer.next;
import static com.lorvaro.TestServer.open;
import static com.lorvaro.TestServer.rowText;
import static com.lorvaro.TestServer.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvaro.entity.Service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Fans, favourite sellers' services, recommendations, nearby, shop reviews, sell history and ranking. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h320dp")
public class PeopleTest {
	/**
	 * The stub server's in-memory data, shared with the screens through the server, so rows can be
	 * checked against the names and records it holds.
	 */
	private Store store;

	@Before
	public void setUp() {
		store = TestServer.get().store();
		// Clears toasts left by earlier tests, so shownToastCount and waitForToast only see toasts
		// shown by this one.
		ShadowToast.reset();
	}

	private static ListView list(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	/**
	 * Gives 0 while the screen has not set an adapter yet, so polling can start before the first
	 * reply arrives without a NullPointerException.
	 */
	private static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** Scrolls to the last row and lets the list come to rest, as a user's fling does. */
	private static void scrollToEnd(ListView list) {
		// Selecting the last row brings the end of the list into view before the idle event is
		// sent.
		list.setSelection(list.getCount() - 1);
		rest(list);
	}

	private static void rest(ListView list) {
		// Runs queued main-thread work first, so layout and the visible positions are current when
		// the listener reads them.
		shadowOf(Looper.getMainLooper()).idle();
		// Calls the listener the screen registered, with the idle state a finished fling ends in.
		// This is how each test asks the screen for its next page; a list without a listener would
		// throw here.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static void waitForToast(String text) {
		TestServer.waitForToast(text);
		// Resetting after the wait stops a later wait for the same text from being met by this
		// toast.
		ShadowToast.reset();
	}

	private static List<String> serviceIds(ListView list) {
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < rows(list); i++) {
			// Works only for adapters whose items are Service objects, as in the favourite and
			// nearby lists.
			ids.add(((Service) list.getAdapter().getItem(i)).getService_id());
		}
		return ids;
	}

	/** Clicks the row and returns the service the Currentbid page is opened with. */
	private static String openedService(Activity activity, ListView list, int position) {
		// Builds a fresh row view for the position and clicks it, passing the position as the row
		// id too.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// The Intent the click started, checked to target Currentbid; its "user" extra holds the
		// Service of the clicked row.
		Intent intent = next(activity);
		assertEquals(Currentbid.class.getName(), intent.getComponent().getClassName());
		return ((Service) intent.getSerializableExtra("user")).getService_id();
	}

	@Test
	public void fansArePagedNewestFirstToTheEnd() {
		int seller = user("男", 40);
		int[] fans = new int[12];
		for (int i = 0; i < fans.length; i++) {
			fans[i] = user("女", 40);
			// Fans are created in order, so fans[11] follows last and fans[0] first.
			call("UserBiz", "followUser", "uid", seller, "follow_uid", fans[i], "isFollow", false);
		}
		FansListActivity activity = open(FansListActivity.class, new Intent().putExtra("uid", String.valueOf(seller)));
		ListView list = list(activity, R.id.fanlist_ppt_64);
		// Pages hold 10 rows, so 12 fans load as 10 and then 2.
		TestServer.waitUntil(() -> rows(list) == 10);
		// Newest first: the last fan, fans[11], is row 0, and after the second page fans[0] is row
		// 11.
		assertEquals(store.userName(fans[11]), rowText(list, 0, R.id.item_fans_name));
		scrollToEnd(list);
		TestServer.waitUntil(() -> rows(list) == 12);
		// the next page is added where the list stands
		assertTrue(list.getFirstVisiblePosition() > 0);
		assertEquals(store.userName(fans[0]), rowText(list, 11, R.id.item_fans_name));
		scrollToEnd(list);
		// A third rest at the end asks for a page past the last; the screen shows a toast and adds
		// no rows, so the count stays 12.
		TestServer.waitUntil(() -> ShadowToast.shownToastCount() == 1);
		assertEquals(12, rows(list));
		// Each request's worker thread ends once its reply is in.
		TestServer.waitUntil(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.noneMatch(frame -> frame.getClassName().startsWith("com.lorvaro.util.HttpConnectNoPagerUtil")));
	}

	@Test
	public void favouriteSellersServicesAreLoadedPageAfterPageAndOpenTheirPage() {
		int seller = user("男", 40);
		int visitor = user("女", 40);
		int[] services = new int[11];
		for (int i = 0; i < services.length; i++) {
			// Eleven services of the followed seller load as pages of 10 and 1; the listing added
			// next belongs to a seller nobody follows and must never appear.
			services[i] = listing(seller, "家教" + i, "北京市-北京市-朝阳区");
		}
		listing(user("男", 40), "不关注的", "北京市-北京市-朝阳区");
		call("UserBiz", "followUser", "uid", seller, "follow_uid", visitor, "isFollow", false);
		logIn(visitor);
		FavoriteActivity activity = open(FavoriteActivity.class, new Intent());
		ListView list = list(activity, R.id.favoritelist);
		TestServer.waitUntil(() -> rows(list) == 10);
		// Newest first: the last listing created, "家教10", is row 0.
		assertEquals("家教10", rowText(list, 0, R.id.name));
		scrollToEnd(list);
		TestServer.waitUntil(() -> rows(list) == 11);
		// An extra idle lets the list settle after the appended row before its position is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(list.getFirstVisiblePosition() > 0);
		// Row 10 is the oldest service, services[0], and clicking it opens Currentbid with that
		// service.
		assertEquals(String.valueOf(services[0]), openedService(activity, list, 10));
		scrollToEnd(list);
		// Resting at the end again finds no more data, so a toast is shown and the count stays at
		// 11.
		waitForToast("无数据");
		assertEquals(11, rows(list));
	}

	@Test
	public void recommendationSentFromTheReminderIsListedForTheSeller() throws Exception {
		int seller = user("男", 40);
		int buyer = user("女", 40);
		// buy returns the order id; the buyer's type-2 box must then hold a reminder addressed to
		// the seller for that order.
		int order = buy(listing(seller, "搬家", "北京市-北京市-朝阳区"), buyer);
		JSONObject reminder = new JSONArray(call("UserBiz", "getInformationBoxByType", "uid", buyer, "type", 2))
				.getJSONObject(0);
		assertEquals(seller, reminder.getInt("toId"));
		assertEquals(order, reminder.getInt("oid"));
		logIn(buyer);
		Intent lists = new Intent();
		// The hub is given an empty Service list under each of these keys.
		for (String key : new String[] {"startsv", "watching", "checkbh", "checksh"}) {
			lists.putExtra(key, new ArrayList<Service>());
		}
		Reminders_ppt_49Activity hub = open(Reminders_ppt_49Activity.class, lists);
		// Waiting for the counter ensures the button is clicked only after the reminders have
		// loaded.
		TestServer.waitUntil(() -> hub.findViewById(R.id.countorang3_ppt_49).getVisibility() == View.VISIBLE);
		hub.findViewById(R.id.next_calendar_btnthree_ppt49).performClick();
		// The Intent the hub started is used as is, so the page gets whatever reminder data the
		// hub put in it.
		RecommendationActivity write = open(RecommendationActivity.class, shadowOf(hub).getNextStartedActivity());
		EditText text = (EditText) write.findViewById(R.id.recommendtext_ppt_66);
		text.setText("很专业");
		write.findViewById(R.id.send_ppt_66).performClick();
		waitForToast("成功");
		// A successful send empties the text box.
		assertEquals("", text.getText().toString());

		// The same activity lists recommending users with "default" 0 and their messages with
		// "default" 1.
		RecommendationListActivity users = open(RecommendationListActivity.class,
				new Intent().putExtra("uid", String.valueOf(seller)).putExtra("default", 0));
		ListView list = list(users, R.id.recommendationlist_ppt_63);
		TestServer.waitUntil(() -> rows(list) == 1);
		assertEquals(store.userName(buyer), rowText(list, 0, R.id.item_fans_name));
		RecommendationListActivity comments = open(RecommendationListActivity.class,
				new Intent().putExtra("uid", String.valueOf(seller)).putExtra("default", 1));
		ListView commentList = list(comments, R.id.recommendationlist_ppt_63);
		TestServer.waitUntil(() -> rows(commentList) == 1);
		assertEquals("usename:" + store.userName(buyer), rowText(commentList, 0, R.id.sid_ppt_53));
		assertEquals("Message:很专业", rowText(commentList, 0, R.id.message_ppt_53));
	}

	@Test
	public void nearbySellersLieWithinAKilometreAndNearbyServicesServeTheLocatedAddress() {
		int seller = user("男", 40);
		List<String> near = new ArrayList<>();
		for (int i = 0; i < 11; i++) {
			// Eleven listings serve one district; "far" serves only another district. "both" first
			// serves that other district and then gets this district as its second area.
			near.add(String.valueOf(listing(seller, "东城" + i, "北京市-北京市-东城区")));
		}
		String far = String.valueOf(listing(seller, "西城", "北京市-北京市-西城区"));
		int both = listing(seller, "西城也到东城", "北京市-北京市-西城区");
		call("ServiceInfoBiz", "updateServiceInfo", "id", both, "userId", seller, "service_area2", "北京市-北京市-东城区");
		logIn(seller);
		MainActivity home = open(MainActivity.class, new Intent());
		TestServer.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The home screen raises a dialog; its positive button is pressed before the menu items
		// are used.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

		home.findViewById(R.id.nearby_seller_menu_layout).performClick();
		NearSellerActivity sellers = open(NearSellerActivity.class, next(home));
		ListView list = list(sellers, R.id.nearlist);
		TestServer.waitUntil(() -> rows(list) == 10);
		scrollToEnd(list);
		// Eleven nearby listings load as 10 rows, and one more page follows after the rest.
		TestServer.waitUntil(() -> rows(list) > 10);
		assertTrue(serviceIds(list).containsAll(near));
		assertFalse(serviceIds(list).contains(far));
		// The seller list leaves out "both", whose first area is the other district, as it leaves
		// out "far".
		assertFalse(serviceIds(list).contains(String.valueOf(both)));
		// Row 0 of the seller list is the newest nearby listing, near.get(10).
		assertEquals(near.get(10), openedService(sellers, list, 0));

		home.findViewById(R.id.nearby_service_menu_layout).performClick();
		NearSellerActivity services = open(NearSellerActivity.class, next(home));
		ListView serviceList = list(services, R.id.nearlist);
		TestServer.waitUntil(() -> rows(serviceList) == 10);
		// The service list also takes the second area, so "both", the newest listing, leads it.
		assertEquals(String.valueOf(both), serviceIds(serviceList).get(0));
		scrollToEnd(serviceList);
		TestServer.waitUntil(() -> rows(serviceList) > 10);
		assertTrue(serviceIds(serviceList).containsAll(near));
		assertFalse(serviceIds(serviceList).contains(far));
	}

	@Test
	public void shopReviewsFilterByStarsPageAndTakeOneReviewPerVisitor() {
		int owner = user("男", 40);
		int[] visitors = new int[13];
		for (int i = 0; i < visitors.length; i++) {
			visitors[i] = user("女", 40);
			// Twelve visitors give 5 stars and the last gives 3: 13 reviews, which load as pages
			// of 10 and 3.
			call("ShopsEvaluationBiz", "addShopsEvaluation", "proprietor_id", owner, "visitor_id", visitors[i],
					"info_value", i == 12 ? 3 : 5, "message", "评价" + i);
		}
		ReviewActivity reviews = open(ReviewActivity.class, new Intent().putExtra("uid", String.valueOf(owner)));
		ListView list = list(reviews, R.id.review_list_review);
		TestServer.waitUntil(() -> rows(list) == 10);
		scrollToEnd(list);
		TestServer.waitUntil(() -> rows(list) == 13);
		assertTrue(list.getFirstVisiblePosition() > 0);
		// The star counters count all 13 reviews, whatever the rows loaded: 12 at five stars and 1
		// at three.
		assertEquals("12人", ((TextView) reviews.findViewById(R.id.fivestart)).getText().toString());
		assertEquals("1人", ((TextView) reviews.findViewById(R.id.threestart)).getText().toString());

		// The five-star filter reloads from its first page: 10 of its 12 reviews, newest ("评价11")
		// first.
		reviews.findViewById(R.id.five_Start).performClick();
		TestServer.waitUntil(() -> rows(list) == 10);
		assertEquals("评价11", rowText(list, 0, R.id.review_message));
		scrollToEnd(list);
		TestServer.waitUntil(() -> rows(list) == 12);
		scrollToEnd(list);
		// A further rest past the filtered list's last page shows this toast.
		waitForToast("已到最后页");
		// Row 0 under the filter is visitors[11]'s review, so the profile opened gets that
		// visitor's uid.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent profile = next(reviews);
		assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(String.valueOf(visitors[11]), profile.getStringExtra("uid"));
		// a filter without reviews shows none
		reviews.findViewById(R.id.one_Start).performClick();
		// This filter has no reviews, so it shows a toast and empties the list.
		waitForToast("无数剧");
		assertEquals(0, rows(list));

		int visitor = user("女", 40);
		logIn(visitor);
		// The same new visitor writes twice. The first review is saved, and the second is refused
		// because this visitor has already reviewed the owner.
		for (String expected : new String[] { "评价成功", "您已评价过该用户" }) {
			reviews.findViewById(R.id.write_Review).performClick();
			WriteReviewActivity write = open(WriteReviewActivity.class, next(reviews));
			write.findViewById(R.id.fourstar_writereview).performClick();
			((EditText) write.findViewById(R.id.feedback_writereview)).setText("还行");
			write.findViewById(R.id.Submit_writereview).performClick();
			waitForToast(expected);
			if (expected.equals("评价成功")) {
				// On success the writer starts a new ReviewActivity, and the second attempt starts
				// from that screen.
				reviews = open(ReviewActivity.class, next(write));
			}
		}
		// Summing this visitor's values gives 4 only if exactly one four-star review was stored;
		// two would give 8.
		int written = 0;
		for (Store.ShopEvaluation evaluation : store.shopEvaluations) {
			written += evaluation.visitorId == visitor ? evaluation.value : 0;
		}
		assertEquals(4, written);
	}

	@Test
	public void sellHistoryListsTheSoldServicesNewestFirst() {
		int seller = user("男", 40);
		int first = user("女", 40);
		int second = user("女", 40);
		buy(listing(seller, "理发", "北京市-北京市-朝阳区"), first);
		buy(listing(seller, "按摩", "北京市-北京市-朝阳区"), second);
		SellingServiceListActivity activity = open(SellingServiceListActivity.class,
				new Intent().putExtra("uid", String.valueOf(seller)));
		ListView list = list(activity, R.id.sellservicelist_ppt_27);
		TestServer.waitUntil(() -> rows(list) == 2);
		// The second buyer's order is newer, so it is row 0.
		assertEquals(store.userName(second), rowText(list, 0, R.id.buyname_ppt_27));
		assertEquals("按摩", rowText(list, 0, R.id.buyservice_ppt_27));
		assertEquals("理发", rowText(list, 1, R.id.buyservice_ppt_27));
		// The time shows the server's timestamp text ending in ".0" fractional seconds.
		assertTrue(rowText(list, 1, R.id.buytime_ppt_27).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.0"));
	}

	@Test
	public void rankingPagesForwardAndBackByScore() {
		int seller = user("男", 40);
		for (int i = 0; i < 3; i++) {
			// Three sales, each to a new buyer, raise the seller's credit so the top row reaches
			// at least 30.
			buy(listing(seller, "跑腿" + i, "北京市-北京市-朝阳区"), user("女", 40));
		}
		// Pads the user count to a multiple of 10 and at least 20, so every ranking page is full.
		// For example, 34 users become 40, giving last = 4 pages.
		while (store.users.size() < 20 || store.users.size() % 10 != 0) {
			user("女", 40);
		}
		MybidRank_61Activity activity = open(MybidRank_61Activity.class, new Intent());
		ListView list = list(activity, R.id.pang);
		TestServer.waitUntil(() -> rows(list) == 10);
		assertEquals("1", rowText(list, 0, R.id.rank));
		for (int i = 1; i < 10; i++) {
			// Credits never rise down the page.
			assertTrue(Integer.parseInt(rowText(list, i - 1, R.id.credit)) >= Integer.parseInt(rowText(list, i, R.id.credit)));
		}
		assertTrue(Integer.parseInt(rowText(list, 0, R.id.credit)) >= 30);
		// Three rests at the end, as in nextPage, move to page two, whose first rank is 11.
		for (int i = 0; i < 3; i++) {
			scrollToEnd(list);
		}
		TestServer.waitUntil(() -> rows(list) > 0 && rowText(list, 0, R.id.rank).equals("11"));
		// Resting at the top goes back one page, to rank 1.
		list.setSelection(0);
		rest(list);
		rest(list);
		TestServer.waitUntil(() -> rowText(list, 0, R.id.rank).equals("1"));

		// past the last page, back one page and forward to the last page again
		int last = store.users.size() / 10;
		// Page p starts at rank (p - 1) * 10 + 1, for example page 3 at 21.
		for (int page = 2; page <= last; page++) {
			nextPage(list);
			waitForRank(list, (page - 1) * 10 + 1);
		}
		// One more page past the last shows a toast.
		nextPage(list);
		waitForToast("已到底部");
		list.setSelection(0);
		rest(list);
		rest(list);
		// Back from the last page lands on page last - 1, starting at (last - 2) * 10 + 1, and
		// forward again at (last - 1) * 10 + 1. With last = 4 that is 21, then 31.
		waitForRank(list, (last - 2) * 10 + 1);
		nextPage(list);
		waitForRank(list, (last - 1) * 10 + 1);
	}

	/** Comes to rest at the end three times; the ranking asks for the next page on the third. */
	private static void nextPage(ListView list) {
		for (int i = 0; i < 3; i++) {
			scrollToEnd(list);
		}
	}

	private static void waitForRank(ListView list, int first) {
		// Polls until the first row shows the given rank, the sign that the page starting there
		// has loaded.
		TestServer.waitUntil(() -> rowText(list, 0, R.id.rank).equals(String.valueOf(first)));
	}
}
