/*
 * Builds and returns a view listing the user's watched services in two groups, active and ended.
 * getView inflates the layout, looks up the widgets, wires the listeners, then sends a SOAP
 * getWatchingList request; the reply comes back later on WatchingListhandler, which parses the
 * JSON, fills the active and end lists, sets both list adapters and writes the count headers. The
 * Spinner and the arrow-image toggles both change the visibility of the same act and ed layouts,
 * and actbool and endbool remember whether each section was collapsed by its arrow. init, setView
 * and setListener must run in that order, because each one reads fields set by the one before.
 */
package com.lorvaro;

import com.lorvaro.util.SoapRequestParameters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvaro.adapter.SellCategoryAdapter1;
import com.lorvaro.entity.Service;
import com.lorvaro.util.HttpConnectNoPagerUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class WatchingActivity {
	/**
	 * Spinner entries; the position picked (0, 1 or 2) is the arg2 value the switch in
	 * onItemSelected branches on.
	 */
	private String[] spz ={"所有列表","有效的","结束的"};
	private ArrayAdapter<String>spadapter;
	private Spinner sp;                    /*sprin组件*/
	private LinearLayout act,ed;           /*整个子项目*/
	private TextView activeNum,endedNum;   /*有效和结束的数量*/
	private View view;                     /*watching的VIEW*/
	private Context context;               /*当前页面的CONTEXT*/
	private ListView activeListView,endedListView; /*活动的listview，和结束的listview*/
	private SellCategoryAdapter1 adapter;   /*活动的adapter*/
	private SellCategoryAdapter1 edapter;   /*结束的adapter*/
	private ArrayList<Service> active,end;  /*有效的数据 and     结束的数据*/
	private static final String URL = SoapRequestParameters.COMMON_URL + "ServiceInfoBiz";
	private WatchingListhandler watchinglisthandler;   /*watching的heandler*/
	private Button fabu;		/*发布的button*/
	/**
	 * True means that section was collapsed with its arrow; only the arrow-image listeners flip
	 * these, so a Spinner selection does not change them.
	 */
	private boolean actbool = false,endbool = false;  /*activelinearlayout的boolean and 结束*/
	private ImageView activeNum_im , endedNum_im;     /*结束的图片和有效的*/
	private LinearLayout activeNum_lila ,endedNum_lila; /*有效和结束的标题栏*/
	private String uid ;               /*用户的id*/

	/**
	 * Returns the view at once, before any data is present; the lists and counts are filled only
	 * when the handler gets the reply. uid must be a decimal integer string, otherwise parseInt
	 * throws before any request is sent.
	 */
	public View getView(Context context ,String uid){
		this.context = context;
		this.uid = uid;
		init(context);
		setView();
		setListener();
		/*发送getWatchingList*/
		SoapObject request = new SoapObject("http://biz.com/", "getWatchingList");
		request.addProperty("uid", Integer.parseInt(uid));  /*发送请求属性*/
		request.addProperty("userTimeZone", "");
		// Passing watchinglisthandler here is what routes the server reply back into
		// WatchingListhandler.handleMessage.
		new HttpConnectNoPagerUtil(context, watchinglisthandler, URL, null, null, null, null, request,
				"http://biz.com/", "getWatchingList");    /*发送服务器*/
		Log.i("devtag", "getWatchingList已发送");
		return view;

	}
	
	public void init(Context context){
		// The context must be an Activity or this cast throws; the layout is inflated with no
		// parent and later returned by getView.
		view = ((Activity) context).getLayoutInflater().inflate(R.layout.home_watching_24, null);
	}

	public void setView(){
		// Bound to the main looper so handleMessage can update the list views and TextViews
		// directly.
		watchinglisthandler = new WatchingListhandler(Looper.getMainLooper());  /*初始化*/
		activeNum = (TextView) view.findViewById(R.id.activeNum_tv_ppt_24);   
		endedNum = (TextView) view.findViewById(R.id.endedNum_tv_ppt_24);
		activeListView = (ListView) view.findViewById(R.id.activeListView_ppt_24);
		endedListView = (ListView) view.findViewById(R.id.endedListView_ppt_24);
		sp = (Spinner) view.findViewById(R.id.home_watching_sp);
		spadapter = new ArrayAdapter<String>(context, R.layout.homesell_spinner, spz);
		sp.setAdapter(spadapter);    /*初始化采用的组件是spinner*/
		act = (LinearLayout) view.findViewById(R.id.alinear_ppt_24);
		ed = (LinearLayout) view.findViewById(R.id.elinear_ppt_24);
		fabu = (Button) view.findViewById(R.id.fabu_watch);
		activeNum_im = (ImageView) view.findViewById(R.id.activeNum_im_ppt_24);
		activeNum_lila = (LinearLayout) view.findViewById(R.id.activeNum_lila_ppt_24);
		endedNum_im = (ImageView) view.findViewById(R.id.endedNum_im_ppt_24);
		endedNum_lila = (LinearLayout) view.findViewById(R.id.endedNum_lila_ppt_24);
	}

	public void setListener(){

		sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {   /*监听Spinner下拉框组件*/
			@Override
			public void onItemSelected(AdapterView<?> arg0,
					View arg1, int arg2, long arg3) {
				// Each case sets both the list layout and its title bar, so a hidden group leaves
				// no empty header behind.
				switch (arg2) {
				case 0:  /*当arg2==0的时加代表有效和结束的都现实*/
					act.setVisibility(View.VISIBLE);
					ed.setVisibility(View.VISIBLE);
					activeNum_lila.setVisibility(View.VISIBLE);
					endedNum_lila.setVisibility(View.VISIBLE);
					break;
				case 1:  /*当arg2==1的时加代表有效显示，结束隐藏*/
					act.setVisibility(View.VISIBLE);
					ed.setVisibility(View.GONE);
					activeNum_lila.setVisibility(View.VISIBLE);
					endedNum_lila.setVisibility(View.GONE);
					break;
				case 2:  /*当arg2==2的时加代表有效隐藏，结束显示*/
					act.setVisibility(View.GONE);
					ed.setVisibility(View.VISIBLE);
					activeNum_lila.setVisibility(View.GONE);
					endedNum_lila.setVisibility(View.VISIBLE);
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		activeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {   /*跳转数据传*/
				Intent intent = new Intent(context, Currentbid.class);
				// arg2 indexes straight into active because the adapter was built from this same
				// list in the same order; the Service goes in as an extra, so it must be
				// Serializable or Parcelable.
				intent.putExtra("user",  active.get(arg2));
				context.startActivity(intent);    /*跳转传值*/
			}
		});
		endedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {              /*跳转*/
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				/*跳转传值*/
				Intent intent = new Intent(context, Currentbid.class);
				intent.putExtra("user",  end.get(position));
				context.startActivity(intent);
			}
		});

		fabu.setOnClickListener(new View.OnClickListener() {        /*跳转到首页单独提交界面*/

			@Override
			public void onClick(View v) {
				Intent addintent = new Intent(context, StartwithTitle.class);
				addintent.putExtra("init", 1);      /*跳首页不同*/
				context.startActivity(addintent);
			}
		});

		activeNum_im.setOnClickListener(new View.OnClickListener() { /*有效的图片的监听*/

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Acts as a toggle: when actbool is true the section is collapsed, so this click
				// expands it and shows the down arrow; otherwise it collapses the section and
				// shows the right arrow.
				if(actbool){
					// Needs context to be a ContextWrapper, which an Activity is; setBackground is
					// a newer API, which is why the lint warning is suppressed above.
					activeNum_im.setBackground(((ContextWrapper)context).getBaseContext().getResources().getDrawable(R.drawable.bar_down));
					act.setVisibility(View.VISIBLE);  /*下三角*/
					actbool = false;
				}else{
					activeNum_im.setBackground(((ContextWrapper)context).getBaseContext().getResources().getDrawable(R.drawable.sanjiao_right));
					act.setVisibility(View.GONE);  /*有效的图片变右边三角*/
					actbool = true;
				}
			}
		});
		activeNum_lila.setOnClickListener(new View.OnClickListener() {    /*有效的的监听*/
			@Override
			public void onClick(View v) {
				// Clicking the title bar forwards to the arrow image, so both share one toggle and
				// one actbool state.
				activeNum_im.performClick();
			}
		});

		endedNum_im.setOnClickListener(new View.OnClickListener() {   /*结束的h图片的监听*/

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				if(endbool){
					endedNum_im.setBackground(((ContextWrapper)context).getBaseContext().getResources().getDrawable(R.drawable.bar_down));
					ed.setVisibility(View.VISIBLE);    /*下三角*/
					endbool = false;
				}else{
					endedNum_im.setBackground(((ContextWrapper)context).getBaseContext().getResources().getDrawable(R.drawable.sanjiao_right));
					ed.setVisibility(View.GONE);    /*结束的图片变右三角*/
					endbool = true;
				}
			}
		});
		endedNum_lila.setOnClickListener(new View.OnClickListener() {   /*结束的的监听*/
			@Override
			public void onClick(View v) {
				endedNum_im.performClick();
			}
		});
	}
	/*设置watches的heandler*/
	private class WatchingListhandler extends Handler{

		public WatchingListhandler(Looper mainLooper) {
			super(mainLooper);
		}
		/*
		 * json拆解
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any what other than 1 means no reply, and obj is null, so nothing is parsed.
			if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
				return;
			}
			SoapObject soapObject = (SoapObject)msg.obj;
			// The first SOAP property carries the JSON text, expected to look like
			// {"active":[...],"ended":[...]}.
			String regResult = soapObject.getProperty(0).toString();
			Log.i("devtagWatching", regResult);
			// The exact text {[]} is treated as an empty result and only shows a short toast.
			if(!regResult.equals("{[]}")){
				try {
					JSONObject object;
					object = new JSONObject(regResult);
					// getJSONArray throws if the key is missing; the catch below only prints the
					// trace, so every later step, including the counts, is skipped.
					JSONArray aarray = object.getJSONArray("active");
					// The text [{}] marks a group with no entries; in that case the list and its
					// adapter are left as they were and the header shows 0.
					if(!aarray.toString().equals("[{}]")){
						active = new ArrayList<Service>();
						for(int i1=0;i1<aarray.length();i1++){
							JSONObject aob = aarray.getJSONObject(i1);
							Service service = new Service();
							// Only active items turn an empty reference_price into the text
							// "null"; ended items below copy the value as it is.
							if(!aob.getString("reference_price").equals("")){
								service.setReference_price(aob.getString("reference_price"));
							}else{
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
							active.add(service);
						}
						// A new adapter is built on every reply, replacing whatever the list
						// showed before.
						adapter = new SellCategoryAdapter1(context, active, R.layout.pull_to_refresh_6_list);
						activeListView.setAdapter(adapter);
					}
					JSONArray earray = object.getJSONArray("ended");
					if(!earray.toString().equals("[{}]")){
						end = new ArrayList<Service>();
						for(int i1=0;i1<earray.length();i1++){
							JSONObject eob = earray.getJSONObject(i1);
							Service service = new Service();
							service.setReference_price(eob.getString("reference_price"));
							service.setService_id(eob.getString("service_id"));
							service.setName(eob.getString("name"));
							service.setStart_time(eob.getString("start_time"));
							service.setEnd_time(eob.getString("end_time"));
							service.setQuantity(eob.getString("quantity"));
							service.setPrice(eob.getString("price"));
							service.setIf_butout(eob.getString("if_buyout"));
							service.setBidCount(eob.getString("bidCount"));
							service.setHeadimg(eob.getString("headImg"));
							service.setUsername(eob.getString("username"));
							end.add(service);

						}
						edapter = new SellCategoryAdapter1(context, end, R.layout.pull_to_frfresh_6_delete);
						endedListView.setAdapter(edapter);
					}
					// Uses the same [{}] check as above, so an array of three objects shows 有效的(3)
					// and the empty marker shows 有效的(0).
					if(!aarray.toString().equals("[{}]")){
						activeNum.setText("有效的"+"("+aarray.length()+")");
					}else{
						activeNum.setText("有效的"+"(0)");
					}
					if(!earray.toString().equals("[{}]")){
						endedNum.setText("结束的"+"("+earray.length()+")");
					}else{
						endedNum.setText("结束的"+"(0)");
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}else{
				Toast.makeText(context, "空", Toast.LENGTH_SHORT).show();
			}

		}

	}
}
