/*
 * Loads one order and its time slots through a chain of SOAP calls on ItemOrderBiz and shows them,
 * leaving the buttons to subclasses. onCreate reads the extras, calls setButtons, then starts
 * either findOrderBySid or, when an oid was passed, getItemDetail; each reply's handler starts the
 * next call, ending with getItemOrderByOid, whose reply fills buyerId, sellerId and status and
 * calls onOrder. A null reply stops the chain, so onOrder is not called. Subclasses share state
 * through the protected fields, which are only complete once onOrder runs.
 */
package com.lorvaro;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvaro.adapter.CheckSellingHistotyAdapter;
import com.lorvaro.base.BaseActivity;
import com.lorvaro.entity.OrderByOidEntity;
import com.lorvaro.entity.Service;
import com.lorvaro.util.HttpConnectNoPagerUtil;
import com.lorvaro.util.SoapRequestParameters;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * 售出历史(卖家, sb=0)和购买历史(买家, sb=1)共用的部分。
 * extra: "sid"(String)、"message"、"createtime"、"end_or_ing"(int, 1 即将开始, 0 已完成);
 * 从 OrderListActivity 来时还有 "oid"(String) 和 "OrderByOidEntity"(Parcelable)。
 * 没有 "oid" 时用 findOrderBySid 找订单(买家: 自己的订单, 卖家: 最后一个订单),
 * 再用 getItemDetail 取时间段(按天分组, 每行最多三个), 最后用 getItemOrderByOid 取买家、卖家和付款状态。
 */
public abstract class CheckHistotyBaseActivity extends BaseActivity {
	private static final String URL = SoapRequestParameters.COMMON_URL + "ItemOrderBiz";
	/**
	 * Request kinds; each Replyhandler keeps the kind it was created for, so replies are told
	 * apart without reading the response.
	 */
	private static final int FIND_ORDER = 0, DETAIL = 1, ORDER = 2;
	private Button back;
	private TextView sidtv, messagetv, createtimetv, statetv, oidtv;
	private ListView listview;
	private CheckSellingHistotyAdapter adapter;
	private ArrayList<ArrayList<Service>> list = new ArrayList<ArrayList<Service>>();  /*按天分组的时间段*/
	private int sb;             /*0 卖家, 1 买家*/

	protected String sid;         /*服务id*/
	protected String message;
	protected String createtime;
	protected int end_or_ing;     /*1 即将开始, 0 已完成, -1 未传*/
	protected String oid;         /*订单id*/
	protected OrderByOidEntity order;
	protected String buyerId, sellerId, status;  /*getItemOrderByOid 的回复, status "1" 已付款*/
	protected String lasttime = "";  /*最后一个时间段的结束时间*/

	/** 布局, sb, 以及 返回、sid、message、createtime、状态、订单、列表 的 id。 */
	protected abstract int[] layoutAndIds();

	/** 找自己的按钮并设好监听。 */
	protected abstract void setButtons();

