/*
 * Shows the bid history for one item, identified by the "sid" extra, together with its bid and
 * bidder counts, image and starting price. onCreate wires the views and listeners, then getBidding
 * sends a SOAP getBiddingActivityList request for page 1. The reply arrives on
 * BiddingActivityListhandler on the main looper, which parses a JSON array: the first element
 * holds the counts and the remaining elements are bids. Rows accumulate in list, with the
 * starting-price row start kept last, and scrolling to the bottom while kong is 0 requests the
 * next page. The scroll listener and the handler share page and kong.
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
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvaro.adapter.BiddingNotKangAdapter;
import com.lorvaro.base.BaseActivity;
import com.lorvaro.entity.Service;
import com.lorvaro.util.HttpConnectNoPagerUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class BiddingActivity extends BaseActivity {
	private ImageView back, image;

	private BiddingActivityListhandler biddingactivitylisthandler;
	private TextView bids, bidders;
	private ListView listview;
	/**
	 * Holds every bid row loaded so far across all pages, followed by start. The adapter is built
	 * once over this same list object, so later additions appear after notifyDataSetChanged.
	 */
	private ArrayList<Service> list;
	/**
	 * Synthetic row for the starting price, filled from the intent extras in onCreate. It is one
	 * shared object that the handler removes and re-adds so it always sits at the end.
	 */
	private Service start;
	private int sid;
	/**
	 * Index of the last page requested. It starts at 1, and the handler treats page 1 as the first
	 * load, so it must only grow.
	 */
	private int page = 1;
	private ImageView search;
	/**
	 * Set to 1 by the handler when a reply reports zero bids or bidders, after which the scroll
	 * listener stops requesting pages.
	 */
	private int kong = 0;// 0为有数据，1为没数据
	private TextView high_bidder, item_number;
	private Bitmap bitmap;
	private String startTime, startPrice;
	private BiddingNotKangAdapter adapter;

	private static final String URL = SoapRequestParameters.COMMON_URL + "BiddingActivityBiz";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ppt_48_bidding_activity);
		// setView must run first because it creates the handler and start, which getBidding and
		// the lines below dereference.
		setView();
		setListener();
		// The launching intent must carry extras, and a missing sid key reads as 0.
		sid = getIntent().getExtras().getInt("sid");
		
		bitmap = getIntent().getParcelableExtra("bitmap");
		startTime = getIntent().getStringExtra("starttime");
		startPrice = getIntent().getStringExtra("startprice");
		image.setImageBitmap(bitmap);
		item_number.setText(String.valueOf(sid));
		start.setPrice(startPrice);
		start.setEnd_time(startTime);
		start.setName("Starting price");
		
		

		getBidding(page);

	}

	private void getBidding(int page) {

		// The request names the SOAP namespace and operation. sid and pageIndex select the item
		// and the page, and userTimeZone is sent empty.
		SoapObject request = new SoapObject("http://biz.com/","getBiddingActivityList");
		request.addProperty("sid", sid);
		request.addProperty("userTimeZone", "");
		request.addProperty("pageIndex", page);
		// The helper object is not kept, so the result reaches the activity only through the
		// handler passed in here.
		new HttpConnectNoPagerUtil(BiddingActivity.this,
				biddingactivitylisthandler, URL, null, null, null, null,
				request, "http://biz.com/", "getBiddingActivityList");
		Log.i("bidlog", "getBiddingActivityList已发送");

	}

	private void setView() {
		// Bound to the main looper so handleMessage can update views directly.
		biddingactivitylisthandler = new BiddingActivityListhandler(
				Looper.getMainLooper());
		back = (ImageView) findViewById(R.id.fl_navi_left_btn_bidding);
		bids = (TextView) findViewById(R.id.bids_num_tv_bidding);
		bidders = (TextView) findViewById(R.id.bidders_num_tv_didding);
		listview = (ListView) findViewById(R.id.recentBidListView_bidding);
		list = new ArrayList<Service>();
		image = (ImageView) findViewById(R.id.image_ppt48_bidding);
		item_number = (TextView) findViewById(R.id.item_number_tv_bidding);
		high_bidder = (TextView) findViewById(R.id.high_bidder_tv_ppt48_bidding);
		start=new Service();
		search = (ImageView) findViewById(R.id.fl_navi_right_btn_bidding);
	}

	private void setListener() {
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BiddingActivity.this,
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
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {

				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 当不滚动时
					// 判断滚动到底部
					if (listview.getLastVisiblePosition() == (listview
							.getCount() - 1)) {
						// kong stays 0 until a reply reports no data, so each idle stop on the
						// last row asks for one more page.
						if (kong == 0) {

							// page is bumped before the reply arrives, so the handler sees the new
							// value and takes its later-page branch.
							page++;
							getBidding(page);
						}
					}

					// 判断滚动到顶部
					if (listview.getFirstVisiblePosition() == 0) {
						
					}

					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

		});

	}

	private class BiddingActivityListhandler extends Handler {
		public BiddingActivityListhandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
				return;
			}

			SoapObject result = (SoapObject) msg.obj;

			// Property 0 of the SOAP response carries the JSON array as text.
			String regResult = result.getProperty(0).toString();

			Log.i("bidlogbidding", regResult);
			try {
				JSONArray jsonarray = new JSONArray(regResult);
				// Only the first page fills the count labels; later pages only append rows.
				if (page == 1) {
					JSONObject obj = jsonarray.getJSONObject(0);
					// Element 0 is a summary object. A "0" in either count means there is nothing
					// to show, so only a toast appears and kong stops further paging.
					if (obj.getString("bids_num").equals("0")
							|| obj.getString("biders_num").equals("0")) {
						Toast.makeText(BiddingActivity.this, "暂无", Toast.LENGTH_LONG).show();
						kong = 1;
					} else {
						bids.setText(obj.getString("bids_num"));
						bidders.setText(obj.getString("biders_num"));
						// The loop starts at 1 to skip the summary element. Keys are stored in
						// setters whose names differ from them: id goes into reference_price,
						// bidder_id into bidCount and status into headimg.
						for (int i = 1; i < jsonarray.length(); i++) {
							JSONObject objectlist = jsonarray.getJSONObject(i);

							Service service = new Service();
							service.setReference_price(objectlist.getString("id"));
							service.setService_id(objectlist.getString("service_id"));
							service.setBidCount(objectlist.getString("bidder_id"));
							service.setName(objectlist.getString("bidder_name"));
							service.setPrice(objectlist.getString("price"));
							service.setEnd_time(objectlist.getString("updated_at"));
							service.setHeadimg(objectlist.getString("status"));

							list.add(service);
						}
						// start is appended after the bids so the starting price is the last row.
						list.add(start);
					}
				} else {
					JSONObject obj = jsonarray.getJSONObject(0);
					if (obj.getString("bids_num").equals("0")
							|| obj.getString("biders_num").equals("0")) {
						Toast.makeText(BiddingActivity.this, "已到底部", Toast.LENGTH_LONG).show();
						kong = 1;
					} else {
						// Taking start out before appending keeps it last. For example, with 3
						// bids plus start, a page of 2 gives bid1..bid3, bid4, bid5, start.
						list.remove(start);// 起拍价一行只在最后
						for (int i = 1; i < jsonarray.length(); i++) {
							JSONObject objectlist = jsonarray
									.getJSONObject(i);

							Service service = new Service();
							service.setReference_price(objectlist.getString("id"));
							service.setService_id(objectlist.getString("service_id"));
							service.setBidCount(objectlist.getString("bidder_id"));
							service.setName(objectlist.getString("bidder_name"));
							service.setPrice(objectlist.getString("price"));
							service.setEnd_time(objectlist.getString("updated_at"));
							service.setHeadimg(objectlist.getString("status"));

							list.add(service);
						}
						list.add(start);
					}
				}
				

				// list stays empty only when page 1 reported a zero count, and in that case no
				// adapter is created.
				if (list.size() != 0) {

					// The adapter is created once and reused for later pages, so the list keeps
					// its scroll position.
					if (adapter == null) {
						adapter = new BiddingNotKangAdapter(BiddingActivity.this,
								list);
						listview.setAdapter(adapter);
					} else
						adapter.notifyDataSetChanged();// 列表停在原处
					// Row 0 is the first bid of page 1. If page 1 held no bid elements, it would
					// be start with the "Starting price" name.
					high_bidder.setText(list.get(0).getName());

				}

			} catch (JSONException e) {
				// A malformed element or missing key stops parsing at that point. Rows already
				// added stay in list, but the adapter is not refreshed.
				e.printStackTrace();
			}

		}
	}

}
