/*
 * Home screen of a bidding marketplace. It sets up a left sliding menu, a list of nearby services
 * with pull-to-refresh and paging, cascading province, city and district pickers that filter that
 * list, and badges counting reminders and unread messages. Network work runs on plain worker
 * threads or through HttpConnectNoPagerUtil, and results come back as Messages to Handlers on the
 * main looper. The instance-initializer `handler` turns the codes USERINFO and 1–6 into UI
 * updates. Reminder and message counts build up in the static `type`, `letter` and four static
 * lists, which getRM clears and refills every five minutes by way of ThreadShow and `times`.
 */
package com.lorvaro;

import com.lorvaro.util.SoapRequestParameters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lorvaro.adapter.NearbyServiceAdaptrer;
import com.lorvaro.adapter.hotdealsAdapter;
import com.lorvaro.adapter.nearByserviceAdapter;
import com.lorvaro.application.Tapplication;
import com.lorvaro.base.BaseActivity;
import com.lorvaro.entity.CurrentbidSTEntity;
import com.lorvaro.entity.Service;
import com.lorvaro.entity.User;
import com.lorvaro.entity.cantonbizentity.CantonBizCity;
import com.lorvaro.entity.cantonbizentity.CantonBizCounty;
import com.lorvaro.entity.cantonbizentity.CantonBizProvince;
import com.lorvaro.util.HttpConnectNoPagerUtil;
import com.lorvaro.util.http.CantonBiz;
import com.lorvaro.util.http.ServiceInfoBiz;
import com.lorvaro.util.http.UserBiz;
import com.lorvaro.util.universalimageloaderutils.ImageLoaderHelper;
import com.lorvaro.widget.LoadMoreListView;
import com.lorvaro.widget.LoadMoreListView.OnLoadMoreListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.slidingmenu.lib.SlidingMenu;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Silences lint for the non-static Handler subclasses and anonymous Handlers below, which hold a
 * reference to this activity.
 */
@SuppressLint({ "NewApi", "HandlerLeak" })
public class MainActivity extends BaseActivity implements OnClickListener,OnRefreshListener, OnLoadMoreListener{

	// Kept as a field so the anonymous handler can build adapters and Toasts without qualifying
	// the outer instance.
	private Context context = this;
	
	Spinner spinner_sheng,spinner_shi,spinner_qu;
	
	// Province, city and district pickers bound to the spinner_sheng, spinner_shi and spinner_qu
	// views; handler codes 1, 2 and 3 fill them in that order.
	private Spinner spinner1,spinner2,spinner3;

	
	// Each of these three buttons opens WBSActivity, passing pagenumber 1, 2 or 3 respectively.
	private Button watching, buying, selling;
	public Service user;
	// Filled by the worker thread in initHttpUserInfo and null until it finishes, which is why the
	// button listeners check it before reading the image.
	private User userInfo;

	nearByserviceAdapter adapter;
	hotdealsAdapter adapter2;

	// 菜单
	Button sell_your_service_btn,header_iv_btn;
	SlidingMenu menu;
	ImageView headimg,navi_right_category_ic, menu_right_arrow,fl_navi_left_person_ic;
	LinearLayout imgname, logout_menu, remenders_menu, message_menu,
			nearbyseller_menu, nearbyservice_menu, recommendation_menu,
			setting_menu,favoriteseller_menu;
	TextView home_hosp_name;
	private TextView menu_username;

	DisplayMetrics displayMetrics; 
	
	// Badge for the reminder count `type`; countor2 is the badge for the message count `letter`.
	private static TextView countor1;
	private TextView countor2;
	// Set to 1 only when the user accepts the location dialog.
	private int df = 0;
    // Unread-message total. ToUserhandler and FromUserhandler add to it, and it is static so those
    // static nested handlers can reach it. getRM resets it, and it is also zeroed after it is
    // shown on countor2.
    private static int letter = 0;
    // Reminder total. Counthandler, checkReminder and Buyinfohandler add to it; getRM resets it,
    // and it is zeroed after it is shown on countor1.
    private static int type = 0;
    
    // Assigned in the instance initializer at the end of the class, so it already exists when
    // onCreate starts the worker threads that post to it.
    private Handler handler;
    
    // Message code for the user-info result; it is kept apart from codes 1–6, which `handler` also
    // dispatches.
    final private int USERINFO = 100; 
    
    private RelativeLayout search;
    
	// Endpoint for service queries (watching list, findServiceById); the four below add area,
	// user, message and bidding endpoints on the same base.
	private static final String URL = SoapRequestParameters.COMMON_URL + "ServiceInfoBiz";
	private static final String URL1 = SoapRequestParameters.COMMON_URL + "CantonBiz";
	private static final String UURL = SoapRequestParameters.COMMON_URL + "UserBiz";
	private static final String MESSAGEURL = SoapRequestParameters.COMMON_URL + "MessageBiz";
	private static final String BIDURL = SoapRequestParameters.COMMON_URL + "BiddingActivityBiz";
	private static String METHODNAME = "";
	SoapObject request;
	SoapObject request1;
	SoapObject request2;
	SoapObject request3;
	private String m;
	
	
	// These three area lists are written by worker threads and read on the main thread by handler
	// codes 1–3. The spinner listeners also use them to map a selected position to its id.
	private ArrayList<CantonBizProvince> provinces = null;
	private ArrayList<CantonBizCity> cities = null;
	private ArrayList<CantonBizCounty> countys = null;
	
	// Selected province, city and district names joined with no separator. It stays null until a
	// district is picked, so the first list loads query with null.
	private String adress = null;
	// Backing list of main_listView. Code 4 replaces it and code 5 appends a page to it. Item
	// clicks index into it by position.
	private ArrayList<Service> server = null;
	private NearbyServiceAdaptrer serveradapter = null; 
	// `index` is the last page requested by onLoadMore; handler code 4 resets it to 1.
	private int pageindex = 1,index = 1;

	
	ArrayAdapter<String> cityadapter,countyadapter;
	
	private boolean mn = true;
	
