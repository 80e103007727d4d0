/*
 * Lets the user write a message to an order's buyer and send it with an addMessage SOAP call to
 * the MessageBiz service. setView parses the order id and the recipient id from the "oid" and
 * "buyer" extras. The send button reads the sender id from shared preferences, builds the request
 * and hands it to the helper. The reply is handled on the main looper: an "addInfo" of "true"
 * shows success and clears the text box, and anything else shows failure. Cancel and back both
 * finish the screen, and search opens SearchMainActivity.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorvaro.base.BaseActivity;
import com.lorvaro.util.HttpConnectNoPagerUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * 联系买家
 */
public class ContactBuyerActivity extends BaseActivity {

	private static final String URL=SoapRequestParameters.COMMON_URL + "MessageBiz";
	private EditText selleret;
	private Button cancel, send;
	private ImageView back;

	private AddMessagehandler addMessagehandler;
	/**
	 * Parsed once in setView and reused for every send from this screen.
	 */
	private int orderid, toId;
	private ImageView search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ppt_65_2);
		setView();
		setListener();
	}

	private void setView() {
		back = (ImageView) findViewById(R.id.fl_navi_left_btn_ppt_65_2);
		selleret = (EditText) findViewById(R.id.contactsellertext_ppt_65_2);
		cancel = (Button) findViewById(R.id.cancelsell_ppt_65_2);
		send = (Button) findViewById(R.id.sendsell_ppt_65_2);
		addMessagehandler = new AddMessagehandler(Looper.getMainLooper());
		search=(ImageView)findViewById(R.id.fl_navi_right_btn_ppt_65_2);
		// Both extras must be Strings holding integers. Missing extras, a non-String value or
		// non-numeric text throw during onCreate.
		orderid = Integer.parseInt((String) getIntent().getExtras().get("oid"));
		toId = Integer.parseInt((String) getIntent().getExtras().get("buyer"));
	}

	private void setListener() {
		
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ContactBuyerActivity.this,SearchMainActivity.class);
				startActivity(intent);
				
			}
		});
		
		
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContactBuyerActivity.this.finish();
			}
		});
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoapObject request = new SoapObject("http://biz.com/",
						"addMessage");
				// The sender id is read at click time from the "USERID" preferences. When no uid
				// is stored, the "" default makes parseInt throw NumberFormatException inside the
				// click.
				request.addProperty("fromId", Integer.parseInt(getSharedPreferences("USERID", MODE_PRIVATE).getString("uid", "")));// 发送人
				request.addProperty("toId", Integer.valueOf(toId));// 接收人
				request.addProperty("itemOrderId", Integer.valueOf(orderid));// 商品ID
				// The text is sent as typed, and an empty message is not blocked here.
				request.addProperty("message", selleret.getText().toString());
				new HttpConnectNoPagerUtil(ContactBuyerActivity.this,
						addMessagehandler, URL, null, null, null, null,
						request, "http://biz.com/", "addMessage");
				Log.i("applog", "addMessage已发送");
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContactBuyerActivity.this.finish();
			}
		});
	}

	private class AddMessagehandler extends Handler {
		public AddMessagehandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what == 1 carries a SoapObject; other codes leave the text and show nothing.
			if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
				return;
			}
			SoapObject result = (SoapObject) msg.obj;
			String regResult = result.getProperty(0).toString();
			Log.i("applogAddMessage", regResult);
			try {
				JSONObject js = new JSONObject(regResult);
				// The text box is cleared only on success, so after a failure the same text can be
				// sent again.
				if (js.getString("addInfo").equals("true")) {

					Toast.makeText(ContactBuyerActivity.this, "发送成功",
							Toast.LENGTH_LONG).show();
					selleret.setText("");
				}else{
					Toast.makeText(ContactBuyerActivity.this, "发送失败",
							Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

}
