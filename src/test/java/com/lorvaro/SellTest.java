/*
 * Robolectric tests that drive the selling screens one at a time or chained: title, category, the
 * hub's description, time, price, method and payment steps, then CurrentbidReview, draft save and
 * publish. Each test checks both what the screens show and what the stub server's store holds
 * afterwards. The screens share the static fields of Tapplication, so setUp resets them, and
 * several tests seed them directly instead of filling a screen. Navigation is followed through the
 * intents a screen starts: next pops and checks one, open builds the target screen from it, and
 * step hands the filled screen's result back to the hub the way the system would. Server answers
 * arrive asynchronously, so picks, loads and saves wait on TestServer.waitUntil, and some tests
 * hold the store's lock to keep an answer from arriving too early.
 */
package com.lorvaro;

import static com.lorvaro.TestServer.call;
import static com.lorvaro.TestServer.open;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.lorvaro.adapter.SellCategoryAdapterCg;
import com.lorvaro.application.Tapplication;
import com.lorvaro.entity.*;
import com.techrare.view.CalendarView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Selling a service: title, category, the hub's steps, preview, save draft, publish, edit a draft. */
@RunWith(RobolectricTestRunner.class)
public class SellTest {
	/**
	 * Fetched anew in setUp; listing reads go through listingsOf so that they happen under its
	 * lock.
	 */
	private Store store;

	@Before
	public void setUp() {
		// Tapplication's fields are static, so values a screen left in one test would otherwise
		// reach the next; each one is replaced or emptied before every test.
		store = TestServer.get().store();
		Tapplication.formatprice = new FormatPrice();
		Tapplication.time1s = new ServiceTime1();
		Tapplication.methods = new ServiceMethods();
		// Slots 2 to 6 go from 0 to 1 as the description, time, price, method and payment screens
		// confirm, as the tests assert; the hub refuses to publish while any of them is 0.
		Tapplication.wanzhen = new int[7];
		Tapplication.serviceidList.clear();
		Tapplication.serviceList.clear();
		Tapplication.categoryposition.clear();
		Tapplication.categoryid = 0;
		Tapplication.description = "";
		// One slot per picture of the description screen: a gallery pick for the first picture
		// lands in index 0, and index 1 keeps what was there.
		Tapplication.descripbitmap = new Bitmap[2];
	}

	private static void idle() {
		// Runs the main looper's tasks that are due now, so listeners and posted work started by a
		// click or a check finish before the test reads the screen; delayed tasks stay queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent next(Activity from, Class<?> to) {
		Intent intent = TestServer.next(from);
		// Fails the test when the screen started something other than the expected class; the
		// intent is returned so its extras can be checked or passed to open.
		assertEquals(to.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T view(Object root, int id) {
		// root must be an Activity or a Dialog, anything else fails the cast; the unchecked cast
		// to T means a wrong view type only fails where the caller uses the view.
		return (T) (root instanceof Activity ? ((Activity) root).findViewById(id) : ((Dialog) root).findViewById(id));
	}

	private static void click(Object root, int id) {
		view(root, id).performClick();
		// Idles after the click so the click's handler and whatever it posted have run before the
		// next step.
		idle();
	}

	/**
	 * No idle after setText: the text is read when a later click confirms the screen.
	 */
	private static void type(Object root, int id, String text) {
		((EditText) view(root, id)).setText(text);
	}

	private static String text(Object root, int id) {
		return ((TextView) view(root, id)).getText().toString();
	}

	/**
	 * setChecked only calls a listener when the state changes, so checking a box that is already
	 * checked does nothing; the idle runs whatever a change posted.
	 */
	private static void check(Object root, int id) {
		((CheckBox) view(root, id)).setChecked(true);
		idle();
	}

	private static String toast() {
		// Only the most recent toast counts, so a test that expects the same message twice resets
		// ShadowToast between the two.
		return ShadowToast.getTextOfLatestToast();
	}

	private static int position(Spinner spinner, String item) {
		// The adapter is checked on every pass because a spinner filled from the server may have
		// none yet; items are compared as strings, so a year spinner matches its text.
		for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
			if (item.equals(String.valueOf(spinner.getAdapter().getItem(i)))) {
				return i;
			}
		}
		// -1 means not there yet; pick waits for a non-negative result.
		return -1;
	}

	/** Selects a row once loaded (Robolectric's one-argument setSelection calls the listener at once). */
	private static void pick(Object root, int id, String item) {
		Spinner spinner = view(root, id);
		// Waits for the item, not just any adapter, because a spinner's rows can arrive or change
		// after the screen opens, for example when the level above it is picked.
		TestServer.waitUntil(() -> position(spinner, item) >= 0);
		// The position is looked up again after the wait; false asks for no animation.
		spinner.setSelection(position(spinner, item), false);
		// Lets the selection listener run, and any load it starts be requested, before the next
		// pick.
		idle();
	}

	/** Opens a step from its hub row, fills it and hands its result back to the hub. */
	private static <T extends Activity> void step(Activity hub, int row, Class<T> type, Consumer<T> fill) {
		click(hub, row);
		Intent request = next(hub, type);
		// The screen is built from the very intent the hub started, so it gets the hub's extras.
		T screen = open(type, request);
		fill.accept(screen);
		// Passes the screen's result code and data to the hub's result handler, as the system does
		// after the screen finishes.
		shadowOf(hub).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		idle();
	}

	private static void describe(SellDescriptionActivity screen) {
		// The text that later shows on the hub's description row and in the stored listing.
		type(screen, R.id.description_et, "一对一钢琴课");
		click(screen, R.id.fl_navi_mid_tv);
	}

	private static Calendar daysFromNow(int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, days);
		return day;
	}

	/** The day before the last of a month a month or so ahead, so that a week from it crosses a month end. */
	private static Calendar nearMonthEnd() {
		// Forty days ahead always lies in a later month than today, so the day set next is in the
		// future.
		Calendar day = daysFromNow(40);
		// For a month of 30 days this picks day 29, so the seventh day counted from it (29 + 6 =
		// 35) is the 5th of the next month.
		day.set(Calendar.DAY_OF_MONTH, day.getActualMaximum(Calendar.DAY_OF_MONTH) - 1);
		return day;
	}

	private static String date(Calendar day) {
		// Formats in the default time zone, so the zone change in
		// reviewShowsTheDraftForBothTimeForms also moves what this returns.
		return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
	}

	private static String time(Calendar day, int hour) {
		// For hour 9 this appends " 09:00:00" to the yyyy-MM-dd day; hour 2 gives " 02:00:00".
		return date(day) + String.format(" %02d:00:00", hour);
	}

