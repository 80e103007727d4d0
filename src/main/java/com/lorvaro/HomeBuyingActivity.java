/*
 * Builds the buying tab as a plain view for a host Activity: getView inflates the layout, finds
 * its views, wires row clicks and sends getBuyingList for the given uid, then returns the view
 * before any reply arrives. BuyingListhandler later parses the reply into the buying list,
 * installs a new adapter over it and updates the count. The context must be an Activity, since
 * init casts it to get a layout inflater.
 */
package com.lorvaro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvaro.adapter.SellCategoryAdapter1;
import com.lorvaro.entity.Service;
import com.lorvaro.util.HttpConnectNoPagerUtil;
import com.lorvaro.util.SoapRequestParameters;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * WBSActivity 的"购买"页(不是Activity): getView 返回一个列表,
 * 内容是 BiddingActivityBiz getBuyingList 返回的 history;点一行打开 Currentbid(extra "user")。
 */
public class HomeBuyingActivity {
	private View view;                     /*buying的VIEW*/
	private Context context;               /*当前页面的CONTEXT*/
	private ListView buyingListView;       /*购买的listview*/
	private TextView buyingNum;            /*购买的数量*/
	private SellCategoryAdapter1 adapter;  /*购买的adapter*/
	/**
	 * Cleared and refilled by each reply; row clicks index into it, so it must match the adapter's
	 * rows.
	 */
	private ArrayList<Service> buying = new ArrayList<Service>();  /*购买的数据*/
	private static final String URL = SoapRequestParameters.COMMON_URL + "BiddingActivityBiz";
	private BuyingListhandler buyinglisthandler;   /*buying的heandler*/
	private String uid;                    /*用户的id*/

	public View getView(Context context, String uid) {
		this.context = context;
		this.uid = uid;
		// init must run first because setView and setListener look up views in the inflated
		// layout.
		init(context);
		setView();
		setListener();
		/*发送getBuyingList*/
		SoapObject request = new SoapObject("http://biz.com/", "getBuyingList");
		// uid must be a numeric string; parseInt throws otherwise.
		request.addProperty("uid", Integer.parseInt(uid));  /*发送请求属性*/
		request.addProperty("userTimeZone", "");
		new HttpConnectNoPagerUtil(context, buyinglisthandler, URL, null, null, null, null, request,
				"http://biz.com/", "getBuyingList");    /*发送服务器*/
		Log.i("devtag", "getBuyingList已发送");
		return view;
	}

	public void init(Context context) {
		view = ((Activity) context).getLayoutInflater().inflate(R.layout.home_buying, null);
	}

	public void setView() {
		// The handler is created before the request is sent, since the request is given this
		// handler.
		buyinglisthandler = new BuyingListhandler(Looper.getMainLooper());  /*初始化*/
		buyingNum = (TextView) view.findViewById(R.id.home_buying_num_tv);
		buyingListView = (ListView) view.findViewById(R.id.home_buying_list);
	}

	public void setListener() {
		buyingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {   /*跳转传值*/
				Intent intent = new Intent(context, Currentbid.class);
				// The chosen Service goes under "user", the key Currentbid reads.
				intent.putExtra("user", buying.get(arg2));
				context.startActivity(intent);
			}
		});
	}

	/*设置buying的heandler*/
	private class BuyingListhandler extends Handler {

		public BuyingListhandler(Looper mainLooper) {
			super(mainLooper);
		}

		/*
		 * json拆解: {"history":[{bid_id, service_id, name, start_time, end_time, price,
		 * if_buyout, bidCount, headImg, username, outbid}]},"{[]}" 或 "[{}]" 表示空
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != 1) {   /*没有返回结果(what=2, obj为null)*/
				return;
			}
			SoapObject soapObject = (SoapObject) msg.obj;
			String regResult = soapObject.getProperty(0).toString();
			Log.i("devtagBuying", regResult);
			// The string "{[]}" is treated as no purchases: the count shows 0 and the old list and
			// adapter are left as they were.
			if (!regResult.equals("{[]}")) {
				try {
					JSONObject object = new JSONObject(regResult);
					JSONArray harray = object.getJSONArray("history");
					buying.clear();
					// An array holding one empty object serializes as "[{}]" and also means no
					// rows, so the count becomes 0 with an empty adapter.
					if (!harray.toString().equals("[{}]")) {
						for (int i = 0; i < harray.length(); i++) {
							JSONObject hob = harray.getJSONObject(i);
							Service service = new Service();
							service.setReference_price(hob.getString("bid_id"));  /*同MainActivity: bid_id 存在 reference_price*/
							service.setService_id(hob.getString("service_id"));
							service.setName(hob.getString("name"));
							service.setStart_time(hob.getString("start_time"));
							service.setEnd_time(hob.getString("end_time"));
							service.setPrice(hob.getString("price"));
							service.setIf_butout(hob.getString("if_buyout"));
							service.setBidCount(hob.getString("bidCount"));
							service.setHeadimg(hob.getString("headImg"));
							service.setUsername(hob.getString("username"));
							service.setOutbid(hob.getString("outbid"));  /*出价已被超过: "1"*/
							buying.add(service);
						}
					}
					// A new adapter is set on every reply rather than notifying the old one.
					adapter = new SellCategoryAdapter1(context, buying, R.layout.pull_to_refresh_6_list);
					buyingListView.setAdapter(adapter);
					buyingNum.setText("购买的" + "(" + buying.size() + ")");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				buyingNum.setText("购买的" + "(0)");
				Toast.makeText(context, "空", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
