/*
 * Shows the orders placed on one service, whose id arrives as the int extra "sid". onCreate binds
 * the views (and creates the main-looper handler) before wiring listeners and firing the request,
 * so everything the reply needs already exists. getOrder sends a findOrderBySid SOAP call through
 * HttpConnectNoPagerUtil, which reports back by Message to OrderListhandler. The handler turns the
 * JSON reply into OrderByOidEntity rows in the shared list, shows the order count and attaches a
 * new OrderAdapter. Tapping a row opens CheckSellingHistotyActivity only for orders whose status
 * is "1".
 */
package com.lorvaro;

import com.lorvaro.util.SoapRequestParameters;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvaro.adapter.OrderAdapter;
import com.lorvaro.base.BaseActivity;
import com.lorvaro.entity.OrderByOidEntity;
import com.lorvaro.util.HttpConnectNoPagerUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class OrderListActivity extends BaseActivity {

	// 上部
	private TextView itemnub;
	private TextView ordernub;
	private ImageView search;

	// 界面上部
	private ImageView back;

	/**
	 * Backing rows for the adapter; the handler appends to it and the click listener indexes it by
	 * list position.
	 */
	private ListView listview;
	private OrderAdapter adapter;
	private ArrayList<OrderByOidEntity> list;

	private int page = 1;
	private int sid;
	/**
	 * Created in setView so it exists before getOrder hands it to the request helper.
	 */
	private OrderListhandler orderlisthandler;
	private static final String URL = SoapRequestParameters.COMMON_URL + "ItemOrderBiz";
	private int kong = 0;
	/**
	 * Order count taken from the reply's itemOrderNumber field.
	 */
	private int quantity;

	protected void onCreate(Bundle savedinstancestate) {

		super.onCreate(savedinstancestate);
		setContentView(R.layout.ppt_35);
		setView();
		setListener();
		// The service id is read as an int here but forwarded as a String to the history screen.
		sid = getIntent().getExtras().getInt("sid");
		itemnub.setText(String.valueOf(sid));
		getOrder();
	}

	private void setView() {
		back = (ImageView) findViewById(R.id.fl_navi_left_btn);
		orderlisthandler = new OrderListhandler(
				Looper.getMainLooper());
		listview = (ListView) findViewById(R.id.recentBidListView_bidding);
		list = new ArrayList<OrderByOidEntity>();
		itemnub = (TextView) findViewById(R.id.itemnub);
		ordernub = (TextView) findViewById(R.id.ordernub);
		search = (ImageView) findViewById(R.id.fl_navi_right_btn);

	}

	private void setListener() {
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderListActivity.this,
						SearchMainActivity.class);
				startActivity(intent);
			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderListActivity.this.finish();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Status is compared as text: only "1" opens the history, any other value such as
				// "0" shows the not-paid toast.
				if (!(list.get(position).getStatus().equals("1"))) {
					Toast.makeText(OrderListActivity.this, "未付款!", Toast.LENGTH_LONG)
							.show();
				} else {
					Intent intent = new Intent(OrderListActivity.this,
							CheckSellingHistotyActivity.class);
					intent.putExtra("sid", String.valueOf(sid));
					intent.putExtra("message", list.get(position)
							.getBuyerName());
					intent.putExtra("createtime", list.get(position)
							.getCreateDate());
					intent.putExtra("oid", list.get(position).getServiceId());
					// The whole entity travels as an extra, so OrderByOidEntity must be
					// Serializable or Parcelable for this putExtra overload to apply.
					intent.putExtra("OrderByOidEntity", list.get(position));
					startActivity(intent);
				}

			}
		});

	}

	// 获取该service的订单列表
	private void getOrder() {
		// The namespace and method name given here are passed again as the last two arguments of
		// HttpConnectNoPagerUtil.
		SoapObject soap = new SoapObject("http://biz.com/", "findOrderBySid");
		soap.addProperty("sid", sid);
		soap.addProperty("userTimeZone", "");
		new HttpConnectNoPagerUtil(
				OrderListActivity.this, orderlisthandler, URL, null,
				null, null, null, soap, "http://biz.com/", "findOrderBySid");

	}

	private class OrderListhandler extends Handler {
		public OrderListhandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
				return;
			}

			SoapObject so = (SoapObject) msg.obj;
			// Property 0 holds JSON text such as {"itemOrderNumber":"2","itemOrders":[...]}, which
			// would make ordernub show 2 and yield two rows.
			String regResult = so.getProperty(0).toString();
			try {

				JSONObject data = new JSONObject(regResult);
				quantity = Integer.valueOf(data.getString("itemOrderNumber"));
				ordernub.setText(String.valueOf(quantity));
				JSONArray jsonArray = data.getJSONArray("itemOrders");

				// A missing key throws JSONException, ending the loop; rows added before it stay
				// in list but no adapter is set for this reply.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jo = jsonArray.getJSONObject(i);
					OrderByOidEntity or = new OrderByOidEntity();
					or.setServiceId(jo.getString("orderid"));
					or.setBuyerId(jo.getString("buyerId"));
					or.setBuyerName(jo.getString("buyerName"));
					or.setPrice(jo.getString("price"));
					or.setCreateDate(jo.getString("createDate"));
					or.setStatus(jo.getString("status"));
					list.add(or);
				}
				// A fresh adapter is built over the same list object each time a reply arrives.
				adapter = new OrderAdapter(OrderListActivity.this, list);
				listview.setAdapter(adapter);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

}
