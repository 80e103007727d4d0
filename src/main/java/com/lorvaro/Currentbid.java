/*
 * Shows one service with its live bidding state and lets the user bid, view bid history or the
 * description, or buy it out. onCreate binds views and reads the service id; onResume calls
 * load(), which hands the id and uid to Api, and Api's message to apihandler runs show(), which
 * copies Api's entity into the views, rebuilds the service-mode radio buttons and starts an avatar
 * download. The entity field stays null until the first show(), and each button handler returns
 * early while it is null. A buyout runs on a worker thread and reloads the page when its call
 * returns.
 */
package com.lorvaro;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvaro.base.BaseActivity;
import com.lorvaro.entity.CurrentbidEntity;
import com.lorvaro.entity.CurrentbidSTEntity;
import com.lorvaro.entity.Service;
import com.lorvaro.util.Api;
import com.lorvaro.util.ImageUtil;
import com.lorvaro.util.http.ItemOrderBiz;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 一个服务的页面(当前出价)。调用者都用 extra "user" 传入一个 Service(Serializable),
 * 以 getService_id() 为键。
 * 每次显示时用 util/Api 请求 findServiceById(带当前用户的 uid),显示名称、卖家和头像、状态、当前出价、
 * 参考价、买断价、结束时间和剩余时间、服务方式(选一种,出价和买断都用它)和服务时间。
 * 出价 → IncreaseBidActivity,出价记录 → BiddingActivity,服务描述 → Descriptions,
 * 立即买断在线程里调用 ItemOrderBiz.addBuyOutItemOrder,然后重新载入本页。
 */
