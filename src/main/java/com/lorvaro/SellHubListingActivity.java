/*
 * Runs the screen where a seller builds a service listing from seven parts: title, category,
 * description, service time, price, service methods and payment preference. Each part is edited in
 * a child screen, and its completion is recorded in the shared Tapplication.wanzhen flags. A new
 * listing starts from extras that carry a title and category. An existing one, opened with no
 * 'title' extra, is fetched over SOAP together with its description images and copied into
 * Tapplication's shared fields. Save and List chain asynchronous SOAP calls: addServiceInfo when
 * no serviceId exists yet, then updateServiceInfo, addServiceTime and addDesPic, and for List
 * finally updateServiceStatus. Each reply arrives on a main-looper Handler that picks the next
 * call or the navigation from btnstatus.
 */
package com.lorvaro;

import com.lorvaro.util.SoapRequestParameters;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvolio.mybid.bo.ServiceInfo;
import com.lorvaro.application.Tapplication;
import com.lorvaro.base.BaseActivity;
import com.lorvaro.entity.CurrentbidCIFEntity;
import com.lorvaro.entity.CurrentbidEntity;
import com.lorvaro.entity.CurrentbidSTEntity;
import com.lorvaro.entity.Service;
import com.lorvaro.util.HttpConnectNoPagerUtil;
import com.lorvaro.util.ImageUtil;
import com.lorvaro.util.TimeYunShuan;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Implements View.OnClickListener so that onClick can route taps on the seven section rows. The
 * back, Save, Review and List buttons get their own anonymous listeners in onCreate instead.
 */
public class SellHubListingActivity extends BaseActivity implements View.OnClickListener{
	LinearLayout title_layout,category_layout,servtime_layout,price_layout,methods_layout
				 ,preference_layout,description_layout;
	private ImageView description_icon;
	private ServiceTimeReceiver serviceTimeReceiver;
	private TextView description_tv;
	private Service service;
	Button list_item_btn;
	Button preview_btn;
	private CurrentbidEntity entity;
	private String descriptionStr;
	private ArrayList<CurrentbidSTEntity> stlist;
	private ArrayList<CurrentbidCIFEntity> CIFlist;
	/**
	 * Carries name, category, description and method flags to the time, price and preference
	 * screens as the MyServiceInfo extra. servtime_layout also stamps serviceId into it just
	 * before sending it.
	 */
	private ServiceInfo serviceInfo = new ServiceInfo();
	/**
	 * Stays empty until the server returns an id, either from addServiceInfo
	 * (AddserviceinfoHandler) or from loading an existing service (GetValuehandler). Save and List
	 * test it for emptiness to choose between creating the service first and updating it directly.
	 */
	private String serviceId = "";
	// 0: save as draft, 1: publish
	private int btnstatus = 0;
	String dbOperation = "";
	private TextView title_tv,category_tv;
	private ImageView bar_back,category_icon,price_icon,preference_icon,servtime_icon,methods_icon;
	private TextView preference_tv,price_tv,service_methods_tv,service_time_tv,navi_mid_tv;
	private String titleStr = "";
	/**
	 * Result codes that child screens return. onActivityResult switches on these rather than on
	 * the request codes given to startActivityForResult.
	 */
	static final int TITLE_OK = 1;
	static final int CATEGORY_OK = 2;
	static final int DESCRIPTION_OK = 3;
	static final int SERVICE_TIME_OK = 4;
	static final int PRICE_OK = 5;
	static final int SERVICE_METHODS_OK = 6;
	static final int PREFERENCES_OK = 7;
	static final int DIALOG_REVIEW = 9;
	/**
	 * Becomes 1 once service methods are known, either from a loaded service or from a
	 * SERVICE_METHODS_OK result. methods_layout then adds a 'boolean' extra of 1 when opening the
	 * methods screen.
	 */
	private int methodresultvalue = 0;
	
	ProgressDialog mpDialog;
	private ProgressDialog myDialog = null;
	/**
	 * Every SOAP request in this class posts to this single endpoint. The operation name travels
	 * in the SoapObject and in the namespace and method arguments of HttpConnectNoPagerUtil.
	 */
	private static final String URL = SoapRequestParameters.COMMON_URL + "ServiceInfoBiz";
	/**
	 * Static and reassigned in putBitmap before each picture upload; putBitmap is the only place
	 * it is read.
	 */
	private static  String METHODNAME = "";
	private GetValuehandler getvaluehandler;
	private UpdateServiceStatusHandler updateServiceStatusHandler;
	private UpdateserviceinfoHandler updateserviceinfoHandler;
	private SoapObject request2;

	private String categoryStr;
	private String categoryId;
	private String start_time;
	String comfirm_psd;
	String email;
	String psd;
	String u_first_name;
	String u_last_name;
	String u_username;
	String genderstr = null;
	private String regResult = "1";
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    // requestWindowFeature has to run before setContentView, which is why it comes ahead of
	    // the layout inflation and the view lookups.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sell_hub_fragment_12);
		// Service time results come back as a 'value' broadcast rather than through
		// onActivityResult, because servtime_layout opens its screen with plain startActivity.
		// onDestroy pairs this registration with unregisterReceiver.
		serviceTimeReceiver=new ServiceTimeReceiver();
		registerReceiver(serviceTimeReceiver, new IntentFilter("value"));
		// Every reply handler is bound to the main looper, so handleMessage may update views
		// directly and the handlers run one at a time.
		getvaluehandler = new GetValuehandler(Looper.getMainLooper());
		addserviceinfoHandler=new AddserviceinfoHandler(getMainLooper());
		updateserviceinfoHandler=new UpdateserviceinfoHandler(getMainLooper());
		updateServiceStatusHandler=new UpdateServiceStatusHandler(getMainLooper());
		addserviceTimeHandler=new AddserviceTimeHandler(getMainLooper());
		// These button fields are declared further down the class. They must be looked up here,
		// before the listeners below are attached to them.
		saveforlate_btn = (Button)findViewById(R.id.saveforlate_btn);
		review_btn  = (Button)findViewById(R.id.review_btn);
		list_btn  = (Button)findViewById(R.id.list_btn);
		methods_icon  = (ImageView)findViewById(R.id.methods_icon);
		category_tv  = (TextView)findViewById(R.id.category_tv);
		navi_mid_tv  = (TextView)findViewById(R.id.fl_navi_mid_tv);

		servtime_layout = (LinearLayout)findViewById(R.id.servtime_layout);
		servtime_layout.setOnClickListener(this);
		price_layout = (LinearLayout)findViewById(R.id.price_layout);
		price_layout.setOnClickListener(this);
		
		methods_layout = (LinearLayout)findViewById(R.id.methods_layout);
		methods_layout.setOnClickListener(this);
		
