/*
 * Lists nearby offers in one of two modes chosen by the sellerorservice intent extra: 0 searches
 * by stored latitude and longitude, 1 searches by stored address. Both requests go to the same
 * endpoint and the same handler, which appends each page to listbao and rebuilds the adapter over
 * the whole list. Scrolling to the bottom while idle asks for the next page in the same mode until
 * an empty reply clears hasMore. Item clicks index into listbao and open Currentbid with the
 * chosen entry.
 */
package com.lorvaro;

import com.lorvaro.util.SoapRequestParameters;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lorvaro.adapter.hotdealsAdapter;
import com.lorvaro.application.Tapplication;
import com.lorvaro.base.BaseActivity;
import com.lorvaro.entity.Service;
import com.lorvaro.util.HttpConnectNoPagerUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

//对应的页面是ppt_50

public class NearSellerActivity extends BaseActivity{

	private ImageView back;
	private ListView list;
	private hotdealsAdapter adapter;
	/**
	 * Accumulates every page received; item click positions index directly into it.
	 */
	private ArrayList<Service> listbao = new ArrayList<Service>();
	private getValueHandler getvaluehandler;

	private static final String URL = SoapRequestParameters.COMMON_URL + "ServiceInfoBiz";
	/**
	 * Page number of the most recent request, starting at 1.
	 */
	private int nub = 1;
	/**
	 * Read once in onCreate; later page requests and the handler's extra latitude and longitude
	 * parsing depend on it.
	 */
	private int sellorservice;
	private boolean hasMore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ppt_50);
		setView();
		setListener();
		sellorservice = getIntent().getIntExtra("sellerorservice", 0);

		// Values other than 0 or 1 send no request, so the list stays empty.
		if (sellorservice == 0) {// seller
			getSeller(nub);
		} else if (sellorservice == 1) {
			getService(nub);
		}
	}

	private void setView() {
		back = (ImageView) findViewById(R.id.fl_navi_left_btn);
		list = (ListView) findViewById(R.id.nearlist);
		getvaluehandler = new getValueHandler(Looper.getMainLooper());
	}

	private void setListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Service user = listbao.get(arg2);
				Intent intent = new Intent(NearSellerActivity.this,
						Currentbid.class);
				intent.putExtra("user", user);
				startActivity(intent);
			}
		});

		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						if (hasMore) {
							// nub is not rolled back on an empty reply; hasMore becomes false
							// instead, which stops further increments.
							nub++;
							if (sellorservice == 0) {
								getSeller(nub);
							} else {
								getService(nub);
							}
						} else {
							Toast.makeText(NearSellerActivity.this, "\ufffd\u0475\ufffd\ufffd\ufffd\ufffd\u04b3", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

	}

	private void getSeller(int mnub) {
		SoapObject object = new SoapObject("http://biz.com/",
				"getNearbySellerService");
		object.addProperty("latitude", Tapplication.Latitude);
		object.addProperty("longitude", Tapplication.Longitude);
		Log.i("appdebug lalo", Tapplication.Latitude + "   \u02e4" + Tapplication.Longitude);
		// Search radius of 1000 sent with the coordinates.
		object.addProperty("metre", 1000);
		object.addProperty("userTimeZone", "");
		object.addProperty("pageIndex", mnub);
		new HttpConnectNoPagerUtil(NearSellerActivity.this, getvaluehandler,
				URL, null, null, null, null, object, "http://biz.com/",
				"getNearbySellerService");
		Log.i("appdebug", "getNearbySellerService已发送");
	}

	private void getService(int mnub) {
		SoapObject object = new SoapObject("http://biz.com/", "getNearbyService");
		// Uses the address stored on Tapplication rather than coordinates.
		object.addProperty("address", Tapplication.address);
		Log.i("appdebug adres", Tapplication.address);
		object.addProperty("userTimeZone", "");
		object.addProperty("pageIndex", mnub);
		new HttpConnectNoPagerUtil(NearSellerActivity.this, getvaluehandler,
				URL, null, null, null, null, object, "http://biz.com/",
				"getNearbyService");
		Log.i("appdebug", "getNearbyService已发送");
	}

	@SuppressLint("HandlerLeak") private class getValueHandler extends Handler {

		public getValueHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
				return;
			}
			SoapObject result = (SoapObject) msg.obj;
			String regResult = result.getProperty(0).toString();

			Log.i("appdebug nearby", regResult);

			// "[{}]" marks a page with no items and ends paging.
			if (!regResult.equals("[{}]")) {

				JSONObject jo;
				try {
					JSONArray jsa = new JSONArray(regResult);
					for (int i = 0; i < jsa.length(); i++) {
						jo = jsa.getJSONObject(i);
						Service para = new Service();
						para.setReference_price(jo.getString("reference_price"));
						para.setService_id(jo.getString("service_id"));
						para.setName(jo.getString("name"));
						para.setEnd_time(jo.getString("end_time"));
						para.setPrice(jo.getString("price"));
						para.setIf_butout(jo.getString("if_buyout"));
						para.setBidCount(jo.getString("bidCount"));
						para.setHeadimg(jo.getString("headImg"));
						para.setUsername(jo.getString("username"));
						// Only seller replies carry coordinates, so reading them in service mode
						// would throw JSONException.
						if (sellorservice == 0) {
							para.setLatitude(jo.getString("latitude"));
							para.setLongitude(jo.getString("longitude"));
						}
						listbao.add(para);
					}

					// A new adapter is built over the full accumulated list after each page, so
					// earlier pages stay visible.
					adapter = new hotdealsAdapter(NearSellerActivity.this,
							listbao);
					list.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				hasMore = false;
				Toast.makeText(NearSellerActivity.this, "无值", Toast.LENGTH_LONG).show();
			}
		}
	}

}
