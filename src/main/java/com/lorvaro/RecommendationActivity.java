/*
 * Sends a typed message from the current user to another user through the MessageBiz SOAP service
 * and reports the outcome. The send button builds an addMessage request from the stored user id,
 * the toId and oid intent extras and the text field. It hands that request to
 * HttpConnectNoPagerUtil together with AddMessagehandler, which is bound to the main looper and
 * reads the JSON reply to show a success or failure toast. Cancel and back both finish the screen,
 * and the search icon opens SearchMainActivity.
 */
package com.lorvaro;

import com.lorvaro.util.SoapRequestParameters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorvaro.base.BaseActivity;
import com.lorvaro.util.HttpConnectNoPagerUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class RecommendationActivity extends BaseActivity{
	private static final String URL = SoapRequestParameters.COMMON_URL + "MessageBiz";
	private Button cancel,send;
	private ImageView back,search;
	private EditText recommendet;
	private AddMessagehandler addMessagehandler;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ppt_66);
		setView();
		setListener();
	}
	
	private void setView(){
		back = (ImageView) findViewById(R.id.fl_navi_left_btn_ppt_66);
		recommendet = (EditText) findViewById(R.id.recommendtext_ppt_66);
		cancel = (Button) findViewById(R.id.cancel_ppt_66);
		send = (Button) findViewById(R.id.send_ppt_66);
		// Created here, before setListener runs, so the send listener always has a non-null
		// handler to pass; binding it to the main looper lets handleMessage touch views.
		addMessagehandler = new AddMessagehandler(Looper.getMainLooper());
		search = (ImageView) findViewById(R.id.fl_navi_right_btn_ppt_66);
	}
	
	private void setListener(){
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RecommendationActivity.this, SearchMainActivity.class);
				startActivity(intent);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SoapObject request = new SoapObject("http://biz.com/","addMessage");
				// Reads the "uid" string that RegisterActivity.rememberMe stores in the USERID
				// preferences; the call assumes a numeric value is stored there, since the empty
				// default cannot be parsed as an int.
				request.addProperty("fromId", Integer.parseInt(getSharedPreferences("USERID", Context.MODE_PRIVATE).getString("uid", "")));
				// Missing extras fall back to 0 for both toId and itemOrderId.
				request.addProperty("toId", getIntent().getIntExtra("toId", 0));
				request.addProperty("itemOrderId", getIntent().getIntExtra("oid", 0));
				request.addProperty("message", recommendet.getText().toString());
				new HttpConnectNoPagerUtil(RecommendationActivity.this, addMessagehandler, URL, null, null, null, null, request, "http://biz.com/", "addMessage");
				Log.i("appdev", "addMessage已发送");
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private class AddMessagehandler extends Handler{
		
		public AddMessagehandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
				return;
			}
			// A reply (what == 1) carries a SoapObject whose first property is JSON text such as
			// {"addInfo":"true"}.
			SoapObject result = (SoapObject) msg.obj;
			String regResult = result.getProperty(0).toString();
			Log.i("appdevAddMessage", regResult);
			JSONObject addMessage;
			try {
				addMessage = new JSONObject(regResult);
				// Only the exact string "true" counts as success, and only then is the input
				// cleared; a reply without addInfo throws here and is caught below, leaving the
				// text in place.
				if(addMessage.getString("addInfo").equals("true")){
					Toast.makeText(RecommendationActivity.this, "成功", Toast.LENGTH_SHORT).show();
					recommendet.setText("");
				}else{
					Toast.makeText(RecommendationActivity.this, "失败", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	} 
	
}