		preference_layout = (LinearLayout)findViewById(R.id.preference_layout);
		preference_layout.setOnClickListener(this);
		
		description_tv = (TextView)findViewById(R.id.description_tv);

		service_time_tv = (TextView)findViewById(R.id.service_time_tv);
		price_tv = (TextView)findViewById(R.id.price_tv);
		service_methods_tv = (TextView)findViewById(R.id.service_methods_tv);
		preference_tv = (TextView)findViewById(R.id.preference_tv);
		
		servtime_icon  = (ImageView)findViewById(R.id.servtime_icon);
		price_icon  = (ImageView)findViewById(R.id.price_icon);
		category_icon  = (ImageView)findViewById(R.id.category_icon);
		preference_icon  = (ImageView)findViewById(R.id.preference_icon);
		
		title_layout = (LinearLayout)findViewById(R.id.title_layout);
		title_layout.setOnClickListener(this);
		category_layout = (LinearLayout)findViewById(R.id.category_layout);
		category_layout.setOnClickListener(this);		
		
		description_layout = (LinearLayout)findViewById(R.id.description_layout);
		description_layout.setOnClickListener(this);
		description_icon = (ImageView)findViewById(R.id.description_icon);
		
		title_tv = (TextView)findViewById(R.id.title_tv);
		titleStr = "";
		categoryStr = "";
		
		resultHandler = new ResultHandler(this.getMainLooper()) ;
		serviceDesHandler=new ServiceDesHandler(this.getMainLooper());
		
