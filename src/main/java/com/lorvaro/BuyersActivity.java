/*
 * Lists the bidders on one item so the user can pick a different one to receive the order. It
 * requests the same getBiddingActivityList pages as the bidding screen, and the parsed rows
 * accumulate in list. Row 0 fills the top-bidder, price and time labels, while rows from 1 on are
 * copied into st to feed the BiddingAdapter. Pressing SecondOffer sends the chosen row's id to
 * ItemOrderBiz.addBidItemOrder on a background thread, and handler shows the outcome. page and
 * kong drive paging from the scroll listener as replies arrive.
 */
package com.lorvaro;

import com.lorvaro.util.SoapRequestParameters;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvaro.adapter.BiddingAdapter;
import com.lorvaro.base.BaseActivity;
import com.lorvaro.entity.Service;
import com.lorvaro.util.HttpConnectNoPagerUtil;
import com.lorvaro.util.http.ItemOrderBiz;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * 公布竞拍者Actvity
 * 
 */
public class BuyersActivity extends BaseActivity {
	private static final String URLTOO = SoapRequestParameters.COMMON_URL + "ItemOrderBiz";
	private static final String URL = SoapRequestParameters.COMMON_URL + "BiddingActivityBiz";
	private ImageView back, search;
	private TextView high_bidder, item_number, price_biddinglist, updated_biddinglist;
	private BiddingActivityListhandler biddingactivitylisthandler;
	private TextView bidders;
	private ListView listview;
	/**
	 * Holds every parsed bidder in arrival order. Row 0 is shown in the labels above the list
	 * rather than in it.
	 */
	private ArrayList<Service> list;
	/**
	 * Grows only by copying the tail of list, so st.get(k) is always list.get(k + 1).
	 */
	private ArrayList<Service> st = new ArrayList<Service>();// 除最高出价者外的竞拍者, 即列表的数据
	private int sid;
	private int page = 1;
	/**
	 * Written by the worker thread and read by handler after message 1, so it is set before
	 * sendEmptyMessage is called.
	 */
	String result;
	private int kong = 0;// 0为有数据，1为没数据
	private BiddingAdapter adapter;

