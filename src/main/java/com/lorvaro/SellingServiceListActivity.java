/*
 * Fetches the user's sell history from the SOAP operation findSellHistoryList on the UserBiz
 * endpoint and lists it. onCreate builds the request from the "uid" extra and passes it, together
 * with a handler on the main looper, to HttpConnectNoPagerUtil. The handler takes the reply, turns
 * its JSON text into ReviewinfoEntity items and binds them to the ListView through
 * SellingServiceListAdapter.
 */
package com.lorvaro;

import com.lorvaro.util.SoapRequestParameters;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lorvaro.adapter.SellingServiceListAdapter;
import com.lorvaro.base.BaseActivity;
import com.lorvaro.entity.ReviewinfoEntity;
import com.lorvaro.util.HttpConnectNoPagerUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class SellingServiceListActivity extends BaseActivity{
	private ImageView back;
	private static final String USERSURL = SoapRequestParameters.COMMON_URL + "UserBiz";
	private String uid = "";
	private ListView LRlist;
	private FindSellHistoryhandler findSellHistoryhandler;
	private ArrayList<ReviewinfoEntity> list;
	private SellingServiceListAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selling_service_list_ppt27);
		setValue();
		setListener();
		uid = getIntent().getStringExtra("uid");		
		SoapObject request = new SoapObject("http://biz.com/", "findSellHistoryList");
		// The uid extra must be a decimal integer string, since Integer.valueOf throws on anything
		// else.
		request.addProperty("uid", Integer.valueOf(uid));
		// The new instance is not kept: the constructor is the only call made on it, and the reply
		// is expected back through findSellHistoryhandler.
		new HttpConnectNoPagerUtil(SellingServiceListActivity.this, findSellHistoryhandler, USERSURL, null, null, null, null, request, "http://biz.com/", "findSellHistoryList");
		Log.i("appdev","findSellHistoryList\ufffd\ufffd\ufffd\u0373\u0279\ufffd"); 
	}
	private void setValue(){
		// Bound to the main looper so that handleMessage can update the ListView and show toasts.
		// It is created here, before onCreate passes it into the request.
		findSellHistoryhandler = new FindSellHistoryhandler(Looper.getMainLooper());
		back = (ImageView) findViewById(R.id.fl_navi_left_btn_ppt27);
		LRlist = (ListView) findViewById(R.id.sellservicelist_ppt_27);
	}
	private void setListener(){
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SellingServiceListActivity.this.finish();
			}
		});
	}
	private class FindSellHistoryhandler extends Handler{
		public FindSellHistoryhandler(Looper mainLooper) {
			super(mainLooper);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
				return;
			}
			SoapObject result = (SoapObject) msg.obj;
			// Property 0 of the reply holds a JSON array as text.
			String regResult = result.getProperty(0).toString();
			Log.i("appdev history",regResult);
			// Only the exact text "[{}]" counts as no history and shows a toast; "[]" instead
			// parses into an empty list and an empty adapter.
			if(!regResult.equals("[{}]"))
			{
				ReviewinfoEntity reviewinfoEntity = null;
				list = new ArrayList<ReviewinfoEntity>();
				try {
				JSONArray jsonArray = new JSONArray(regResult);
				for(int i = 0;i < jsonArray.length();i++){
					reviewinfoEntity = new ReviewinfoEntity();
					JSONObject jsonObject = jsonArray.getJSONObject(i);							
					// Fields are not mapped by name: HeadPicture goes into startnumber,
					// ServiceTile into reviewmessage and ServiceId into id.
					reviewinfoEntity.setUsername(jsonObject.getString("UserName"));
					reviewinfoEntity.setStartnumber(jsonObject.getString("HeadPicture"));
					reviewinfoEntity.setCreatetime(jsonObject.getString("Date"));
					reviewinfoEntity.setReviewmessage(jsonObject.getString("ServiceTile"));
					reviewinfoEntity.setId(jsonObject.getString("ServiceId"));
					list.add(reviewinfoEntity);
					
				}							
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter = new SellingServiceListAdapter(SellingServiceListActivity.this, list);
				LRlist.setAdapter(adapter);
			}else{
				Toast.makeText(SellingServiceListActivity.this, "\u00fb\ufffd\ufffd\ufffd\u06f3\ufffd", Toast.LENGTH_SHORT).show();
			}							
	}
	
}
}
