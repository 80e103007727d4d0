/*
 * Shows a user's profile page and, when it is the signed-in user's own page, lets that user edit
 * the avatar, three certificate pictures and a degree spinner. Each server call is a SOAP request
 * sent through HttpConnectNoPagerUtil, and its reply goes to its own Handler, which updates the
 * views on the main thread. Loading runs as a chain: profile reply, then setValues, then the
 * avatar download, then LoadedPictureHandler, then the certificate path request, then
 * DeDaoHandler, then one download per certificate slot. The handlers share the fields zheng (the
 * slot being edited), certificateIds (server ids by slot), bm (the last picked image) and bmps
 * (the bitmaps recycled in onDestroy).
 */
package com.lorvaro;

import com.lorvaro.util.SoapRequestParameters;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvaro.base.BaseActivity;
import com.lorvaro.entity.UserInfoEntity;
import com.lorvaro.util.HttpConnectNoPagerUtil;
import com.lorvaro.util.ImageUtil;
import com.lorvaro.util.ShowShare;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class UserInfoActivity extends BaseActivity {
	private Context context = this;
	private UserInfoEntity entity;
	private TextView name;
	private TextView gender;
	private TextView age;
	private TextView industry;
	private TextView fan;
	private TextView recommendation;
	private TextView friendappraise;
	private TextView rank;
	private ImageView zheng1;
	private ImageView zheng2;
	private ImageView zheng3;
	private ImageView onestar;
	private ImageView twostar;
	private ImageView threestar;
	private ImageView fourstar;
	private ImageView fivestar;
	private Spinner degree;
	private LinearLayout jiantoucomment;
	private LinearLayout jiantoufans;
	private LinearLayout jiantourecommendation;
	private LinearLayout jiantoufriendappraise;
	private LinearLayout jianRankuserinfo;
	private Button Recommendation;
	private Button Followhim;
	private Button Sellhistory;
	private ImageView bt_back;
	/**
	 * Picker entries for certificate slots, in the order that the dialog's which index expects: 0
	 * opens the gallery, 1 opens the camera and 2 removes the certificate.
	 */
	private String[] item = { "从相册获取", "打开相机", "删除" };
	/**
	 * Picker entries for the avatar; with no third entry the which index can only be 0 or 1, so
	 * the avatar is never offered removal.
	 */
	private String[] item2 = { "从相册获取", "打开相机" };
	private ShareDialog dialog;

	private LoadedPictureHandler handler;
	/**
	 * Set only when the avatar bitmap (slot 0) arrives, and cleared right away by the same handler
	 * call, so the certificate path request fires once per avatar load.
	 */
	private boolean touxiang;
	private UserInfohandler userinfohandler;
	private RecommendURLhandler recommendURLhandler;
	private FollowhimURLhandler followhimURLhandler;
	private FollowUserURLhandler followUserURLhandler;
	/**
	 * For the camera this is a MediaStore row made before capture and deleted if capture is
	 * cancelled; for the gallery it is the URI returned by the picker.
	 */
	private Uri photoUri;
	/**
	 * Last picked and zoomed image. RemoveCertificateHandler reads it to draw the replacement
	 * after a removal, and the delete choice nulls it so the slot stays blank.
	 */
	private Bitmap bm = null;
	/**
	 * Collects every decoded or downloaded bitmap so that onDestroy can recycle them; setPicture
	 * also adds to it from its background thread.
	 */
	ArrayList<Bitmap> bmps = new ArrayList<Bitmap>();
	private DeDaoHandler dedaohandler;
	private SetDegreehandler setDegreehandler;
	private GetDegreehandler getDegreehandler;
	private RemoveCertificateHandler removeCertificateHandler;
	private PictureUploadHandler pictureUploadHandler;
	private TiaoZhuanListener tiaolistener;
	private String uid;
	private ZhengListener listener;
	private ImageView avatar;
	/**
	 * Parallel lists filled by DeDaoHandler: position i holds the path and server id of
	 * certificate slot i+1, so slot 2 uses index 1.
	 */
	private ArrayList<String> certificatePaths;
	private ArrayList<Integer> certificateIds;
	/**
	 * 0 means the avatar and 1 to 3 mean certificate slots. It is set when a picture is tapped and
	 * read again later in onActivityResult and in the removal reply, so those work on whichever
	 * slot was tapped last.
	 */
	private int zheng = 0;
	/**
	 * Spinner position last known to match the server. It lets the selection listener skip
	 * callbacks caused by setSelection or by the first layout, which would otherwise send an
	 * update.
	 */
	private int degreeshown = 0;
	private static final String USERSURL = SoapRequestParameters.COMMON_URL + "UserBiz";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_25);
		setView();
		setListener();
		// The viewed user's id must be a parseable integer; every request on this screen sends it
		// through Integer.valueOf.
		uid = getIntent().getStringExtra("uid");
		// The page belongs to someone else when the stored signed-in id differs from uid. Disabled
		// slots and spinner then drop taps and selections, and ZhengListener repeats the same
		// check for the avatar.
		if (Integer.parseInt(getSharedPreferences("USERID", Context.MODE_PRIVATE).getString("uid", "")) != Integer
				.valueOf(uid)) {
			degree.setEnabled(false);
			zheng1.setEnabled(false);
			zheng2.setEnabled(false);
			zheng3.setEnabled(false);
		}
		// The profile and degree requests are independent. Their replies can arrive in either
		// order because each is handled by its own handler.
		SoapObject request = new SoapObject("http://biz.com/",
				"findUserHomePageInfo");
		request.addProperty("uid", Integer.valueOf(uid));
		new HttpConnectNoPagerUtil(this, userinfohandler, USERSURL, null, null,
				null, null, request, "http://biz.com/", "findUserHomePageInfo");
		Log.i("userinfo", "findUserHomePageInfo已发送");

		SoapObject request1 = new SoapObject("http://biz.com/", "getUserDegree");
		request1.addProperty("uid", Integer.valueOf(uid));
		new HttpConnectNoPagerUtil(this, getDegreehandler, USERSURL, null,
				null, null, null, request1, "http://biz.com/", "getUserDegree");
		Log.i("userinfo", "getUserDegree已发送");
	}

	private void setView() {

		bt_back = (ImageView) findViewById(R.id.fl_navi_left_btn_userinfo);
		avatar = (ImageView) findViewById(R.id.image_user_info);
		// Binding to the main looper makes handleMessage run on the UI thread, which is where the
		// views may be touched.
		userinfohandler = new UserInfohandler(Looper.getMainLooper());
		recommendURLhandler = new RecommendURLhandler(Looper.getMainLooper());
		followhimURLhandler = new FollowhimURLhandler(Looper.getMainLooper());
		followUserURLhandler = new FollowUserURLhandler(Looper.getMainLooper());
		// The no-argument constructor binds to the looper of the calling thread, which is the main
		// one because setView runs inside onCreate.
		handler = new LoadedPictureHandler();
		dedaohandler = new DeDaoHandler(Looper.getMainLooper());
		pictureUploadHandler = new PictureUploadHandler(Looper.getMainLooper());
		getDegreehandler = new GetDegreehandler(Looper.getMainLooper());
		setDegreehandler = new SetDegreehandler(Looper.getMainLooper());
		removeCertificateHandler = new RemoveCertificateHandler(Looper.getMainLooper());

		name = (TextView) findViewById(R.id.ser_name_user_info);
		gender = (TextView) findViewById(R.id.gender_user_info);
		age = (TextView) findViewById(R.id.age_user_info);
		degree = (Spinner) findViewById(R.id.degree_user_info);
		industry = (TextView) findViewById(R.id.industry_user_info);
		fan = (TextView) findViewById(R.id.fansnum_user_info);
		recommendation = (TextView) findViewById(R.id.recommendation_user_info);
		friendappraise = (TextView) findViewById(R.id.friendappraise_user_info);
		rank = (TextView) findViewById(R.id.rank_user_info);
		zheng1 = (ImageView) findViewById(R.id.zheng1_user_info);
		zheng2 = (ImageView) findViewById(R.id.zheng2_user_info);
		zheng3 = (ImageView) findViewById(R.id.zheng3_user_info);
		listener = new ZhengListener();

		onestar = (ImageView) findViewById(R.id.onestar_user_info);
		twostar = (ImageView) findViewById(R.id.twostar_user_info);
		threestar = (ImageView) findViewById(R.id.threestar_user_info);
		fourstar = (ImageView) findViewById(R.id.fourstar_user_info);
		fivestar = (ImageView) findViewById(R.id.fivestar_user_info);

		jiantoucomment = (LinearLayout) findViewById(R.id.jian_comment_user_info);
		jiantoufans = (LinearLayout) findViewById(R.id.jian_fans_user_info);
		jiantourecommendation = (LinearLayout) findViewById(R.id.jian_recommendation_user_info);
		jiantoufriendappraise = (LinearLayout) findViewById(R.id.jian_friendappraise_user_info);
		jianRankuserinfo = (LinearLayout) findViewById(R.id.jian_Rank_user_info);

		Recommendation = (Button) findViewById(R.id.recommendation_button_user_info);
		// Character 2 is the newline. The 17dp span covers the two-character title (0 to 2) and
		// the 10dp span covers 3 to 20, where 20 is the full string length, so changing the text
		// means changing both ranges.
		SpannableString ss1 = new SpannableString("推荐\n邀请你的朋友，提高你的排名和信誉度");
		ss1.setSpan(new AbsoluteSizeSpan(17, true), 0, 2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss1.setSpan(new AbsoluteSizeSpan(10, true), 3, 20,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Recommendation.setText(ss1);
		Recommendation.setGravity(Gravity.CENTER);
		Followhim = (Button) findViewById(R.id.followhim_button_user_info);
		Sellhistory = (Button) findViewById(R.id.sellhistory_button_user_info);
		// setListener reads listener and tiaolistener, so it has to run after setView or those
		// views get null listeners.
		tiaolistener = new TiaoZhuanListener();
	}

	private void setListener() {
		bt_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				UserInfoActivity.this.finish();

			}
		});
		zheng1.setOnClickListener(listener);
		zheng2.setOnClickListener(listener);
		zheng3.setOnClickListener(listener);
		avatar.setOnClickListener(listener);
		jiantoucomment.setOnClickListener(tiaolistener);
		jiantoufans.setOnClickListener(tiaolistener);
		jiantourecommendation.setOnClickListener(tiaolistener);
		jiantoufriendappraise.setOnClickListener(tiaolistener);
		jianRankuserinfo.setOnClickListener(tiaolistener);
		Recommendation.setOnClickListener(tiaolistener);
		Followhim.setOnClickListener(tiaolistener);
		Sellhistory.setOnClickListener(tiaolistener);
		degree.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Example: the server reports degree 2, so GetDegreehandler sets degreeshown to 2
				// and calls setSelection(2). The callback arrives with arg2 equal to 2 and
				// returns, so no update is sent back.
				if (!degree.isEnabled() || arg2 == degreeshown) {
					return;
				}
				// The new position is recorded before the request leaves. SetDegreehandler only
				// logs the reply, so this value stays as picked even if the server rejects it.
				degreeshown = arg2;
				SoapObject request1 = new SoapObject("http://biz.com/",
						"updateUserDegree");
				request1.addProperty("uid", Integer.valueOf(uid));
				request1.addProperty("degree", Integer.valueOf(arg2));
				new HttpConnectNoPagerUtil(UserInfoActivity.this,
						setDegreehandler, USERSURL, null, null, null, null,
						request1, "http://biz.com/", "updateUserDegree");
				Log.i("userinfo", "updateUserDegree已发送");
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	/**
	 * The ShareDialog constructor already shows the dialog. This method then gives each icon a
	 * listener that only dismisses it, and turns off back-key cancelling so only an icon closes
	 * it.
	 */
	private void setDialog() {
		dialog = new UserInfoActivity.ShareDialog(UserInfoActivity.this);
		dialog.setYZ_clubButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setFace_bookButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setTwitterButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setEmailButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setBloggerButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setPinterestButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setLinkedinButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setHotmailButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(false);
	}

	// -----------------点击事件
	private class TiaoZhuanListener implements OnClickListener {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.jian_comment_user_info:
				Intent intent1 = new Intent(UserInfoActivity.this,
						CommentListActivity.class);
				intent1.putExtra("uid", uid);
				startActivity(intent1);
				break;
			case R.id.jian_fans_user_info:
				Intent intent2 = new Intent(UserInfoActivity.this,
						FansListActivity.class);
				intent2.putExtra("uid", uid);
				startActivity(intent2);
				break;
			case R.id.jian_recommendation_user_info:
				Intent intent3 = new Intent(UserInfoActivity.this,
						RecommendationListActivity.class);
				intent3.putExtra("uid", uid);
				startActivity(intent3);
				break;
			case R.id.jian_friendappraise_user_info:
				Intent intent4 = new Intent(UserInfoActivity.this,
						ReviewActivity.class);
				intent4.putExtra("uid", uid);
				startActivity(intent4);
				break;
			case R.id.jian_Rank_user_info:
				Intent intent7 = new Intent(UserInfoActivity.this,
						MybidRank_61Activity.class);
				startActivity(intent7);
				break;
			case R.id.recommendation_button_user_info:
			ShowShare.showShare(context);
			break;
			case R.id.followhim_button_user_info:
				// The viewed user goes out as uid and the signed-in user as follow_uid.
				// FollowhimURLhandler sends followUser with the same pair once this check is
				// answered.
				SoapObject Frequest = new SoapObject("http://biz.com/",
						"checkIsFollow");
				Frequest.addProperty("uid", Integer.valueOf(uid));
				Frequest.addProperty(
						"follow_uid",
						Integer.valueOf(Integer.parseInt(getSharedPreferences(
								"USERID", Context.MODE_PRIVATE).getString(
								"uid", ""))));
				new HttpConnectNoPagerUtil(UserInfoActivity.this,
						followhimURLhandler, USERSURL, null, null, null, null,
						Frequest, "http://biz.com/", "checkIsFollow");
				Log.i("userinfo", "checkIsFollow已发送");
				break;
			case R.id.sellhistory_button_user_info:
				Intent intent6 = new Intent(UserInfoActivity.this,
						SellingServiceListActivity.class);
				intent6.putExtra("uid", uid);
				startActivity(intent6);
				break;
			}

		}
	}

	private class ZhengListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Acts only on the user's own page, so taps on another user's avatar open nothing.
			if (Integer.parseInt(getSharedPreferences("USERID",
					Context.MODE_PRIVATE).getString("uid", "")) == Integer
					.valueOf(uid)) {
				switch (v.getId()) {
				case R.id.image_user_info:
					zheng = 0;
					break;
				case R.id.zheng1_user_info:
					zheng = 1;
					break;
				case R.id.zheng2_user_info:
					zheng = 2;
					break;
				case R.id.zheng3_user_info:
					zheng = 3;
					break;
				}
				String choices[] = null;
				// Only the avatar (zheng 0) gets the two-entry list, which keeps removal away from
				// slot 0, where removeCertificate would need index -1.
				if (zheng == 0) {
					choices = item2;
				} else {
					choices = item;
				}
				AlertDialog dialog = new AlertDialog.Builder(
						UserInfoActivity.this)
						.setTitle("选择图片")
						.setItems(choices, new DialogInterface.OnClickListener() {// 设置选择框的列表项目，点击执行onClick方法。
									public void onClick(DialogInterface dialog,
											int which) {
										if (which == 0) {// 调用系统相册应用
											Intent getImage = new Intent(
													"android.intent.action.GET_CONTENT");
											getImage.addCategory(Intent.CATEGORY_OPENABLE);
											getImage.setType("image/*");
											// Request codes 0 (gallery) and 1 (camera) are the
											// ones onActivityResult switches on.
											startActivityForResult(getImage, 0);
										} else if (which == 1) {// 调用相机应用
											if (Environment
													.getExternalStorageState()
													.equals(Environment.MEDIA_MOUNTED)) {
												Intent intent = new Intent(
														MediaStore.ACTION_IMAGE_CAPTURE);
												// An empty MediaStore row is inserted first so the
												// camera has an output URI to write the full image
												// to; onActivityResult then decodes from that same
												// URI.
												ContentValues values = new ContentValues();
												photoUri = UserInfoActivity.this
														.getContentResolver()
														.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
																values);
												intent.putExtra(
														MediaStore.EXTRA_OUTPUT,
														photoUri);
												startActivityForResult(intent,
														1);
											} else {
												Toast.makeText(
														UserInfoActivity.this,
														"SD card not exist",
														Toast.LENGTH_LONG)
														.show();
											}
										} else if (which == 2 && certificateIds != null && zheng <= certificateIds.size()) {
											// Nulling bm makes the removal reply leave the slot on
											// the blank drawable instead of redrawing an older
											// picked image.
											bm = null;
											removeCertificate();
										}
									}
								}).create();
				dialog.show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera capture leaves the row inserted before capture empty, so it is
		// deleted here; a cancelled gallery pick simply returns.
		if (resultCode != RESULT_OK) {
			if (requestCode == 1) {
				getContentResolver().delete(photoUri, null, null);
			}
			return;
		}
		switch (requestCode) {
		case 0:// 调用系统相册应用
			if (data == null) {
				Toast.makeText(this, "？？？？", Toast.LENGTH_LONG).show();
				return;
			}
			photoUri = data.getData();

			System.out.println("photoUri" + photoUri);
			if (photoUri == null) {
				Toast.makeText(this, "？？？", Toast.LENGTH_LONG).show();
				return;
			}
			try {
				ContentResolver cr = this.getContentResolver();
				bm = BitmapFactory.decodeStream(cr.openInputStream(photoUri));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case 1:// 调用摄像应用
			try {
				ContentResolver cr = this.getContentResolver();
				bm = BitmapFactory.decodeStream(cr.openInputStream(photoUri));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			break;
		}
		// Scales the decoded image to fit within 1000 by 1000 before it is shown, stored and
		// encoded for upload.
		bm = ImageUtil.zoomBitmap(bm, 1000, 1000);
		if (bm != null) {
			bmps.add(bm);
		}
		// If the slot already has a server id, the old certificate is removed first, and
		// RemoveCertificateHandler draws bm after the reply. Example: with two ids, zheng 2 passes
		// size > 1 and sends the id at index 1, while zheng 3 fails size > 2 and shows bm at once.
		if (zheng == 0) {
			avatar.setImageBitmap(bm);
		} else if (zheng == 1) {
			if (certificateIds != null && certificateIds.size() > 0) {
				removeCertificate();
			} else {
				zheng1.setImageBitmap(bm);
			}
		} else if (zheng == 2) {
			if (certificateIds != null && certificateIds.size() > 1) {
				removeCertificate();
			} else {
				zheng2.setImageBitmap(bm);
			}
		} else {
			if (certificateIds != null && certificateIds.size() > 2) {
				removeCertificate();
			} else {
				zheng3.setImageBitmap(bm);
			}
		}
		// The avatar goes to updateHeadPic keyed by uid. Certificates go to addCertificatePic
		// keyed by userId and carry no slot number.
		String pictureBase64 = ImageUtil.bitmapToBase64(bm);
		if (zheng == 0) {
			SoapObject request = new SoapObject("http://biz.com/",
					"updateHeadPic");
			request.addProperty("uid", Integer.valueOf(uid));
			request.addProperty("imgBase64String", pictureBase64);
			new HttpConnectNoPagerUtil(this, pictureUploadHandler, USERSURL, null,
					null, null, null, request, "http://biz.com/",
					"updateHeadPic");
			Log.i("userinfo", "updateHeadPic已发送");
		} else {
			SoapObject request = new SoapObject("http://biz.com/",
					"addCertificatePic");
			request.addProperty("userId", Integer.valueOf(uid));
			request.addProperty("imgBase64String", pictureBase64);
			new HttpConnectNoPagerUtil(this, pictureUploadHandler, USERSURL, null,
					null, null, null, request, "http://biz.com/",
					"addCertificatePic");
			Log.i("userinfo", "addCertificatePic已发送");
		}

		// Created here on the main thread, so its no-argument constructor binds to the main
		// looper. The helper thread only sleeps 9 seconds and posts an empty message, which
		// triggers a fresh certificate path request so the slots match the server.
		final ReloadCertificatesHandler reloadHandler = new ReloadCertificatesHandler();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(9000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				reloadHandler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * Its only job is to re-request certificate paths when the delayed message from
	 * onActivityResult arrives.
	 */
	private class ReloadCertificatesHandler extends Handler {
		public ReloadCertificatesHandler() {
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			getCertificatePaths();
		}
	}

	/**
	 * Either branch leads to exactly one certificate path request. With no picture name it is sent
	 * directly; otherwise the avatar download's handler sends it once the avatar has loaded.
	 */
	private void setValues() {
		if (entity.getPicturename().equals("")) {
			getCertificatePaths();
		} else {
			setPicture(entity.getPicturename(), 0);
		}
		name.setText(entity.getUsername());
		// Any gender value other than male shows the second label.
		if (entity.getGender().equals("male")) {
			gender.setText("男");
		} else {
			gender.setText("女");
		}
		age.setText(entity.getAge());
		industry.setText(entity.getProfession());
		// Counts arrive as strings and are parsed with Integer.valueOf. A value of zero or less
		// shows an empty field, so "0" gives "". A non-numeric value throws NumberFormatException
		// here.
		if (Integer.valueOf(entity.getFollownum()) > 0) {
			fan.setText(entity.getFollownum());
		} else {
			fan.setText("");
		}
		// A comment equal to the literal text null is shown as empty.
		if (entity.getComment().equals("null")) {
			recommendation.setText("");
		} else {
			recommendation.setText(entity.getComment());
		}
		if (Integer.valueOf(entity.getFriendappraisenum()) > 0) {
			friendappraise.setText(entity.getFriendappraisenum());
		} else {
			friendappraise.setText("");
		}
		if (Integer.valueOf(entity.getRanking()) > 0) {
			rank.setText(entity.getRanking());
		} else {
			rank.setText("");
		}
		setStar(Double.valueOf(entity.getAppraiseinfo()));
	}

	/**
	 * Downloads on a new thread and posts the bitmap with its slot in arg1 (0 for the avatar, 1 to
	 * 3 for certificates). The message is posted even when the bitmap is null, so the handler can
	 * report the failure.
	 */
	private void setPicture(final String url, final int index) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Bitmap bitmap = ImageUtil.getHttpBitmap(url);
					Message msg = new Message();
					msg.obj = bitmap;
					msg.arg1 = index;
					handler.sendMessage(msg);
					if (bitmap != null) {
						bmps.add(bitmap);
					}
					Log.i("userinfo poip", index + "wzzzzzz       " + msg.obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Fills stars from the left. A whole-number rating uses the ppt_41_start icon throughout, and
	 * a fraction puts star_yw on the last star. Example: 3.5 falls in the <= 4 branch, so stars 1
	 * to 3 get ppt_41_start and star 4 gets star_yw. Values of 0 or less, or above 5, change
	 * nothing.
	 */
	private void setStar(Double dou) {
		if (dou <= 0) {

		} else if (dou <= 1) {
			if (dou == 1) {
				onestar.setImageResource(R.drawable.ppt_41_start);
			} else {
				onestar.setImageResource(R.drawable.star_yw);
			}
		} else if (dou <= 2) {
			if (dou == 2) {
				onestar.setImageResource(R.drawable.ppt_41_start);
				twostar.setImageResource(R.drawable.ppt_41_start);
			} else {
				onestar.setImageResource(R.drawable.ppt_41_start);
				twostar.setImageResource(R.drawable.star_yw);
			}
		} else if (dou <= 3) {
			if (dou == 3) {
				onestar.setImageResource(R.drawable.ppt_41_start);
				twostar.setImageResource(R.drawable.ppt_41_start);
				threestar.setImageResource(R.drawable.ppt_41_start);
			} else {
				onestar.setImageResource(R.drawable.ppt_41_start);
				twostar.setImageResource(R.drawable.ppt_41_start);
				threestar.setImageResource(R.drawable.star_yw);
			}
		} else if (dou <= 4) {
			if (dou == 4) {
				onestar.setImageResource(R.drawable.ppt_41_start);
				twostar.setImageResource(R.drawable.ppt_41_start);
				threestar.setImageResource(R.drawable.ppt_41_start);
				fourstar.setImageResource(R.drawable.ppt_41_start);
			} else {
				onestar.setImageResource(R.drawable.ppt_41_start);
				twostar.setImageResource(R.drawable.ppt_41_start);
				threestar.setImageResource(R.drawable.ppt_41_start);
				fourstar.setImageResource(R.drawable.star_yw);
			}
		} else if (dou <= 5) {
			if (dou == 5) {
				onestar.setImageResource(R.drawable.ppt_41_start);
				twostar.setImageResource(R.drawable.ppt_41_start);
				threestar.setImageResource(R.drawable.ppt_41_start);
				fourstar.setImageResource(R.drawable.ppt_41_start);
				fivestar.setImageResource(R.drawable.ppt_41_start);
			} else {
				onestar.setImageResource(R.drawable.ppt_41_start);
				twostar.setImageResource(R.drawable.ppt_41_start);
				threestar.setImageResource(R.drawable.ppt_41_start);
				fourstar.setImageResource(R.drawable.ppt_41_start);
				fivestar.setImageResource(R.drawable.star_yw);
			}
		}
	}

	// --------------弹窗
	private class ShareDialog {
		ImageView YZ_club;
		ImageView Face_book;
		ImageView Twitter;
		ImageView Email;
		ImageView Blogger;
		ImageView Pinterest;
		ImageView Linkedin;
		ImageView Hotmail;
		AlertDialog ad;
		Context context;

		public ShareDialog(Context context) {// 构造方法
			this.context = context;
			ad = new AlertDialog.Builder(context).create();
			// show() comes before getWindow().setContentView, and the icon lookups that follow
			// search the replaced layout.
			ad.show();
			Window window = ad.getWindow();
			window.setContentView(R.layout.dialog_ppt60);
			// 在构造方法里初始化控件

			YZ_club = (ImageView) window.findViewById(R.id.YZ_club_ppt_60);
			Face_book = (ImageView) window.findViewById(R.id.Face_book_ppt_60);
			Twitter = (ImageView) window.findViewById(R.id.Twitter_ppt_60);
			Email = (ImageView) window.findViewById(R.id.Email_ppt_60);
			Blogger = (ImageView) window.findViewById(R.id.Blogger_ppt_60);
			Pinterest = (ImageView) window.findViewById(R.id.Pinterest_ppt_60);
			Linkedin = (ImageView) window.findViewById(R.id.Linkedin_ppt_60);
			Hotmail = (ImageView) window.findViewById(R.id.Hotmail_ppt_60);
		}

		// 下面是一些setter方法，用来设置按键的onclick事件
		private void setYZ_clubButton(OnClickListener listener) {
			YZ_club.setOnClickListener(listener);
		}

		private void setFace_bookButton(OnClickListener listener) {
			Face_book.setOnClickListener(listener);
		}

		private void setTwitterButton(OnClickListener listener) {
			Twitter.setOnClickListener(listener);
		}

		private void setEmailButton(OnClickListener listener) {
			Email.setOnClickListener(listener);
		}

		private void setBloggerButton(OnClickListener listener) {
			Blogger.setOnClickListener(listener);
		}

		private void setPinterestButton(OnClickListener listener) {
			Pinterest.setOnClickListener(listener);
		}

		private void setLinkedinButton(OnClickListener listener) {
			Linkedin.setOnClickListener(listener);
		}

		private void setHotmailButton(OnClickListener listener) {
			Hotmail.setOnClickListener(listener);
		}

		private void setCancelable(boolean boo) {
			ad.setCancelable(boo);
		}

		public void dismiss() {
			ad.dismiss();
		}

	}

	// -----------------------------Handler-------------
	private class UserInfohandler extends Handler {

		public UserInfohandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
				return;
			}
			String regResult = ((SoapObject) msg.obj).getProperty(0).toString();
			Log.i("userinfo  bn", regResult + "");
			if (regResult.equals("{}")) {

			} else {
				try {
					entity = new UserInfoEntity();
					// getString throws JSONException for any missing key. The catch then skips
					// setValues and the title, but the entity field has already been replaced.
					JSONObject object = new JSONObject(regResult);
					entity.setUsername(object.getString("userName"));
					entity.setGender(object.getString("gender"));
					entity.setAge(object.getString("age"));
					entity.setDegree(object.getString("degree"));
					entity.setProfession(object.getString("profession"));
					entity.setAppraiseinfo(object.getString("appraiseInfo"));
					entity.setFollownum(object.getString("followNum"));
					entity.setComment(object.getString("comment"));
					entity.setFriendappraisenum(object
							.getString("friendAppraiseNum"));
					entity.setRanking(object.getString("ranking"));
					entity.setPicturename(object.getString("PictureName"));
					setValues();
					// The title text view sits inside the included userinfo_tiltle layout, so it
					// is found through that container.
					TextView textView = (TextView) findViewById(R.id.userinfo_tiltle)
							.findViewById(R.id.title_name);
					textView.setText(entity.getUsername());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Logs the first property of the reply and then opens the share dialog. Unlike the other
	 * handlers, it reads msg.obj without checking msg.what.
	 */
	private class RecommendURLhandler extends Handler {

		public RecommendURLhandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String regResult = ((SoapObject) msg.obj).getProperty(0).toString();
			Log.i("userinfo  bn", regResult + "");
			setDialog();
		}
	}

	/**
	 * Turns the checkIsFollow answer into a followUser request. The isFollow flag sent is true
	 * exactly when the check's result field is the text true, and the uid pair matches the check.
	 */
	private class FollowhimURLhandler extends Handler {

		public FollowhimURLhandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
				return;
			}
			String regResult = ((SoapObject) msg.obj).getProperty(0).toString();
			Log.i("userinfo  bn", regResult + "");
			try {
				JSONObject ob = new JSONObject(regResult);
				if (ob.getString("result").equals("true")) {
					SoapObject request = new SoapObject("http://biz.com/",
							"followUser");
					request.addProperty("uid", Integer.valueOf(uid));
					request.addProperty("follow_uid", Integer
							.parseInt(getSharedPreferences("USERID",
									Context.MODE_PRIVATE).getString("uid", "")));
					request.addProperty("isFollow", true);
					new HttpConnectNoPagerUtil(UserInfoActivity.this,
							followUserURLhandler, USERSURL, null, null, null,
							null, request, "http://biz.com/", "followUser");
					Log.i("userinfo", "followUser已发送");
				} else {
					SoapObject request = new SoapObject("http://biz.com/",
							"followUser");
					request.addProperty("uid", Integer.valueOf(uid));
					request.addProperty("follow_uid", Integer
							.parseInt(getSharedPreferences("USERID",
									Context.MODE_PRIVATE).getString("uid", "")));
					request.addProperty("isFollow", false);
					new HttpConnectNoPagerUtil(UserInfoActivity.this,
							followUserURLhandler, USERSURL, null, null, null,
							null, request, "http://biz.com/", "followUser");
					Log.i("userinfo", "followUser已发送");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows a success or failure toast depending on whether the followUser result field is the
	 * text true.
	 */
	private class FollowUserURLhandler extends Handler {

		public FollowUserURLhandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
				return;
			}
			String regResult = ((SoapObject) msg.obj).getProperty(0).toString();
			Log.i("userinfoendbn", regResult);
			try {
				JSONObject ob = new JSONObject(regResult);
				if (ob.getString("result").equals("true")) {
					Toast.makeText(UserInfoActivity.this, "粉丝成功",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(UserInfoActivity.this, "粉丝失败",
							Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * degreeshown is set before setSelection, so the listener callback that follows sees an equal
	 * index and sends no update. The degree has to be a valid position in the spinner's adapter.
	 */
	private class GetDegreehandler extends Handler {
		public GetDegreehandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
				return;
			}
			String regResult = ((SoapObject) msg.obj).getProperty(0).toString();
			Log.i("userinfo GetDegree", regResult);
			try {
				JSONObject object = new JSONObject(regResult);
				degreeshown = Integer.valueOf(object.getString("degree"));
				degree.setSelection(degreeshown);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only logs the reply to the degree update; the spinner keeps the user's choice either way.
	 */
	private class SetDegreehandler extends Handler {
		public SetDegreehandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
				return;
			}
			String regResult = ((SoapObject) msg.obj).getProperty(0).toString();
			Log.i("userinfo GetDegree", regResult);
		}
	}

	/**
	 * Only logs the upload reply. The new picture is already on screen, and the certificate reload
	 * comes from the 9-second timer, not from this reply.
	 */
	private class PictureUploadHandler extends Handler {
		public PictureUploadHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
				return;
			}
			String regResult = ((SoapObject) msg.obj).getProperty(0).toString();
			Log.i("userinfo DeDao", regResult);
		}
	}

	/**
	 * Rebuilds both certificate lists from pathlist, replacing the old ones, and then downloads
	 * each path into slot i+1. Entries past the third map to slots that LoadedPictureHandler
	 * ignores, and slots with no entry keep their current image.
	 */
	private class DeDaoHandler extends Handler {
		public DeDaoHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
				return;
			}
			String regResult = ((SoapObject) msg.obj).getProperty(0).toString();
			Log.i("userinfo DeDao", regResult);
			try {
				JSONObject object = new JSONObject(regResult);
				JSONArray array = object.getJSONArray("pathlist");
				certificatePaths = new ArrayList<String>();
				certificateIds = new ArrayList<Integer>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject ob = array.getJSONObject(i);
					certificatePaths.add(ob.getString("path"));
					certificateIds.add(Integer.valueOf(ob.getString("id")));
				}
				Log.i("userinfo poip", certificatePaths.size() + "     " + array.length());
				for (int i = 0; i < certificatePaths.size(); i++) {
					setPicture(certificatePaths.get(i), i + 1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * On a true result it resets slot zheng to the blank drawable and, when a replacement image is
	 * waiting in bm, draws it with rounded corners. zheng is read when the reply arrives, so it is
	 * whichever slot was tapped last.
	 */
	private class RemoveCertificateHandler extends Handler {
		public RemoveCertificateHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
				return;
			}
			String regResult = ((SoapObject) msg.obj).getProperty(0).toString();
			Log.i("userinfo RemovePhto", regResult);
			try {
				JSONObject ob = new JSONObject(regResult);
				if (ob.getString("result").equals("true")) {
					if (zheng == 1) {
						zheng1.setImageDrawable(getResources().getDrawable(
								R.drawable.certification_blank));
						if (bm != null) {
							zheng1.setImageBitmap(ImageUtil.toRoundCorner(bm, 10));
						}
					} else if (zheng == 2) {
						zheng2.setImageDrawable(getResources().getDrawable(
								R.drawable.certification_blank));
						if (bm != null) {
							zheng2.setImageBitmap(ImageUtil.toRoundCorner(bm, 10));
						}
					} else {
						zheng3.setImageDrawable(getResources().getDrawable(
								R.drawable.certification_blank));
						if (bm != null) {
							zheng3.setImageBitmap(ImageUtil.toRoundCorner(bm, 10));
						}
					}
				} else {
					Toast.makeText(UserInfoActivity.this, "删除失败!",
							Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 删除图片
	private void removeCertificate() {
		SoapObject request1 = new SoapObject("http://biz.com/",
				"removeCertificatePic");
		request1.addProperty("certificateId", certificateIds.get(zheng - 1));
		new HttpConnectNoPagerUtil(UserInfoActivity.this, removeCertificateHandler,
				USERSURL, null, null, null, null, request1, "http://biz.com/",
				"removeCertificatePic");
		Log.i("userinfo", "removeCertificatePic已发送");

	}

	// 获取证书图片路径
	private void getCertificatePaths() {
		SoapObject request1 = new SoapObject("http://biz.com/",
				"getUserCertificatePath");
		request1.addProperty("userId", Integer.valueOf(uid));
		new HttpConnectNoPagerUtil(UserInfoActivity.this, dedaohandler,
				USERSURL, null, null, null, null, request1, "http://biz.com/",
				"getUserCertificatePath");
		Log.i("userinfo", "getUserCertificatePath已发送");
	}

	/**
	 * Places downloaded bitmaps by slot. A null bitmap only shows a toast, so a failed avatar
	 * download also leaves the certificate path request unsent.
	 */
	private class LoadedPictureHandler extends Handler {
		public LoadedPictureHandler() {
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.i("userinfo poip", msg.arg1 + "wllll");
			Bitmap bitmap = (Bitmap) msg.obj;
			Log.i("userinfo poipqqqqqq", msg.arg1 + "wllll");
			if (bitmap == null) {
				Toast.makeText(UserInfoActivity.this, "网络不好请重新进入页面",
						Toast.LENGTH_LONG).show();
			} else {
				// The avatar keeps its downloaded size, while certificate bitmaps are scaled to
				// fit within 1000 by 1000.
				if (msg.arg1 == 0) {
				} else {
					bitmap = ImageUtil.zoomBitmap(bitmap, 1000, 1000);
				}
				if (bitmap != null) {
					bmps.add(bitmap);
				}
				if (msg.arg1 == 0) {
					touxiang = true;
					avatar.setImageBitmap(bitmap);
				} else if (msg.arg1 == 1) {
					zheng1.setImageBitmap(bitmap);
				} else if (msg.arg1 == 2) {
					zheng2.setImageBitmap(bitmap);
				} else if (msg.arg1 == 3) {
					zheng3.setImageBitmap(bitmap);
				}
				// the avatar loads first; certificate pictures are fetched after it
				if (touxiang) {
					touxiang = false;
					getCertificatePaths();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles every bitmap gathered during the screen's life after the activity is torn down,
		// then empties the list.
		for (int i = 0; i < bmps.size(); i++) {
			bmps.get(i).recycle();
		}
		bmps.clear();
		Log.i("userinfo 结束", "结束");
	}
}
