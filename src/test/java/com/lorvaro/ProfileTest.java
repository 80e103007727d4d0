/*
 * Tests the profile screen against the stub server: the fields it shows, the screens its links
 * open, the share dialog, following, the degree spinner, and the avatar and certificate pictures
 * chosen from the gallery or camera. It also gives PeopleTest its seeding helpers: listing
 * publishes a buy-out service, and buy orders one and returns the order id. Pictures are told
 * apart by width. Each test uploads PNGs of distinct widths made by png, then reads shownWidth
 * from an ImageView or width from the bytes the store holds to see which picture ended up where.
 * profile builds the activity and returns once the user's name has loaded.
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Spinner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** The profile (UserInfoActivity): what it shows, its links, share, follow, degree and pictures. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	/**
	 * The stub server's data, read back to check what the screen saved: follows, degree, head
	 * picture and certificates.
	 */
	private Store store;

	@Before
	public void setUp() {
		store = TestServer.get().store();
	}

	/** A listed buy-out service of the seller serving the area ("state-city-district"); returns its id. */
	static int listing(int seller, String name, String area) {
		// Creates the service, then sets it as a buy-out for one person at price 20 ending one day
		// (86400000 ms) from now, serving the area, and publishes it.
		int sid = addListing(seller, name, 1);
		call("ServiceInfoBiz", "updateServiceInfo", "id", sid, "userId", seller, "type", 1, "buy_out_price", 20,
				"people_number", 1, "end_time", Store.format(System.currentTimeMillis() + 86400000L),
				"onsite_service", "0", "service_area1", area);
		publish(sid);
		return sid;
	}

	/** The buyer buys the listing out (no service times, so the service is over at once); returns the order id. */
	static int buy(int sid, int buyer) {
		// Orders the listing out for the buyer under the buyer's stored name.
		call("ItemOrderBiz", "addBuyOutItemOrder", "sid", sid, "uid", buyer, "buyerName",
				TestServer.get().store().userName(buyer), "serviceAddress", "here", "sericeMode", 0);
		List<Store.Order> orders = TestServer.get().store().orders;
		// The order id is the last order in the store after the call, which holds as long as
		// nothing else adds an order meanwhile.
		return orders.get(orders.size() - 1).id;
	}

	/** Base64 of a real PNG picture of the given size. */
	static String png(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank RGB image; only its size matters to the tests.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}

	static UserInfoActivity profile(int uid) {
		Intent intent = new Intent().putExtra("uid", String.valueOf(uid));
		// setup() takes the activity through its start-up callbacks, then the wait lasts until the
		// name field is filled, meaning the profile reply is in.
		UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
		TestServer.waitUntil(() -> text(activity, R.id.ser_name_user_info).length() > 0);
		return activity;
	}

	/** Width of the picture an ImageView shows, 0 for none. */
	static int shownWidth(Activity activity, int id) {
		Drawable drawable = ((ImageView) activity.findViewById(id)).getDrawable();
		// Any drawable that is not a BitmapDrawable holding a bitmap counts as 0.
		return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null
				? ((BitmapDrawable) drawable).getBitmap().getWidth() : 0;
	}

	@Test
	public void profileShowsTheUsersInfoAndOpensItsLinks() throws Exception {
		int seller = user("男", 40);
		int fan = user("女", 40);
		int buyer = user("女", 40);
		// Seeds each field the profile shows: degree 3, a 7-wide avatar, a 9-wide certificate, one
		// fan with a shop review, a sale with an appraisal, and a message.
		call("UserBiz", "updateUserDegree", "uid", seller, "degree", 3);
		call("UserBiz", "updateHeadPic", "uid", seller, "imgBase64String", png(7, 5));
		call("UserBiz", "addCertificatePic", "userId", seller, "imgBase64String", png(9, 5));
		call("UserBiz", "followUser", "uid", seller, "follow_uid", fan, "isFollow", false);
		call("ShopsEvaluationBiz", "addShopsEvaluation", "proprietor_id", seller, "visitor_id", fan, "info_value", 5,
				"message", "好店");
		int sid = listing(seller, "修电脑", "北京市-北京市-朝阳区");
		int order = buy(sid, buyer);
		call("AppraiseBiz", "addAppraise", "serviceId", sid, "uid", buyer, "itemOrderId", order, "assessType", 1,
				"quality", 4, "time", 4, "communication", 4, "message", "不错");
		call("MessageBiz", "addMessage", "fromId", buyer, "toId", seller, "itemOrderId", order, "message", "推荐他");
		logIn(fan);

		UserInfoActivity activity = profile(seller);
		assertEquals(store.userName(seller), text(activity, R.id.ser_name_user_info));
		assertEquals(store.userName(seller), text(activity, R.id.title_name));
		assertEquals("男", text(activity, R.id.gender_user_info));
		assertEquals("40", text(activity, R.id.age_user_info));
		// One fan follows, and the single message from the buyer shows as the recommendation.
		assertEquals("1", text(activity, R.id.fansnum_user_info));
		assertEquals("推荐他", text(activity, R.id.recommendation_user_info));
		assertEquals("1", text(activity, R.id.friendappraise_user_info));
		assertEquals(String.valueOf(store.rank(seller)), text(activity, R.id.rank_user_info));
		assertEquals(R.drawable.ppt_41_start, shadowOf(((ImageView) activity.findViewById(R.id.fourstar_user_info))
				.getDrawable()).getCreatedFromResId());
		// The degree spinner is disabled because a visitor, the fan, is logged in rather than the
		// owner.
		assertFalse(activity.findViewById(R.id.degree_user_info).isEnabled());
		// Waits for the 9-wide certificate, then checks the 7-wide avatar and degree 3 in the
		// spinner.
		TestServer.waitUntil(() -> shownWidth(activity, R.id.zheng1_user_info) == 9);
		assertEquals(7, shownWidth(activity, R.id.image_user_info));
		assertEquals(3, ((Spinner) activity.findViewById(R.id.degree_user_info)).getSelectedItemPosition());

		int[] links = { R.id.jian_comment_user_info, R.id.jian_fans_user_info, R.id.jian_recommendation_user_info,
				R.id.jian_friendappraise_user_info, R.id.jian_Rank_user_info, R.id.sellhistory_button_user_info };
		Class<?>[] screens = { CommentListActivity.class, FansListActivity.class, RecommendationListActivity.class,
				ReviewActivity.class, MybidRank_61Activity.class, SellingServiceListActivity.class };
		// Each link is paired by index with the screen it must start; all but the ranking pass the
		// seller's uid.
		for (int i = 0; i < links.length; i++) {
			activity.findViewById(links[i]).performClick();
			Intent intent = next(activity);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertEquals(screens[i] == MybidRank_61Activity.class ? null : String.valueOf(seller),
					intent.getStringExtra("uid"));
		}

		activity.findViewById(R.id.recommendation_button_user_info).performClick();
		// Picking the first share item opens a second dialog, whose title and message are then
		// checked.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AlertDialog shared = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(shared).getMessage().toString().startsWith("任何时间 任何地点 满足您的任何需求"));
		assertTrue(shadowOf(shared).getTitle().toString().startsWith("SinaWeibo"));
	}

	@Test
	public void followTurnsTheFollowOnAndOffAndNotForOneself() {
		int seller = user("男", 40);
		int fan = user("女", 40);
		logIn(fan);
		UserInfoActivity activity = profile(seller);
		activity.findViewById(R.id.followhim_button_user_info).performClick();
		// The first click makes the fan follow the seller.
		waitForToast("粉丝成功");
		assertTrue(store.follows(fan, seller));
		// Cleared so the second wait sees a new toast rather than the first one.
		ShadowToast.reset();
		activity.findViewById(R.id.followhim_button_user_info).performClick();
		// A second click shows the same toast but removes the follow.
		waitForToast("粉丝成功");
		assertFalse(store.follows(fan, seller));

		logIn(seller);
		UserInfoActivity own = profile(seller);
		own.findViewById(R.id.followhim_button_user_info).performClick();
		// Following oneself shows a failure toast and stores no follow.
		waitForToast("粉丝失败");
		assertFalse(store.follows(seller, seller));
	}

	@Test
	public void degreeIsSentOnlyWhenTheOwnerChangesIt() {
		int owner = user("女", 40);
		int visitor = user("男", 40);
		call("UserBiz", "updateUserDegree", "uid", owner, "degree", 2);
		logIn(visitor);
		UserInfoActivity other = profile(owner);
		Spinner spinner = (Spinner) other.findViewById(R.id.degree_user_info);
		TestServer.waitUntil(() -> spinner.getSelectedItemPosition() == 2);
		// A visitor's change to the spinner must not reach the server; the degree is still 2
		// below.
		spinner.setSelection(4);
		// Idling runs the queued selection callback before switching users.
		shadowOf(Looper.getMainLooper()).idle();
		logIn(owner);
		UserInfoActivity own = profile(owner);
		Spinner ownSpinner = (Spinner) own.findViewById(R.id.degree_user_info);
		TestServer.waitUntil(() -> ownSpinner.getSelectedItemPosition() == 2);
		assertEquals(2, store.userById(owner).degree);
		// The owner's change is sent, and the store's degree becomes 5.
		ownSpinner.setSelection(5);
		TestServer.waitUntil(() -> store.userById(owner).degree == 5);
	}

	@Test
	public void avatarAndCertificatesChangeFromGalleryAndCamera() throws Exception {
		int owner = user("女", 40);
		call("UserBiz", "addCertificatePic", "userId", owner, "imgBase64String", png(9, 5));
		logIn(owner);
		UserInfoActivity activity = profile(owner);
		TestServer.waitUntil(() -> shownWidth(activity, R.id.zheng1_user_info) == 9);
		// deleting a slot without a certificate does nothing
		activity.findViewById(R.id.zheng3_user_info).performClick();
		// Item 2 of the picture dialog deletes the picture.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);

		// External storage is reported mounted before the camera item is picked.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity.findViewById(R.id.zheng2_user_info).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The camera Intent carries an output Uri. The test serves an 11-wide PNG there and
		// returns RESULT_OK without data, so the picture is read from that Uri.
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		shadowOf(activity.getContentResolver()).registerInputStream(shot,
				new ByteArrayInputStream(Base64.getDecoder().decode(png(11, 5))));
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(11, shownWidth(activity, R.id.zheng2_user_info));

		activity.findViewById(R.id.image_user_info).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// Any content Uri will do, as long as an input stream is registered for it; this one
		// serves a 13-wide PNG.
		Uri picked = Uri.parse("content://media/external/images/media/77");
		shadowOf(activity.getContentResolver()).registerInputStream(picked,
				new ByteArrayInputStream(Base64.getDecoder().decode(png(13, 5))));
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(13, shownWidth(activity, R.id.image_user_info));
		// Uploads run in the background, so this waits for the head picture and for a second
		// certificate beside the seeded one.
		TestServer.waitUntil(() -> store.userById(owner).headPicture != null && certificates(owner).size() == 2);
		assertEquals(13, width(store.userById(owner).headPicture));
		// The camera certificate is index 1, after the seeded 9-wide one.
		assertEquals(11, width(certificates(owner).get(1).url));

		// a cancelled camera shows and sends no picture
		activity.findViewById(R.id.zheng3_user_info).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Returning RESULT_CANCELED leaves the third slot without a picture.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		assertEquals(0, shownWidth(activity, R.id.zheng3_user_info));

		// Deleting slot 1 removes the seeded 9-wide certificate, leaving the 11-wide one.
		activity.findViewById(R.id.zheng1_user_info).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		TestServer.waitUntil(() -> certificates(owner).size() == 1);
		assertEquals(11, width(certificates(owner).get(0).url));
		ImageView deleted = (ImageView) activity.findViewById(R.id.zheng1_user_info);
		// Slot 1 first shows the blank certificate resource.
		TestServer.waitUntil(() -> shownWidth(activity, R.id.zheng1_user_info) > 0
				&& shadowOf(deleted.getDrawable()).getCreatedFromResId() == R.drawable.certification_blank);
		// the screen fetches the certificate paths again a while after an upload
		TestServer.waitUntil(() -> shownWidth(activity, R.id.zheng1_user_info) == 11);
	}

	@Test
	public void certificateIsPickedAndDeleteDoesNothingBeforeThePathsLoad() throws Exception {
		int owner = user("女", 40);
		// a head picture the server no longer has: the avatar fails and the certificate paths are never fetched
		call("UserBiz", "updateHeadPic", "uid", owner, "imgBase64String", png(7, 5));
		String head = store.userById(owner).headPicture;
		store.pictures.remove(head.substring(head.lastIndexOf('/') + 1));
		logIn(owner);
		UserInfoActivity activity = profile(owner);
		waitForToast("网络不好请重新进入页面");
		// Deleting before the paths have loaded does nothing; then the gallery item is picked for
		// the same slot.
		activity.findViewById(R.id.zheng1_user_info).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		activity.findViewById(R.id.zheng1_user_info).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Uri picked = Uri.parse("content://media/external/images/media/78");
		shadowOf(activity.getContentResolver()).registerInputStream(picked,
				new ByteArrayInputStream(Base64.getDecoder().decode(png(9, 5))));
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().setData(picked));
		// The picked 9-wide picture is shown and uploaded as the owner's only certificate.
		assertEquals(9, shownWidth(activity, R.id.zheng1_user_info));
		TestServer.waitUntil(() -> certificates(owner).size() == 1);
	}

	/**
	 * Keeps the store's order, so index 0 is the owner's oldest certificate.
	 */
	private List<Store.Certificate> certificates(int uid) {
		List<Store.Certificate> found = new ArrayList<>();
		for (Store.Certificate certificate : store.certificates) {
			if (certificate.userId == uid) {
				found.add(certificate);
			}
		}
		return found;
	}

	/** Width of a picture the server serves at url. */
	private int width(String url) throws Exception {
		// The store keys each picture by its URL's last path segment, the same key used to remove
		// the avatar above.
		return ImageIO.read(new ByteArrayInputStream(store.pictures.get(url.substring(url.lastIndexOf('/') + 1))))
				.getWidth();
	}
}