		// The extras decide the mode. A non-null 'title' means a new listing with a chosen
		// category. Extras without a 'title' leave titleStr null, and getInitCg at the end of
		// onCreate then loads an existing service. With no extras at all, titleStr stays "" and
		// nothing is loaded.
		Bundle bundle = getIntent().getExtras();	
		if(bundle!=null){
			titleStr = bundle.getString("title");
			
			Log.i("listing log", titleStr+"        kipo");
			if (titleStr!=null) {
				Tapplication.title=titleStr;
				// The category id arrives as an int extra. It is kept as text for serviceInfo and
				// as an Integer in Tapplication.categoryid, which addservice later compares with
				// 0. A missing 'cid' reads as 0 and so blocks creation.
				categoryId = String.valueOf(bundle.getInt("cid"));
				Tapplication.categoryid = Integer.valueOf(categoryId);
				Log.i("listing log", categoryId+"        uuuu");
				categoryStr = bundle.getString("categoryStr");
				category_icon.setImageResource(R.drawable.sell_finish_icon);
				// Indexes 0 and 1 mark title and category as complete, the same indexes setValue
				// uses. list_btn refuses to publish while any wanzhen entry is 0.
				Tapplication.wanzhen[0]=1;
				Tapplication.wanzhen[1]=1;
			}
			
			//onsite_service online_service shop_service  
			if(bundle.getString("onsite_service")!=null){
				// The three method flags are copied together when onsite_service is present.
				// Bundle.getString gives null for either of the other two if that extra is absent.
				serviceInfo.setOnsite_service(bundle.getString("onsite_service"));
				serviceInfo.setOnline_service(bundle.getString("online_service"));
				serviceInfo.setShop_service(bundle.getString("shop_service"));
				methods_icon.setImageResource(R.drawable.sell_finish_icon);
			}
			// Runs for any non-null bundle. In the load-existing mode, title_tv and serviceInfo
			// therefore get the null title, and categoryId is still null, until setValue fills
			// them from the server reply.
			category_tv.setText(categoryStr);
			title_tv.setText(titleStr);
			serviceInfo.setName(titleStr);;
			serviceInfo.setCategoryId(categoryId);
		}
		bar_back = (ImageView)findViewById(R.id.fl_navi_left_btn);
		bar_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Confirming discards the listing. The shared Tapplication listing fields go back
				// to their sentinels (-1 numbers, "-1" duration, a fixed placeholder timestamp,
				// "N/A" address, empty lists, null bitmaps), and every wanzhen flag is cleared to
				// 0 before finish. Cancel closes the dialog and changes nothing.
				AlertDialog alertDialog = new AlertDialog.Builder(SellHubListingActivity.this)
				.setTitle("保存草稿")
				.setMessage("确认放弃该发布吗？")
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		             public void onClick(DialogInterface dialog, int which) {
		            	 Tapplication.description="";
		            	 Tapplication.formatprice.setType(-1);
		            	 Tapplication.formatprice.setAuction_start_price(-1);
		            	 Tapplication.formatprice.setBuy_out_price(-1);
		            	 Tapplication.formatprice.setNumber_of_service_people(-1);
		            	 Tapplication.formatprice.setDuration("-1");
		            	 Tapplication.formatprice.setCheckedindex(-1);
		            	 Tapplication.formatprice.setStart_time("1997-08-07 11:11:11");
		            	 Tapplication.formatprice.setEnd_time("1997-08-07 11:11:11");
		            	 ArrayList<Integer> sv=new ArrayList<Integer>();
		            	 Tapplication.methods.setServiceischeck(sv);
		            	 Tapplication.methods.setAddress("N/A");
		            	 ArrayList<String> Servicearea=new ArrayList<String>();
		            	 Tapplication.methods.setServicearea(Servicearea);
		            	 Tapplication.time1s.setType(-1);
		            	 ArrayList<String> fromOfList=new ArrayList<String>();
		            	 Tapplication.time1s.setFromOfList(fromOfList);
		            	 Tapplication.time1s.setToOfList(fromOfList);
		            	 Tapplication.time1s.setCheckedOfList(sv);
		            	 Tapplication.descripbitmap[0]=null;
		            	 Tapplication.descripbitmap[1]=null;
		            	 for(int i=0;i<Tapplication.wanzhen.length;i++){
		            		 Tapplication.wanzhen[i]=0;
		            	 }
		            	 finish();
		             }
		         })
				.create();
				alertDialog.show();
			}
		});	
		saveforlate_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// btnstatus 0 marks a draft save. UpdateserviceinfoHandler then navigates away,
				// and AddserviceTimeHandler only toasts instead of changing the service status.
				btnstatus=0;
				if(serviceId.equals("")){
				addservice();
				}
				else{
					updateServiceInfo();
				}			
			}
		});
		review_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			    // Both time types open CurrentbidReview; formatprice is only logged here.
			    String formatprice=Tapplication.formatprice.toString();
			    Log.i("formatprice",formatprice+"123");
			    if(Tapplication.time1s.getType()==0)
			    {			   
			    	Intent intent = new Intent(SellHubListingActivity.this, CurrentbidReview.class); 
				    startActivity(intent);
			    }
			    else
			    {
			    	Intent intent = new Intent(SellHubListingActivity.this, CurrentbidReview.class);
				    startActivity(intent);
			    }

			}
		});
		list_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Every wanzhen entry must be non-zero. The first zero shows a toast and returns
				// before anything is sent.
				for(int i=0;i<Tapplication.wanzhen.length;i++){//请完善所有信息
					if(Tapplication.wanzhen[i]==0){
						Toast.makeText(SellHubListingActivity.this, "发布请填写完整信息或保存草稿", Toast.LENGTH_LONG).show();
						return;
					}		
				}
				// index is the first slot whose checked flag is 0, and stays 0 when no flag is 0.
				// For example, checked [1,0,0] gives index 1, and that slot's start time is
				// compared with the end time from formatprice.
				int index=0;
				for(int i=0;i<Tapplication.time1s.getCheckedOfList().size();i++){
					if(Tapplication.time1s.getCheckedOfList().get(i)==0){
						index=i;
						break;
					}
				}
				//发布服务结束时间离服务开始时间要间隔3小时以上
				boolean threeHoursApart=TimeYunShuan.yunshuan(Tapplication.time1s.getFromOfList().get(index), Tapplication.formatprice.getEnd_time(), 3);
				if(threeHoursApart==false){
					Toast.makeText(SellHubListingActivity.this, "发布服务结束时间离服务开始时间要间隔3小时或超过3小时!", Toast.LENGTH_LONG).show();
					return;
				}
				// btnstatus 1 marks publishing. After the time slots are saved,
				// AddserviceTimeHandler sends updateServiceStatus, and UpdateServiceStatusHandler
				// then navigates away.
				btnstatus=1;
				if(serviceId.equals("")){
					addservice();
				}
				else{
					updateServiceInfo();
				}			
			}
		});
		// Only a null title, meaning extras were present without 'title', loads the existing
		// service named by the Service extra.
		if(titleStr==null){
			getInitCg();
		}
		
		}
	/**
	 * Sets the service's status to 1 on the server. It is called only from AddserviceTimeHandler
	 * during publishing. serviceId is trimmed and parsed, so it must already hold a numeric id.
	 * The reply goes to UpdateServiceStatusHandler.
	 */
	protected void updateServiceStatus() {
	 request1 =new SoapObject("http://biz.com/","updateServiceStatus");	 	  
		 request1.addProperty("sid", Integer.parseInt(serviceId.trim()));
		 request1.addProperty("status", 1);
		new HttpConnectNoPagerUtil(SellHubListingActivity.this, updateServiceStatusHandler, URL, null, null, null, null, request1,"http://biz.com/","updateServiceStatus");	
	}

	/**
	 * A service can only be created with a category. While Tapplication.categoryid is 0, only a
	 * toast is shown and no request is sent.
	 */
	protected void addservice() {
		if(Tapplication.categoryid==0){
			Toast.makeText(SellHubListingActivity.this, "没有服务分类", Toast.LENGTH_SHORT).show(); 
		}
		else{
		getserviceid();	
		}
	}
	/**
	 * Handles the updateServiceStatus reply, the last step of publishing. The reply text is the
	 * first property of the SoapObject. "[{}]" counts as no data, and anything else is parsed as
	 * an object whose 'result' of "true" means success. A cast, parse or missing-key error falls
	 * into the catch and is only printed.
	 */
	class UpdateServiceStatusHandler extends Handler {
		public UpdateServiceStatusHandler(Looper loop)
		{
			super(loop);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {  
	            updateserviceResult="";  
	            SoapObject result3 = (SoapObject) msg.obj;  
	            updateserviceResult = result3.getProperty(0).toString();  
	            Log.i("listing jj", updateserviceResult);
	            if (!updateserviceResult.equals("[{}]")) {  
	                JSONObject jsonObject = new JSONObject(updateserviceResult);
	                	if(!jsonObject.getString("result").equals("")){
		                		
		                		
		                			if(jsonObject.getString("result").equals("true")){
		                				
		                				Toast.makeText(SellHubListingActivity.this, "发布成功",  Toast.LENGTH_LONG).show();
		                			}
		                		else{
		                		
		                				Toast.makeText(SellHubListingActivity.this, "发布失败",  Toast.LENGTH_LONG).show();
		                    	
		                			
		                		}
	                	}
	                	// Once the reply has parsed, publishing opens WBSActivity on page 3 and
	                	// finishes this screen, whatever the 'result' text was.
	                	if(btnstatus==1){
	                		Intent intent = new Intent(SellHubListingActivity.this, WBSActivity.class); 
	                		intent.putExtra("pagenumber",3);
	        		        startActivity(intent);
	        		        finish();
	                	}
	                
	            } else { 
	                System.out.println("no shuju");  
	              
	            }  
	      
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        }  
			
		}
		
	}
	/**
	 * Handles the updateServiceInfo reply. A non-empty 'result' other than "true" toasts failure
	 * and returns early, leaving the shared state untouched. Otherwise a draft save (btnstatus 0)
	 * opens WBSActivity on page 3. In both modes the shared Tapplication listing state is then
	 * reset, as the back dialog does.
	 */
	class UpdateserviceinfoHandler extends Handler {
		public UpdateserviceinfoHandler(Looper loop)
		{
			super(loop);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {  
	              
	            updateserviceResult="";  
	          
	            SoapObject result3 = (SoapObject) msg.obj;  
	            updateserviceResult = result3.getProperty(0).toString();  
	            Log.i("listing addtime", updateserviceResult);
	            if (!updateserviceResult.equals("[{}]")) {  
	                JSONObject jsonObject = new JSONObject(updateserviceResult);
	                	if(!jsonObject.getString("result").equals("")){
	                		
	                		if(jsonObject.getString("result").equals("true")){
	                		
	                			Toast.makeText(SellHubListingActivity.this, "发布成功",  Toast.LENGTH_LONG).show();
	                		}
	                		else{
	                			Toast.makeText(SellHubListingActivity.this, "发布失败",  Toast.LENGTH_LONG).show();
	                			return;
	                		}
	                	}
	                	
	                	// Publishing does not navigate here; that step is left to
	                	// UpdateServiceStatusHandler after addServiceTime succeeds.
	                	if(btnstatus==0){
	                		Intent intent = new Intent(SellHubListingActivity.this, WBSActivity.class); 
	                		intent.putExtra("pagenumber",3);
			        		 startActivity(intent);
			        		 finish();
	                	}                	
	                Tapplication.description="";
	           	 	Tapplication.formatprice.setType(-1);
	           	 	Tapplication.formatprice.setAuction_start_price(-1);
	           	 	Tapplication.formatprice.setBuy_out_price(-1);
	           	 	Tapplication.formatprice.setNumber_of_service_people(-1);
	           	 	Tapplication.formatprice.setDuration("-1");
	           	 	Tapplication.formatprice.setCheckedindex(-1);
	           	 	Tapplication.formatprice.setStart_time("1997-08-07 11:11:11");
	           	 	Tapplication.formatprice.setEnd_time("1997-08-07 11:11:11");
	           	 	ArrayList<Integer> sv=new ArrayList<Integer>();
	           	 	Tapplication.methods.setServiceischeck(sv);
	           	 	Tapplication.methods.setAddress("N/A");
	           	 	ArrayList<String> Servicearea=new ArrayList<String>();
	           	 	Tapplication.methods.setServicearea(Servicearea);
	           	 	Tapplication.time1s.setType(-1);
	           	 	ArrayList<String> fromOfList=new ArrayList<String>();
	           	 	Tapplication.time1s.setFromOfList(fromOfList);
	           	 	Tapplication.time1s.setToOfList(fromOfList);
	           	 	Tapplication.time1s.setCheckedOfList(sv);
	           	 	Tapplication.descripbitmap[0]=null;
	           	 	Tapplication.descripbitmap[1]=null;
	           	 	for(int i=0;i<Tapplication.wanzhen.length;i++){
	           		 Tapplication.wanzhen[i]=0;
	           	 	}
	            } else { 
	                System.out.println("no shuju");  
	              
	            }  
	      
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        }  
			
		}
		
	}
	  /**
	   * Handles the findServiceById reply. It builds a CurrentbidEntity from the flat JSON object,
	   * turns the serviceTimes array into stlist and the cardInfos array into CIFlist, then stores
	   * the server id as serviceId so later saves update the service instead of creating a new
	   * one. Any missing key or wrong type throws JSONException, which is printed and leaves the
	   * screen unfilled.
	   */
	  private class GetValuehandler extends Handler{
	        public GetValuehandler(Looper loop){
	            super(loop);
	        }
	        @Override
	        public void handleMessage(Message msg) 
	        {
	        	super.handleMessage(msg);
	        	if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
	        		return;
	        	}
	        	SoapObject result = (SoapObject) msg.obj;
	        	String regResult = result.getProperty(0).toString();
	        	Log.i("listingfindServiceById",regResult);
	        	try {
					JSONObject object=new JSONObject(regResult);
					// "{}" parses into an object with no fields, so it is tested before any getter
					// runs. In that case a toast asks the user to reload.
					if(!regResult.equals("{}")){
					entity =new CurrentbidEntity(
							object.getInt("id")							 
							,object.getString("name")
							,object.getString("description")
							,object.getInt("cate_id")
							,object.getString("cate_name")
							,object.getInt("quantity")
							,object.getInt("type")
							,object.getString("auction_start_price")
							,object.getString("buy_out_price")
							,object.getString("people_num")
							,object.getString("duration")
							,object.getString("start_type")
							,object.getString("start_time")
							,object.getString("end_time")
							,object.getString("total_time")
							,object.getString("buyout_total_price")
							,object.getString("reference_price")
							,object.getBoolean("isEnd")
							,object.getString("onsite_service") 
							,object.getString("online_service")
							,object.getString("shop_service") 
							,object.getString("serve_address")
							,object.getString("service_area1")
							,object.getString("service_area2")
							,object.getString("service_area3")
							,object.getString("timezone")
							,object.getString("service_time_type")
							,object.getString("user_id")
							,object.getString("user_name")
							,object.getString("userfans_num")
							,object.getString("status")
							,object.getString("watch")
							,object.getString("headImg")
							,object.getString("current_bid_price")
							,object.getString("user_bid_price"));
					// stlist keeps every time slot in the order of the JSON array.
					stlist=new ArrayList<CurrentbidSTEntity>();
					JSONArray starray =object.getJSONArray("serviceTimes");
					for(int i = 0; i < starray.length();i++){
						JSONObject stobject = starray.getJSONObject(i);
						CurrentbidSTEntity stEntity = new CurrentbidSTEntity(
								stobject.getInt("id")
								,stobject.getInt("service_id")
								,stobject.getString("time_from")
								,stobject.getString("time_to")
								,stobject.getString("checked")
								);
					stlist.add(stEntity);
					
		}
					// Joins the slots into the comma-separated fromtime and totime strings and
					// appends each slot to fromTimeList, toTimeList and check, which setValue
					// hands to Tapplication.time1s. For example, slots (A,B,"1") and (C,D,"0")
					// give fromtime "A,C", totime "B,D" and check [1,0]. The three lists are
					// fields and are only appended to here, never cleared.
					if(stlist.size()!=0){
		fromtime=stlist.get(0).getTime_from();
		fromTimeList.add(stlist.get(0).getTime_from());
		toTimeList.add(stlist.get(0).getTime_to());
		check.add(Integer.valueOf(stlist.get(0).getIschecked()));
		totime=stlist.get(0).getTime_to();
		for(int i=1;i<stlist.size();i++){
			
			fromtime=fromtime+","+stlist.get(i).getTime_from();
			fromTimeList.add(stlist.get(i).getTime_from());
			toTimeList.add(stlist.get(i).getTime_to());
			check.add(Integer.valueOf(stlist.get(i).getIschecked()));
			totime=totime+","+stlist.get(i).getTime_to();	
					}
					}else
					{
						fromtime="";
						totime="";
					}
					CIFlist=new ArrayList<CurrentbidCIFEntity>();
					JSONArray cifarray =object.getJSONArray("cardInfos");
					for(int i = 0; i < cifarray.length();i++){
						JSONObject cifobject = cifarray.getJSONObject(i);
					CurrentbidCIFEntity cifEntity = new CurrentbidCIFEntity (
																cifobject.getString("cardId")
																,cifobject.getString("cardType")
																);
					CIFlist.add(cifEntity);
					}
					// serviceId has to be set before any save, because Save and List test it to
					// decide between creating and updating.
					serviceId = String.valueOf(entity.getId());
					setValue();
					Log.i("listing", entity.toString());
					Log.i("listing", stlist.toString());
					Log.i("listing", CIFlist.toString());
					
					}else{
						Toast.makeText(SellHubListingActivity.this, "没有数据,请重新加载", Toast.LENGTH_SHORT).show();
					}
	        	}catch (JSONException e) {
						e.printStackTrace();
					}}		
	    }
	/**
	 * Sends two requests for the service named by the Service extra: findServiceById, answered by
	 * GetValuehandler, and getServiceDes, answered by ServiceDesHandler. getService_id must parse
	 * as an int.
	 */
	private void getInitCg() {
		service=(Service) getIntent().getExtras().get("Service");
		SoapObject request =new SoapObject("http://biz.com/","findServiceById");			
			request.addProperty( "sid",  Integer .parseInt(service.getService_id()));	
			new HttpConnectNoPagerUtil(SellHubListingActivity.this, getvaluehandler, URL, null, null, null, null, request,"http://biz.com/","findServiceById");
		
			 SoapObject request1 =new SoapObject("http://biz.com/","getServiceDes");			
					request1.addProperty( "sid",  Integer .parseInt(service.getService_id()));	
					
					new HttpConnectNoPagerUtil(SellHubListingActivity.this, serviceDesHandler, URL, null, null, null, null, request1,"http://biz.com/","getServiceDes");
	}
	
	/**
	 * Copies the loaded entity into the views, serviceInfo and shared Tapplication state, setting
	 * one wanzhen flag for each part that is present. The title is always marked. The other parts
	 * use server sentinels: "" for no category or description, "-1" for no service time type,
	 * "-1.0" for unset prices and "-1" for unused card ids. Clearing serviceidList makes the
	 * category row open its screen with savevalues 1.
	 */
	private void setValue() {
		titleStr=entity.getName();
		Tapplication.title=titleStr;
		Tapplication.serviceidList.clear();
		title_tv.setText(titleStr);
		serviceInfo.setName(titleStr);
		categoryStr=entity.getCate_name();
		Tapplication.categoryid=entity.getCate_id();
		Log.i("category_tv",categoryStr.toString());
		category_tv.setText(categoryStr);
		Tapplication.wanzhen[0]=1;
		if(!"".equals(categoryStr)){
			category_icon.setImageResource(R.drawable.sell_finish_icon);
			Tapplication.wanzhen[1]=1;
		}
		if(!"".equals(entity.getDescription())){
			Tapplication.wanzhen[2]=1;
			descriptionStr = entity.getDescription();
			Tapplication.description=entity.getDescription();
			System.out.println("Inside the Description OK : " + descriptionId + "  " + fileNameInServer + "  " + descriptionStr+ "  "+fileNameInServer2);
			
             if(!"".equals(descriptionStr)){
            	 description_icon.setImageResource(R.drawable.sell_finish_icon);
            	 description_tv.setText(descriptionStr);
            	 serviceInfo.setDescription(descriptionStr);
     			
            	 review_description = true;
             }else{
            	 review_description = false;
             }
		}
		// A service time type other than "-1" is parsed with Integer.valueOf, and the lists built
		// in GetValuehandler are installed into time1s.
		if(!"-1".equals(entity.getService_time_type())){
			Tapplication.wanzhen[3]=1;
			Tapplication.time1s.setType(Integer.valueOf(entity.getService_time_type()));
			Tapplication.time1s.setFromOfList(fromTimeList);
			Tapplication.time1s.setToOfList(toTimeList);
			Tapplication.time1s.setCheckedOfList(check);
		}
		// The price counts as set when either price differs from "-1.0". Both prices are then
		// parsed as doubles, people_num and start_type as ints, and the day and hour positions are
		// reset to 0.
		if(!"-1.0".equals(entity.getAuction_start_price())||!"-1.0".equals(entity.getBuy_out_price())){
			Tapplication.wanzhen[4]=1;
			price_icon.setImageResource(R.drawable.sell_finish_icon);
			Tapplication.formatprice.setType(entity.getType());
			Tapplication.formatprice.setAuction_start_price(Double.valueOf(entity.getAuction_start_price()));
			Tapplication.formatprice.setBuy_out_price(Double.valueOf(entity.getBuy_out_price()));
			Tapplication.formatprice
					.setNumber_of_service_people(Integer.valueOf(entity.getPeople_num()));
			Tapplication.formatprice.setDuration(entity.getDuration());
			Tapplication.formatprice.setDayposition(0);
			Tapplication.formatprice.setHourposition(0);
			Tapplication.formatprice
					.setCheckedindex(Integer.valueOf(entity.getStart_type()));
			Tapplication.formatprice.setStart_time(entity.getStart_time());
			Tapplication.formatprice.setEnd_time(entity.getEnd_time());
		}
		// Methods count as set when any of the three flags is not "1". The flags become
		// serviceischeck in onsite, online, shop order. Each service area is marked checked unless
		// it equals "N/A", so areas [X,"N/A","N/A"] give [true,false,false].
		if(!"1".equals(entity.getOnsite_service())||!"1".equals(entity.getOnline_service())||!"1".equals(entity.getShop_service())){
			Tapplication.wanzhen[5]=1;
			methods_icon.setImageResource(R.drawable.sell_finish_icon);
			methodresultvalue = 1;
			ArrayList<Integer> serviceischeck=new ArrayList<Integer>();
			serviceischeck.add(Integer.valueOf(entity.getOnsite_service()));
			serviceischeck.add(Integer.valueOf(entity.getOnline_service()));
			serviceischeck.add(Integer.valueOf(entity.getShop_service()));
			Tapplication.methods.setServiceischeck(serviceischeck);
			Tapplication.methods.setAddress(entity.getServe_address());
			ArrayList<String> servicearea=new ArrayList<String>();
			servicearea.add(entity.getService_area1());
			servicearea.add(entity.getService_area2());
			servicearea.add(entity.getService_area3());
			Tapplication.methods.setServicearea(servicearea);
			ArrayList<Boolean> addressIscheck=new ArrayList<Boolean>();
			for(String area:servicearea){
				addressIscheck.add(!"N/A".equals(area));
			}
			Tapplication.methods.setAddressischeck(addressIscheck);
		}
		
		
		// Each card whose id is not "-1" overwrites paypal_name and type, so with several such
		// cards the last one wins. These two fields are what updateServiceInfo later sends. Card
		// types 3, 4 and 5 set a label; other numbers leave preference_tv unchanged.
		for(int i=0;i<CIFlist.size();i++){
			if(!"-1".equals(CIFlist.get(i).getCardId())){
				
				paypal_name=CIFlist.get(i).getCardId();
				type=CIFlist.get(i).getCardType();
				preference_icon.setImageResource(R.drawable.sell_finish_icon);	
				Tapplication.wanzhen[6]=1;
				switch(Integer.valueOf(type)){
				case 3:
					preference_tv.setText("银行卡");
					break;
				case 4:
					preference_tv.setText("支付宝");
					break;
				case 5:
					preference_tv.setText("微信支付");
					break;
					}
				review_preferences = true;
			}
		}
		
	}

	/**
	 * Sends the whole listing from the shared Tapplication state in one updateServiceInfo request.
	 * If a service time type is set, an addServiceTime request follows, then one addDesPic per
	 * non-null description bitmap. They are issued one after another, and each reply goes to its
	 * own handler. serviceId and the 'uid' stored in the USERID preferences must both be numeric,
	 * because both pass through Integer.parseInt.
	 */
	private void updateServiceInfo() {		
		request2 =new SoapObject("http://biz.com/","updateServiceInfo");	 	  
		request2.addProperty("id", Integer.parseInt(serviceId));
		request2.addProperty("userId", Integer.parseInt(getSharedPreferences("USERID", MODE_PRIVATE).getString("uid", "")));
		request2.addProperty("name",titleStr);	
		request2.addProperty("categoryId",String.valueOf(Tapplication.categoryid));	
		request2.addProperty("description",Tapplication.description);
		request2.addProperty("type",String.valueOf(Tapplication.formatprice.getType()));
		request2.addProperty("action_start_price",Tapplication.formatprice.getAuction_start_price());
		request2.addProperty("buy_out_price",Tapplication.formatprice.getBuy_out_price());
		request2.addProperty("people_number",Tapplication.formatprice.getNumber_of_service_people());
		request2.addProperty("duration",Tapplication.formatprice.getDuration());
		request2.addProperty("start_type",String.valueOf(Tapplication.formatprice.getCheckedindex()));
		request2.addProperty("start_time",Tapplication.formatprice.getStart_time());
		request2.addProperty("end_time",Tapplication.formatprice.getEnd_time());
		
		// Indexes 0 to 2 are read from both getServiceischeck and getServicearea, so both lists
		// are expected to hold three entries by this point.
		request2.addProperty("onsite_service",String.valueOf(Tapplication.methods.getServiceischeck().get(0)));
		request2.addProperty("online_service",String.valueOf(Tapplication.methods.getServiceischeck().get(1)));
		request2.addProperty("shop_service",String.valueOf(Tapplication.methods.getServiceischeck().get(2)));
		request2.addProperty("serve_address",String.valueOf(Tapplication.methods.getAddress()));
		request2.addProperty("service_area1",String.valueOf(Tapplication.methods.getServicearea().get(0)));
		request2.addProperty("service_area2",String.valueOf(Tapplication.methods.getServicearea().get(1)));
		request2.addProperty("service_area3",String.valueOf(Tapplication.methods.getServicearea().get(2)));
		request2.addProperty("timezone", "");
		
		// A time1s type of -1 means no service time was chosen. It is sent as "-1", and the
		// addServiceTime request below is skipped.
		if(Tapplication.time1s.getType()==-1){
			request2.addProperty("service_time_type", "-1");
		}else{
			request2.addProperty("service_time_type", String.valueOf(Tapplication.time1s.getType()));
		}
		// paypal_name starts as "-" and type as "". Without a loaded or chosen preference, those
		// values are what gets sent.
		request2.addProperty("cardOfList",paypal_name);              
		request2.addProperty("cardTypeOfList",type);
		
		new HttpConnectNoPagerUtil(SellHubListingActivity.this, updateserviceinfoHandler, URL, null, null, null, null, request2,"http://biz.com/","updateServiceInfo");
		Log.i("listing", "updateServiceInfo已发送");
		if(Tapplication.time1s.getType()!=-1)
		{
			// request2 is replaced by a new SoapObject for addServiceTime; the updateServiceInfo
			// request has already been handed to HttpConnectNoPagerUtil.
			request2=new SoapObject("http://biz.com/","addServiceTime");
			request2.addProperty("serviceId", Integer.parseInt(serviceId));
			ArrayList<String> fmlist=Tapplication.time1s.getFromOfList();
			ArrayList<String> tolist=Tapplication.time1s.getToOfList();
			ArrayList<Integer> cdlist=Tapplication.time1s.getCheckedOfList();
			// This local stlist shadows the field of the same name. It holds three joined strings:
			// begin times, end times and checked flags.
			ArrayList<String> stlist=new ArrayList<String>();
			// Type 1 always sends exactly the first three slots, while type 0 sends every slot.
			// Each list is flattened into one comma-joined string with the trailing comma cut off,
			// so from [A,B] gives "A,B". Type 0 expects non-empty lists, since substring removes
			// one final character.
			if(Tapplication.time1s.getType()==1){
			stlist.add(fmlist.get(0)+","+fmlist.get(1)+","+fmlist.get(2));
			stlist.add(tolist.get(0)+","+tolist.get(1)+","+tolist.get(2));
			stlist.add(String.valueOf(cdlist.get(0))+","+String.valueOf(cdlist.get(1))+","+String.valueOf(cdlist.get(2)));
		}
		else if(Tapplication.time1s.getType()==0){
			String fmst="";
			String tost="";
			String cdst="";
			for(String fm:fmlist){fmst=fmst+fm+",";}
			for(String to:tolist){tost=tost+to+",";}
			for(Integer cd:cdlist){cdst=cdst+cd+",";}
			stlist.add(fmst.substring(0,fmst.length()-1));
			stlist.add(tost.substring(0,tost.length()-1));
			stlist.add(cdst.substring(0,cdst.length()-1));	
		}		
		 request2.addProperty("BeginTimeOfList", stlist.get(0));
		 request2.addProperty("EndTimeOfList", stlist.get(1));	
		 request2.addProperty("checkedOfList", stlist.get(2));	
		request2.addProperty("userTimeZone", "");
		request2.addProperty("serviceTimeType", String.valueOf(Tapplication.time1s.getType()));
		new HttpConnectNoPagerUtil(SellHubListingActivity.this, addserviceTimeHandler, URL, null, null, null, null, request2,"http://biz.com/","addServiceTime");
		Log.i("listing", "addServiceTime已发送");
		}
		// The two description pictures, whether loaded through ServiceDesHandler and myhandler or
		// set elsewhere in Tapplication, are uploaded on every update.
		if(Tapplication.descripbitmap[0]!=null){
			putBitmap(Tapplication.descripbitmap[0]);
		}
		if(Tapplication.descripbitmap[1]!=null){
			putBitmap(Tapplication.descripbitmap[1]);
		}
	}
	/**
	 * Uploads one bitmap as the Base64 string from ImageUtil.bitmapToBase64, tied to the numeric
	 * serviceId. The reply goes to ResultHandler, which reports only failure.
	 */
	private void putBitmap(Bitmap bitmap) {
		METHODNAME="addDesPic";
		SoapObject request =new SoapObject("http://biz.com/", METHODNAME);
		request.addProperty("serviceId", Integer.parseInt(serviceId));
		request.addProperty("fileStream", ImageUtil.bitmapToBase64(bitmap));
		new HttpConnectNoPagerUtil(SellHubListingActivity.this, resultHandler, URL, null, null, null, null, request,"http://biz.com/",METHODNAME);
		Log.i("listing addDesPic", "addDesPic已发送");
	}
	private  SoapObject request1;
	private Button saveforlate_btn;
	private Button review_btn;
	private Button list_btn;
	/**
	 * Raw reply text of the latest addServiceInfo call, reset to "" before each parse.
	 */
	private String addserviceResult;
	private AddserviceinfoHandler addserviceinfoHandler;
	private AddserviceTimeHandler addserviceTimeHandler;
	private String addserviceTimeResult;
	/**
	 * Creates the service with only title, category and user id. The remaining fields follow in
	 * updateServiceInfo once AddserviceinfoHandler receives the new id. The stored 'uid' must be
	 * numeric.
	 */
	private void getserviceid() {
		request1 =new SoapObject("http://biz.com/","addServiceInfo");	 	  
		request1.addProperty("title",titleStr);
		request1.addProperty("cid", Tapplication.categoryid);
		request1.addProperty("uid", Integer.parseInt(getSharedPreferences("USERID", MODE_PRIVATE).getString("uid", "")));
		new HttpConnectNoPagerUtil(SellHubListingActivity.this, addserviceinfoHandler, URL, null, null, null, null, request1,"http://biz.com/","addServiceInfo");	 
		Log.i("listing", "addServiceInfo已发送");
	}
	private String updateserviceResult;
	private String outbid="0";
	/**
	 * Takes 'addServiceId' from the reply as serviceId and continues straight into
	 * updateServiceInfo, so a first save or publish costs two round trips before the time and
	 * picture calls. On "[{}]" or any error the chain stops, and serviceId stays empty, so the
	 * next attempt creates the service again.
	 */
	class AddserviceinfoHandler extends Handler {
		public AddserviceinfoHandler(Looper loop)
		{
			super(loop);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {  
	            addserviceResult="";  
	            SoapObject result3 = (SoapObject) msg.obj;  
	            addserviceResult = result3.getProperty(0).toString();  
	            Log.i("listingsid", addserviceResult);
	            if (!addserviceResult.equals("[{}]")) {  
	                JSONObject jsonObject = new JSONObject(addserviceResult);  
	                serviceId = jsonObject.getString("addServiceId");
	                Log.i("listingsid", serviceId);
	                	updateServiceInfo();
	                
	            } else { 
	                System.out.println("no shuju");  
	              
	            }  
	      
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        }  
	    }

		}
	@Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(serviceTimeReceiver);

    }

	/**
	 * Routes taps on the section rows to their editing screens. The request codes 1, 2, 3, 5, 6
	 * and 7 follow the section order, but onActivityResult does not check them.
	 */
	@Override
	public void onClick(View view) {
		if(view==title_layout){
			Intent intent = new Intent(SellHubListingActivity.this, StartwithTitle.class); 
			intent.putExtra("title", titleStr);
			startActivityForResult(intent,1);
			
		}
		else if(view==category_layout){
			Intent intent = new Intent(SellHubListingActivity.this, SellCategoryActivity2.class); 
		
			// A non-empty serviceidList opens the category screen with savevalues 2. Otherwise it
			// gets savevalues 1, pandig 1 and the current category name.
			if (Tapplication.serviceidList.size()>0) {
				intent.putExtra("savevalues",2);
				
			}else {
				intent.putExtra("savevalues",1);
				intent.putExtra("pandig", 1);
				intent.putExtra("catename", categoryStr);
			}
			
			startActivityForResult(intent,2);
		}
		else if(view==description_layout){
			Intent intent = new Intent(SellHubListingActivity.this, SellDescriptionActivity.class);
			intent.putExtra("descriptionStr", descriptionStr);
			if(description_tv.getText().toString()!=""){
				intent.putExtra("boolean", 1);
			}
			startActivityForResult(intent,3);
		}
		else if(view==servtime_layout){
			// Type 0 opens SellServiceTimeActivity2. Any other type, including -1 for none, opens
			// SellServiceTimeActivity. This is a plain startActivity, so the outcome comes back
			// through ServiceTimeReceiver. A 'boolean' extra of 1 is added when service_time_tv
			// already shows text.
			Intent intent = new Intent();
			int type=Tapplication.time1s.getType();
			if(type==0){
				intent.setClass(SellHubListingActivity.this, SellServiceTimeActivity2.class); 
			}
			else{
			intent.setClass(SellHubListingActivity.this, SellServiceTimeActivity.class); 
			}
			serviceInfo.setId(serviceId);
			intent.putExtra("MyServiceInfo", serviceInfo);
			if(!service_time_tv.getText().toString().equals("")){
				intent.putExtra("boolean", 1);
			}
			startActivity(intent);
		}
		else if(view==price_layout){
			Intent intent = new Intent(SellHubListingActivity.this, SellTypePricingActivity.class); 
			System.out.println(" if(view == price_layout)serviceInfo  : " +serviceInfo);
			intent.putExtra("MyServiceInfo", serviceInfo);
			startActivityForResult(intent,5);
		}else if(view==methods_layout){
			Intent intent = new Intent(SellHubListingActivity.this, SellServiceMethodsActivity.class); 
			if(methodresultvalue!=0){
				intent.putExtra("boolean", 1);
			}
			startActivityForResult(intent,6);
		}else if(view==preference_layout){
			Intent intent = new Intent(SellHubListingActivity.this, SellPreferencesActivity.class); 
			intent.putExtra("MyServiceInfo", serviceInfo);
			intent.putExtra("paypal_name",paypal_name);
			intent.putExtra("type",type);
			startActivityForResult(intent,7);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case TITLE_OK:
			
			titleStr = data.getExtras().getString("titleStr");
			Tapplication.title=titleStr;
			title_tv.setText(titleStr);
			serviceInfo.setName(titleStr);
			break;
		case CATEGORY_OK:
			
			categoryStr = data.getExtras().getString("categoryStr");
			category_tv.setText(categoryStr);
			if(!"".equals(categoryStr))
							category_icon.setImageResource(R.drawable.sell_finish_icon);
			break;
		case DESCRIPTION_OK:
			descriptionStr = data.getExtras().getString("descriptionStr");
			if (!"".equals(descriptionStr)) {
				description_icon.setImageResource(R.drawable.sell_finish_icon);
				description_tv.setText(descriptionStr);
				
				review_description = true;
			} else {
				review_description = false;
			}
			break;
		case PRICE_OK:	
			price_icon.setImageResource(R.drawable.sell_finish_icon);
			break;
		case SERVICE_METHODS_OK:
			methods_icon.setImageResource(R.drawable.sell_finish_icon);
			methodresultvalue = 1;
			break;
			
		case PREFERENCES_OK:
			Bundle inb =data.getExtras();
			paypal_name=inb.getString("paypal_name");
			type=inb.getString("type");
			preference_icon.setImageResource(R.drawable.sell_finish_icon);
			// Types 3, 4 and 5 pick the label, as in setValue. type must be numeric text for
			// Integer.valueOf.
			switch(Integer.valueOf(type)){
			case 3:
				preference_tv.setText("银行卡");
				break;
			case 4:
				preference_tv.setText("支付宝");
				break;
			case 5:
				preference_tv.setText("微信支付");
				break;
				}

			review_preferences = true;
			break;
					
		default:
			break;
		}
	}
    /**
     * Runs on the main thread for each 'value' broadcast. It marks service time as ready for
     * review and shows the 'MyServiceInfo' string extra under the service time row.
     */
    class ServiceTimeReceiver extends BroadcastReceiver {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
              
            Log.i("demo", "true");
            servtime_icon.setImageResource(R.drawable.sell_finish_icon);
            review_servicetime=true;
    		String timeText = intent.getStringExtra("MyServiceInfo");
    		
    		service_time_tv.setText(timeText);
        }  
    } 
	/**
	 * Payment card id and type last chosen or loaded. updateServiceInfo sends them, and
	 * preference_layout passes them back to SellPreferencesActivity.
	 */
	private  String paypal_name="-";
	private String type="";
	
	/**
	 * Review flags for each section. Title and category start true; description, service time and
	 * preferences become true as those sections are filled.
	 */
	boolean review_title = true;
	boolean review_category = true;
	boolean review_description = false;
	boolean review_servicetime = false;
	boolean review_price = false;
	boolean review_servicemethods = false;
	boolean review_preferences = false;
	
	private ResultHandler resultHandler;
	private String headimg;
	private String name;
	private String price;
	private String bs;
	private String bidCount;
	private String if_butout;
	private String end_time;
	private String reference_price;
	private String service_id;
	private String longitude;
	private String latitude;
	private String quantity;
	private String fromtime;
	private String totime;
	private String username;
	private String fileNameInServer = "";
	private String fileNameInServer2 = "";
	private String descriptionId = "0";
	/**
	 * Filled by GetValuehandler from the serviceTimes array, then handed to Tapplication.time1s by
	 * setValue.
	 */
	private ArrayList<String> fromTimeList=new ArrayList<String>();	
	private ArrayList<String> toTimeList=new ArrayList<String>();
	private ArrayList<Integer> check=new ArrayList<Integer>();
	private ServiceDesHandler serviceDesHandler;
	/**
	 * Downloads one description image on a new thread, because network calls may not run on the
	 * main thread. The bitmap is then posted with its position in arg1. myhandler uses the
	 * no-argument Handler constructor, so it binds to the looper of the thread calling setImg,
	 * which is the main looper when ServiceDesHandler calls it. A download error is printed and no
	 * message is sent.
	 */
	private void setImg(final int i,final String url){
		  final myhandler handler = new myhandler();  
          new Thread(new Runnable() {  
                @Override  
                public void run() {  
                    Bitmap bitmap;  
                    try {  
                        bitmap = ImageUtil.getHttpBitmap(url); 
                               
                        Message msg = new Message();  
                        msg.obj = bitmap;
                        msg.arg1 = i;
                        handler.sendMessage(msg);  
                    } catch (Exception e) {  
                        e.printStackTrace();  
                    }  
                }  
            }).start(); 
	}
	/**
	 * Stores each downloaded bitmap into Tapplication.descripbitmap: index 0 into slot 0 and any
	 * other index into slot 1, so with three images the third replaces the second.
	 */
	class myhandler  extends Handler  {
	      public myhandler(){

	      }

	      @Override
	      public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        int index = msg.arg1;
	        Bitmap bitmap =  (Bitmap) msg.obj;  
	        if(index == 0){
	        	Tapplication.descripbitmap[0] = bitmap;
	        }else{
	        	Tapplication.descripbitmap[1] = bitmap;
	        }
	      }
	    }
	/**
	 * Handles the getServiceDes reply, a JSON array whose entries each carry a 'desImg' URL. Each
	 * entry starts one setImg download tagged with its array position.
	 */
	private class ServiceDesHandler extends  Handler {
		public ServiceDesHandler(Looper loop) {
			super(loop);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
				return;
			}
			SoapObject result1 = (SoapObject) msg.obj;
			String regResult = result1.getProperty(0).toString();
			Log.i("listing ServiceDes", regResult);
			try {
				JSONArray object = new JSONArray(regResult);
				for(int i=0;i<object.length();i++){
					JSONObject object2 = object.getJSONObject(i);
					setImg(i,object2.getString("desImg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
	/**
	 * Handles each addDesPic reply. Only an 'addInfo' of "false" is reported, through a toast
	 * saying the picture upload failed; success is silent.
	 */
	private class ResultHandler extends Handler {

		public ResultHandler(Looper loop) {
			super(loop);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
				return;
			}
			SoapObject result1 = (SoapObject) msg.obj;
			String regResult = result1.getProperty(0).toString();
			Log.i("listing add", regResult);
			try {
				JSONObject object = new JSONObject(regResult);
				String status = object.getString("addInfo");
				if(status.equals("false")){
					Toast.makeText(SellHubListingActivity.this, "描述图片上传失败，请通过“修改发布信息”重新上传", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Handles the addServiceTime reply. An 'addTimeInfo' that is neither "" nor "false" counts as
	 * success: publishing (btnstatus 1) then sends updateServiceStatus, and a draft save only
	 * toasts success. "false" toasts failure, and "" does nothing. updateServiceStatus is called
	 * only from here, so the status change depends on the time slots having been sent.
	 */
	class AddserviceTimeHandler extends Handler {
		public AddserviceTimeHandler(Looper loop)
		{
			super(loop);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {  
				addserviceTimeResult="";  
	            SoapObject result3 = (SoapObject) msg.obj;  
	            addserviceTimeResult = result3.getProperty(0).toString();  
	            Log.i("addservicetime", addserviceTimeResult);
	            if (!addserviceTimeResult.equals("[{}]")) {  
	                JSONObject jsonObject = new JSONObject(addserviceTimeResult);  
	                
	                	if(!"".equals(jsonObject.getString("addTimeInfo"))){
	                		if(!"false".equals(jsonObject.getString("addTimeInfo"))){
	                		
	                				if(btnstatus==1){
	                					updateServiceStatus();
	                				}
	                				else{
	                					Toast.makeText(SellHubListingActivity.this, "发布成功",  Toast.LENGTH_LONG).show();
	                					
	                				}
	                	
	                		}
	                		else{
	                			Toast.makeText(SellHubListingActivity.this, "发布失败",  Toast.LENGTH_LONG).show();
	                		}
	                	}
	                
	            } else { 
	                System.out.println("no shuju");  
	              
	            }  
	      
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        }  
	    }

		}

}
