/*
 * Lists services of one category, id from the "cid" extra, one page per request. Two request
 * builders share one reply handler: setData asks findServiceByCateId by category and page,
 * getSearchService asks findServiceByFilter with category, price range, service modes and sort
 * orders. The sort buttons and a FilterActivity result switch to the filter request and restart at
 * page 1. Scrolling to the bottom while idle loads the next page through whichever builder the
 * current sort and filter state selects. The handler replaces the list on page 1, appends on later
 * pages, and stops paging when the reply is "[{}]".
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
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvaro.adapter.hotdealsAdapter;
import com.lorvaro.base.BaseActivity;
import com.lorvaro.entity.Service;
import com.lorvaro.util.HttpConnectNoPagerUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class Pull_to_refresh_filter extends BaseActivity {
	private Button filter_btn;
	private Button price_btn;
	private Button pubtime_btn;
	private ImageView bar_back;
	private ListView lv1;
	private hotdealsAdapter adapter;
	private static final String URL = SoapRequestParameters.COMMON_URL + "ServiceInfoBiz";
	/**
	 * Shared by both builders; set just before each request to name the SOAP method.
	 */
	private static String METHODNAME = "";

	private LinearLayout ic_layout;
	private TextView ic_textView;

	/**
	 * Read by the handler when a reply arrives to decide between replacing and appending the list.
	 */
	private int pageIndex = 1; // 页数
	private boolean hasMore = true; // 判断是否还有page
	/**
	 * Sort codes sent to the server: 0 no order, 1 ascending, 2 descending.
	 */
	private int priceOrder = 0;
	private int price = 1;
	private int page = 1;
	private int pm = 10;
	private int timeOrder = 0;
	private int time = 1;
	private String name;
	private int cid;
	private ArrayList<Service> users;

	/**
	 * Empty means no sort chosen; a non-empty value sends later scroll pages through
	 * getSearchService.
	 */
	private String time_order = "";
	private String price_order = "";

	/**
	 * Parsed with Double.parseDouble when building a filter request.
	 */
	private String min_price = "0.0";
	private String max_price = "0.0";

	/**
	 * Overwritten with cid in onCreate and by the filter result.
	 */
	private int category_id = -1;
	/**
	 * "2" after a filter result, which sends serviceModeCheck true and routes paging through the
	 * filter request.
	 */
	private String buying_type = "1";// 标@确认是全部

	private String shop = "0";
	private String online = "0";
	private String onsite = "0";

	/**
	 * Sent unchanged as buyMode in every filter request.
	 */
	private int buyMode = -1;

	/**
	 * Request code for FilterActivity; onActivityResult does not check it.
	 */
	protected static final int FILTER_OK = 9;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pull_to_refresh_6);

		Intent intent = getIntent();
		cid = intent.getIntExtra("cid", 0);
		name = intent.getStringExtra("name");
		category_id = cid;
		Log.i("debug cidpull", "" + cid);
		setData(pageIndex);
		setView();
		setListener();
		ic_textView.setText(name);
	}

	// 事件的监听
	private void setListener() {
		bar_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Pull_to_refresh_filter.this.finish();
			}

		});
		// 滚动到底部时加载下一页
		lv1.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// 进行业务处理
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						if (hasMore) {
							// Incremented before the request so the handler sees a page above 1
							// and appends.
							pageIndex++;
							if (!time_order.equals("")
									|| !price_order.equals("") || buying_type.equals("2"))
								getSearchService(pageIndex);
							else
								setData(pageIndex);
						} else
							Toast.makeText(Pull_to_refresh_filter.this, "最后一页",
									Toast.LENGTH_SHORT).show();
					}
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(Pull_to_refresh_filter.this,
						Currentbid.class);
				// Service is put as an extra object, so it must be Serializable or Parcelable for
				// this overload.
				intent.putExtra("user", users.get(position));
				Pull_to_refresh_filter.this.startActivity(intent);
			}
		});

		filter_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Pull_to_refresh_filter.this,
						FilterActivity.class);
				startActivityForResult(intent, FILTER_OK);
			}
		});

		pubtime_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cycles "" to DESC (icon unchanged), DESC to ASC with the up icon, ASC back to
				// DESC with the down icon; timeOrder follows as 2, 1, 2.
				if ("".equals(time_order)) {
					// 第一次顺序
					time_order = "DESC";
					timeOrder = 2;
				} else if ("DESC".equals(time_order)) {
					// 升序
					time_order = "ASC";
					timeOrder = 1;
					pubtime_btn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.filter_up, 0);
				} else {
					// 降序
					time_order = "DESC";
					timeOrder = 2;
					pubtime_btn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.filter_down, 0);
				}
				// Page 1 resets hasMore and makes the handler replace the list; the price order
				// stays in the same request.
				getSearchService(1);
			}
		});
		price_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same three-step cycle as the time button, with the price icons.
				if ("".equals(price_order)) {
					price_order = "DESC";
					priceOrder = 2;
				} else if ("DESC".equals(price_order)) {
					// 升序
					price_order = "ASC";
					priceOrder = 1;
					price_btn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.filter_down_up, 0);
				} else {
					// 降序
					price_order = "DESC";
					priceOrder = 2;
					price_btn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.filter_up_down, 0);
				}
				getSearchService(1);
			}
		});
	}

	// 初始运行的加载
	private void setData(int i) {
		try {
			// Category-only request, used for the first page and for paging while no sort or
			// filter is set.
			METHODNAME = "findServiceByCateId";
			CategoryList2Handler myhandler = new CategoryList2Handler(
					Looper.getMainLooper());
			// myhandler用来处理消息队列
			SoapObject soap = new SoapObject("http://biz.com/", METHODNAME);
			soap.addProperty("cid", cid);
			soap.addProperty("pageIndex", i);
			soap.addProperty("userTimeZone", "");

			new HttpConnectNoPagerUtil(
					Pull_to_refresh_filter.this, myhandler, URL, null, null,
					null, null, soap, "http://biz.com/", METHODNAME);

			Log.i("debug", "findServiceByCateId已发送");
			// 将soap对象传递过去
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Null data, e.g. FilterActivity closed without setting a result, leaves every filter
		// unchanged.
		if (data != null) {
			// Falls back to the current cid when the result carries no "cid".
			category_id = data.getIntExtra("cid", cid);
			max_price = data.getExtras().getString("Max");
			min_price = data.getExtras().getString("Min");
			shop = data.getExtras().getString("shop");
			online = data.getExtras().getString("online");
			onsite = data.getExtras().getString("onsite");

			// Null extras become the defaults so the parsing and equals checks in getSearchService
			// can run.
			if (max_price == null)
				max_price = "0.0";
			if (min_price == null)
				min_price = "0.0";
			if (shop == null)
				shop = "0";
			if (online == null)
				online = "0";
			if (onsite == null)
				onsite = "0";

			buying_type = "2";
			getSearchService(1);
		}
	}

	// 按筛选条件获取service
	private void getSearchService(int i) {
		// For scroll paging i equals the already incremented pageIndex; for sort and filter it is
		// 1.
		this.pageIndex = i; // 排序、筛选从第1页重来
		if (i == 1)
			hasMore = true;
		try {
			METHODNAME = "findServiceByFilter";
			CategoryList2Handler myhandler = new CategoryList2Handler(
					Looper.getMainLooper());
			// myhandler用来处理消息队列
			SoapObject soap = new SoapObject("http://biz.com/", METHODNAME);
			soap.addProperty("key", "");
			soap.addProperty("cateId", category_id);
			Log.i("debugmin", min_price + "ooooooooooooo1" + max_price);
			// A non-numeric string throws NumberFormatException, caught below, so no request is
			// sent.
			soap.addProperty("lowPrice", Double.parseDouble(min_price));
			soap.addProperty("highPrice", Double.parseDouble(max_price));

			if (buying_type.equals("1")) {
				soap.addProperty("serviceModeCheck", false);
			} else {
				soap.addProperty("serviceModeCheck", true);
			}

			// 将所有的都确认下来
			if (shop.equals("0")) {
				soap.addProperty("shopService", false);
			} else {
				soap.addProperty("shopService", true);
			}
			if (online.equals("0")) {
				soap.addProperty("onlineService", false);
			} else {
				soap.addProperty("onlineService", true);
			}
			if (onsite.equals("0")) {
				soap.addProperty("onsiteService", false);
			} else {
				soap.addProperty("onsiteService", true);
			}
			soap.addProperty("buyMode", buyMode);
			soap.addProperty("priceOrder", priceOrder);
			soap.addProperty("timeOrder", timeOrder);
			soap.addProperty("hot", false);
			soap.addProperty("pageIndex", i);
			soap.addProperty("userTimeZone", "");

			new HttpConnectNoPagerUtil(
					Pull_to_refresh_filter.this, myhandler, URL, null, null,
					null, null, soap, "http://biz.com/", METHODNAME);
			Log.i("debug ppp", "findServiceByFilter已发送");
			// 将soap对象传递过去
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获得response
	class CategoryList2Handler extends Handler {
		public CategoryList2Handler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) { // 覆写这个方法，接收并且处理消息

			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				try {
					// A new list only on page 1; later pages add to the existing one.
					if (pageIndex == 1)
						users = new ArrayList<Service>();
					SoapObject so = (SoapObject) msg.obj;
					SoapPrimitive detail = (SoapPrimitive) so.getProperty(0);
					Log.i("debug findService", detail.toString());
					// "[{}]" is treated as an empty page; any other text is parsed as a JSON array
					// of services.
					if (!detail.toString().equals("[{}]")) {
						JSONArray content = new JSONArray(detail.toString());
						for (int i = 0; i < content.length(); i++) {
							JSONObject obj = content.getJSONObject(i);
							Service user = new Service();
							user.setReference_price(obj
									.getString("reference_price"));
							user.setService_id(obj.getString("service_id"));
							user.setName(obj.getString("name"));
							user.setEnd_time(obj.getString("end_time"));
							user.setPrice(obj.getString("price"));
							int if_buyout = obj.getInt("if_buyout");
							// if_buyout 1 stores a single space label, every other value stores
							// "buyout".
							if (if_buyout == 1) {
								user.setIf_butout(" ");
							} else {
								user.setIf_butout("buyout");
							}
							user.setBidCount(obj.getString("bidCount"));
							user.setHeadimg(obj.getString("headImg"));
							users.add(user);
						}

					} else {
						// Further scroll loads only show the last-page toast until a page-1
						// request sets hasMore again.
						hasMore = false;
						Toast.makeText(Pull_to_refresh_filter.this, "没有数剧",
								Toast.LENGTH_SHORT).show();
					}
					// 第1页换新的列表；以后的页只通知，列表停在原处
					if (pageIndex == 1) {
						adapter = new hotdealsAdapter(
								Pull_to_refresh_filter.this, users);

						lv1.setAdapter(adapter);
					} else
						adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// what 2 only shows a short toast; other codes are ignored.
			case 2:
				Toast.makeText(Pull_to_refresh_filter.this, "\ufffd\u07b7\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
				break;
			}
		}

	}

	private void setView() {
		lv1 = (ListView) findViewById(R.id.listView_pull_to_refresh);
		bar_back = (ImageView) findViewById(R.id.fl_navi_left_btn);
		filter_btn = (Button) findViewById(R.id.filter_btn_pull_to_refresh);
		pubtime_btn = (Button) findViewById(R.id.pubtime_btn_pull_to_refresh);
		price_btn = (Button) findViewById(R.id.price_btn_pull_to_refresh);

		ic_layout = (LinearLayout) findViewById(R.id.pull_to_refresh_name);
		// The title view is looked up inside the included header layout rather than the whole
		// screen.
		ic_textView = (TextView) ic_layout.findViewById(R.id.text_title);
	}

}