	private Button sendoffer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ppt_45);
		setView();
		setListener();
		// The launching intent must carry extras, and a missing sid key reads as 0.
		sid = getIntent().getExtras().getInt("sid");
		item_number.setText(String.valueOf(sid));

		getBidding(page);

	}

	private void getBidding(int page) {

		SoapObject request = new SoapObject("http://biz.com/","getBiddingActivityList");
		request.addProperty("sid", sid);
		request.addProperty("userTimeZone", "");
		request.addProperty("pageIndex", page);
		new HttpConnectNoPagerUtil(BuyersActivity.this,
				biddingactivitylisthandler, URL, null, null, null, null,
				request, "http://biz.com/", "getBiddingActivityList");
		Log.i("bidlog", "getBiddingActivityList已发送");

	}

	private void setView() {

		back = (ImageView) findViewById(R.id.fl_navi_left_btn_bidding);
		biddingactivitylisthandler = new BiddingActivityListhandler(
				Looper.getMainLooper());
		item_number = (TextView) findViewById(R.id.item_number_tv_bidding);
		high_bidder = (TextView) findViewById(R.id.high_bidder_tv_ppt48_bidding);
		bidders = (TextView) findViewById(R.id.bidders_num_tv_didding);
		listview = (ListView) findViewById(R.id.recentBidListView_bidding);
		list = new ArrayList<Service>();
		sendoffer = (Button) findViewById(R.id.SecondOffer);
		search = (ImageView) findViewById(R.id.fl_navi_right_btn_bidding);
		price_biddinglist = (TextView) findViewById(R.id.price_biddinglist);
		updated_biddinglist = (TextView) findViewById(R.id.updated_biddinglist);
	}

	private void setListener() {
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
						if (kong == 0) {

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

		sendoffer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before the first page is shown there is nothing selectable, so the click is
				// ignored.
				if (adapter == null || adapter.getCount() == 0)
					return;// 没有可选的竞拍者
				// adapter.index is used as a position in st. Adding one gives the same bidder's
				// position in list, because st omits list row 0.
				Log.i("当前选择竞拍者的编号为", list.get(adapter.index + 1).getReference_price()
						+ "");
				// 启动线程
				new Thread() {

					@Override
					public void run() {
						super.run();
						// The network call runs off the main thread. The id stored in
						// reference_price must parse as an int; otherwise the thread ends with
						// NumberFormatException and no message is sent.
						result = ItemOrderBiz.addBidItemOrder(Integer
								.parseInt(list.get(adapter.index + 1)
										.getReference_price()));
						// The result is handed back through handler so the toast is shown on the
						// thread that owns handler.
						handler.sendEmptyMessage(1);
					}
				}.start();
			}
		});

		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BuyersActivity.this,
						SearchMainActivity.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * Created without an explicit looper, so it binds to the looper of the thread that constructs
	 * the activity.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 1:
				// Only the exact text "true" counts as success; any other reply shows the failure
				// toast.
				if (result.equals("true")) {
					Toast.makeText(BuyersActivity.this, "再次选择用户成功", Toast.LENGTH_SHORT).show();
				} else {

					Toast.makeText(BuyersActivity.this, "再次选择用户失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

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

			String regResult = result.getProperty(0).toString();

			Log.i("用户信息", regResult);
			try {
				JSONArray jsonarray = new JSONArray(regResult);
				// Follows the same paging rules as the bidding screen, except that no
				// starting-price row is added and each bidder also carries a time slot.
				if (page == 1) {
					JSONObject obj = jsonarray.getJSONObject(0);
					if (obj.getString("bids_num").equals("0")
							|| obj.getString("biders_num").equals("0")) {
						Toast.makeText(BuyersActivity.this, "无数据", Toast.LENGTH_LONG).show();
						kong = 1;
					} else {

						bidders.setText(obj.getString("biders_num"));
						for (int i = 1; i < jsonarray.length(); i++) {
							JSONObject objectlist = jsonarray.getJSONObject(i);

							Service service = new Service();
							service.setReference_price(objectlist
									.getString("id"));
							service.setService_id(objectlist
									.getString("service_id"));
							service.setBidCount(objectlist
									.getString("bidder_id"));
							service.setName(objectlist
									.getString("bidder_name"));
							service.setPrice(objectlist.getString("price"));
							service.setEnd_time(objectlist
									.getString("updated_at"));
							service.setHeadimg(objectlist.getString("status"));

							// Only the first entry of the bidder's "time" array is used. Its
							// time_from and time_to are stored in the latitude and longitude
							// fields.
							JSONArray jsonarray1 = objectlist
									.getJSONArray("time");
							JSONObject obj1 = jsonarray1.getJSONObject(0);

							service.setLatitude(obj1.getString("time_from"));
							service.setLongitude(obj1.getString("time_to"));

							list.add(service);
						}
					}
				} else {
					JSONObject obj = jsonarray.getJSONObject(0);
					if (obj.getString("bids_num").equals("0")
							|| obj.getString("biders_num").equals("0")) {
						Toast.makeText(BuyersActivity.this, "无数据", Toast.LENGTH_LONG).show();
						kong = 1;
					} else {
						for (int i = 1; i < jsonarray.length(); i++) {
							JSONObject objectlist = jsonarray.getJSONObject(i);

							Service service = new Service();
							service.setReference_price(objectlist
									.getString("id"));
							service.setService_id(objectlist
									.getString("service_id"));
							service.setBidCount(objectlist
									.getString("bidder_id"));
							service.setName(objectlist
									.getString("bidder_name"));
							service.setPrice(objectlist.getString("price"));
							service.setEnd_time(objectlist
									.getString("updated_at"));
							service.setHeadimg(objectlist.getString("status"));

							JSONArray jsonarray1 = objectlist
									.getJSONArray("time");
							JSONObject obj1 = jsonarray1.getJSONObject(0);

							service.setLatitude(obj1.getString("time_from"));
							service.setLongitude(obj1.getString("time_to"));

							list.add(service);
						}
					}
				}

				if (list.size() != 0) {
					// Copies only the rows not yet in st, always skipping list row 0. For example,
					// page 1 yields 5 rows, so st takes rows 1–4; page 2 adds 3, list size becomes
					// 8, and the loop runs from 5 to 7.
					for (int i = st.size() + 1; i < list.size(); i++) {
						st.add(list.get(i));
					}

					// The adapter is built once over st, so later pages only need
					// notifyDataSetChanged.
					if (adapter == null) {
						adapter = new BiddingAdapter(BuyersActivity.this, st);
						listview.setAdapter(adapter);
					} else
						adapter.notifyDataSetChanged();// 列表停在原处, 选中的竞拍者不变
					high_bidder.setText(list.get(0).getName());
					// The price is shown with a per-half-hour yuan suffix.
					price_biddinglist.setText(list.get(0).getPrice()+"元/半小时");
					// Characters 0–15 of time_from and characters 11–15 of time_to are joined with
					// a dash. Values shorter than 16 characters raise
					// StringIndexOutOfBoundsException, which the JSONException catch below does
					// not cover.
					updated_biddinglist.setText(list.get(0).getLatitude().substring(0, 16)+"-"+list.get(0).getLongitude().substring(11, 16));
				}

			} catch (JSONException e) {
				// Parsing stops at the failing row. Earlier rows stay in list and are copied into
				// st on the next successful reply.
				e.printStackTrace();
			}
		}
	}
}
