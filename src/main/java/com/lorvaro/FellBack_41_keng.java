/*
 * Shows a screen for rating a finished service and sends the rating to a SOAP service. onCreate
 * reads the service and order ids from the Intent, builds the views, and requests the service
 * details; Detailhandler receives them, stores title, image URL and user id, and calls setValue to
 * show them. Checkbox and star listeners write checknumber and the three star counts into fields,
 * and the submit button reads those fields into an addAppraise request. AddAppraisehandler shows a
 * toast for the result and closes the screen on success.
 */
package com.lorvaro;

import com.lorvaro.util.SoapRequestParameters;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvaro.base.BaseActivity;
import com.lorvaro.util.HttpConnectNoPagerUtil;
import com.lorvaro.util.ImageUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * @description 已完成 评价
 */
public class FellBack_41_keng extends BaseActivity {
	/**
	 * Endpoint for the service-detail request; appraisals go to addAppraiURL instead.
	 */
	private static final String URL = SoapRequestParameters.COMMON_URL + "ServiceInfoBiz";
	private ImageView image, search, back;
	private TextView offer_name, bianhao, endtime;
	private Button zuijid, tijiao;
	private EditText wenzhipingjia;
	private CheckBox checkbox_good, checkbox_zhong, checkbox_cha;
	/**
	 * Assessment type sent as assessType: 0 until a type box is checked, then 1, 2 or 3 for
	 * checkbox_good, checkbox_zhong or checkbox_cha.
	 */
	private int checknumber = 0;
	/**
	 * Star counts from 0 to 5, set by ClickStarListener; a row never tapped is sent as 0.
	 */
	private int z_starnumber = 0;
	private int g_starnumber = 0;
	private int s_starnumber = 0;
	private String title;
	private String sid;// item id
	private String oid;

	/**
	 * img, uid and title stay null until Detailhandler parses a non-empty detail reply.
	 */
	private String img;
	private String uid;

