/*
 * Lists the current user's information-box entries of one type and opens a history screen for a
 * tapped entry. onCreate builds a getInformationBoxByType SOAP request from the "type" extra and
 * the uid stored in shared preferences, then hands it with Servicehandler to
 * HttpConnectNoPagerUtil. Servicehandler runs on the main looper, parses the JSON reply into
 * reminderinfo and sets a new adapter over it. The item listener reads the same reminderinfo, so
 * the tapped position picks the matching row.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvaro.adapter.Reminders_ppt56_Adapter;
import com.lorvaro.base.BaseActivity;
import com.lorvaro.entity.ReviewinfoEntity;
import com.lorvaro.util.HttpConnectNoPagerUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class Reminders_ppt_56Activity extends BaseActivity{

	private static final String URL = SoapRequestParameters.COMMON_URL + "UserBiz";
	
	private ImageView back;
	private ImageView search;
	private TextView title;
	private ListView list;
	private String type;
	
	/**
	 * Rows from the latest non-empty reply. It stays null until one arrives, and each such reply
	 * replaces it with a new list.
	 */
	private ArrayList<ReviewinfoEntity> reminderinfo;
	private Servicehandler servicehandler;
	private Reminders_ppt56_Adapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ppt_56);
		// setView must run before the request below because it creates servicehandler, and the
		// request is given that handler to deliver the reply to.
		setView();
		setListener();
		type = getIntent().getStringExtra("type");
		
		SoapObject request = new SoapObject(
				"http://biz.com/", "getInformationBoxByType");
		// Integer.parseInt throws NumberFormatException unless a decimal uid is stored under "uid"
		// in the USERID preferences.
		request.addProperty("uid", Integer.parseInt(getSharedPreferences("USERID", MODE_PRIVATE).getString("uid", "")));
		// The "type" extra must be a numeric string here. The item listener compares the same
		// value as text.
		request.addProperty("type", Integer.valueOf(type));
		new HttpConnectNoPagerUtil(this, servicehandler, URL, null, null, null, null, request,
				"http://biz.com/", "getInformationBoxByType");
		Log.i("appdev", "getInformationBoxByType已发送");
		
	}
	
	private void setView() {
		back = (ImageView) findViewById(R.id.fl_navi_left_btn);
		list = (ListView) findViewById(R.id.wewe);
		servicehandler = new Servicehandler(Looper.getMainLooper());
		search = (ImageView) findViewById(R.id.fl_navi_right_btn);
		title = (TextView) findViewById(R.id.fl_navi_mid_tv);
		title.setText("已完成的服务");
	}

	private void setListener() {
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(Reminders_ppt_56Activity.this,
						SearchMainActivity.class);
				startActivity(it);
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Types "6" and "13" open the buying or the selling history screen with the same
				// extras. A tap under any other type does nothing.
				if (type.equals("6")) {
					Intent intent = new Intent(Reminders_ppt_56Activity.this,
							CheckBuyingHistotyActivity.class);
					intent.putExtra("sid", reminderinfo.get(arg2).getId());
					intent.putExtra("message", reminderinfo.get(arg2)
							.getReviewmessage());
					intent.putExtra("createtime", reminderinfo.get(arg2)
							.getCreatetime());
					// Both branches always send end_or_ing as 0 from this screen.
					intent.putExtra("end_or_ing", 0);
					startActivity(intent);
				}else if (type.equals("13")) {
					Intent intent = new Intent(Reminders_ppt_56Activity.this,
							CheckSellingHistotyActivity.class);
					intent.putExtra("sid", reminderinfo.get(arg2).getId());
					intent.putExtra("message", reminderinfo.get(arg2)
							.getReviewmessage());
					intent.putExtra("createtime", reminderinfo.get(arg2)
							.getCreatetime());
					intent.putExtra("end_or_ing", 0);
					startActivity(intent);
				}
			}
		});
	}
	
	private class Servicehandler extends Handler {

		public Servicehandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// On any result code other than 1 the handler returns, and the list stays as it was.
			if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
				return;
			}

			SoapObject result = (SoapObject) msg.obj;
			String regResult = result.getProperty(0).toString();
			Log.i("appdevcount", regResult);
			// The reply "[{}]" counts as no entries, so reminderinfo and the adapter are left
			// unchanged.
			if (regResult.equals("[{}]")) {
				
			} else {

				try {
					// 解析
					JSONArray jsonArray = new JSONArray(regResult);
					
					// Each field is read with getString, so an entry without message, createTime
					// or sid throws JSONException. That ends parsing, the exception is printed,
					// and no new adapter is set.
					reminderinfo = new ArrayList<ReviewinfoEntity>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = jsonArray.getJSONObject(i);
						ReviewinfoEntity reminder = new ReviewinfoEntity();
						reminder.setReviewmessage(obj.getString("message"));
						reminder.setCreatetime(obj.getString("createTime"));
						reminder.setId(obj.getString("sid"));
						reminderinfo.add(reminder);
					}
					adapter = new Reminders_ppt56_Adapter(
							Reminders_ppt_56Activity.this, reminderinfo);
					list.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
