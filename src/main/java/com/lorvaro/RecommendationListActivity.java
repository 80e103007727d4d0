/*
 * Shows one of two lists for a user, chosen by the "default" extra: with 1 it asks UserBiz
 * findCommentInfo for the user's comments, otherwise findRecommendUsers for recommended users.
 * Each request is paired with its own main-looper handler. That handler parses the JSON array
 * reply into entity objects and installs a matching adapter on the single ListView:
 * Reminders_ppt56_Adapter for comments, FansListAdapter for users. The handlers must exist before
 * onCreate sends the request, which is why setView runs first.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lorvaro.adapter.FansListAdapter;
import com.lorvaro.adapter.Reminders_ppt56_Adapter;
import com.lorvaro.base.BaseActivity;
import com.lorvaro.entity.ReviewinfoEntity;
import com.lorvaro.entity.Service;
import com.lorvaro.util.HttpConnectNoPagerUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class RecommendationListActivity extends BaseActivity{	
	private static final String USERSURL = SoapRequestParameters.COMMON_URL + "UserBiz";
	private ListView list;
	private ImageView back,search;
	private RecommendationInfoHandler recommendationhandler;
	/**
	 * Only one adapter and one of the infos/infor lists is filled during a screen's life,
	 * depending on def.
	 */
	private FansListAdapter adapter;
	private Reminders_ppt56_Adapter adapter1;
	private RecommendHandler recommendHandler;
	private ArrayList<Service> infos;
	private ArrayList<ReviewinfoEntity> infor;
	private int uid,def;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ppt_63);
		setView();
		setListener();
		// The uid extra arrives as a String and is converted here; "default" is read as an int,
		// and a missing one yields 0, which takes the findRecommendUsers branch.
		uid = Integer.valueOf(getIntent().getExtras().getString("uid"));
		def = getIntent().getExtras().getInt("default");
		if(def == 1){
			SoapObject request = new SoapObject("http://biz.com/","findCommentInfo");
			request.addProperty("uid", uid);
			new HttpConnectNoPagerUtil(RecommendationListActivity.this, recommendHandler, USERSURL, null, null, null, null, request, "http://biz.com/", "findCommentInfo");
			Log.i("appdev", "findCommentInfo已发送");
		}else{
			SoapObject request = new SoapObject("http://biz.com/","findRecommendUsers");
			request.addProperty("uid", uid);
			// userTimeZone is always sent as an empty string.
			request.addProperty("userTimeZone", "");
			new HttpConnectNoPagerUtil(RecommendationListActivity.this, recommendationhandler, USERSURL, null, null,null,null, request, "http://biz.com/", "findRecommendUsers");
			Log.i("appdev", "findRecommendUsers已发送");
		}
	}
	
	private void setView(){
		back = (ImageView) findViewById(R.id.recommendation_navi_left_btn);
		list = (ListView) findViewById(R.id.recommendationlist_ppt_63);
		recommendationhandler = new RecommendationInfoHandler(Looper.getMainLooper());
		recommendHandler = new RecommendHandler(Looper.getMainLooper());
		search = (ImageView) findViewById(R.id.recommendation_navi_right_btn);
	}
	
	private void setListener(){
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RecommendationListActivity.this, SearchMainActivity.class);
				startActivity(intent);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private class RecommendHandler extends Handler{

		public RecommendHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
				return;
			}
			SoapObject result = (SoapObject) msg.obj;
			// The reply's first property holds the JSON text of the result.
			String regResult = result.getProperty(0).toString();
			Log.i("appdevRec", regResult);
			// The exact text "[{}]" is treated as an empty result; anything else is parsed as an
			// array, e.g. [{"userName":"a","comment":"b"}] yields one row.
			if(!regResult.equals("[{}]")){
				JSONObject commentlist;
				try {
					// A fresh list per reply, so rows from earlier replies never accumulate.
					infor = new ArrayList<ReviewinfoEntity>();
					JSONArray jsonarray = new JSONArray(regResult);
					for (int i = 0; i < jsonarray.length(); i++) {
						commentlist = jsonarray.getJSONObject(i);
						ReviewinfoEntity service = new ReviewinfoEntity();
						service.setUsername(commentlist.getString("userName"));
						service.setReviewmessage(commentlist.getString("comment"));
						// This reply has no creation time, so every row gets "0".
						service.setCreatetime("0");
						infor.add(service);
					}
					adapter1 = new Reminders_ppt56_Adapter(RecommendationListActivity.this, infor);
					list.setAdapter(adapter1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				Toast.makeText(RecommendationListActivity.this, "无数剧", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	private class RecommendationInfoHandler extends Handler{

		public RecommendationInfoHandler(Looper looper) {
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
			Log.i("appdevRecommend", regResult);
			// Same empty-result marker as in RecommendHandler.
			if(!regResult.equals("[{}]")){
				JSONObject fanlist;
				try {
					infos = new ArrayList<Service>();
					JSONArray jsonarray = new JSONArray(regResult);
					for (int i = 0; i < jsonarray.length(); i++) {
						fanlist = jsonarray.getJSONObject(i);
						Service service = new Service();
						// Reply keys map onto Service fields with different names: userId goes
						// into service_id and createTime into start_time.
						service.setService_id(fanlist.getString("userId"));
						service.setUsername(fanlist.getString("userName"));
						service.setHeadimg(fanlist.getString("headImg"));
						service.setStart_time(fanlist.getString("createTime"));
						infos.add(service);
					}
					// A new adapter per reply replaces whatever the list showed before.
					adapter = new FansListAdapter(RecommendationListActivity.this, infos);
					list.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				Toast.makeText(RecommendationListActivity.this, "无数剧", Toast.LENGTH_LONG).show();
			}
		}
	} 
	
}