	/** Pages the time screen's calendar to the day's month and selects the day. */
	private static void choose(Activity screen, Calendar day) {
		CalendarView calendar = screen.findViewById(R.id.calendar_view);
		String month = date(day).substring(0, 7);
		// Zero-padded yyyy-MM strings sort in month order, so a negative comparison means the
		// calendar shows an earlier month and next is pressed; each press moves one month until
		// the two match.
		while (calendar.getYearAndmonth().compareTo(month) != 0) {
			click(screen, calendar.getYearAndmonth().compareTo(month) < 0 ? R.id.next_calendar_btn : R.id.pre_calendar_btn);
		}
		// Calendar months count from 0, while setDownDate is given 1 to 12.
		calendar.setDownDate(day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
	}

	private static byte[] png(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank RGB image of the given size, encoded by ImageIO; only its size matters to the
		// description test.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	private static boolean broadcast(String label) {
		// Searches every broadcast the application sent during the test; the optional time form
		// sends the label "可选" and the fixed form "", as the time tests assert.
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(
				intent -> "value".equals(intent.getAction()) && label.equals(intent.getStringExtra("MyServiceInfo")));
	}

	private int login() {
		// Registers through AccountTest and looks the returned name up in the store to get the id
		// that listings are filtered by.
		return store.userByName(AccountTest.register("pw_sell")).id;
	}

	/** The user's listings, read under the server's lock (so later reads of their fields see its writes). */
	private List<Store.Listing> listingsOf(int userId) {
		synchronized (store) {
			// The list is new, but its Listing objects are the store's own, so a test can hold one
			// and watch its fields change as the server writes.
			return store.listings.stream().filter(listing -> listing.userId == userId).collect(Collectors.toList());
		}
	}

	private static Intent hubFor(String title) {
		// Extras of a new listing; category 221 and its path are what the three-level category
		// pick returns for the same names.
		return new Intent().putExtra("title", title).putExtra("cid", 221).putExtra("categoryStr", "教育培训-音乐-钢琴");
	}

	/** Times as the time screens keep them: 3 one-hour slots a day (9, 13, 17), checked (0) where listed. */
	private static ServiceTime1 times(int type, Calendar start, int days, Integer... checked) {
		ArrayList<String> from = new ArrayList<>();
		ArrayList<String> to = new ArrayList<>();
		ArrayList<Integer> flags = new ArrayList<>();
		// Each day has 3 slots, so i / 3 is the day offset and i % 3 the slot.
		for (int i = 0; i < days * 3; i++) {
			Calendar day = (Calendar) start.clone();
			day.add(Calendar.DATE, i / 3);
			// Slots 0, 1 and 2 start at 9, 13 and 17 (9 + slot × 4) and end an hour later; for
			// example i = 10 is day offset 3, slot 1, 13:00 to 14:00.
			from.add(time(day, 9 + i % 3 * 4));
			to.add(time(day, 10 + i % 3 * 4));
			// 0 marks a checked slot and 1 an unchecked one; the varargs are Integers, so contains
			// compares boxed values.
			flags.add(asList(checked).contains(i) ? 0 : 1);
		}
		// The type goes in as the sixth argument; the trailing list 1, 4 equals what getDaycheck
		// returns after the fixed form's boxes 1 and 4 are used.
		return new ServiceTime1(0, from, to, flags, "", type, 0, new ArrayList<Integer>(asList(1, 4)));
	}

	private static void chooseCategory(SellCategoryActivity2 screen, String... names) {
		// Level i goes to spinner i; order matters because each pick waits for rows that only
		// appear once the level above is chosen.
		int[] spinners = { R.id.spinner_item1, R.id.spinner_item2, R.id.spinner_item3 };
		for (int i = 0; i < names.length; i++) {
			pick(screen, spinners[i], names[i]);
		}
		// With a title and fromvalue the screen starts the hub on confirm; without them it returns
		// a result.
		click(screen, R.id.fl_navi_mid_tv);
	}

	/** Slots 1 and 2 of the optional form on the day, slot 2 ending at 15:00 through the picker. */
	private static void fillOptionalTime(SellServiceTimeActivity screen, Calendar day) {
		choose(screen, day);
		// Only slots 1 and 2 are checked; the third keeps the screen's 18:00 to 19:00 and stays
		// unchecked, as optionalTimeKeepsOneDayWithCheckedSlots asserts.
		check(screen, R.id.checkbox_optinal1);
		check(screen, R.id.checkbox_optinal2);
		click(screen, R.id.totime2);
		// The picker is the latest dialog because click idled after opening it.
		Dialog picker = ShadowDialog.getLatestDialog();
		pick(picker, R.id.spinnertime, "15:00");
		// The picker's finish sets slot 2's end; the screen's own confirm then saves the day.
		click(picker, R.id.button_finish);
		click(screen, R.id.fl_navi_mid_tv);
	}

	/** One day of the fixed form: its box, then a slot in its dialog. */
	private static void fixDay(SellServiceTimeActivity2 screen, int box, int day, int slot) {
		check(screen, box);
		// Clicking the day's field opens its slot dialog, taken as the latest dialog.
		click(screen, day);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Finish checks the checked slots' order before closing, as
		// fixedTimeDialogChecksEachCheckedSlotAgainstTheNextOne shows.
		check(dialog, slot);
		click(dialog, R.id.button_finish);
	}

	/** An auction from now: 50 a half hour, buy-out 80, 2 people, the duration's day and hour rows. */
	private static void fillPrice(SellTypePricingActivity screen, String days, String hours) {
		// 50 comes back as the auction start price of the published listing.
		type(screen, R.id.auction_start_price_et, "50");
		// people_num_et takes the buy-out price: 80 comes back from getBuy_out_price and as
		// buyOutPrice, while servicepeople's 2 is the stored peopleNumber.
		type(screen, R.id.people_num_et, "80");
		type(screen, R.id.servicepeople, "2");
		// Days before hours; with "2 天" and "12 小时" the saved duration is "2 天12 小时" and the hours
		// are 2 × 24 + 12 = 60.
		pick(screen, R.id.duration_spinner, days);
		pick(screen, R.id.hours_spinner, hours);
		click(screen, R.id.fl_navi_mid_tv);
	}

	private static void fillAlipay(SellPreferencesActivity screen) {
		// The screen saves account and name joined by a hyphen, with this button's type as "4".
		check(screen, R.id.radioButton2);
		type(screen, R.id.paypalId_et2, "alice@pay");
		type(screen, R.id.paypalname_et2, "Alice");
		click(screen, R.id.fl_navi_mid_tv);
	}

	@Test
	public void titleIsCheckedThenOpensCategoryOrReturns() {
		StartwithTitle screen = open(StartwithTitle.class, new Intent().putExtra("init", 1));
		// Three spaces are refused like an empty title, so the title is trimmed before the check.
		type(screen, R.id.title, "   ");
		click(screen, R.id.go_btn);
		assertEquals("标题不可为空！", toast());
		// Fifty NUL characters, each replaced by one character, give a title of exactly 50.
		String fifty = new String(new char[50]).replace('\0', '课');
		// 51 characters are refused while the 50 below pass, so 50 is the inclusive limit.
		type(screen, R.id.title, fifty + "课");
		click(screen, R.id.go_btn);
		assertEquals("标题不可超过50个字符！", toast());
		// Neither refusal started a screen.
		assertNull(shadowOf(screen).getNextStartedActivity());
		type(screen, R.id.title, fifty);
		click(screen, R.id.go_btn);
		Intent category = next(screen, SellCategoryActivity2.class);
		assertEquals(fifty, category.getStringExtra("title"));
		// fromvalue 1 makes the category screen start the hub on confirm instead of returning a
		// result.
		assertEquals(1, category.getIntExtra("fromvalue", 0));
	}

	/** Taps the category row of that name in the dialog's list (the list's first row is its header). */
	private static void tapRow(ListView list, String name) {
		// The list puts a header row before the wrapped adapter's rows, so inner row i is list
		// position i + 1.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			// Builds each row's view to read its name, independent of which rows are laid out on
			// screen.
			if (name.equals(TestServer.text(rows.getView(i, null, list), R.id.item_sell_category_name))) {
				list.performItemClick(null, i + 1, 0);
				return;
			}
		}
		fail(name);
	}

