/*
 * Shows a paged list of services fetched by the SOAP method findServiceByFilter, sorted by publish
 * time or by price and narrowed by choices returned from FilterActivity. getputtime and getprice
 * each build the full request from the shared filter and order fields and pass it to
 * HttpConnectNoPagerUtil with myhandler. MyHandler, on the main looper, parses the reply's first
 * property as a JSON array into list and feeds one hotdealsAdapter. Scrolling to the bottom asks
 * for the next page of whichever sort mode was used last, as recorded in tm.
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
import android.widget.ListView;
import android.widget.Toast;

import com.lorvaro.adapter.hotdealsAdapter;
import com.lorvaro.application.Tapplication;
import com.lorvaro.base.BaseActivity;
import com.lorvaro.entity.Service;
import com.lorvaro.util.HttpConnectNoPagerUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class pull_to_refresh extends BaseActivity {
	/**
	 * Parsed with Double.parseDouble on every request; "0" sends 0.0, and a filter result replaces
	 * them, with a missing value becoming "0.0".
	 */
	String min_price = "0";
	String max_price = "0";
	/**
	 * "1" sends serviceModeCheck false and any other value sends true; likewise shop, online and
	 * onsite send false only for "0".
	 */
	String buying_type = "1";
	String onsite = "0";
	String online = "0";
	String shop = "0";
	/**
	 * Empty until the first page-1 request of that kind, then alternate between "DESC" and "ASC".
	 */
	String price_order = "";
	String pubtime_order = "";
	/**
	 * Sent as priceOrder and timeOrder: 0 before the first toggle, 2 for DESC, 1 for ASC. Both go
	 * into every request, so a time-sorted request still carries the last price order.
	 */
	int priceOrder=0;
	/**
	 * price and time hold the current page of each sort mode; the scroll listener increments one
	 * and requests that page.
	 */
	int price=1;
	int pm=10;
	int pmp=10;
	int timeOrder=0;
	int time=1;
	/**
	 * tm is the mode of the last request, 1 for time and 0 for price. tmt is the mode whose rows
	 * list holds; both start at 10, so the first reply always differs from tmt and clears list.
	 */
	int tm=10;
	int tmt=10;
	/**
	 * Request code passed to startActivityForResult for FilterActivity.
	 */
	protected static final int FILTER_OK = 9;
	int category_id = -1;
	String buyMode = "-1";
	Button pubtime_btn;
	Button price_btn;
	Button filter_btn;
	private static final String URL = SoapRequestParameters.COMMON_URL + "ServiceInfoBiz";
	/**
	 * Static and reassigned before each request.
	 */
	private static String METHODNAME = "";
	SoapObject request;
	private ArrayList<Service> list = new ArrayList<Service>();
	private hotdealsAdapter adapter;
	private ListView listview;
	private ImageView  bar_back;
	private MyHandler myhandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pull_to_refresh_6);
		listview = (ListView)findViewById(R.id.listView_pull_to_refresh);
		// Bound to the main looper so handleMessage can touch list, adapter and views directly.
		myhandler = new MyHandler(Looper.getMainLooper());
		bar_back = (ImageView)findViewById(R.id.fl_navi_left_btn);
		bar_back.setOnClickListener(new Button.OnClickListener() {  
            public void onClick(View v) {
            	pull_to_refresh.this.finish();
            }  
        });
		pubtime_btn= (Button)findViewById(R.id.pubtime_btn_pull_to_refresh);
		price_btn= (Button)findViewById(R.id.price_btn_pull_to_refresh);
		filter_btn= (Button)findViewById(R.id.filter_btn_pull_to_refresh);
		// Initial load: page 1 by publish time, which also sets pubtime_order from "" to DESC.
		getputtime(1);
		/*
		 * 发布新排序
		 */
		pubtime_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getputtime(1);
			}
		});
		/*
		 * 价格排序
		 */
		price_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getprice(1);
			}
		});
		/*
		 * 打开FilterActivity进行筛选
		 */
		filter_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(pull_to_refresh.this,FilterActivity.class);
				startActivityForResult(intent, FILTER_OK);
			}
		});
		/*
		 * 滑动事件
		 */
		listview.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch(scrollState){
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE :
					// 滑到底部时加载下一页
					if(listview.getLastVisiblePosition()==listview.getCount()-1)
						if(tm==1){
							time++;
							getputtime(time);
						}else{
							price++;
							getprice(price);
						}
					if(listview.getFirstVisiblePosition()==0);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING :
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL :
					break;
				}
			}
		});
		/*
		 * 条目点击事件
		 */
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(pull_to_refresh.this, Currentbid.class);
				// Passing a Service through putExtra requires it to be Serializable or Parcelable.
				intent.putExtra("user", list.get(arg2));
				startActivity(intent);
			}
		});
	}


	/**
	 * Each call for page 1 moves the publish-time order one step: "" becomes DESC, DESC becomes ASC,
	 * and ASC becomes DESC; a later page keeps the order. i is sent as pageIndex.
	 */
	private void getputtime(int i){
		// Set before sending so the handler can tell page 1 from later pages when choosing its
		// toast.
		time=i;// 排序、筛选从第1页重来
		// The order steps only for page 1; this if covers the whole if/else chain below, so paging
		// keeps the current order.
		if(i==1)
		if("".equals(pubtime_order)){
			pubtime_order = "DESC";
			timeOrder=2;
		}else 
			if("DESC".equals(pubtime_order)){
				pubtime_order = "ASC";
				timeOrder=1;
				//时间正序
				pubtime_btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_up, 0);
			}else {
				pubtime_order = "DESC";
				timeOrder=2;
				pubtime_btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_down, 0);
				//时间逆序
			}

		// Page 1 empties the list so the new order or filter replaces the old rows instead of
		// adding to them.
		if(i==1){
			list.clear();
			if(adapter!=null) adapter.notifyDataSetChanged();
		}
		// Marks time mode for paging and for the handler's mode check.
		tm =1;
		try {
			METHODNAME = "findServiceByFilter";
			request = new SoapObject("http://biz.com/", METHODNAME);
			request.addProperty("key", "");	
			request.addProperty("cateId", category_id);
			Log.i("devmin",min_price+"ooooooooooooo"+max_price);
			// A non-numeric price throws NumberFormatException, caught below, and then no request
			// is sent.
			request.addProperty("lowPrice",Double.parseDouble(min_price));
			request.addProperty("highPrice", Double.parseDouble(max_price));

			if(buying_type.equals("1")){
				request.addProperty("serviceModeCheck",false);
			}else{
				request.addProperty("serviceModeCheck",true);
			}
			if(shop.equals("0")){
				request.addProperty("shopService",false);
			}else{
				request.addProperty("shopService", true);
			}
			if(online.equals("0")){
				request.addProperty("onlineService",false);
			}else{
				request.addProperty("onlineService",true);
			}
			if(onsite.equals("0")){
				request.addProperty("onsiteService",false);
			}else{
				request.addProperty("onsiteService", true);
			}
			// buyMode is not reassigned in this class, so it always sends -1.
			request.addProperty("buyMode", Integer.parseInt(buyMode));
			request.addProperty("priceOrder", priceOrder);
			request.addProperty("timeOrder", timeOrder);
			request.addProperty("hot", false);
			request.addProperty("pageIndex",i);
			request.addProperty("userTimeZone", "");
			// The instance is not stored; it gets myhandler, whose handleMessage reads msg.obj as
			// the SoapObject reply.
			new HttpConnectNoPagerUtil(
					pull_to_refresh.this,myhandler,
					URL,null,null,null,null,request,"http://biz.com/",METHODNAME);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	private void getprice(int i){
		// Same stepping as getputtime for price: "" becomes DESC, DESC becomes ASC with
		// filter_down_up, ASC becomes DESC with filter_up_down, only on page 1.
		price=i;// 排序从第1页重来
		if(i==1)
		if("".equals(price_order)){
			price_order = "DESC";
			priceOrder=2;
		}else 
			if("DESC".equals(price_order)){
				price_order = "ASC";
				priceOrder=1;
				price_btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_down_up, 0);
			} else{
				price_order = "DESC";
				priceOrder=2;
				price_btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_up_down, 0);
			}

		if(i==1){
			list.clear();
			if(adapter!=null) adapter.notifyDataSetChanged();
		}
		// Marks price mode, so scrolling now pages through price order.
		tm = 0;
		try {
			METHODNAME = "findServiceByFilter";
			request = new SoapObject("http://biz.com/", METHODNAME);
			request.addProperty("key", "");	
			request.addProperty("cateId", category_id);
			request.addProperty("lowPrice",Double.parseDouble(min_price));
			request.addProperty("highPrice", Double.parseDouble(max_price));	
			if(buying_type.equals("1")){
				request.addProperty("serviceModeCheck",false);
			}else{
				request.addProperty("serviceModeCheck",true);
			}
			Log.i("devshop",shop+"ooooooooooooo"+online+"ooooooo"+onsite);
			if(shop.equals("0")){
				request.addProperty("shopService",false);
			}else{
				request.addProperty("shopService", true);
			}
			if(online.equals("0")){
				request.addProperty("onlineService",false);
			}else{
				request.addProperty("onlineService",true);
			}
			if(onsite.equals("0")){
				request.addProperty("onsiteService",false);
			}else{
				request.addProperty("onsiteService", true);
			}
			request.addProperty("buyMode", Integer.parseInt(buyMode));
			request.addProperty("priceOrder", priceOrder);
			request.addProperty("timeOrder", timeOrder);
			request.addProperty("hot", false);
			request.addProperty("pageIndex",i);
			request.addProperty("userTimeZone", "");
			new HttpConnectNoPagerUtil(
					pull_to_refresh.this,myhandler,
					URL,null,null,null,null,request,"http://biz.com/",METHODNAME);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*
	 * 从filter页面返回的数据信息
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Only a null Intent is skipped; requestCode and resultCode are not checked, so any
			// result carrying data applies the filter.
			if(data!=null){
				// Category comes from the application's static field, not from the returned
				// extras.
				category_id=Tapplication.categoryid;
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
				
				// "2" makes every later request send serviceModeCheck true.
				buying_type="2";
				// Reloads page 1, which also steps the time order because pubtime_order is no
				// longer empty: for example DESC becomes ASC.
				getputtime(1);
			}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	class MyHandler extends Handler {
		public MyHandler(Looper L){
			super(L);
		}
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			try {
				// A reply that is not a SoapObject, or has no property 0, throws and is caught at
				// the end.
				SoapObject result = (SoapObject) msg.obj;
				String regResult = (result.getProperty(0)).toString();
				System.out.println("msg.toString()"+msg.toString());
				Log.i("devfind", regResult);
				// The literal "[{}]" is treated as an empty page.
				if(!regResult.equals("[{}]")){
					System.out.println("have data ");
					// If the sort mode changed since the rows were loaded, drop them before adding
					// the new page.
					if(tmt!=tm){
						list.clear();
						tmt=tm;
					}
					JSONArray array = new JSONArray(regResult);
					for (int i = 0; i < array.length(); i++) {
						Service service = new Service();
						JSONObject obj = array.getJSONObject(i);
						// getString throws JSONException if a key is absent. The rest of the
						// response is then skipped, and the adapter is not told of the rows.
						service.setReference_price(obj.getString("reference_price"));
						service.setService_id(obj.getString("service_id"));
						service.setName(obj.getString("name"));
						service.setStart_time(obj.getString("start_time"));
						service.setEnd_time(obj.getString("end_time"));
						service.setQuantity(obj.getString("quantity"));
						service.setPrice(obj.getString("price"));
						service.setIf_butout(obj.getString("if_buyout"));
						service.setBidCount(obj.getString("bidCount"));
						service.setHeadimg(obj.getString("headImg"));
						service.setUsername(obj.getString("username"));
						list.add(service);
					}
					// One adapter over list; a later page only tells it of the new rows.
					if(adapter==null){
						adapter = new hotdealsAdapter(pull_to_refresh.this, list);
						listview.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
				}else{
					// Example: an empty reply for time page 1 shows "没有数据"; for time page 3 it
					// shows "底部". The mode's page counter still holds the number that came back
					// empty.
					if(tm==1){
						if(time==1){
							Toast.makeText(pull_to_refresh.this, "没有数据", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(pull_to_refresh.this, "底部", Toast.LENGTH_SHORT).show();
						}
					}else{
						if(price==1){
							Toast.makeText(pull_to_refresh.this, "没有数据", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(pull_to_refresh.this, "底部", Toast.LENGTH_SHORT).show();
						}
					}
				}
			} catch (Exception e) {
				// Any parse or cast failure is only printed; rows added before the failure stay in
				// list.
				e.printStackTrace();
			}

		}
	};
}