	// Created in setHandler; getRM passes them to its requests, so setHandler must run before
	// getRM.
	private BuyingListhandler buyinglisthandler;
	private SellingListhandler sellinglisthandler;
	// time_from of the last slot examined in Buyinfohandler.
	private String fromtime;
	// `city`, `province` and `district` come from the last location fix and feed the confirmation
	// dialog.
	private String city ;
	private String province;
	private String district;
	
    // Bought and sold services collected during one getRM cycle. Buyinfohandler matches
    // findServiceById replies against it by service id. getRM replaces it with a fresh list.
    private ArrayList<Service> purchaseArray;
	
    // Reminder lists passed to the reminders screen. sArray holds bought services starting within
    // 180 minutes. wArray holds watched services ending within 30 minutes. bhArray and shArray
    // hold bought (bs "0") and other purchaseArray entries whose service has a time slot starting
    // within 30 minutes.
    private static ArrayList<Service> sArray = new ArrayList<Service>();
    private static ArrayList<Service> wArray = new ArrayList<Service>();
    private static ArrayList<Service> bhArray = new ArrayList<Service>();
    private static ArrayList<Service> shArray = new ArrayList<Service>();
    
    private Buyinfohandler buyinfohandler;
    
    private FromUserhandler fromUserhandler;
    private ToUserhandler toUserhandler;
    
    private Counthandler counthandler;
    private WatchingListhandler watchinglisthandler;
    // Time slots parsed from the most recent findServiceById reply.
    private ArrayList<CurrentbidSTEntity> stlist;
    
    // Location confirmation dialog; each location callback with a province builds and shows a new
    // one.
    AlertDialog dialog ;
    
    private LocationClient locationClient;
    private BDLocationListener locationListener;
    
    private SwipeRefreshLayout swip;

    private LoadMoreListView main_listView;
    
    // Runs ThreadShow; started in setHandler and interrupted in onDestroy.
    private Thread timerThread;
    