	private ImageView z_onestar, z_twostar, z_threestar, z_fourstar,
			z_fivestar;
	private ImageView g_onestar, g_twostar, g_threestar, g_fourstar,
			g_fivestar;
	private ImageView s_onestar, s_twostar, s_threestar, s_fourstar,
			s_fivestar;
	private ClickStarListener listener;
	private static final String addAppraiURL=SoapRequestParameters.COMMON_URL + "AppraiseBiz";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ppt_41);
		// Both extras must hold decimal integer strings, because Integer.valueOf parses sid below
		// and oid on submit and throws NumberFormatException otherwise.
		sid = getIntent().getStringExtra("serviceid");
		oid = getIntent().getStringExtra("oid");
		// setView must run first: it creates detailhandler, which is passed with the request
		// below, and the listener objects that setListener attaches.
		setView();
		setListener();
		SoapObject request1 = new SoapObject("http://biz.com/",
				"findServiceById");
		request1.addProperty("sid", Integer.valueOf(sid));
		// The time zone is always sent as an empty string.
		request1.addProperty("userTimeZone", "");
		// The detail reply is handled by detailhandler, which runs on the main looper, so it can
		// update the views directly.
		new HttpConnectNoPagerUtil(this, detailhandler, URL, null, null, null,
				null, request1,
				"http://biz.com/",
				"findServiceById");
		Log.i("wangdong", "findServiceById" + "已发送");

		
	}

	private void setView() {
		bianhao = (TextView) findViewById(R.id.bianhao);
		image = (ImageView) findViewById(R.id.image);
		zuijid = (Button) findViewById(R.id.zuijid);
		offer_name = (TextView) findViewById(R.id.offer_name);
		endtime = (TextView) findViewById(R.id.endtime);
		checkbox_good = (CheckBox) findViewById(R.id.checkbox_good);
		checkbox_zhong = (CheckBox) findViewById(R.id.checkbox_zhong);
		checkbox_cha = (CheckBox) findViewById(R.id.checkbox_cha);
		wenzhipingjia = (EditText) findViewById(R.id.wenzhipingjia);
		tijiao = (Button) findViewById(R.id.tijiao);
		search = (ImageView) findViewById(R.id.fl_navi_right_btn);
		back = (ImageView) findViewById(R.id.fl_navi_left_btn);
		// Bound to the main looper so that reply handling runs on the UI thread no matter which
		// thread delivers the message.
		detailhandler = new Detailhandler(getMainLooper());
		z_onestar = (ImageView) findViewById(R.id.z_onestar_writereview);
		z_twostar = (ImageView) findViewById(R.id.z_twostar_writereview);
		z_threestar = (ImageView) findViewById(R.id.z_threestar_writereview);
		z_fourstar = (ImageView) findViewById(R.id.z_fourstar_writereview);
		z_fivestar = (ImageView) findViewById(R.id.z_fivestar_writereview);

		g_onestar = (ImageView) findViewById(R.id.g_onestar_writereview);
		g_twostar = (ImageView) findViewById(R.id.g_twostar_writereview);
		g_threestar = (ImageView) findViewById(R.id.g_threestar_writereview);
		g_fourstar = (ImageView) findViewById(R.id.g_fourstar_writereview);
		g_fivestar = (ImageView) findViewById(R.id.g_fivestar_writereview);

		s_onestar = (ImageView) findViewById(R.id.s_onestar_writereview);
		s_twostar = (ImageView) findViewById(R.id.s_twostar_writereview);
		s_threestar = (ImageView) findViewById(R.id.s_threestar_writereview);
		s_fourstar = (ImageView) findViewById(R.id.s_fourstar_writereview);
		s_fivestar = (ImageView) findViewById(R.id.s_fivestar_writereview);

		listener = new ClickStarListener();
		addAppraisehandler=new AddAppraisehandler(getMainLooper());
	}

	private void setListener() {
		// Passes uid from the detail reply, so it is null if tapped before that reply has arrived.
		zuijid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FellBack_41_keng.this,
						CommentListActivity.class);
				intent.putExtra("uid", uid);
				startActivity(intent);
			}
		});

		tijiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submission needs a chosen type and non-empty text, and each failure shows its
				// own toast; text of only spaces passes the emptiness check.
				if (checkbox_good.isChecked() || checkbox_zhong.isChecked()
						|| checkbox_cha.isChecked()) {
					if (wenzhipingjia.getText().toString().equals("")) {
						Toast.makeText(FellBack_41_keng.this, "请输入评价", Toast.LENGTH_LONG).show();
					} else {

						SoapObject request1 = new SoapObject("http://biz.com/",
								"addAppraise");
						request1.addProperty("sserviceId",Integer.valueOf(sid));
						// The user id comes from the "USERID" preferences; with no stored "uid"
						// the default empty string makes Integer.valueOf throw.
						request1.addProperty("uid", Integer.valueOf(getSharedPreferences("USERID", MODE_PRIVATE).getString("uid", "")));
						request1.addProperty("itemOrderId",Integer.valueOf(oid));
						request1.addProperty("assessType", checknumber);
						// Row mapping to request fields: z stars to quality, s stars to time, g
						// stars to communication.
						request1.addProperty("quality", z_starnumber);
						request1.addProperty("time", s_starnumber);
						request1.addProperty("communication", g_starnumber);
						request1.addProperty("message", wenzhipingjia.getText().toString());

						// Only addAppraisehandler sees the outcome; nothing on this screen is
						// disabled meanwhile, so repeated taps send repeated requests.
						new HttpConnectNoPagerUtil(FellBack_41_keng.this, addAppraisehandler, addAppraiURL, null, null, null,
								null, request1, "http://biz.com/",
								"addAppraise");
						Log.i("wangdong", "addAppraise" + "已发送");
					}
				} else {
					Toast.makeText(FellBack_41_keng.this, "请选择评价类型", Toast.LENGTH_LONG).show();
				}
			}
		});

		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FellBack_41_keng.this,
						SearchMainActivity.class);
				startActivity(intent);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The three type boxes act as one radio group. Checking one unchecks the other two; their
		// listeners then get isChecked false and do nothing, so no loop occurs. Unchecking a box
		// by hand leaves checknumber unchanged, but the submit check still needs some box checked.
		checkbox_good
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						if (isChecked) {
							// The box is already checked at this point, so this call changes
							// nothing.
							checkbox_good.setChecked(true);
							checknumber = 1;
							checkbox_zhong.setChecked(false);
							checkbox_cha.setChecked(false);
						}

					}
				});
		checkbox_zhong
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							checkbox_good.setChecked(false);
							checkbox_zhong.setChecked(true);
							checknumber = 2;
							checkbox_cha.setChecked(false);
						}

					}
				});
		checkbox_cha
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							checkbox_good.setChecked(false);
							checkbox_zhong.setChecked(false);
							checkbox_cha.setChecked(true);
							checknumber = 3;
						}

					}
				});

		// One shared listener serves all fifteen stars and tells them apart by view id.
		z_onestar.setOnClickListener(listener);
		z_twostar.setOnClickListener(listener);
		z_threestar.setOnClickListener(listener);
		z_fourstar.setOnClickListener(listener);
		z_fivestar.setOnClickListener(listener);

		g_onestar.setOnClickListener(listener);
		g_twostar.setOnClickListener(listener);
		g_threestar.setOnClickListener(listener);
		g_fourstar.setOnClickListener(listener);
		g_fivestar.setOnClickListener(listener);

		s_onestar.setOnClickListener(listener);
		s_twostar.setOnClickListener(listener);
		s_threestar.setOnClickListener(listener);
		s_fourstar.setOnClickListener(listener);
		s_fivestar.setOnClickListener(listener);
	}

	/**
	 * Runs from Detailhandler after title, img and uid are set; the end time shown comes from the
	 * Intent's "time" extra, not from the server.
	 */
	private void setValue() {
		offer_name.setText(title);
		bianhao.setText(sid);
		endtime.setText(getIntent().getStringExtra("time"));
		// Created on the main thread with the no-argument constructor, so it binds to that
		// thread's looper and can set the bitmap on the ImageView.
		class myhandler extends Handler {
			public myhandler() {
			}

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				Bitmap bit = (Bitmap) msg.obj;
				image.setImageBitmap(bit);
			}

		}
		final myhandler handler = new myhandler();
		// The image download runs on a worker thread because Android does not allow network access
		// on the main thread; the result goes back through handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 从网络获取Bitmap对象
					Bitmap bitmap = ImageUtil.getHttpBitmap(img);
					// 将消息发送到主线程的消息队列
					Message msg = new Message();
					msg.obj = bitmap;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * For each row, tapping the k-th star gives stars 1..k the ppt_41_start drawable and the rest
	 * ppt_41_start_pressed, and stores k. For example, tapping g_threestar gives g_one to g_three
	 * ppt_41_start, g_four and g_five ppt_41_start_pressed, and sets g_starnumber to 3. Tapping
	 * again sets the value again rather than clearing it.
	 */
	private class ClickStarListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.z_onestar_writereview:
				z_onestar.setImageResource(R.drawable.ppt_41_start);
				z_twostar.setImageResource(R.drawable.ppt_41_start_pressed);
				z_threestar.setImageResource(R.drawable.ppt_41_start_pressed);
				z_fourstar.setImageResource(R.drawable.ppt_41_start_pressed);
				z_fivestar.setImageResource(R.drawable.ppt_41_start_pressed);
				z_starnumber = 1;
				break;
			case R.id.z_twostar_writereview:
				z_onestar.setImageResource(R.drawable.ppt_41_start);
				z_twostar.setImageResource(R.drawable.ppt_41_start);
				z_threestar.setImageResource(R.drawable.ppt_41_start_pressed);
				z_fourstar.setImageResource(R.drawable.ppt_41_start_pressed);
				z_fivestar.setImageResource(R.drawable.ppt_41_start_pressed);
				z_starnumber = 2;
				break;
			case R.id.z_threestar_writereview:
				z_onestar.setImageResource(R.drawable.ppt_41_start);
				z_twostar.setImageResource(R.drawable.ppt_41_start);
				z_threestar.setImageResource(R.drawable.ppt_41_start);
				z_fourstar.setImageResource(R.drawable.ppt_41_start_pressed);
				z_fivestar.setImageResource(R.drawable.ppt_41_start_pressed);
				z_starnumber = 3;
				break;
			case R.id.z_fourstar_writereview:
				z_onestar.setImageResource(R.drawable.ppt_41_start);
				z_twostar.setImageResource(R.drawable.ppt_41_start);
				z_threestar.setImageResource(R.drawable.ppt_41_start);
				z_fourstar.setImageResource(R.drawable.ppt_41_start);
				z_fivestar.setImageResource(R.drawable.ppt_41_start_pressed);
				z_starnumber = 4;
				break;
			case R.id.z_fivestar_writereview:
				z_onestar.setImageResource(R.drawable.ppt_41_start);
				z_twostar.setImageResource(R.drawable.ppt_41_start);
				z_threestar.setImageResource(R.drawable.ppt_41_start);
				z_fourstar.setImageResource(R.drawable.ppt_41_start);
				z_fivestar.setImageResource(R.drawable.ppt_41_start);
				z_starnumber = 5;
				break;

			case R.id.g_onestar_writereview:
				g_onestar.setImageResource(R.drawable.ppt_41_start);
				g_twostar.setImageResource(R.drawable.ppt_41_start_pressed);
				g_threestar.setImageResource(R.drawable.ppt_41_start_pressed);
				g_fourstar.setImageResource(R.drawable.ppt_41_start_pressed);
				g_fivestar.setImageResource(R.drawable.ppt_41_start_pressed);
				g_starnumber = 1;
				break;
			case R.id.g_twostar_writereview:
				g_onestar.setImageResource(R.drawable.ppt_41_start);
				g_twostar.setImageResource(R.drawable.ppt_41_start);
				g_threestar.setImageResource(R.drawable.ppt_41_start_pressed);
				g_fourstar.setImageResource(R.drawable.ppt_41_start_pressed);
				g_fivestar.setImageResource(R.drawable.ppt_41_start_pressed);
				g_starnumber = 2;
				break;
			case R.id.g_threestar_writereview:
				g_onestar.setImageResource(R.drawable.ppt_41_start);
				g_twostar.setImageResource(R.drawable.ppt_41_start);
				g_threestar.setImageResource(R.drawable.ppt_41_start);
				g_fourstar.setImageResource(R.drawable.ppt_41_start_pressed);
				g_fivestar.setImageResource(R.drawable.ppt_41_start_pressed);
				g_starnumber = 3;
				break;
			case R.id.g_fourstar_writereview:
				g_onestar.setImageResource(R.drawable.ppt_41_start);
				g_twostar.setImageResource(R.drawable.ppt_41_start);
				g_threestar.setImageResource(R.drawable.ppt_41_start);
				g_fourstar.setImageResource(R.drawable.ppt_41_start);
				g_fivestar.setImageResource(R.drawable.ppt_41_start_pressed);
				g_starnumber = 4;
				break;
			case R.id.g_fivestar_writereview:
				g_onestar.setImageResource(R.drawable.ppt_41_start);
				g_twostar.setImageResource(R.drawable.ppt_41_start);
				g_threestar.setImageResource(R.drawable.ppt_41_start);
				g_fourstar.setImageResource(R.drawable.ppt_41_start);
				g_fivestar.setImageResource(R.drawable.ppt_41_start);
				g_starnumber = 5;
				break;

			case R.id.s_onestar_writereview:
				s_onestar.setImageResource(R.drawable.ppt_41_start);
				s_twostar.setImageResource(R.drawable.ppt_41_start_pressed);
				s_threestar.setImageResource(R.drawable.ppt_41_start_pressed);
				s_fourstar.setImageResource(R.drawable.ppt_41_start_pressed);
				s_fivestar.setImageResource(R.drawable.ppt_41_start_pressed);
				s_starnumber = 1;
				break;
			case R.id.s_twostar_writereview:
				s_onestar.setImageResource(R.drawable.ppt_41_start);
				s_twostar.setImageResource(R.drawable.ppt_41_start);
				s_threestar.setImageResource(R.drawable.ppt_41_start_pressed);
				s_fourstar.setImageResource(R.drawable.ppt_41_start_pressed);
				s_fivestar.setImageResource(R.drawable.ppt_41_start_pressed);
				s_starnumber = 2;
				break;
			case R.id.s_threestar_writereview:
				s_onestar.setImageResource(R.drawable.ppt_41_start);
				s_twostar.setImageResource(R.drawable.ppt_41_start);
				s_threestar.setImageResource(R.drawable.ppt_41_start);
				s_fourstar.setImageResource(R.drawable.ppt_41_start_pressed);
				s_fivestar.setImageResource(R.drawable.ppt_41_start_pressed);
				s_starnumber = 3;
				break;
			case R.id.s_fourstar_writereview:
				s_onestar.setImageResource(R.drawable.ppt_41_start);
				s_twostar.setImageResource(R.drawable.ppt_41_start);
				s_threestar.setImageResource(R.drawable.ppt_41_start);
				s_fourstar.setImageResource(R.drawable.ppt_41_start);
				s_fivestar.setImageResource(R.drawable.ppt_41_start_pressed);
				s_starnumber = 4;
				break;
			case R.id.s_fivestar_writereview:
				s_onestar.setImageResource(R.drawable.ppt_41_start);
				s_twostar.setImageResource(R.drawable.ppt_41_start);
				s_threestar.setImageResource(R.drawable.ppt_41_start);
				s_fourstar.setImageResource(R.drawable.ppt_41_start);
				s_fivestar.setImageResource(R.drawable.ppt_41_start);
				s_starnumber = 5;
				break;
			}
		}

	}

	/**
	 * Both handlers are assigned in setView, before any request that uses them is sent.
	 */
	private Detailhandler detailhandler;
	private AddAppraisehandler addAppraisehandler;

	private class Detailhandler extends Handler {
		public Detailhandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
				return;
			}
			// 得到从服务器端返回的数据

			SoapObject det = (SoapObject) msg.obj;
			// The first property of the SOAP reply holds a JSON object as text.
			String regResult = det.getProperty(0).toString();
			Log.i("wangdongorder", regResult);
			JSONObject object;
			try {
				object = new JSONObject(regResult);

				// The reply "{}" means no details were returned, so the views are left empty and
				// setValue is not called. A missing "name", "headImg" or "user_id" key throws
				// JSONException; that is caught and setValue is skipped as well.
				if (!regResult.equals("{}")) {

					title = object.getString("name");
					img = object.getString("headImg");
					uid = object.getString("user_id");
					setValue();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}
	private class AddAppraisehandler extends Handler {
		public AddAppraisehandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
				return;
			}
			// 得到从服务器端返回的数据

			SoapObject det = (SoapObject) msg.obj;
			String regResult = det.getProperty(0).toString();
			Log.i("wangdongorder", regResult);
			JSONObject object;
			try {
				object = new JSONObject(regResult);

				// The reply's "addInfo" is compared as the string "true"; any other value counts
				// as failure. If the key is missing, JSONException is thrown and no toast is
				// shown.
				if (object.getString("addInfo").equals("true")) {
					Toast.makeText(FellBack_41_keng.this, "评价成功", Toast.LENGTH_LONG).show();
					// The screen closes only on success; after a failure it stays open so the user
					// can submit again.
					finish();
				} else {
					Toast.makeText(FellBack_41_keng.this, "评价失败", Toast.LENGTH_LONG).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}
}