	@Test
	public void categoryDialogOpensWithoutExtrasAndItsHeaderStepsBackOneLevel() {
		SellCategoryActivity screen = open(SellCategoryActivity.class, new Intent());
		// What showDialog does on a device (Robolectric's asks the one-argument onCreateDialog only).
		Dialog dialog = screen.onCreateDialog(SellCategoryActivity.CATEGORY_DIALOG, null);
		dialog.show();
		ListView list = view(dialog, R.id.categoryListView);
		// The categories come from the server, so the adapter is only set once they arrive.
		TestServer.waitUntil(() -> list.getAdapter() != null);
		// A real tap on the blank footer row chooses nothing.
		View footer = list.getChildAt(list.getChildCount() - 1);
		// One timestamp for both events, 5 pixels in from the left edge and 1 pixel below the
		// footer's top.
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, footer.getTop() + 1, 0));
		}
		// runToEndOfTasks also runs delayed tasks, which a ListView's tap handling posts, so the
		// tap is fully handled before the header is read.
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
		// Row 0 is the header; its name shows the level the list is on.
		TextView header = TestServer.row(list, 0).findViewById(R.id.parent_category_name);
		tapRow(list, "家政服务");
		TestServer.waitUntil(() -> "家政服务".equals(header.getText().toString()));
		// Going down one level and back up twice shows the header steps back more than once
		// without leaving the first level's choice.
		for (int i = 0; i < 2; i++) {
			tapRow(list, "保洁");
			TestServer.waitUntil(() -> "保洁".equals(header.getText().toString()));
			header.performClick();
			assertEquals("家政服务", header.getText().toString());
		}
		tapRow(list, "搬家");
		// Choosing a last-level row writes the path to the screen's field, levels joined by ">".
		assertEquals("家政服务>搬家", text(screen, R.id.category_et));
		click(screen, R.id.fl_navi_mid_tv);
		// The id comes back as a string; 12 is the same id the spinner screen gives for the same
		// two levels.
		assertEquals("12", shadowOf(screen).getResultIntent().getStringExtra("cid"));
	}

	@Test
	public void categoryConfirmedBeforeItsSecondLevelArrivesAsksForIt() {
		SellCategoryActivity2 screen = open(SellCategoryActivity2.class, new Intent());
		// The first level must arrive before the lock is taken, since pick waits for its rows.
		TestServer.waitUntil(() -> position(view(screen, R.id.spinner_item1), "家政服务") >= 0);
		// The pick and the confirm run while this thread holds the store's lock, which the test
		// relies on to keep the second level from arriving before confirm.
		synchronized (store) {
			pick(screen, R.id.spinner_item1, "家政服务");
			click(screen, R.id.fl_navi_mid_tv);
		}
		assertEquals("请选择二级菜单", toast());
		// Refused: the screen stays open.
		assertFalse(screen.isFinishing());
	}

	/** Opens the picture chooser of the slot and picks the gallery (0) or the camera (1); returns its request. */
	private static Intent chooser(SellDescriptionActivity screen, int slot, int item) {
		click(screen, slot);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// Returned so the test can answer that exact request.
		return shadowOf(screen).getNextStartedActivityForResult().intent;
	}

	@Test
	public void methodsRestoreAHyphenatedShopDetailAndFinishWaitsForTheCities() {
		// In serviceischeck 0 marks a chosen mode, so only the third mode is on here; the address
		// has a hyphen inside its street part.
		Tapplication.methods.setServiceischeck(new ArrayList<Integer>(asList(1, 1, 0)));
		Tapplication.methods.setAddress("北京市-北京市-西城区-金融街1-2号");
		SellServiceMethodsActivity screen = open(SellServiceMethodsActivity.class, new Intent().putExtra("boolean", 1));
		TestServer.waitUntil(() -> !text(screen, R.id.address_et).isEmpty());
		// Only the part after province, city and district is the street, hyphen included, so the
		// split stops after the third hyphen.
		assertEquals("金融街1-2号", text(screen, R.id.address_et));
		// Finish before the area dialog's cities arrive asks for them.
		SellServiceMethodsActivity fresh = open(SellServiceMethodsActivity.class, new Intent());
		TestServer.waitUntil(() -> position(view(fresh, R.id.list_shen_spn), "广东省") >= 0);
		// The same lock as in the category test keeps the area dialog's cities from arriving while
		// it opens and finishes.
		synchronized (store) {
			click(fresh, R.id.textview_address1);
			click(ShadowDialog.getLatestDialog(), R.id.button_finish);
		}
		assertEquals("请选择服务地区", toast());
	}

	@Test
	public void preferenceKeepsAnAccountWithAHyphen() {
		SellPreferencesActivity screen = open(SellPreferencesActivity.class,
				new Intent().putExtra("paypal_name", "alice-x@pay-Alice").putExtra("type", "4"));
		// Split at the last hyphen: the account keeps its own hyphen and the name is what follows.
		assertEquals(asList("alice-x@pay", "Alice"), asList(text(screen, R.id.paypalId_et2), text(screen, R.id.paypalname_et2)));
		click(screen, R.id.fl_navi_mid_tv);
		// Confirming unchanged joins the two parts back into the same string.
		assertEquals("alice-x@pay-Alice", shadowOf(screen).getResultIntent().getStringExtra("paypal_name"));
	}

	@Test
	public void categoryPicksThreeLevelsThenOpensHubOrReturns() {
		SellCategoryActivity2 screen = open(SellCategoryActivity2.class,
				new Intent().putExtra("title", "钢琴课").putExtra("fromvalue", 1));
		chooseCategory(screen, "教育培训", "音乐", "钢琴");
		Intent hub = next(screen, SellHubListingActivity.class);
		// The hub gets the title it was given plus the id and the three levels joined by hyphens.
		assertEquals("钢琴课", hub.getStringExtra("title"));
		assertEquals(221, hub.getIntExtra("cid", 0));
		assertEquals("教育培训-音乐-钢琴", hub.getStringExtra("categoryStr"));

		// Without extras the same screen returns its choice instead.
		SellCategoryActivity2 forResult = open(SellCategoryActivity2.class, new Intent());
		chooseCategory(forResult, "家政服务", "搬家");
		assertEquals(2, shadowOf(forResult).getResultCode());
		assertEquals("家政服务-搬家", shadowOf(forResult).getResultIntent().getStringExtra("categoryStr"));
		// The static categoryid is set to the chosen id as well as the result.
		assertEquals(12, Tapplication.categoryid);
	}

	@Test
	public void descriptionKeepsTextAndTwoPictures() throws Exception {
		Bitmap saved = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		// A description and a second picture from an earlier visit; boolean 1 opens the screen on
		// them.
		Tapplication.description = "旧描述";
		Tapplication.descripbitmap[1] = saved;
		SellDescriptionActivity screen = open(SellDescriptionActivity.class,
				new Intent().putExtra("descriptionStr", "旧描述").putExtra("boolean", 1));
		assertEquals("旧描述", text(screen, R.id.description_et));
		click(screen, R.id.preview);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
		// The content resolver is given both a stream with a 1600 × 1200 PNG and a cursor whose
		// DATA column is a file path, so the screen can read the picture either way.
		Uri picture = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
		shadowOf(screen.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png(1600, 1200)));
		RoboCursor media = new RoboCursor();
		media.setColumnNames(asList(MediaStore.Images.Media.DATA));
		media.setResults(new Object[][] { { "/sdcard/DCIM/piano.png" } });
		shadowOf(screen.getContentResolver()).setCursor(picture, media);
		// RESULT_OK with the URI fills the first slot.
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
		// Cancelled picks keep the slots; a cancelled camera drops its empty entry.
		shadowOf(screen).receiveResult(chooser(screen, R.id.preview2, 0), Activity.RESULT_CANCELED, null);
		// External storage is reported mounted before the camera is chosen.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent camera = chooser(screen, R.id.preview2, 1);
		shadowOf(screen).receiveResult(camera, Activity.RESULT_CANCELED, null);
		// The only deleted URI is the output the camera request named.
		assertEquals(asList((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)),
				shadowOf(screen.getContentResolver()).getDeletedUris());
		// An empty description is refused even with pictures in place.
		type(screen, R.id.description_et, "");
		click(screen, R.id.fl_navi_mid_tv);
		assertEquals("服务的详细描述不可为空", toast());
		describe(screen);

		assertEquals("一对一钢琴课", shadowOf(screen).getResultIntent().getStringExtra("descriptionStr"));
		assertEquals("一对一钢琴课", Tapplication.description);
		// The 1600-wide source is kept 1000 wide.
		assertEquals(1000, Tapplication.descripbitmap[0].getWidth());
		// Reference equality: the cancelled picks on the second slot left the earlier bitmap
		// object in place.
		assertTrue(saved == Tapplication.descripbitmap[1]);
		assertEquals(1, Tapplication.wanzhen[2]);
	}

	@Test
	public void optionalTimeKeepsOneDayWithCheckedSlots() {
		// boolean 0 opens the screen without saved times.
		SellServiceTimeActivity screen = open(SellServiceTimeActivity.class, new Intent().putExtra("boolean", 0));
		Calendar day = daysFromNow(2);
		fillOptionalTime(screen, day);
		ServiceTime1 times = Tapplication.time1s;
		// The optional form saves type 1.
		assertEquals(1, times.getType());
		// Three slots on the day: slots 1 and 2 as checked, slot 2 ending at 15:00 from the
		// picker, and the third at 18:00 to 19:00.
		assertEquals(asList(time(day, 9), time(day, 13), time(day, 18)), times.getFromOfList());
		assertEquals(asList(time(day, 10), time(day, 15), time(day, 19)), times.getToOfList());
		// 0, 0, 1: the two checked slots and the unchecked third.
		assertEquals(asList(0, 0, 1), times.getCheckedOfList());
		assertTrue(broadcast("可选"));
		assertEquals(1, Tapplication.wanzhen[3]);
	}

	@Test
	public void fixedTimeKeepsSevenDaysRollingOverTheMonth() {
		SellServiceTimeActivity2 screen = open(SellServiceTimeActivity2.class, new Intent());
		Calendar start = nearMonthEnd();
		// The week starts one day before a month's last day, so its seven days run into the next
		// month.
		choose(screen, start);
		fixDay(screen, R.id.checkbox_day1, R.id.day1_edit, R.id.checkBox_time1);
		fixDay(screen, R.id.checkbox_day4, R.id.day4_edit, R.id.checkBox_time2);
		click(screen, R.id.fl_navi_mid_tv);

		ServiceTime1 times = Tapplication.time1s;
		// The fixed form saves type 0, with 7 days × 3 slots from the chosen day.
		assertEquals(0, times.getType());
		assertEquals(time(start, 9), times.getFromOfList().get(0));
		start.add(Calendar.DATE, 3);
		// Index 10 is day offset 3 (10 / 3) in slot 1 (10 % 3), 13:00; three days from the start
		// is already in the next month.
		assertEquals(time(start, 13), times.getFromOfList().get(10));
		start.add(Calendar.DATE, 3);
		// Index 20 is the third slot of the seventh day (20 / 3 = 6, 20 % 3 = 2), asserted to
		// start at 02:00 on that day.
		assertEquals(time(start, 2), times.getFromOfList().get(20));
		// Only indexes 0 and 10 are 0: box 1 with its first slot and box 4 with its second.
		assertEquals(asList(0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 1), times.getCheckedOfList().subList(0, 12));
		assertEquals(asList(1, 4), times.getDaycheck());
		assertTrue(broadcast(""));
		assertEquals(1, Tapplication.wanzhen[3]);
	}

	@Test
	public void timeScreensRefuseAStartInThePast() {
		Calendar past = daysFromNow(-10);
		SellServiceTimeActivity optional = open(SellServiceTimeActivity.class, new Intent().putExtra("boolean", 0));
		// The optional form refuses a day ten days back once a slot is checked.
		choose(optional, past);
		check(optional, R.id.checkbox_optinal1);
		click(optional, R.id.fl_navi_mid_tv);
		assertEquals("服务开始时间不能小于或等于当前时间!", toast());

		SellServiceTimeActivity2 fixed = open(SellServiceTimeActivity2.class, new Intent());
		choose(fixed, past);
		fixDay(fixed, R.id.checkbox_day1, R.id.day1_edit, R.id.checkBox_time1);
		// Cleared so the assertion below only passes on the fixed screen's own toast.
		ShadowToast.reset();
		click(fixed, R.id.fl_navi_mid_tv);
		assertEquals("服务开始时间不能小于或等于当前时间!", toast());
		// Neither refusal closes its screen, sends the time broadcast or marks the time step done.
		assertFalse(optional.isFinishing() || fixed.isFinishing());
		assertFalse(broadcast("可选") || broadcast(""));
		assertEquals(0, Tapplication.wanzhen[3]);

		Calendar corrected = daysFromNow(2);
		// With no other change than the day, confirm now closes the screen and saves 21 slots (7
		// days × 3) from 9:00 on the new day.
		choose(fixed, corrected);
		click(fixed, R.id.fl_navi_mid_tv);
		assertTrue(fixed.isFinishing());
		assertEquals(21, Tapplication.time1s.getFromOfList().size());
		assertEquals(time(corrected, 9), Tapplication.time1s.getFromOfList().get(0));
	}

	@Test
	public void priceKeepsTypePricesPeopleAndEndTime() {
		SellTypePricingActivity screen = open(SellTypePricingActivity.class, new Intent());
		// Taken before the fill; only its date part is compared, two days and twelve hours ahead.
		Calendar end = daysFromNow(2);
		fillPrice(screen, "2 天", "12 小时");
		end.add(Calendar.HOUR_OF_DAY, 12);
		FormatPrice price = Tapplication.formatprice;
		assertEquals(5, shadowOf(screen).getResultCode());
		// Type 0, the buy-out price typed into people_num_et, and hours 2 × 24 + 12 = 60.
		assertEquals(asList(0, 80.0, "2 天12 小时", "60"),
				asList(price.getType(), price.getBuy_out_price(), price.getDuration(), price.getHour()));
		assertTrue(price.getEnd_time().startsWith(date(end)));
		assertEquals(1, Tapplication.wanzhen[4]);
	}

	@Test
	public void scheduledStartAndDurationCrossAMonthEnd() {
		SellTypePricingActivity screen = open(SellTypePricingActivity.class, new Intent());
		((RadioButton) view(screen, R.id.radioButton2)).setChecked(true);
		idle();
		// Next year, so every day its spinners offer lies ahead.
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		pick(screen, R.id.spinner_useryear, String.valueOf(year));
		pick(screen, R.id.spinner_usermonth, "2");
		Calendar february = Calendar.getInstance();
		february.set(year, Calendar.FEBRUARY, 1);
		// With month 2 the day spinner holds February's day count for that year, 28 or 29.
		assertEquals(february.getActualMaximum(Calendar.DAY_OF_MONTH),
				((Spinner) view(screen, R.id.spinner_userday)).getAdapter().getCount());
		// Back to month 1, where day 29 exists.
		pick(screen, R.id.spinner_usermonth, "1");
		pick(screen, R.id.spinner_userday, "29");
		type(screen, R.id.auction_start_price_et, "30");
		type(screen, R.id.servicepeople, "1");
		// Hours before days here, the reverse of fillPrice's order.
		pick(screen, R.id.hours_spinner, "00 小时");
		pick(screen, R.id.duration_spinner, "3 天");
		click(screen, R.id.fl_navi_mid_tv);
		FormatPrice price = Tapplication.formatprice;
		// Index 1 of the start choice is the chosen day.
		assertEquals(1, price.getCheckedindex());
		assertTrue(price.getStart_time(), price.getStart_time().startsWith(year + "-01-29 "));
		// Three days after day 29 of month 1 is day 1 of month 2, at the same time of day.
		assertEquals(year + "-02-01" + price.getStart_time().substring(10), price.getEnd_time());
		// 3 × 24 + 0 = 72 hours.
		assertEquals("72", price.getHour());
	}

	@Test
	public void methodsKeepModesAreasAndShopAddress() {
		SellServiceMethodsActivity screen = open(SellServiceMethodsActivity.class, new Intent());
		// The screen's own province rows must be there before anything is picked.
		TestServer.waitUntil(() -> position(view(screen, R.id.list_shen_spn), "广东省") >= 0);
		check(screen, R.id.checkbox_onsite);
		click(screen, R.id.textview_address1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog opens on a province that has 东城区; picking it first shows the province change
		// below replaces the district rows.
		pick(dialog, R.id.spinner_qu, "东城区");
		pick(dialog, R.id.spinner_sheng, "广东省");
		pick(dialog, R.id.spinner_qu, "天河区");
		// The shop address's cities do not change which city the dialog asks the districts of.
		check(screen, R.id.checkbox_shop);
		// The screen's shop spinners move to 上海市 while the dialog still shows 广东省.
		pick(screen, R.id.list_qu_spn, "东城区");
		pick(screen, R.id.list_shen_spn, "上海市");
		pick(screen, R.id.list_qu_spn, "黄浦区");
		// 深圳市 and 南山区 can still be picked, so the dialog's districts follow its own city.
		pick(dialog, R.id.spinner_shi, "深圳市");
		pick(dialog, R.id.spinner_qu, "南山区");
		// A city without districts empties the district spinner, and finish takes the area without one.
		pick(dialog, R.id.spinner_shi, "东莞市");
		TestServer.waitUntil(() -> position(view(dialog, R.id.spinner_qu), "南山区") < 0);
		click(dialog, R.id.button_finish);
		// The area is saved with an empty district, leaving the trailing hyphen.
		assertEquals("广东省-东莞市-", text(screen, R.id.textview_address1));
		click(screen, R.id.textview_address1);
		pick(dialog, R.id.spinner_shi, "深圳市");
		pick(dialog, R.id.spinner_qu, "南山区");
		click(dialog, R.id.button_finish);
		// Reopening the dialog and picking a city with districts replaces that area.
		assertEquals("广东省-深圳市-南山区", text(screen, R.id.textview_address1));
		click(screen, R.id.fl_navi_mid_tv);
		// Refused; the screen stays open for the boxes checked next.
		assertEquals("请选择服务方式", toast());
		check(screen, R.id.checkbox_area1);
		check(screen, R.id.checkbox_online);
		check(screen, R.id.checkbox_shop);
		pick(screen, R.id.list_shen_spn, "北京市");
		pick(screen, R.id.list_qu_spn, "西城区");
		type(screen, R.id.address_et, "金融街1号");
		click(screen, R.id.fl_navi_mid_tv);

		ServiceMethods methods = Tapplication.methods;
		// Result code 6.
		assertEquals(6, shadowOf(screen).getResultCode());
		// All three modes are on, each marked 0.
		assertEquals(asList(0, 0, 0), methods.getServiceischeck());
		// Only the first area is set; the other two stay "N/A".
		assertEquals(asList("广东省-深圳市-南山区", "N/A", "N/A"), methods.getServicearea());
		assertEquals(asList(true, false, false), methods.getAddressischeck());
		// Province, city, district and street joined by hyphens; 北京市 fills both province and city.
		assertEquals("北京市-北京市-西城区-金融街1号", methods.getAddress());
		assertEquals(1, Tapplication.wanzhen[5]);
	}

	@Test
	public void preferenceReturnsOneAccountTypeWithAccountAndName() {
		SellPreferencesActivity screen = open(SellPreferencesActivity.class,
				new Intent().putExtra("paypal_name", "-").putExtra("type", ""));
		click(screen, R.id.fl_navi_mid_tv);
		// Refused first for no type, then for no account.
		assertEquals("请选择付款方式！", toast());
		check(screen, R.id.radioButton2);
		click(screen, R.id.fl_navi_mid_tv);
		assertEquals("请输入帐号！", toast());
		fillAlipay(screen);
		// Result code 7, account and name joined, type "4".
		assertEquals(7, shadowOf(screen).getResultCode());
		assertEquals("alice@pay-Alice", shadowOf(screen).getResultIntent().getStringExtra("paypal_name"));
		assertEquals("4", shadowOf(screen).getResultIntent().getStringExtra("type"));
		assertEquals(1, Tapplication.wanzhen[6]);
	}

	@Test
	public void reviewShowsTheDraftForBothTimeForms() throws Exception {
		// Draft fields are seeded straight into the statics; CurrentbidReview reads them without
		// the steps being run.
		Tapplication.formatprice.setAuction_start_price(50);
		Tapplication.formatprice.setEnd_time(time(daysFromNow(1), 8));
		Tapplication.methods.setServiceischeck(new ArrayList<Integer>(asList(0, 1, 1)));
		Tapplication.methods.setServicearea(new ArrayList<String>(asList("广东省-深圳市-南山区", "N/A", "N/A")));
		Tapplication.methods.setAddressischeck(new ArrayList<Boolean>(asList(true, false, false)));
		Calendar day = daysFromNow(3);
		// One day, three days ahead, with only slot 0 checked.
		Tapplication.time1s = times(1, day, 1, 0);
		SellHubListingActivity hub = open(SellHubListingActivity.class, hubFor("钢琴课"));
		click(hub, R.id.review_btn);
		CurrentbidReview optional = open(CurrentbidReview.class, next(hub, CurrentbidReview.class));
		assertEquals("钢琴课", text(optional, R.id.ser_name));
		// The row shows the day of the month (characters 8 and 9 of yyyy-MM-dd), " th: ", the
		// slot's hours and two trailing spaces.
		assertEquals(date(day).substring(8) + " th: 09:00-10:00  ", text(optional, R.id.time_Text1));
		assertEquals("出价50.0元或更多", text(optional, R.id.bids));
		assertEquals("广东省-深圳市-南山区", text(optional, R.id.service_area_tv));

		Calendar start = nearMonthEnd();
		// A fixed week from a day before a month end, with index 0 (day 1, 9:00) and index 10 (day
		// 4, 13:00) checked.
		Tapplication.time1s = times(0, start, 7, 0, 10);
		click(hub, R.id.review_btn);
		CurrentbidReview fixed = open(CurrentbidReview.class, next(hub, CurrentbidReview.class));
		// The columns fixed_day2 to fixed_day5 show the start day and the three after it, crossing
		// into the next month.
		for (int column : new int[] { R.id.fixed_day2, R.id.fixed_day3, R.id.fixed_day4, R.id.fixed_day5 }) {
			assertEquals(String.valueOf(start.get(Calendar.DAY_OF_MONTH)), text(fixed, column));
			start.add(Calendar.DATE, 1);
		}
		// fixed_week5 is the column of day 4, the other day with a checked slot, and is drawn in
		// this color.
		assertEquals(0xFFEF9C00, ((TextView) view(fixed, R.id.fixed_week5)).getCurrentTextColor());
		assertTrue(text(fixed, R.id.time_Text1).endsWith(" th: 09:00-10:00  "));
		// Day 4 counted from day 29 of a 30-day month is the 2nd of the next month, hence "02".
		assertEquals("02 th: 13:00-14:00  ", text(fixed, R.id.time_Text2));

		// An end half an hour ahead within the clock hour, in a zone where it is now a whole hour;
		// begun early in a minute, so that the minute doesn't turn before the screen counts.
		while (Calendar.getInstance().get(Calendar.SECOND) > 50) {
			Thread.sleep(1000);
		}
		TimeZone zone = TimeZone.getDefault();
		// Sets the default zone to GMT minus the current UTC minute: at 14:17 UTC the zone is
		// GMT-00:17 and local time reads 14:00, so an end at 14:30 local is thirty minutes away.
		TimeZone.setDefault(TimeZone.getTimeZone(
				String.format("GMT-00:%02d", Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.MINUTE))));
		try {
			// HH:30:00 of the current local hour, formatted in the zone just set.
			Tapplication.formatprice.setEnd_time(new SimpleDateFormat("yyyy-MM-dd HH:30:00").format(new Date()));
			click(hub, R.id.review_btn);
			assertEquals("0时30分", text(open(CurrentbidReview.class, next(hub, CurrentbidReview.class)), R.id.time_left));
		} finally {
			// Restored in finally because the default zone is shared by the whole JVM and the
			// tests after this one.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void wholePublishFromTitleToTheSellingPage() {
		// The logged-in user owns what the hub publishes.
		int uid = login();
		StartwithTitle title = open(StartwithTitle.class, new Intent().putExtra("init", 1));
		type(title, R.id.title, "钢琴课");
		click(title, R.id.go_btn);
		SellCategoryActivity2 category = open(SellCategoryActivity2.class, next(title, SellCategoryActivity2.class));
		chooseCategory(category, "教育培训", "音乐", "钢琴");
		SellHubListingActivity hub = open(SellHubListingActivity.class, next(category, SellHubListingActivity.class));

		step(hub, R.id.description_layout, SellDescriptionActivity.class, SellTest::describe);
		click(hub, R.id.servtime_layout);
		Calendar day = daysFromNow(3);
		// The time screen is opened from the hub's own intent; the hub's time label is asserted
		// with no result handed to it.
		fillOptionalTime(open(SellServiceTimeActivity.class, next(hub, SellServiceTimeActivity.class)), day);
		assertEquals("可选", text(hub, R.id.service_time_tv));

		step(hub, R.id.price_layout, SellTypePricingActivity.class, price -> fillPrice(price, "1 天", "00 小时"));
		// Read right after the price step, to compare with the stored listing's end.
		String end = Tapplication.formatprice.getEnd_time();
		step(hub, R.id.methods_layout, SellServiceMethodsActivity.class, methods -> {
			check(methods, R.id.checkbox_online);
			click(methods, R.id.fl_navi_mid_tv);
		});
		step(hub, R.id.preference_layout, SellPreferencesActivity.class, SellTest::fillAlipay);
		assertEquals("支付宝", text(hub, R.id.preference_tv));

		click(hub, R.id.list_btn);
		// Publishing goes to the selling page with page number 3.
		assertEquals(3, next(hub, WBSActivity.class).getIntExtra("pagenumber", 0));
		Store.Listing listing = listingsOf(uid).get(0);
		// listing is the store's own object from the first read, so its times and type are polled
		// along with the status.
		TestServer.waitUntil(
				() -> listingsOf(uid).get(0).status == Store.LISTED && listing.times.size() == 3 && listing.type == 0);
		assertNull(shadowOf(hub).getNextStartedActivity());
		assertEquals(1, listingsOf(uid).size());
		// The stored end time carries a ".0" suffix; onlineService "0" marks the chosen online
		// mode; the card fields hold the joined account and type "4".
		assertEquals(asList("钢琴课", 221, "一对一钢琴课", 0, 50.0, 80.0, 2, end + ".0", "0", "alice@pay-Alice", "4"),
				asList(listing.name, listing.categoryId, listing.description, listing.type, listing.auctionStartPrice,
						listing.buyOutPrice, listing.peopleNumber, listing.endTime, listing.onlineService,
						listing.cardOfList, listing.cardTypeOfList));
		assertEquals(time(day, 13) + ".0", listing.times.get(1).from);
		// The slots keep their 0/1 flags, as strings.
		assertEquals(asList("0", "0", "1"), listing.times.stream().map(t -> t.checked).collect(Collectors.toList()));
	}

	@Test
	public void publishIsRefusedWhileAStepIsMissingOrTheServiceStartsTooSoon() {
		int uid = login();
		SellHubListingActivity hub = open(SellHubListingActivity.class, hubFor("钢琴课"));
		// Each of steps 2 to 6 left undone on its own is enough to refuse.
		for (int step = 2; step < 7; step++) {
			Arrays.fill(Tapplication.wanzhen, 1);
			Tapplication.wanzhen[step] = 0;
			// Reset so each pass sees its own toast.
			ShadowToast.reset();
			click(hub, R.id.list_btn);
			assertEquals("发布请填写完整信息或保存草稿", toast());
		}
		// The loop's last pass left slot 6 at 0.
		Tapplication.wanzhen[6] = 1;
		Calendar day = daysFromNow(3);
		// One day three days ahead with only slot 1, 13:00, checked.
		Tapplication.time1s = times(1, day, 1, 1);
		Tapplication.formatprice.setEnd_time(time(day, 11));
		// An end at 11:00 is two hours before the 13:00 start, under the three-hour gap, so
		// nothing is published.
		click(hub, R.id.list_btn);
		assertEquals("发布服务结束时间离服务开始时间要间隔3小时或超过3小时!", toast());
		assertNull(shadowOf(hub).getNextStartedActivity());
		assertTrue(listingsOf(uid).isEmpty());
		// At 10:00 the gap is exactly three hours, which is accepted.
		Tapplication.formatprice.setEnd_time(time(day, 10));
		click(hub, R.id.list_btn);
		next(hub, WBSActivity.class);
		TestServer.waitUntil(() -> listingsOf(uid).get(0).status == Store.LISTED);

		// A start on New Year's Day at 13:00 is 17 hours after an end on 31 December at 20:00.
		Calendar newYear = daysFromNow(400);
		newYear.set(Calendar.DAY_OF_YEAR, 1);
		Calendar newYearsEve = (Calendar) newYear.clone();
		newYearsEve.add(Calendar.DATE, -1);
		hub = open(SellHubListingActivity.class, hubFor("吉他课"));
		Arrays.fill(Tapplication.wanzhen, 1);
		Tapplication.time1s = times(1, newYear, 1, 1);
		// 20:00 on the year's last day: 4 hours to midnight plus 13 is 17, more than three.
		Tapplication.formatprice.setEnd_time(time(newYearsEve, 20));
		click(hub, R.id.list_btn);
		next(hub, WBSActivity.class);
		TestServer.waitUntil(() -> listingsOf(uid).size() == 2 && listingsOf(uid).get(1).status == Store.LISTED);
	}

	@Test
	public void editedDraftShowsItsOwnDurationCategoryTitleAndAreasAfterAnotherListing() {
		int uid = login();
		// A draft row in the store, then its fields and one optional slot written through the
		// server's calls.
		int draft = TestServer.addListing(uid, "钢琴课A", 221);
		call("ServiceInfoBiz", "updateServiceInfo", "id", draft, "userId", uid, "type", 0, "action_start_price", 50,
				"people_number", 1, "duration", "2 天12 小时", "start_type", "0", "end_time", time(daysFromNow(3), 8),
				"onsite_service", "0", "service_area1", "广东省-深圳市-南山区", "service_area2", "北京市-北京市-朝阳区");
		call("ServiceInfoBiz", "addServiceTime", "serviceId", draft, "serviceTimeType", "1", "checkedOfList", "0",
				"BeginTimeOfList", time(daysFromNow(3), 9), "EndTimeOfList", time(daysFromNow(3), 10));
		// What the listing before it (搬家, 1 天 06 小时) left behind.
		chooseCategory(open(SellCategoryActivity2.class, new Intent()), "家政服务", "搬家");
		fillPrice(open(SellTypePricingActivity.class, new Intent()), "1 天", "06 小时");
		Tapplication.title = "搬家";
		Tapplication.methods.setAddressischeck(new ArrayList<Boolean>(asList(false, false, true)));

		Service row = new Service();
		row.setService_id(String.valueOf(draft));
		// Opened with a Service row, the hub loads that listing by its id.
		SellHubListingActivity hub = open(SellHubListingActivity.class, new Intent().putExtra("Service", row));
		TestServer.waitUntil(() -> "钢琴课A".equals(text(hub, R.id.title_tv)));
		step(hub, R.id.price_layout, SellTypePricingActivity.class, price -> {
			// The price screen opens on the draft's duration, not the "1 天" and "06 小时" left
			// before.
			assertEquals("2 天", ((Spinner) view(price, R.id.duration_spinner)).getSelectedItem());
			assertEquals("12 小时", ((Spinner) view(price, R.id.hours_spinner)).getSelectedItem());
			click(price, R.id.fl_navi_mid_tv);
		});
		assertEquals("2 天12 小时", Tapplication.formatprice.getDuration());
		click(hub, R.id.category_layout);
		// The category screen is sent the draft's path, not the leftover category.
		assertEquals("教育培训-音乐-钢琴", next(hub, SellCategoryActivity2.class).getStringExtra("catename"));
		click(hub, R.id.review_btn);
		CurrentbidReview review = open(CurrentbidReview.class, next(hub, CurrentbidReview.class));
		assertEquals("钢琴课A", text(review, R.id.ser_name));
		// Both of the draft's areas, one per row.
		assertEquals(asList("广东省-深圳市-南山区", "北京市-北京市-朝阳区"),
				asList(text(review, R.id.service_area_tv), text(review, R.id.service_area_tv1)));
		// A title from the title screen replaces the loaded one in CurrentbidReview.
		step(hub, R.id.title_layout, StartwithTitle.class, title -> {
			type(title, R.id.title, "钢琴课B");
			click(title, R.id.go_btn);
		});
		click(hub, R.id.review_btn);
		assertEquals("钢琴课B", text(open(CurrentbidReview.class, next(hub, CurrentbidReview.class)), R.id.ser_name));
	}

	@Test
	public void savedDraftReopensFromItsRowLoadsAndSavesTheSameListing() throws Exception {
		int uid = login();
		SellHubListingActivity hub = open(SellHubListingActivity.class, hubFor("钢琴课"));
		// One picture, so the saved draft holds one picture.
		Tapplication.descripbitmap[0] = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		step(hub, R.id.description_layout, SellDescriptionActivity.class, SellTest::describe);
		assertEquals("一对一钢琴课", text(hub, R.id.description_tv));
		Tapplication.formatprice.setAuction_start_price(40);
		Tapplication.time1s = times(1, daysFromNow(5), 1, 0);
		// Saving a draft also goes to the selling page, and empties the static description.
		click(hub, R.id.saveforlate_btn);
		assertEquals(3, next(hub, WBSActivity.class).getIntExtra("pagenumber", 0));
		assertEquals("", Tapplication.description);
		Store.Listing draft = listingsOf(uid).get(0);
		// Waits for the picture upload and the three slots.
		TestServer.waitUntil(() -> listingsOf(uid).get(0).pictures.size() == 1 && draft.times.size() == 3);
		assertEquals(asList(Store.DRAFT, "钢琴课", 221, "一对一钢琴课", 40.0),
				asList(draft.status, draft.name, draft.categoryId, draft.description, draft.auctionStartPrice));
		// Two card entries are written through the server; the reopened hub shows the payment
		// label, and the later save leaves the second account with type "4".
		call("ServiceInfoBiz", "updateServiceInfo", "id", draft.id, "userId", uid, "cardOfList", "-1,bob@pay-Bob",
				"cardTypeOfList", "3,4");

		Service row = new Service();
		row.setService_id(String.valueOf(draft.id));
		row.setIf_butout("1");
		row.setEnd_time("");
		Activity selling = Robolectric.buildActivity(Activity.class).setup().get();
		// Clicking the adapter's row starts the hub from a plain activity, which opens the draft
		// here.
		new SellCategoryAdapterCg(selling, new ArrayList<Service>(asList(row)), R.layout.pull_to_frfresh_6_delete)
				.getView(0, null, new FrameLayout(selling)).performClick();
		SellHubListingActivity edit = open(SellHubListingActivity.class, next(selling, SellHubListingActivity.class));
		// Waits for both the title and the draft's picture to load.
		TestServer.waitUntil(() -> "钢琴课".equals(text(edit, R.id.title_tv)) && Tapplication.descripbitmap[0] != null);
		assertEquals("教育培训-音乐-钢琴", text(edit, R.id.category_tv));
		assertEquals("一对一钢琴课", text(edit, R.id.description_tv));
		assertEquals("支付宝", text(edit, R.id.preference_tv));
		assertEquals(40.0, Tapplication.formatprice.getAuction_start_price(), 0);
		// The loaded optional slots, only the first checked.
		assertEquals(asList(0, 1, 1), Tapplication.time1s.getCheckedOfList());
		step(edit, R.id.title_layout, StartwithTitle.class, title -> {
			assertEquals("钢琴课", text(title, R.id.title));
			// Surrounding spaces are trimmed before saving.
			type(title, R.id.title, " 新钢琴课 ");
			click(title, R.id.go_btn);
		});
		click(edit, R.id.saveforlate_btn);
		next(edit, WBSActivity.class);
		// Still one listing: the edit saves over the draft it loaded.
		assertEquals(1, listingsOf(uid).size());
		// draft is the store's object from before the reopen, now holding the new title and the
		// kept fields.
		assertEquals(asList("新钢琴课", "一对一钢琴课", 40.0, "bob@pay-Bob", "4", Store.DRAFT), asList(draft.name,
				draft.description, draft.auctionStartPrice, draft.cardOfList, draft.cardTypeOfList, draft.status));
	}

	@Test
	public void fixedTimeDialogChecksEachCheckedSlotAgainstTheNextOne() {
		SellServiceTimeActivity2 screen = open(SellServiceTimeActivity2.class, new Intent());
		check(screen, R.id.checkbox_day1);
		click(screen, R.id.day1_edit);
		Dialog dialog = ShadowDialog.getLatestDialog();
		check(dialog, R.id.checkBox_time1);
		check(dialog, R.id.checkBox_time2);
		check(dialog, R.id.checkBox_time3);
		pick(dialog, R.id.fromtime3, "15:00");
		click(dialog, R.id.button_finish);
		// Slot 3's 15:00 start is refused against slot 2; the dialog stays open.
		assertEquals("结束时间不能在开始时间前！", toast());
		assertTrue(dialog.isShowing());
		((CheckBox) view(dialog, R.id.checkBox_time2)).setChecked(false);
		// Slot 1 now ends at 14:00, before slot 3's 15:00 start, so finish closes the dialog.
		pick(dialog, R.id.totime1, "14:00");
		click(dialog, R.id.button_finish);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void priceCountsItsHoursFromTheChosenDayAndAnEarlyMorningEnd() {
		SellTypePricingActivity scheduled = open(SellTypePricingActivity.class, new Intent());
		pick(scheduled, R.id.duration_spinner, "1 天");
		pick(scheduled, R.id.hours_spinner, "00 小时");
		((RadioButton) view(scheduled, R.id.radioButton2)).setChecked(true);
		idle();
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		pick(scheduled, R.id.spinner_useryear, String.valueOf(year));
		pick(scheduled, R.id.spinner_usermonth, "2");
		pick(scheduled, R.id.spinner_userday, "10");
		// The chosen day 10 carries over to month 3, and a one-day duration ends on day 11.
		pick(scheduled, R.id.spinner_usermonth, "3");
		assertTrue(text(scheduled, R.id.emdtime_tv), text(scheduled, R.id.emdtime_tv).startsWith(year + "-03-11 "));

		// Hours that make the end fall at 3 or 4 in the morning.
		int hours = Math.max(1, (27 - Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) % 24);
		fillPrice(open(SellTypePricingActivity.class, new Intent()), "1 天", String.format("%02d 小时", hours));
		// 24 hours for the day plus the chosen hours.
		assertEquals(String.valueOf(24 + hours), Tapplication.formatprice.getHour());
	}

	@Test
	public void hubOpensTheCategoryOfANewListingAndPublishesALoadedDraftWithItsTimes() {
		int uid = login();
		SellHubListingActivity hub = open(SellHubListingActivity.class, hubFor("钢琴课"));
		// The category row of a new listing sends the path from hubFor.
		click(hub, R.id.category_layout);
		assertEquals("教育培训-音乐-钢琴", next(hub, SellCategoryActivity2.class).getStringExtra("catename"));

		int draft = TestServer.addListing(uid, "钢琴课", 221);
		Calendar day = daysFromNow(3);
		// A complete draft written through the server: description, price, duration, end time,
		// online mode and one card.
		call("ServiceInfoBiz", "updateServiceInfo", "id", draft, "userId", uid, "description", "一对一钢琴课", "type", 0,
				"action_start_price", 50, "people_number", 1, "duration", "1 天00 小时", "start_type", "0", "end_time",
				time(day, 6), "online_service", "0", "cardOfList", "alice@pay-Alice", "cardTypeOfList", "4");
		// Three optional slots on one day, the first checked; each list is comma-joined.
		call("ServiceInfoBiz", "addServiceTime", "serviceId", draft, "serviceTimeType", "1", "checkedOfList", "0,1,1",
				"BeginTimeOfList", time(day, 9) + "," + time(day, 13) + "," + time(day, 17),
				"EndTimeOfList", time(day, 10) + "," + time(day, 14) + "," + time(day, 18));
		Service row = new Service();
		row.setService_id(String.valueOf(draft));
		SellHubListingActivity edit = open(SellHubListingActivity.class, new Intent().putExtra("Service", row));
		// The payment label shows once the draft has loaded.
		TestServer.waitUntil(() -> "支付宝".equals(text(edit, R.id.preference_tv)));
		click(edit, R.id.list_btn);
		next(edit, WBSActivity.class);
		TestServer.waitUntil(() -> listingsOf(uid).get(0).status == Store.LISTED);
	}

	@Test
	public void reviewShowsNoTimeYetOrACheckedLastSlotOnItsOwnDay() {
		SellHubListingActivity hub = open(SellHubListingActivity.class, hubFor("钢琴课"));
		click(hub, R.id.review_btn);
		CurrentbidReview empty = open(CurrentbidReview.class, next(hub, CurrentbidReview.class));
		// With no time saved, time_Text1 is empty.
		assertEquals(asList("钢琴课", ""), asList(text(empty, R.id.ser_name), text(empty, R.id.time_Text1)));

		Calendar day = daysFromNow(2);
		// A fixed week with index 0 and index 20 checked; index 20 is day 7, slot 3, 17:00.
		Tapplication.time1s = times(0, day, 7, 0, 20);
		click(hub, R.id.review_btn);
		CurrentbidReview review = open(CurrentbidReview.class, next(hub, CurrentbidReview.class));
		day.add(Calendar.DATE, 6);
		assertEquals(date(day).substring(8) + " th: 17:00-18:00  ", text(review, R.id.time_Text2));

		// The first day has no checked slot: no row for it.
		Tapplication.time1s = times(0, day, 7, 3);
		click(hub, R.id.review_btn);
		CurrentbidReview later = open(CurrentbidReview.class, next(hub, CurrentbidReview.class));
		day.add(Calendar.DATE, 1);
		// The first row is day 2 at 9:00, and there is no second row.
		assertEquals(asList(date(day).substring(8) + " th: 09:00-10:00  ", ""),
				asList(text(later, R.id.time_Text1), text(later, R.id.time_Text2)));
	}

	@Test
	public void serviceInfoCrossesAParcelWithItsTimesAndCards() {
		ServiceInfo.ServiceTimesEntity slot = new ServiceInfo.ServiceTimesEntity();
		slot.setTime_from(time(daysFromNow(3), 9));
		ServiceInfo.CardInfosEntity card = new ServiceInfo.CardInfosEntity();
		card.setCardId("alice@pay-Alice");
		ServiceInfo info = new ServiceInfo();
		info.setServiceTimes(asList(slot));
		info.setCardInfos(asList(card));
		android.os.Parcel parcel = android.os.Parcel.obtain();
		info.writeToParcel(parcel, 0);
		// Rewound to 0 after writing, so the read starts at the first written value.
		parcel.setDataPosition(0);
		ServiceInfo copy = ServiceInfo.CREATOR.createFromParcel(parcel);
		// Times and cards both come through the parcel.
		assertEquals(slot.getTime_from(), copy.getServiceTimes().get(0).getTime_from());
		assertEquals("alice@pay-Alice", copy.getCardInfos().get(0).getCardId());
	}

	@Test
	public void refusedTimeKeepsTheTimesSavedBefore() {
		// Times saved from an earlier visit.
		ServiceTime1 saved = times(0, daysFromNow(3), 7, 0);
		Tapplication.time1s = saved;
		SellServiceTimeActivity optional = open(SellServiceTimeActivity.class, new Intent().putExtra("boolean", 0));
		choose(optional, daysFromNow(-10));
		check(optional, R.id.checkbox_optinal1);
		click(optional, R.id.fl_navi_mid_tv);
		// The refused confirm leaves the very same object in Tapplication.time1s.
		assertSame(saved, Tapplication.time1s);

		SellServiceTimeActivity2 fixed = open(SellServiceTimeActivity2.class, new Intent());
		choose(fixed, daysFromNow(-10));
		fixDay(fixed, R.id.checkbox_day1, R.id.day1_edit, R.id.checkBox_time1);
		click(fixed, R.id.fl_navi_mid_tv);
		assertEquals("服务开始时间不能小于或等于当前时间!", toast());
		assertSame(saved, Tapplication.time1s);
	}

	@Test
	public void draftSaveTheServerRefusesKeepsTheHubAndItsChanges() {
		int uid = login();
		Service row = new Service();
		// The hub edits an existing draft of this user.
		row.setService_id(String.valueOf(TestServer.addListing(uid, "钢琴课", 221)));
		SellHubListingActivity hub = open(SellHubListingActivity.class, new Intent().putExtra("Service", row));
		TestServer.waitUntil(() -> "钢琴课".equals(text(hub, R.id.title_tv)));
		step(hub, R.id.description_layout, SellDescriptionActivity.class, SellTest::describe);
		// Another account logged in meanwhile: the server does not save a listing of another user.
		TestServer.logIn(TestServer.user());
		click(hub, R.id.saveforlate_btn);
		// Waits for the toast the refused save shows.
		TestServer.waitForToast("发布失败");
		// The hub stays: no selling page is started.
		assertNull(shadowOf(hub).getNextStartedActivity());
		// Unlike a successful save, the static description is kept.
		assertEquals("一对一钢琴课", Tapplication.description);
	}
}