	// The call order matters. initView creates the views and three handlers, setListener needs
	// those views, and setHandler must precede getRM, which passes its handlers. The list and area
	// loads post to the already-built `handler`.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView; Android rejects window features requested after content
		// is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		initView();//初始化文本控件
		initHttpUserInfo();//初始化网络请求
		setListener();//设置事件监听
		setHandler();
		getRM();
		setBaiduView();
		initListData();
		getData();
	}

	// Fetches page 1 of nearby services for the current `adress` on a worker thread. A non-null
	// result posts code 4, which binds the adapter; a null result posts nothing, so the list stays
	// empty.
	private void initListData() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				server = ServiceInfoBiz.getNearbyService(adress, 1);
				if (server!=null) {
					
					handler.sendEmptyMessage(4);
				}
			}
		}).start();
	}

	// Loads the province list off the main thread; handler code 1 fills spinner1 from it.
	private void getData() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				provinces = CantonBiz.getProvince();
				if (provinces!=null) {
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}
	
	// `index` is the province's state id. The result goes to `cities`, and code 2 fills spinner2.
	private void getshiData(final int index){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				cities = CantonBiz.getCity(index);
				if (cities!=null) {
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}
	
	// `index` is the city's id. The result goes to `countys`, and code 3 fills spinner3.
	private void getquData(final int index){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				countys = CantonBiz.getCounty(index);
				if (countys!=null) {
					handler.sendEmptyMessage(3);
				}
			}
		}).start();
	}
	
	private void setHandler() {
		buyinglisthandler = new BuyingListhandler(getMainLooper());
		sellinglisthandler = new SellingListhandler(getMainLooper());
		watchinglisthandler = new WatchingListhandler(getMainLooper());
		// Starts the five-minute loop; each tick posts what 1 to `times`, which calls getRM on the
		// main thread.
		timerThread = new Thread(new ThreadShow());
		timerThread.start();

	}

	// Reads uid from the "USERID" preferences and needs it to parse as an int; the empty default
	// does not. On success code USERINFO loads the avatar.
	private void initHttpUserInfo() {
		new Thread(new Runnable() {
			
			@SuppressLint("ShowToast")
			@Override
			public void run() {
				userInfo = UserBiz.findUserHomePageInfo(Integer.parseInt(getSharedPreferences("USERID", MODE_PRIVATE).getString("uid", "")));
				if (userInfo != null) {
					handler.sendEmptyMessage(USERINFO); 
				}
			}
		}).start();
	}

	private void initView() {
		search = (RelativeLayout) findViewById(R.id.search);
		displayMetrics = new DisplayMetrics(); 
		// Screen metrics read here size the sliding menu below.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		//栈
		(Tapplication.list).add(MainActivity.this);
		
        // These three spinner lookups bind the province, city and district pickers.
        fl_navi_left_person_ic = (ImageView) findViewById(R.id.fl_navi_left_person_ic);
		
   		spinner1 = (Spinner) findViewById(R.id.spinner_sheng);
		spinner2 = (Spinner) findViewById(R.id.spinner_shi);
		spinner3 = (Spinner) findViewById(R.id.spinner_qu);

		sell_your_service_btn = (Button) findViewById(R.id.sell_your_service_btn);
		// 菜单
		navi_right_category_ic =  (ImageView) findViewById(R.id.fl_navi_right_category_ic);

		//menu配置
		menu = new SlidingMenu(MainActivity.this);
		//menu滑入模式
		menu.setMode(SlidingMenu.LEFT);
		//menu 手势
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// 设置阴影宽度
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// Multiplying before the integer division keeps precision. For a 1080 px wide screen,
		// 1080*415/480 = 448200/480 = 933 px.
		menu.setBehindWidth(415*displayMetrics.widthPixels/480);

		menu.setFadeDegree(0.35f);
		// Wraps the activity's content view, so this runs after setContentView in onCreate.
		menu.attachToActivity(MainActivity.this, SlidingMenu.SLIDING_CONTENT); 
	

		// The menu layout is now inside the activity's view tree, which is why the findViewById
		// calls that follow can find its rows and buttons.
		menu.setMenu(R.layout.menu_21);
		home_hosp_name = (TextView)findViewById(R.id.home_hosp_name);
		imgname = (LinearLayout) findViewById(R.id.hearder_linear_21);

		logout_menu = (LinearLayout) findViewById(R.id.logout_menu_layout);
		remenders_menu = (LinearLayout) findViewById(R.id.remenders_menu_layout);
		message_menu = (LinearLayout) findViewById(R.id.message_menu_layout);
		nearbyseller_menu = (LinearLayout) findViewById(R.id.nearby_seller_menu_layout);
		favoriteseller_menu = (LinearLayout) findViewById(R.id.favorite_seller_menu_layout);
		nearbyservice_menu = (LinearLayout) findViewById(R.id.nearby_service_menu_layout);
		recommendation_menu = (LinearLayout) findViewById(R.id.recommendation_menu_layout);
		setting_menu = (LinearLayout) findViewById(R.id.setting_menu_layout);
		menu_right_arrow = (ImageView) findViewById(R.id.menu_right_arrow);
		
		watching = (Button) findViewById(R.id.slider_watching);
		watching.getText().toString();
		buying = (Button) findViewById(R.id.slider_buying);
		selling = (Button) findViewById(R.id.slider_selling);
		
		countor1 = (TextView) findViewById(R.id.countorang1_ppt_49);
		countor2 = (TextView) findViewById(R.id.countorang2_ppt_49);
		// Counthandler, ToUserhandler and FromUserhandler are built here on the main looper,
		// before getRM hands them to its requests.
		counthandler = new Counthandler(getMainLooper());
		toUserhandler = new ToUserhandler(getMainLooper());
		fromUserhandler = new FromUserhandler(getMainLooper());
		
		headimg	= (ImageView) findViewById(R.id.hearder_round_menu_21);	
		menu_username = (TextView) findViewById(R.id.user_name_text);
		// Shows the stored username, or an empty string when none is saved.
		menu_username.setText(getSharedPreferences("USERID", MODE_PRIVATE).getString("username", ""));
		
		buyinfohandler = new Buyinfohandler(getMainLooper());
		
		swip = (SwipeRefreshLayout) findViewById(R.id.swip_index);
        swip.setColorSchemeColors(getResources().getColor(R.color.gplus_color_1),
                getResources().getColor(R.color.gplus_color_2),
                getResources().getColor(R.color.gplus_color_3),
                getResources().getColor(R.color.gplus_color_4));
        // Pull-to-refresh calls onRefresh; scrolling to the end of main_listView calls onLoadMore.
        swip.setOnRefreshListener(this);
        main_listView = (LoadMoreListView) findViewById(R.id.main_listView);
        main_listView.setOnLoadMoreListener(this);
	}

	
	// Dispatches clicks from the menu rows and the two header icons; a few other views have their
	// own listeners in setListener.
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hearder_linear_21:
			Intent intentUserInfoActivity = new Intent(this,UserInfoActivity.class);
			SharedPreferences sr= getSharedPreferences("USERID", MODE_PRIVATE);
			String uid=sr.getString("uid", "");
			intentUserInfoActivity.putExtra("uid",uid);
			startActivity(intentUserInfoActivity);
			break;
		case R.id.menu_right_arrow:
			// Copies the pending counts into the badges and zeroes them, so opening the menu again
			// shows nothing new until the next getRM cycle adds to them. A zero count leaves the
			// badge as it was.
			if (letter!=0) {
				countor2.setVisibility(View.VISIBLE);
				countor2.setText(String.valueOf(letter));
				letter=0;
				
			}
			if (type!=0) {
				countor1.setVisibility(View.VISIBLE);
				countor1.setText(String.valueOf(type));
				type=0;

			}
			menu.toggle();
			break;
		case R.id.remenders_menu_layout:
			Intent intentReminders_ppt_49Activity = new Intent(this,Reminders_ppt_49Activity.class);

			// Each list goes through the Serializable overload of putExtra, so every Service
			// inside must be serializable at runtime.
			intentReminders_ppt_49Activity.putExtra("startsv", sArray);
			intentReminders_ppt_49Activity.putExtra("watching", wArray);
			intentReminders_ppt_49Activity.putExtra("checkbh", bhArray);
			intentReminders_ppt_49Activity.putExtra("checksh", shArray);
			startActivity(intentReminders_ppt_49Activity);
			// The reminder badge is hidden once the reminders screen is opened; the message badge
			// is hidden the same way below.
			countor1.setVisibility(View.GONE);
			break;
		case R.id.message_menu_layout:
			Intent intentMessageActivity = new Intent(this,MessageActivity.class);
			startActivity(intentMessageActivity);
			countor2.setVisibility(View.GONE);
			break;
		case R.id.nearby_seller_menu_layout:
			Intent intentNearSellerActivity = new Intent(this,NearSellerActivity.class);
			// NearSellerActivity is told which list to show: 0 here, and 1 for the nearby-service
			// row.
			intentNearSellerActivity.putExtra("sellerorservice", 0);
			startActivity(intentNearSellerActivity);
			break;
		case R.id.favorite_seller_menu_layout:
			Intent intentFavoriteActivity = new Intent(this,FavoriteActivity.class);
			startActivity(intentFavoriteActivity);
			break;
		case R.id.nearby_service_menu_layout:
			Intent intentNearSellerActivity1 = new Intent(this,NearSellerActivity.class);
			intentNearSellerActivity1.putExtra("sellerorservice", 1);
			startActivity(intentNearSellerActivity1);
			break;	
		case R.id.logout_menu_layout:
			// Logging out wipes every key in "USERID", including uid, then opens login and
			// finishes this screen so back does not return to it.
			SharedPreferences se = getSharedPreferences("USERID",MODE_PRIVATE);
			se.edit().clear().commit();
			Intent intentlogin = new Intent(context,LoginActivity.class);
			startActivity(intentlogin);
			finish();
			break;
		// Same badge-and-toggle behavior as the menu arrow above.
		case R.id.fl_navi_left_person_ic:
			if (letter!=0) {
				countor2.setVisibility(View.VISIBLE);
				countor2.setText(String.valueOf(letter));
				letter=0;
			}
			if (type!=0) {
				countor1.setVisibility(View.VISIBLE);
				countor1.setText(String.valueOf(type));
				type=0;
			}
			menu.toggle();
			break;
		case R.id.fl_navi_right_category_ic:
			Intent intent=new Intent(this,CategoryListActivity1.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	// Must run after initView, since every view it touches is looked up there.
	private void setListener() {
		navi_right_category_ic.setOnClickListener(this);
		fl_navi_left_person_ic.setOnClickListener(this);
		imgname.setOnClickListener(this);
		logout_menu.setOnClickListener(this);
		menu_right_arrow.setOnClickListener(this);
		remenders_menu.setOnClickListener(this);
		message_menu.setOnClickListener(this);
		nearbyseller_menu.setOnClickListener(this);
		favoriteseller_menu.setOnClickListener(this);
		nearbyservice_menu.setOnClickListener(this);

		recommendation_menu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,RecommendationListActivity.class);
				
				// Passes the stored uid as a string, unlike the int form used in the SOAP
				// requests.
				intent.putExtra("uid",getSharedPreferences("USERID", MODE_PRIVATE).getString("uid", ""));
				intent.putExtra("default",0);
				startActivity(intent);
			}
		});
		setting_menu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,SettingActivity.class);
				startActivity(intent);
			}
		});
		watching.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,WBSActivity.class);
				// If the user-info fetch has not finished, an empty image string is sent instead.
				intent.putExtra("headimage", userInfo != null ? userInfo.getUserImage() : "");
				intent.putExtra("pagenumber", 1);
				startActivity(intent);
			}
		});
		buying.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,WBSActivity.class);
				intent.putExtra("headimage", userInfo != null ? userInfo.getUserImage() : "");
				intent.putExtra("pagenumber", 2);
				startActivity(intent);
			}
		});
		selling.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,WBSActivity.class);
				intent.putExtra("headimage", userInfo != null ? userInfo.getUserImage() : "");
				intent.putExtra("pagenumber", 3);
				startActivity(intent);
			}
		});
		
		sell_your_service_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MainActivity.this,StartwithTitle.class);
				intent.putExtra("init", 1);
				startActivity(intent);
			}
		});
		
		main_listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent(MainActivity.this, Currentbid.class);
				// `position` indexes `server` directly, so the list and adapter must stay in sync
				// with it.
				intent.putExtra("user", server.get(position));
				startActivity(intent);
			}
		});
		
		search.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, SearchMainActivity.class);
				startActivity(intent);
			}
		});
		
	}
	
	// Starts location updates with address detail turned on, so callbacks carry province, city and
	// district; MyLocationListener receives them.
	private void setBaiduView(){
		locationClient = new LocationClient(getApplicationContext());
		locationListener = new MyLocationListener();
		locationClient.registerLocationListener(locationListener);
		LocationClientOption locOption = new LocationClientOption();
		locOption.setIsNeedAddress(true);
		locOption.setNeedDeviceDirect(true);
		locationClient.setLocOption(locOption);
		locationClient.start();
	}
	
	
	// Stops location updates and interrupts timerThread so ThreadShow returns from its sleep.
	// Pending what 1 messages are removed so getRM does not run after the screen is gone.
	@Override 
    protected void onDestroy() {
        super.onDestroy();
        locationClient.unRegisterLocationListener(locationListener);
        locationClient.stop();
        timerThread.interrupt();
        times.removeMessages(1);
    }
	
	// For each fix with a province, it stores the province's first two characters in
	// Tapplication.shi at once. It then asks the user to confirm before writing the address and
	// coordinates.
	class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(final BDLocation location) {
			if (location != null && location.getProvince() != null) {
				province = location.getProvince();
				Tapplication.shi = province.substring(0, 2);
				city = location.getCity();
				district = location.getDistrict();
				 dialog = new AlertDialog.Builder(MainActivity.this).setTitle("是否定位到当前位置")
						.setMessage(province+ "-" + city + "-" + district)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) 
							{
								String n= province.substring(0, 2);
								Log.i("当前省份为", n+"");
								df = 1;
								// The stored address joins the two-character province, city and
								// district with "-".
								Tapplication.address = n+ "-" + city + "-" + district;
								Tapplication.Latitude = location.getLatitude();
								Tapplication.Longitude = location.getLongitude();
							} 
						})
						.setNegativeButton("取消", null).create();
						dialog.show();

			}
		}
	}
	  //主页默认5min进行一次数据请求
	private void getRM() {
		// Clears the counters and reminder lists, then sends eight requests whose replies arrive
		// asynchronously and refill them. The badges only show the totals the next time the menu
		// is opened.
		letter = 0;
		type = 0;
		sArray.clear();
		wArray.clear();
		bhArray.clear();
		shArray.clear();
		// Fresh per cycle; the buying and selling handlers append to it and Buyinfohandler reads
		// it.
		purchaseArray = new ArrayList<Service>();
		
		
		//getMyBuyingActiveWebservice
			SoapObject request = new SoapObject(
					"http://biz.com/", "getBuyingList");
			// Every request rereads uid from preferences and needs it to parse as an int.
			request.addProperty("uid", Integer.parseInt((getSharedPreferences("USERID", MODE_PRIVATE).getString("uid", ""))));
			request.addProperty("userTimeZone", "");
			new HttpConnectNoPagerUtil(MainActivity.this, buyinglisthandler,
					BIDURL, null, null, null, null, request,
					"http://biz.com/", "getBuyingList");
			
			// GETSELLINGLIST 
			SoapObject request3 = new SoapObject(
					"http://biz.com/", "getSellingList");
			request3.addProperty("uid", Integer.parseInt((getSharedPreferences("USERID", MODE_PRIVATE).getString("uid", ""))));
			request3.addProperty("userTimeZone", "");
			new HttpConnectNoPagerUtil(MainActivity.this, sellinglisthandler,
					BIDURL, null, null, null, null, request3,
					"http://biz.com/", "getSellingList");
			
			//getWatchingList 
			SoapObject request4 = new SoapObject(
					"http://biz.com/", "getWatchingList");
			request4.addProperty("uid", Integer.parseInt((getSharedPreferences("USERID", MODE_PRIVATE).getString("uid", ""))));
			request4.addProperty("userTimeZone", "");
			// The watching list goes to the ServiceInfoBiz endpoint, unlike the two bidding lists
			// above.
			new HttpConnectNoPagerUtil(MainActivity.this, watchinglisthandler,
					URL, null, null, null, null, request4,
					"http://biz.com/", "getWatchingList");
			
		
			//提醒箱未读状态 getInformationBoxTypeCount 
			SoapObject requ = new SoapObject(
					"http://biz.com/", "getInformationBoxTypeCount");
			requ.addProperty("uid", Integer.parseInt((getSharedPreferences("USERID", MODE_PRIVATE).getString("uid", ""))));
			// The HttpConnectNoPagerUtil object is not kept; its reply is handled only in the
			// handler passed to it.
			new HttpConnectNoPagerUtil(MainActivity.this, counthandler,
					UURL, null, null, null, null, requ,
					"http://biz.com/", "getInformationBoxTypeCount");				
			Log.i("devlog", "getInformationBoxTypeCount已发送");			
			
			//留言箱未读状态 inbox
			SoapObject request2 = new SoapObject(
					"http://biz.com/", "findMessageListAsToUser");
			request2.addProperty("toId", Integer.parseInt((getSharedPreferences("USERID", MODE_PRIVATE).getString("uid", ""))));
			// Status 0 and status 1 are both requested, and both replies go to toUserhandler, so
			// `letter` adds both array lengths.
			request2.addProperty("status", 0);
			request2.addProperty("userTimeZone", "");
			new HttpConnectNoPagerUtil(MainActivity.this, toUserhandler,
					MESSAGEURL, null, null, null, null, request2,
					"http://biz.com/", "findMessageListAsToUser");				
			Log.i("devlog", "findMessageListAsToUser已发送");	
			
			//留言箱未读状态 inbox
			SoapObject request3r = new SoapObject(
					"http://biz.com/", "findMessageListAsToUser");
			request3r.addProperty("toId", Integer.parseInt((getSharedPreferences("USERID", MODE_PRIVATE).getString("uid", ""))));
			request3r.addProperty("status", 1);
			request3r.addProperty("userTimeZone", "");
			new HttpConnectNoPagerUtil(MainActivity.this, toUserhandler,
					MESSAGEURL, null, null, null, null, request3r,
					"http://biz.com/", "findMessageListAsToUser");				
			Log.i("devlog", "findMessageListAsToUser已发送");	
			
			//留言箱未读状态 sent
			SoapObject request1 = new SoapObject(
					"http://biz.com/", "findMessageListAsFromUser");
			request1.addProperty("fromId", Integer.parseInt((getSharedPreferences("USERID", MODE_PRIVATE).getString("uid", ""))));
			request1.addProperty("status", 0);
			request1.addProperty("userTimezone", "");
			new HttpConnectNoPagerUtil(MainActivity.this, fromUserhandler,
					MESSAGEURL, null, null, null, null, request1,
					"http://biz.com/", "findMessageListAsFromUser");				
			Log.i("devlog", "findMessageListAsFromUser已发送");			
			
			//留言箱未读状态 sent
			SoapObject request2r = new SoapObject(
					"http://biz.com/", "findMessageListAsFromUser");
			request2r.addProperty("fromId", Integer.parseInt((getSharedPreferences("USERID", MODE_PRIVATE).getString("uid", ""))));
			// Like the inbox pair, status 0 and 1 both feed fromUserhandler.
			request2r.addProperty("status", 1);
			request2r.addProperty("userTimezone", "");
			new HttpConnectNoPagerUtil(MainActivity.this, fromUserhandler,
					MESSAGEURL, null, null, null, null, request2r,
					"http://biz.com/", "findMessageListAsFromUser");				
			Log.i("devlog", "findMessageListAsFromUser已发送");
			
			
	}
	
	// Handles findServiceById replies triggered by checkReminder case 3. It parses "serviceTimes"
	// into stlist, and if any slot starts in the future within 30 minutes, it files each
	// purchaseArray entry with the reply's "id" into bhArray or shArray and adds 1 to `type` for
	// it.
	@SuppressWarnings("unused")
	private class Buyinfohandler extends Handler {

		public Buyinfohandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
				return;
			}
			SoapObject result = (SoapObject) msg.obj; 
			// The reply's first property holds the JSON text.
			String regResult = result.getProperty(0).toString();
			Log.i("devlogCurrentBid", regResult);
			JSONObject object;
			try {
				object = new JSONObject(regResult);
				
					stlist = new ArrayList<CurrentbidSTEntity>();
					JSONArray starray = object.getJSONArray("serviceTimes");
					for (int i = 0; i < starray.length(); i++) {
						JSONObject stobject = starray.getJSONObject(i);
						CurrentbidSTEntity stEntity = new CurrentbidSTEntity(stobject.getInt("id"),stobject.getInt("service_id"),stobject.getString("time_from"),stobject.getString("time_to"),stobject.getString("checked"));
						stlist.add(stEntity);
						
					}
					int n = 0;
		        	if (stlist.size()!=0) {
		        		for (int i = 0; i < stlist.size(); i++) {
		    				fromtime = stlist.get(i).getTime_from();
		    				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    		        Date date = null;
		    				try {
		    					date = sdf.parse(fromtime);
		    				} catch (ParseException e) {
		    					e.printStackTrace();
		    				}
		    				Date curDate = new Date(System.currentTimeMillis());
		    				// Slots already past are skipped; only upcoming ones can trigger a
		    				// reminder.
		    				if (date.getTime() > curDate.getTime()) {
		    				long l = Math.abs(date.getTime() - curDate.getTime());
		    				// The division truncates, so a slot 29 min 59 s away gives 29 and a
		    				// slot 30 min 59 s away gives 30; both count.
		    				int minite = (int) (l/1000/60);
		    				Log.i("devlogcheck", l+"pppppppppp");
		    				Log.i("devlogcheck", minite+"pppppppppp");
		    				if (minite <= 30) {//检测出某天要倒计时提醒  30min
		    					n = 1;
		    				}

		    				}							
						}
		        	}

	        	// Matching compares service ids as strings. An entry present twice in
	        	// purchaseArray is filed, and counted, twice.
	        	if (n == 1) {
					for (int i = 0; i < purchaseArray.size(); i++) {
						if (purchaseArray.get(i).getService_id().equals(object.getString("id"))) {
							// bs "0" marks a bought entry from BuyingListhandler;
							// SellingListhandler sets "1".
							if (purchaseArray.get(i).getBs().equals("0")) {
								bhArray.add(purchaseArray.get(i));
							}else {
								shArray.add(purchaseArray.get(i));
							}
							type +=1;
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			}

	}
	
	// Turns the "active" array of a getWatchingList reply into Service objects. Each one goes to
	// checkReminder case 2, which keeps those ending within 30 minutes.
	@SuppressWarnings("unused")
	private class WatchingListhandler extends Handler {

		public WatchingListhandler(Looper looper) {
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
			Log.i("devlogWatching", regResult);
			// "{[]}" is compared literally as the empty-reply marker.
			if (!regResult
					.equals("{[]}")) {
			JSONObject object;
				try {
					object = new JSONObject(regResult);
		        	JSONArray aarray = object.getJSONArray("active");
					// An array whose text is exactly "[{}]" is skipped, so a lone empty object
					// creates no entry.
					if (!aarray.toString().equals("[{}]")) {
						for (int i = 0; i < aarray.length(); i++) {
							JSONObject aob = aarray.getJSONObject(i);
							
							Service service = new Service();
							// An empty reference_price is stored as the literal string "null".
							if (!aob.getString("reference_price").equals("")) {
								service.setReference_price(aob.getString("reference_price"));
							}else {
								service.setReference_price("null");
							}
							service.setService_id(aob.getString("service_id"));
							service.setName(aob.getString("name"));
							service.setStart_time(aob.getString("start_time"));
							service.setEnd_time(aob.getString("end_time"));
							service.setQuantity(aob.getString("quantity"));		
							service.setPrice(aob.getString("price"));
							service.setIf_butout(aob.getString("if_buyout"));
							service.setBidCount(aob.getString("bidCount"));
							service.setHeadimg(aob.getString("headImg"));
							service.setUsername(aob.getString("username"));
							checkReminder(service,2);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else {
				// An empty reply shows a long Toast instead.
				Toast.makeText(MainActivity.this, "无数剧", Toast.LENGTH_LONG).show();
			}
			
		}
	}
	
	// Turns the "history" array of a getBuyingList reply into bought entries (bs "0") and adds
	// them to purchaseArray. Each entry goes to checkReminder twice: case 1 for the 180-minute
	// start check and case 3 to fetch its time slots.
	@SuppressWarnings("unused")
	private class BuyingListhandler extends Handler {

		public BuyingListhandler(Looper looper) {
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
			Log.i("devlogbuying", regResult);
			if (!regResult
					.equals("{[]}")) {
			JSONObject object;
				try {
					object = new JSONObject(regResult);
		        	JSONArray harray = object.getJSONArray("history");
					if (!harray.toString().equals("[{}]")) {
						for (int i = 0; i < harray.length(); i++) {
							JSONObject hob = harray.getJSONObject(i);
							
							Service service = new Service();
							// The reference_price field is filled from "bid_id" for these entries.
							service.setReference_price(hob.getString("bid_id"));
							service.setService_id(hob.getString("service_id"));
							service.setName(hob.getString("name"));
							service.setStart_time(hob.getString("start_time"));
							service.setEnd_time(hob.getString("end_time"));
							service.setPrice(hob.getString("price"));
							service.setIf_butout(hob.getString("if_buyout"));
							service.setBidCount(hob.getString("bidCount"));
							service.setHeadimg(hob.getString("headImg"));
							service.setUsername(hob.getString("username"));
							service.setBs("0");
							purchaseArray.add(service);
							checkReminder(service,1);
							checkReminder(service,3);
						
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else {
				Toast.makeText(MainActivity.this, "无数剧", Toast.LENGTH_SHORT).show();
			}
			
		}

	}
	
	// Turns the "sold" array of a getSellingList reply into entries with bs "1" for purchaseArray;
	// each only gets the case 3 slot fetch. An empty reply is ignored silently.
	private class SellingListhandler extends Handler {

		public SellingListhandler(Looper looper) {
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
			Log.i("devlogselling", regResult);
			if (!regResult
					.equals("{[]}")) {
			JSONObject object;
				try {
					object = new JSONObject(regResult);
		        	JSONArray sarray = object.getJSONArray("sold");
					if (!sarray.toString().equals("[{}]")) {
						for (int i = 0; i < sarray.length(); i++) {
							JSONObject sob = sarray.getJSONObject(i);
							
							Service service = new Service();
							service.setReference_price(sob.getString("reference_price"));
							service.setService_id(sob.getString("service_id"));
							service.setName(sob.getString("name"));
							service.setStart_time(sob.getString("start_time"));
							service.setEnd_time(sob.getString("end_time"));
							service.setPrice(sob.getString("price"));
							service.setIf_butout(sob.getString("if_buyout"));
							service.setBidCount(sob.getString("bidCount"));
							service.setHeadimg(sob.getString("headImg"));
							service.setUsername(sob.getString("username"));
							service.setBs("1");
							purchaseArray.add(service);
							checkReminder(service,3);
						
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}

	}
	
	// `i` picks the check. Case 1 adds to sArray when start_time is 0–180 minutes ahead, and case
	// 2 adds to wArray when end_time is 0–30 minutes ahead; each hit adds 1 to `type`. Case 3
	// sends findServiceById so Buyinfohandler can check the slots. Empty time strings are skipped.
	private void checkReminder(Service service, int i) {

		
		switch (i) {
		case 1:
			if (!service.getStart_time().equals("")) {
				String time = service.getStart_time();
				/**
				 * 日期转毫秒
				 */
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");

				Date date = null;
				try {
					date = sdf.parse(time);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				Date curDate = new Date(System.currentTimeMillis());
				// Times are parsed in the device's default time zone. For example, a start 2 h 10
				// min from now gives 130 minutes, which is within 180, so the service is added.
				if (date.getTime() > curDate.getTime()) {
					long l = Math.abs(date.getTime() - curDate.getTime());
					int minite = (int) (l/1000/60);
					Log.i("devlogcheck", l+"pppppppppp");
					Log.i("devlogcheck", minite+"pppppppppp");
					if (minite <= 180) {//检测出某天要倒计时提醒  3小时
						sArray.add(service);
						type +=1;
					}
				}

			}
			break;		
		case 2:
			if (!service.getEnd_time().equals("")) {
				String time = service.getEnd_time();
				/**
				 * 日期转毫秒
				 */
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");

				Date date = null;
				try {
					date = sdf.parse(time);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				Date curDate = new Date(System.currentTimeMillis());
				if (date.getTime() > curDate.getTime()) {
					long l = Math.abs(date.getTime() - curDate.getTime());
					int minite = (int) (l/1000/60);
					Log.i("devlogcheck", l+"pppppppppp");
					Log.i("devlogcheck", minite+"pppppppppp");
					if (minite <= 30) {//检测出某天要倒计时提醒  30min
						wArray.add(service);
						type +=1;
					}
				}
			}
			break;	
		case 3:
		   SoapObject request5 = new SoapObject(
					"http://biz.com/", "findServiceById");
			// The service id must be numeric for Integer.valueOf.
			request5.addProperty("sid", Integer.valueOf(service.getService_id()));
			request5.addProperty("userTimeZone", "");
			new HttpConnectNoPagerUtil(MainActivity.this, buyinfohandler,
					URL, null, null, null, null, request5,
					"http://biz.com/", "findServiceById");		
			Log.i("devlog", "findServiceById\ufffd\ufffd\ufffd\u0373\u0279\ufffd");			
			break;
		default:
			break;
	}
			
	}

	

	// Static, so it can only touch static state such as `type`. It reads recentlyActivity,
	// buyerRemind and sellerRemind in turn. For each section whose "result" is the string "true",
	// every trimmed message equal to one of the listed phrases adds 1. A missing section throws
	// JSONException, which skips the sections after it.
	private static class Counthandler extends Handler {

		public Counthandler(Looper looper) {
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
			Log.i("devlogcount",regResult);
			JSONObject object;
			try {
				object = new JSONObject(regResult); 
				JSONObject ob1 = object.getJSONObject("recentlyActivity");
				if (ob1.getString("result").equals("true")) {
					Log.i("devlogcount", "r");
					JSONArray array = ob1.getJSONArray("messages");
					for (int i = 0; i < array.length(); i++) {
						// The phrases must match exactly, including the full-width exclamation
						// marks. For example, buyerRemind messages "Outbid！" and
						// "Congratulations！Send payment！" add 2.
						if (array.getJSONObject(i).getString("message").trim().equals("Write message of recommendation！")) {
							type +=1;	
						}
					}
				}
				JSONObject ob2 = object.getJSONObject("buyerRemind");
				if (ob2.getString("result").equals("true")) {
					Log.i("devlogcount", "b");
					JSONArray array = ob2.getJSONArray("messages");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obmin = array.getJSONObject(i);
						if (obmin.getString("message").trim().equals("Congratulations！Send payment！")) {
							type +=1;	
						}else if (obmin.getString("message").trim().equals("Bidding items ending soon！")) {
							type +=1;	
						}else if (obmin.getString("message").trim().equals("Service finished,leave feedback！")) {
							type +=1;	
						}else if (obmin.getString("message").trim().equals("Outbid！")) {
							type +=1;	
						}
					}
				}
				JSONObject ob3 = object.getJSONObject("sellerRemind");
				if (ob3.getString("result").equals("true")) {
					Log.i("devlogcount", "s");
					JSONArray array = ob3.getJSONArray("messages");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obmin = array.getJSONObject(i);
						if (obmin.getString("message").trim().equals("Awaiting payment！")) {
							type +=1;	
						}else if (obmin.getString("message").trim().equals("Dealwith complaint！")) {
							type +=1;	
						}else if (obmin.getString("message").trim().equals("Receive payment！")){
							type +=1;	
						}else if (obmin.getString("message").trim().equals("Selling items ending soon！")){
							type +=1;	
						}else if (obmin.getString("message").trim().equals("Service finished,leave feedback！")) {
							type +=1;	
						}
						
					}
				}
				
				 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// Adds the length of an inbox reply array to `letter`; a reply of 3 messages adds 3. The
	// literal "[{}]" is skipped so a lone empty object is not counted.
	private static class ToUserhandler extends Handler {

		public ToUserhandler(Looper looper) {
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
			Log.i("devlogcount inbox",regResult);
			
			if (!regResult.equals("[{}]")) {

			try {
				JSONArray array = new JSONArray(regResult);
				if (array.length() != 0) {
					letter +=array.length();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}			
			}
		}
	}
	// Same counting as ToUserhandler, applied to the sent-message replies.
	private static class FromUserhandler extends Handler {

		public FromUserhandler(Looper looper) {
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
			Log.i("devlogcount sent",regResult);
			
			if (!regResult.equals("[{}]")) {
				try {
					JSONArray array = new JSONArray(regResult);
					if (array.length() != 0) {
						letter +=array.length();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}			
				}
		}
	}
	
	// Time of the last back press that showed the exit hint.
	private long time = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 两秒内再按一次返回键退出
		if (keyCode == KeyEvent.KEYCODE_BACK)

		{
			// Presses at 10000 and 11500 ms are 1500 apart, within 2000, so the app exits. A
			// second press at 12500 would be 2500 apart, so the hint shows again and the timer
			// restarts.
			if (System.currentTimeMillis() - time > 2000) {
				Toast.makeText(this, "在按一次退出买比得", Toast.LENGTH_SHORT).show();
				time = System.currentTimeMillis();

			} else {
				Tapplication.exit();

			}
			// Consuming back here stops the activity from just finishing on a single press.
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

	// Reloads page 1 for the current `adress`. A null result becomes an empty list, so code 4
	// still rebinds and stops the spinner, then code 6 shows the no-more-data toast. Code 4 also
	// resets `index`, so the next load-more asks for page 2.
	@Override
	public void onRefresh() {
		Toast.makeText(MainActivity.this, "开始刷新啦", Toast.LENGTH_SHORT).show();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ArrayList<Service> refreshed = ServiceInfoBiz.getNearbyService(adress, 1);
				Log.i("server", ""+refreshed);
				server = refreshed != null ? refreshed : new ArrayList<Service>();
				handler.sendEmptyMessage(4);
				if (refreshed == null) {
					handler.sendEmptyMessage(6);
				}
			}
		}).start();
	}
	
	
	// `index` is raised before the fetch, and is not lowered when the fetch returns null, so the
	// next call asks for the page after. A page that arrives goes to code 5 and is appended.
	@Override
	public void onLoadMore() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				index +=1;
				ArrayList<Service> servers = ServiceInfoBiz.getNearbyService(adress, index);
				Log.i("servers", ""+servers);
				if (servers!=null) {
					handler.sendMessage(handler.obtainMessage(5, servers));
				}else {
					handler.sendEmptyMessage(6);
				}
				
				
			}
		}).start();
	}
	
	// Built as a field on the main thread during construction, so it uses the main looper and
	// getRM runs there.
	private Handler times = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				getRM();
			}
		};
	};
	
	
	// Loops until interrupted: it sleeps 300000 ms (five minutes), then posts what 1. An
	// interrupt, including one during the sleep, ends the loop; any other exception is printed and
	// the loop goes on.
	class ThreadShow implements Runnable {
		public void run() {
			for (;;) {
				try {
					Thread.sleep(300000);
					Message msg = new Message();
					msg.what = 1;
					times.sendMessage(msg);
				} catch (InterruptedException e) {
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	
	{
		// Runs on the main thread and applies every worker-thread result to the UI, using the
		// message codes set by the fetch methods above.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case USERINFO:
					// Loads the avatar with display options 5 and saves its URL under
					// "userimageurl" for other screens.
					ImageLoader.getInstance().displayImage(userInfo.getUserImage(), headimg, ImageLoaderHelper.getInstance(MainActivity.this).getDisplayOptions(5));
					 SharedPreferences sp = getSharedPreferences("USERID", MODE_PRIVATE);
					   SharedPreferences.Editor edit = sp.edit();
					   edit.putString("userimageurl", userInfo.getUserImage());
					   edit.commit();
					break;
				case 1:
					ArrayList<String> listshi = new ArrayList<String>();
					for (int i = 0; i < provinces.size(); i++) {
						listshi.add(provinces.get(i).getStateName()); 
					}
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, listshi);
	    	        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    	        spinner1.setAdapter(adapter);
	    	        
	    			spinner1.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,View view, int position, long id) {
							// Position 0 never triggers a fetch. That includes the automatic first
							// selection a Spinner reports once its adapter is set.
							if (position!=0) {
								// The province's state id is kept as a string and parsed here; it
								// becomes the index passed to getshiData.
								getshiData(Integer.parseInt(provinces.get(position).getStateId()));
							}

						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
							
						}
	    	        });
					
					break;
				case 2:
					ArrayList<String> city = new ArrayList<String>();
					for (int i = 0; i < cities.size(); i++) {
						city.add(cities.get(i).getCityName()); 
					}
					cityadapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, city);
					cityadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner2.setAdapter(cityadapter);
					
			        spinner2.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,View view, int position, long id) {
							// The same position-0 rule applies; the city id is passed to getquData
							// to load districts.
							if (position!=0) {
								getquData(Integer.parseInt(cities.get(position).getCityId()));
							}

						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
							
						}
	    	        });
					break;	
				case 3:
		        	ArrayList<String> county = new ArrayList<String>();
		        	for (int i = 0; i < countys.size(); i++) {
						county.add(countys.get(i).getDistrictName()); 
					}
		        	countyadapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, county);
		        	countyadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		        	spinner3.setAdapter(countyadapter);
		        	spinner3.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,View view, int position, long id) {
							if (position!=0) {
								spinner1.getSelectedItem().toString();
								String s1 = spinner1.getSelectedItem().toString();
							    String s2 = spinner2.getSelectedItem().toString();
							    String s3 = spinner3.getSelectedItem().toString();
							 		// Names are joined with no separator; for example, selections
							 		// "A", "B" and "C" give "ABC". Page 1 for that area then
							 		// replaces the list, and a null result also triggers code 6.
							 		adress =s1+s2+s3;
							 		new Thread(new Runnable() {
										
										@Override
										public void run() {
											ArrayList<Service> adserver = ServiceInfoBiz.getNearbyService(adress, 1);
													server = adserver != null ? adserver : new ArrayList<Service>();
													handler.sendEmptyMessage(4);
													if (adserver == null) {
															handler.sendEmptyMessage(6);
														}
										}
									}).start();
							}

						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
							
						}
	    	        });
					break;
				case 4:
					// The spinner is stopped only if the refresh view is showing. A new adapter is
					// bound over `server` each time.
					if (swip.isShown()) {
						swip.setRefreshing(false);
					}
					serveradapter = new NearbyServiceAdaptrer(MainActivity.this, server);
					main_listView.setAdapter(serveradapter);
					index = 1;
					break;
				case 5:
					// Needs serveradapter from an earlier code 4; the page is appended in place,
					// so notifying the adapter is enough.
					server.addAll((ArrayList<Service>) msg.obj);
					main_listView.onLoadMoreComplete();
					serveradapter.notifyDataSetChanged();
					break;
				case 6:
					if (swip.isShown()) {
						swip.setRefreshing(false);
					}
					// Ends both the refresh and the load-more indicators, whichever was active.
					main_listView.onLoadMoreComplete();
					Toast.makeText(context, "没有更多数据了", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}

			};
		};
	}
	
	// Reads a successful SOAP reply's first property as JSON and reads its "result" string; JSON
	// errors are only printed.
	private class PhoneHandler extends Handler{

		public PhoneHandler(Looper looper) {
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
			Log.i("devlogfan", regResult);
			JSONObject object;
			try {
				object = new JSONObject(regResult);
				object.getString("result").equals("true");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