public class Currentbid extends BaseActivity {
	private Button back;
	private TextView name, seller, status, current, reference, buyoutprice, endtime, timeleft, times;
	private ImageView image;
	private RadioGroup modes;
	/**
	 * Indices 0 to 2 are the on-site areas in entity order, 3 is online and 4 is in-shop; model()
	 * and adress() depend on this order.
	 */
	private RadioButton[] modebtns = new RadioButton[5]; /*上门服务(区域1~3)、在线服务、到店服务*/
	private Button bid, history, description, buyout;
	private Service service;  /*上一页传来的服务*/
	private String sid;       /*服务id*/
	private String uid;       /*当前用户id,未登录为""*/
	private Api api;
	private CurrentbidEntity entity;
	private Bitmap bitmap;    /*卖家头像*/
	/**
	 * Filled by setTimeLeft and passed on to IncreaseBidActivity together with minit.
	 */
	private String onlytime = ""; /*剩余时间*/
	private int minit;        /*剩余时间的分钟*/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_currentbid);
		setView();
		setListener();
		uid = getSharedPreferences("USERID", MODE_PRIVATE).getString("uid", "");
		service = (Service) getIntent().getSerializableExtra("user");
		// Without the extra sid stays null and load() sends nothing, so the page keeps its empty
		// views.
		if (service != null) {
			sid = service.getService_id();
			name.setText(service.getName());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次回到本页都重新载入,出价之后当前出价随之更新
		load();
	}

	private void load() {
		if (sid != null) {
			api = new Api();
			// A user who is not signed in is sent as uid 0.
			api.Init(this, Integer.parseInt(sid), uid.equals("") ? 0 : Integer.parseInt(uid), apihandler);
		}
	}

	private void setView() {
		back = (Button) findViewById(R.id.currentbid_back_btn);
		name = (TextView) findViewById(R.id.currentbid_name_tv);
		image = (ImageView) findViewById(R.id.currentbid_image);
		seller = (TextView) findViewById(R.id.currentbid_seller_tv);
		status = (TextView) findViewById(R.id.currentbid_status_tv);
		current = (TextView) findViewById(R.id.currentbid_current_tv);
		reference = (TextView) findViewById(R.id.currentbid_reference_tv);
		buyoutprice = (TextView) findViewById(R.id.currentbid_buyout_tv);
		endtime = (TextView) findViewById(R.id.currentbid_endtime_tv);
		timeleft = (TextView) findViewById(R.id.currentbid_timeleft_tv);
		modes = (RadioGroup) findViewById(R.id.currentbid_mode_rg);
		modebtns[0] = (RadioButton) findViewById(R.id.currentbid_onsite1_rb);
		modebtns[1] = (RadioButton) findViewById(R.id.currentbid_onsite2_rb);
		modebtns[2] = (RadioButton) findViewById(R.id.currentbid_onsite3_rb);
		modebtns[3] = (RadioButton) findViewById(R.id.currentbid_online_rb);
		modebtns[4] = (RadioButton) findViewById(R.id.currentbid_shop_rb);
		times = (TextView) findViewById(R.id.currentbid_times_tv);
		bid = (Button) findViewById(R.id.currentbid_bid_btn);
		history = (Button) findViewById(R.id.currentbid_history_btn);
		description = (Button) findViewById(R.id.currentbid_description_btn);
		buyout = (Button) findViewById(R.id.currentbid_buyout_btn);
	}

	private void setListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Currentbid.this.finish();
			}
		});
		bid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (entity == null) {
					return;
				}
				Intent intent = new Intent(Currentbid.this, IncreaseBidActivity.class);
				intent.putExtra("service", service);
				intent.putExtra("uid", entity.getUser_id());
				intent.putExtra("name", entity.getName());
				intent.putExtra("useimage", entity.getHeadImg());
				intent.putExtra("minit", minit);
				intent.putExtra("model", model());
				intent.putExtra("adress", adress());
				intent.putExtra("onlytime", onlytime);
				// fromtime and totime are read from the same Api instance that supplied entity.
				intent.putExtra("fromtime", api.getFromtime());
				intent.putExtra("totime", api.getTotime());
				startActivity(intent);
			}
		});
		history.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (entity == null) {
					return;
				}
				Intent intent = new Intent(Currentbid.this, BiddingActivity.class);
				intent.putExtra("sid", entity.getId());
				// bitmap is null until the avatar download has finished.
				intent.putExtra("bitmap", bitmap);
				intent.putExtra("starttime", entity.getStart_time());
				intent.putExtra("startprice", entity.getAuction_start_price());
				startActivity(intent);
			}
		});
		description.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (entity == null) {
					return;
				}
				Intent intent = new Intent(Currentbid.this, Descriptions.class);
				intent.putExtra("tiltle", entity.getName());
				intent.putExtra("mshu", entity.getDescription());
				intent.putExtra("sid", entity.getId());
				startActivity(intent);
			}
		});
		buyout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (entity == null) {
					return;
				}
				if (uid.equals("")) {
					Toast.makeText(Currentbid.this, "请先登录", Toast.LENGTH_SHORT).show();
					return;
				}
				// Values that read views or the entity are taken here on the main thread, before
				// the worker thread starts.
				final int id = entity.getId();
				final String username = getSharedPreferences("USERID", MODE_PRIVATE).getString("username", "");
				final int model = model();
				final String adress = adress();
				// 启动线程
				new Thread() {

					@Override
					public void run() {
						super.run();
						ItemOrderBiz.addBuyOutItemOrder(id, Integer.parseInt(uid), username, adress, model);
						// Posted once the call returns; the handler toasts and reloads, so status
						// and prices are fetched again.
						buyouthandler.sendEmptyMessage(1);
					}
				}.start();
			}
		});
	}

	/** findServiceById 解析完毕(Api 发来 what=1) */
	private Handler apihandler = new Handler(Looper.getMainLooper()) {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			show();
		}
	};

	/** 买断请求返回后重新载入本页 */
	private Handler buyouthandler = new Handler(Looper.getMainLooper()) {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast.makeText(Currentbid.this, "买断请求已发送", Toast.LENGTH_SHORT).show();
			load();
		}
	};

	/** 头像下载完毕 */
	private Handler imagehandler = new Handler(Looper.getMainLooper()) {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			bitmap = (Bitmap) msg.obj;
			image.setImageBitmap(bitmap);
		}
	};

	private void show() {
		entity = api.getEntity();
		// Status "1" counts as running; any other value shows as ended and disables bidding and
		// buyout.
		boolean listed = entity.getStatus().equals("1");
		// A buyout price of zero or less means no buyout: the button is hidden and the price reads
		// 无; the price must parse as a double.
		boolean canbuyout = Double.parseDouble(entity.getBuy_out_price()) > 0;
		name.setText(entity.getName());
		seller.setText(entity.getUser_name());
		status.setText(listed ? "进行中" : "已结束");
		current.setText(entity.getCurrent_bid_price());
		reference.setText(entity.getReference_price());
		buyoutprice.setText(canbuyout ? entity.getBuy_out_price() : "无");
		endtime.setText(entity.getEnd_time());
		setTimeLeft(entity.getEnd_time());

		String[] areas = { entity.getService_area1(), entity.getService_area2(), entity.getService_area3() };
		for (int i = 0; i < 3; i++) {
			// An on-site row shows only when onsite_service is "0" and that area is not "N/A";
			// hidden rows still get their text.
			setMode(modebtns[i], entity.getOnsite_service().equals("0") && !areas[i].equals("N/A"), "上门服务：" + areas[i]);
		}
		setMode(modebtns[3], entity.getOnline_service().equals("0"), "在线服务");
		setMode(modebtns[4], entity.getShop_service().equals("0"), "到店服务：" + entity.getServe_address());
		// With nothing checked getCheckedRadioButtonId returns -1 and findViewById gives null; in
		// that case, or when the checked mode was just hidden, the first visible mode is checked,
		// and none is when no mode is offered.
		View checked = findViewById(modes.getCheckedRadioButtonId());
		if (checked == null || checked.getVisibility() != View.VISIBLE) {
			modes.clearCheck();
			for (RadioButton button : modebtns) {
				if (button.getVisibility() == View.VISIBLE) {
					button.setChecked(true);
					break;
				}
			}
		}

		// 只列出卖家提供的时段(checked 为 "0")
		String text = "";
		for (CurrentbidSTEntity time : api.getStlist()) {
			if (time.getIschecked().equals("0")) {
				// Each slot becomes one line with the full start date and time but only the end's
				// hour and minute, so a slot from 09:00 to 10:30 reads "<date> 09:00-10:30"; both
				// times must be at least 16 characters long.
				text += time.getTime_from().substring(0, 16) + "-" + time.getTime_to().substring(11, 16) + "\n";
			}
		}
		times.setText(text.trim());

		// Bidding needs a running service of type 0.
		bid.setEnabled(listed && entity.getType() == 0);
		buyout.setVisibility(canbuyout ? View.VISIBLE : View.GONE);
		buyout.setEnabled(listed);

		final String img = entity.getHeadImg();
		new Thread() {

			@Override
			public void run() {
				// The avatar is fetched and scaled to 200 by 200 off the main thread, then posted
				// to imagehandler as msg.obj.
				Bitmap head = ImageUtil.zoomBitmap(ImageUtil.getHttpBitmap(img), 200, 200);
				imagehandler.sendMessage(imagehandler.obtainMessage(1, head));
			}
		}.start();
	}

	private void setMode(RadioButton button, boolean offered, String text) {
		button.setText(text);
		button.setVisibility(offered ? View.VISIBLE : View.GONE);
	}

	/** 剩余时间,如 "1天2小时3分";结束时间不是时间时为空 */
	private void setTimeLeft(String end) {
		try {
			// Minutes left, clamped at zero once the end has passed. Example: 1563 minutes gives
			// 1563/1440 = 1 day, 1563/60 % 24 = 2 hours and 1563 % 60 = 3, so "1天2小时3分" and minit
			// 3.
			long left = Math.max(0, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(end).getTime()
					- System.currentTimeMillis()) / 60000;
			minit = (int) (left % 60);
			onlytime = left / 1440 + "天" + left / 60 % 24 + "小时" + minit + "分";
		} catch (ParseException e) {
			// An end time not in yyyy-MM-dd HH:mm:ss format leaves the remaining time blank.
			minit = 0;
			onlytime = "";
		}
		timeleft.setText(onlytime);
	}

	/** 选中的服务方式:0 上门,1 在线,2 到店 */
	private int model() {
		int id = modes.getCheckedRadioButtonId();
		// Any on-site row, or no checked row, maps to 0.
		return id == R.id.currentbid_online_rb ? 1 : id == R.id.currentbid_shop_rb ? 2 : 0;
	}

	/** 选中的服务地点:上门为所选区域,到店为店铺地址,在线为空 */
	private String adress() {
		for (int i = 0; i < 3; i++) {
			if (modebtns[i].isChecked()) {
				// The checked on-site index picks the matching area field of the entity.
				return new String[] { entity.getService_area1(), entity.getService_area2(), entity.getService_area3() }[i];
			}
		}
		return modebtns[4].isChecked() ? entity.getServe_address() : "";
	}
}