	/** 订单的买家、卖家和付款状态到了。 */
	protected abstract void onOrder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The array layout is fixed: 0 is the layout, 1 is sb, then the back, sid, message,
		// createtime, state, order and list view ids at 2 to 8.
		int[] ids = layoutAndIds();
		setContentView(ids[0]);
		sb = ids[1];
		back = (Button) findViewById(ids[2]);
		sidtv = (TextView) findViewById(ids[3]);
		messagetv = (TextView) findViewById(ids[4]);
		createtimetv = (TextView) findViewById(ids[5]);
		statetv = (TextView) findViewById(ids[6]);
		oidtv = (TextView) findViewById(ids[7]);
		listview = (ListView) findViewById(ids[8]);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckHistotyBaseActivity.this.finish();
			}
		});
		sid = getIntent().getStringExtra("sid");
		message = getIntent().getStringExtra("message");
		createtime = getIntent().getStringExtra("createtime");
		end_or_ing = getIntent().getIntExtra("end_or_ing", -1);
		oid = getIntent().getStringExtra("oid");
		order = getIntent().getParcelableExtra("OrderByOidEntity");
		// Subclass buttons are found before any request goes out, so onOrder always has them to
		// enable.
		setButtons();
		showExtras();
		adapter = new CheckSellingHistotyAdapter(CheckHistotyBaseActivity.this, list, sb);
		listview.setAdapter(adapter);
		// With an oid from the caller the order lookup by sid is skipped.
		if (oid != null) {
			send("getItemDetail", DETAIL);
		} else {
			send("findOrderBySid", FIND_ORDER);
		}
	}

	private void showExtras() {
		sidtv.setText("服务编号: " + (sid == null ? "" : sid));
		messagetv.setText(message == null ? "" : message);
		createtimetv.setText(createtime == null ? "" : createtime);
		if (end_or_ing == 0) {
			statetv.setText("已完成");
		} else if (end_or_ing == 1) {
			statetv.setText("即将开始");
		} else {
			statetv.setText("");
		}
		if (oid != null) {
			String text = "订单编号: " + oid;
			if (order != null) {
				text = text + "  价格: " + order.getPrice();
			}
			oidtv.setText(text);
		} else {
			// Hidden until an order is known; the order reply shows it again with the price.
			oidtv.setVisibility(View.GONE);
		}
	}

	private void send(String method, int kind) {
		SoapObject request = new SoapObject("http://biz.com/", method);
		if (kind == FIND_ORDER) {
			// sid and oid must be numeric strings here; Integer.valueOf throws otherwise.
			request.addProperty("sid", Integer.valueOf(sid));
		} else {
			request.addProperty("oid", Integer.valueOf(oid));
		}
		request.addProperty("userTimeZone", "");
		new HttpConnectNoPagerUtil(this, new Replyhandler(kind), URL, null, null,
				null, null, request, "http://biz.com/", method);
	}

	private class Replyhandler extends Handler {
		private int kind;

		public Replyhandler(int kind) {
			// Replies are handled on the main thread so they can update views directly.
			super(Looper.getMainLooper());
			this.kind = kind;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj == null) {
				return;
			}
			String result = ((SoapObject) msg.obj).getProperty(0).toString();
			try {
				if (kind == FIND_ORDER) {
					JSONArray orders = new JSONObject(result).getJSONArray("itemOrders");
					String uid = getSharedPreferences("USERID", MODE_PRIVATE).getString("uid", "");
					for (int i = 0; i < orders.length(); i++) {
						// A seller (sb 0) takes every order, a buyer only orders whose buyerId
						// equals the saved uid; the loop keeps overwriting oid, so the last match
						// wins. With no match oid stays null and the chain stops here.
						if (sb == 0 || orders.getJSONObject(i).getString("buyerId").equals(uid)) {
							oid = orders.getJSONObject(i).getString("orderid");
						}
					}
					if (oid != null) {
						send("getItemDetail", DETAIL);
					}
				} else if (kind == DETAIL) {
					// A reply of "[{}]" means no slots; the order request is still sent after it.
					if (!result.equals("[{}]")) {
						JSONArray slots = new JSONArray(result);
						for (int i = 0; i < slots.length(); i++) {
							JSONObject jo = slots.getJSONObject(i);
							Service slot = new Service();
							slot.setService_id(jo.getString("itemDetailId"));
							slot.setStart_time(jo.getString("timeFrom"));
							slot.setEnd_time(jo.getString("timeTo"));
							slot.setQuantity(jo.getString(sb == 0 ? "sellerConfirm" : "purchaserConfirm"));
							// Slots are grouped into rows by the first ten characters of timeFrom,
							// at most three per row: four slots on one day and one on the next
							// become rows of 3, 1 and 1. Only the last row's first slot is
							// compared, so same-day slots join one row only when they arrive next
							// to each other.
							ArrayList<Service> day = list.isEmpty() ? null : list.get(list.size() - 1);
							if (day == null || day.size() == 3 || !day.get(0).getStart_time()
									.substring(0, 10).equals(slot.getStart_time().substring(0, 10))) {
								day = new ArrayList<Service>();
								list.add(day);
							}
							day.add(slot);
							lasttime = slot.getEnd_time();
						}
						adapter.notifyDataSetChanged();
					}
					send("getItemOrderByOid", ORDER);
				} else if (!result.equals("{}")) {
					JSONObject jo = new JSONObject(result);
					buyerId = jo.getString("buyerId");
					sellerId = jo.getString("sellerId");
					status = jo.getString("status");
					oidtv.setText("订单编号: " + oid + "  价格: " + jo.getString("price"));
					oidtv.setVisibility(View.VISIBLE);
					onOrder();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
