/*
 * Searches services through a SOAP endpoint and shows the results in a list that loads more pages
 * as the user scrolls to the bottom. There are three query modes, and they share one list: a
 * keyword search, a time-sorted filter query and a price-sorted filter query, with the filter
 * values coming back from FilterActivity. Each button clears the list, sets the mode flags tm, pm
 * and page, and sends page 1. The scroll listener reads those flags to decide which next page to
 * request. Replies arrive at MyHandler on the main looper, which parses the JSON array into
 * Service objects, appends them to list and refreshes the single adapter.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class SearchMainActivity extends BaseActivity {
	private ImageView back;// 返回

	private EditText search;// 检索
	
	private Button pubtime_btn,price_btn,filter_btn;

	private TextView reback;
	
	private TextView sure;// 确定
	
	private ListView listview;
	private hotdealsAdapter adapter;
	
	/**
	 * Built on the main looper in setView, so replies are handled on the UI thread, where the list
	 * and adapter can be changed.
	 */
	MyHandler myhandler;

	private static final String URL = SoapRequestParameters.COMMON_URL + "ServiceInfoBiz";
	private SoapObject request;
	/**
	 * Static, so all instances share it; it is set before each filter request and passed as the
	 * SOAP method name.
	 */
	private static String METHODNAME = "";
	/**
	 * Filter prices are kept as strings and parsed only when a filter request is built; a
	 * non-numeric value makes parseDouble throw, and the catch in getputtime or getprice then
	 * drops that request.
	 */
	private String min_price="0.0";
	private String max_price="0.0";
	/**
	 * A value of "1" sends serviceModeCheck false; onActivityResult sets "2", so every filter
	 * request after a filter result sends true.
	 */
	private String buying_type="1";
	/**
	 * For shop, online and onsite, "0" sends false and any other string sends true.
	 */
	private String onsite="0";
	private String online="0";
	private String shop="0";
	/**
	 * The sort strings cycle empty, DESC, ASC, DESC and so on; priceOrder and timeOrder send them
	 * to the server as 2 for DESC and 1 for ASC, or 0 before the first tap.
	 */
	private String price_order="";
	private String pubtime_order="";
	private int priceOrder=0;
	/**
	 * price and time count filter pages, and page counts keyword pages. tm 1 means time paging and
	 * pm 1 means price paging; their starting value of 10 matches neither, so scrolling loads
	 * nothing until a button is tapped.
	 */
	private int price=1;
	private int page=0;
	private int pm=10;
	private int timeOrder=0;
	private int time=1;
	private int tm=10;
	/**
	 * Holds the tm of the last reply that had data; when a reply arrives under a different tm, the
	 * handler clears list first. It starts at 10, so the first reply with data always differs.
	 */
	private int tmt=10;
	/**
	 * Sent as cateId, with -1 until a filter result sets another value.
	 */
	private int category_id=-1;
	/**
	 * Parsed with Integer.parseInt for the buyMode property, so -1 is sent unless this changes.
	 */
	private String buyMode="-1";
	private ArrayList<Service> list=new ArrayList<Service>();
	/**
	 * Request code for FilterActivity; onActivityResult does not compare against it.
	 */
	protected static final int FILTER_OK=9;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pull_to_refresh_6_main);
		setView();
		setListener();
	}

	private void setView() {
		back = (ImageView) findViewById(R.id.fl_navi_left_btn);
		search=(EditText) findViewById(R.id.search_condition_searchmain);
		reback=(TextView)findViewById(R.id.reback_searchmain);
		sure=(TextView)findViewById(R.id.sure_searchmain);
		listview=(ListView) findViewById(R.id.listView_searchmain);
		myhandler=new MyHandler(Looper.getMainLooper());
		pubtime_btn=(Button)findViewById(R.id.pubtime_btn_searchmain);
		price_btn=(Button)findViewById(R.id.price_btn_searchmain);
		filter_btn=(Button)findViewById(R.id.filter_btn_searchmain);
	}

	private void setListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchMainActivity.this.finish();
			}
		});
		// Focus shows the cancel and confirm texts; the cancel handler below hides them again,
		// drops focus and empties the search box.
		search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					reback.setVisibility(View.VISIBLE);
					sure.setVisibility(View.VISIBLE);
				}
				
			}
		});
		reback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			   search.clearFocus();
			   reback.setVisibility(View.GONE);
			   sure.setVisibility(View.GONE);
			   search.setText("");
				
			}
		});
		
		
		sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			   //sure按钮点击的时候调用检索方法service的list
				list.clear();
				if (adapter != null) adapter.notifyDataSetChanged();
				// Keyword mode: tm and pm are 0, so the scroll listener falls through to the page
				// branch, and page restarts at 1.
				tm = 0;
				pm = 0;
				page = 1;
				getsearch(1);
			}
		});
		
		pubtime_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Example: the first tap gives DESC with timeOrder 2 and leaves the icon as it is;
				// the second gives ASC, 1 and the up icon; the third returns to DESC, 2 and the
				// down icon.
				if ("".equals(pubtime_order)) {
					pubtime_order = "DESC";
					timeOrder=2;
				} else if ("DESC".equals(pubtime_order)) {
					pubtime_order = "ASC";
					timeOrder=1;
					pubtime_btn.setCompoundDrawablesWithIntrinsicBounds(0 ,0, R.drawable.filter_up, 0);
				} else {
					pubtime_order = "DESC";
					timeOrder=2;
					pubtime_btn.setCompoundDrawablesWithIntrinsicBounds(0 ,0, R.drawable.filter_down, 0);
				}
				list.clear();
				if (adapter != null) adapter.notifyDataSetChanged();
				// Time mode. page is left as it was, but the scroll listener checks tm first.
				// priceOrder keeps its last value and is sent as well, so both sort values can go
				// out in one request.
				tm = 1;
				pm = 0;
				time = 1;
				getputtime(1);
			}
		});
		
		
		price_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same three-step cycle as the time sort; ASC shows filter_down_up and a repeated
				// DESC shows filter_up_down.
				if("".equals(price_order)){
					price_order="DESC";
					priceOrder=2;
				}else if("DESC".equals(price_order)){
					price_order="ASC";
					priceOrder=1;
					price_btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_down_up, 0);
				}else{
					price_order="DESC";
					priceOrder=2;
					price_btn.setCompoundDrawablesWithIntrinsicBounds(0 ,0, R.drawable.filter_up_down, 0);
				}
				list.clear();
				if (adapter != null) adapter.notifyDataSetChanged();
				// Price mode: with tm at 0, the scroll listener takes the pm branch and counts
				// price pages from 1.
				pm = 1;
				tm = 0;
				price = 1;
				getprice(1);
			}
		});
		
		
		filter_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(SearchMainActivity.this,FilterActivity.class);
				startActivityForResult(intent, FILTER_OK);
				
			}
		});
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// 当不滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 判断滚动到底部
					if (listview.getLastVisiblePosition() == listview.getCount()
							- 1) {
						// Only one branch runs, checked in this order: time mode, price mode, then
						// keyword mode once page is at least 1. Example: after tapping confirm and
						// reaching the bottom twice, page goes 1, 2, 3, and pages 2 and 3 are
						// requested.
						if (tm==1) {
							time += 1;
							getputtime(time);
						}else if(pm==1){
							price += 1;
							getprice(price);
						}else if(page>=1){
							page+=1;
							getsearch(page);
						}
					}
					// 判断滚动到顶部
					if (listview.getFirstVisiblePosition() == 0) {
					}
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				
			}
		});
		
		//list_item点击事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(SearchMainActivity.this, Currentbid.class);
				// position indexes list directly, which matches the rows because the adapter is
				// built over this same list.
				intent.putExtra("user", list.get(position));
				startActivity(intent);
				
			}
		});
	}
	
	/**
	 * Builds a findServiceByFilter request from the current filter and sort fields plus the given
	 * page. The key is always empty here, so the typed keyword is not combined with filters.
	 */
	private void getputtime(int Page){
		try {
			METHODNAME = "findServiceByFilter";
			request = new SoapObject("http://biz.com/", METHODNAME);
			request.addProperty("key", "");
			request.addProperty("cateId", category_id);
			// 最小价格
			Log.i("searchlogmin", min_price+"ooooooooooooo"+max_price);
			request.addProperty("lowPrice", Double.parseDouble(min_price));
			// 最大价格
			request.addProperty("highPrice", Double.parseDouble(max_price));
			// 交易方式
			if(buying_type.equals("1")){
				request.addProperty("serviceModeCheck", false);
			}else{
				request.addProperty("serviceModeCheck", true);
			}
			// 门店服务
			if(shop.equals("0")){
				request.addProperty("shopService", false);
			}else{
				request.addProperty("shopService", true);
			}
			// 在线服务
			if(online.equals("0")){
				request.addProperty("onlineService", false);
			}else{
				request.addProperty("onlineService", true);
			}
			// 上门服务
			if(onsite.equals("0")){
				request.addProperty("onsiteService", false);
			}else{
				request.addProperty("onsiteService", true);
			}
			// 拍卖方式
			request.addProperty("buyMode", Integer.parseInt(buyMode));
			// 价格排序
			request.addProperty("priceOrder", priceOrder);
			// 时间排序
			request.addProperty("timeOrder", timeOrder);
			request.addProperty("hot", false);
			request.addProperty("pageIndex", Page);
			request.addProperty("userTimeZone", "");
	
			// myhandler goes with the request, and the reply is read in MyHandler.handleMessage.
			new HttpConnectNoPagerUtil(SearchMainActivity.this,myhandler, URL, null, null,
					null, null, request, "http://biz.com/", METHODNAME);
			Log.i("searchlog search", "findServiceByFilter已发送");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Builds the same request as getputtime, apart from the log line; which mode keeps paging is
	 * decided by tm and pm, not by which method is called.
	 */
	private void getprice(int page){
		try {
			METHODNAME = "findServiceByFilter";
			request = new SoapObject("http://biz.com/", METHODNAME);
			request.addProperty("key", "");
			request.addProperty("cateId", category_id);
			// 最小价格
			request.addProperty("lowPrice", Double.parseDouble(min_price));
			// 最大价格
			request.addProperty("highPrice", Double.parseDouble(max_price));
			// 交易方式
			if(buying_type.equals("1")){
				request.addProperty("serviceModeCheck", false);
			}else{
				request.addProperty("serviceModeCheck", true);
			}
			// 门店服务
			
			Log.i("searchlogshop", shop+"ooooooooooooo"+online+"ooooooo"+onsite);
			if(shop.equals("0")){
				request.addProperty("shopService", false);
			}else{
				request.addProperty("shopService", true);
			}
			// 在线服务
			if(online.equals("0")){
				request.addProperty("onlineService", false);
			}else{
				request.addProperty("onlineService", true);
			}
			// 上门服务
			if(onsite.equals("0")){
				request.addProperty("onsiteService", false);
			}else{
				request.addProperty("onsiteService", true);
			}
			// 拍卖方式
			request.addProperty("buyMode", Integer.parseInt(buyMode));
			// 价格排序
			request.addProperty("priceOrder", priceOrder);
			// 时间排序
			request.addProperty("timeOrder", timeOrder);
			request.addProperty("hot", false);
			request.addProperty("pageIndex", page);
			request.addProperty("userTimeZone", "");
			new HttpConnectNoPagerUtil(SearchMainActivity.this, myhandler, URL, null, null,
					null, null, request, "http://biz.com/", METHODNAME);
			Log.i("searchlog ppp", "findServiceByFilter已发送");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Keyword search: only the key, the page and an empty time zone are sent, so filters and sort
	 * order do not apply. It uses a local request and leaves METHODNAME unchanged.
	 */
	private void getsearch(int page){
		String key = search.getText().toString();
		SoapObject request = new SoapObject("http://biz.com/",
				"findServicesByKey");
		request.addProperty("key", key);

		request.addProperty("pageIndex", page);
		request.addProperty("userTimeZone", "");
		new HttpConnectNoPagerUtil(SearchMainActivity.this,myhandler, URL, null, null,
				null, null, request, "http://biz.com/", "findServicesByKey");
		Log.i("searchlog", "findServicesByKey已发送");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // Runs for any request code and result code whenever an intent comes back; missing
		 // strings fall back to the same defaults the fields start with.
		 if (data != null) {
         	// The category comes from the returned intent; none (-1, any) when the filter showed 全部.
         	category_id=data.getIntExtra("cid", -1);
         	max_price=data.getExtras().getString("Max");
         	min_price=data.getExtras().getString("Min");
         	shop=data.getExtras().getString("shop");
         	online=data.getExtras().getString("online");
         	onsite=data.getExtras().getString("onsite");
         	if(max_price==null){
         		max_price="0.0";
         	}
         	if(min_price==null){
         		min_price="0.0";
         	}
         	if(shop==null){
         		shop="0";
         	}
         	if(online==null){
         		online="0";
         	}
         	if(onsite==null){
         		onsite="0";
         	}
         	buying_type="2";
         	list.clear();
         	if (adapter != null) adapter.notifyDataSetChanged();
         	// Pages on like the time sort (both send the same query).
         	tm = 1;
         	pm = 0;
         	time = 1;
         	getputtime(1);
         }
	}

	/**
	 * Property 0 of the reply SoapObject is read as a JSON array string, and "[{}]" is taken to
	 * mean no results.
	 */
	class MyHandler extends Handler {

		public MyHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				String regResult = ((SoapObject) msg.obj).getProperty(0)
						.toString();
				System.out.println("msg.toString()" + msg.toString());
				Log.i("searchlogfind", regResult);
				if (!regResult.equals("[{}]")) {
					// Example: after keyword pages (tm 0), the first time-sort reply with data
					// finds tmt 0, which differs from tm 1, so it clears list before adding.
					if(tmt!=tm){
						list.clear();
						tmt=tm;
					}
					// Any failure here is caught below, such as a missing key, bad JSON, or
					// msg.obj not being a SoapObject. Items already added stay in list, but the
					// adapter is not told of them.
					JSONArray arr = new JSONArray(regResult);
					for (int i = 0; i < arr.length(); i++) {
						Service poi = new Service();
						JSONObject arr_service=arr.getJSONObject(i);
						poi.setReference_price(arr_service.getString("reference_price"));
						poi.setService_id(arr_service.getString("service_id"));
						poi.setName(arr_service.getString("name"));
						poi.setStart_time(arr_service.getString("start_time"));
						poi.setEnd_time(arr_service.getString("end_time"));
						poi.setQuantity(arr_service.getString("quantity"));
						poi.setPrice(arr_service.getString("price"));
						poi.setIf_butout(arr_service.getString("if_buyout"));
						poi.setBidCount(arr_service.getString("bidCount"));
						poi.setHeadimg(arr_service.getString("headImg"));
						poi.setUsername(arr_service.getString("username"));
						list.add(poi);
					}
					// One adapter over list; a later response only tells it of the new rows, so
					// the list stays where it was scrolled to.
					if (adapter == null) {
						adapter = new hotdealsAdapter(SearchMainActivity.this, list);
						listview.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {
					// The no-data toast depends on time in time mode and on price otherwise. A
					// first page shows "no shuju" and a later page shows "button"; list and
					// adapter are left as they were.
					if (tm == 1) {
						if (time == 1) {
							Toast.makeText(SearchMainActivity.this, "no shuju",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(SearchMainActivity.this, "button",
									Toast.LENGTH_SHORT).show();
						}
					}else{
						if(price==1){
							Toast.makeText(SearchMainActivity.this, "no shuju",
									Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(SearchMainActivity.this, "button",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
