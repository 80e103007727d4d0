/*
 * Lets the user write a message to the recipient given by the "toId" extra about the order given
 * by "itemOrderId", and sends it as an addMessage SOAP request. onCreate reads both extras, then
 * setView finds the views and creates addMessagehandler, then setListener wires the buttons; that
 * order matters because the listeners use those views and the handler. The reply comes back to
 * AddMessagehandler on the main looper. That handler reads the first property as JSON and, when
 * "addInfo" is "true", clears the text, opens MessageActivity and closes this screen.
 */
package com.lorvaro;

import com.lorvaro.util.SoapRequestParameters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvaro.base.BaseActivity;
import com.lorvaro.util.HttpConnectNoPagerUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class FaHuiLetterActivity extends BaseActivity {
	/**
	 * Bound to the main looper, so reply handling can change views and show toasts directly.
	 */
	private AddMessagehandler addMessagehandler;
	private EditText selleret;
	private Button cancel, send;
	private ImageView search, back;
	private TextView title;
	/**
	 * Both ids are kept as text and turned into integers only when Send is pressed, so they must
	 * be decimal integer strings by then, or Integer.valueOf throws.
	 */
	private String toId;
	private String itemOrderId;

	/**
	 * The endpoint is the shared base URL with the service name "MessageBiz" added.
	 */
	private static final String URL = SoapRequestParameters.COMMON_URL + "MessageBiz";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fahuiletter);
		toId = getIntent().getStringExtra("toId");
		itemOrderId = getIntent().getStringExtra("itemOrderId");
		setView();
		setListener();
	}

	private void setView() {
		title = (TextView) this.findViewById(R.id.fl_navi_mid_tv);
		title.setText("查看消息");
		back = (ImageView) findViewById(R.id.fl_navi_left_btn_ppt_65_2);
		selleret = (EditText) this.findViewById(R.id.contactsellertext_ppt_65_2);
		cancel = (Button) this.findViewById(R.id.cancelsell_ppt_65_2);
		send = (Button) this.findViewById(R.id.sendsell_ppt_65_2);
		// Created before setListener runs, so the Send listener always has a handler to pass on.
		addMessagehandler = new AddMessagehandler(Looper.getMainLooper());
		search = (ImageView) this.findViewById(R.id.fl_navi_right_btn_ppt_65_2);
	}

	private class AddMessagehandler extends Handler {
		public AddMessagehandler(Looper mainLooper) {
			super(mainLooper);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
				return;
			}
			// Only a reply with what == 1 gets here; property 0 holds JSON object text such as
			// {"addInfo":"true"}.
			SoapObject result = (SoapObject) msg.obj;
			String regResult = result.getProperty(0).toString();
			Log.i("appdebugAddMessage", regResult);
			try {
				JSONObject addresult = new JSONObject(regResult);
				// A missing "addInfo" key throws JSONException, which the catch below only logs,
				// so no toast appears; any other value, such as "false", shows the failure toast.
				if (addresult.getString("addInfo").equals("true")) {
					Toast.makeText(FaHuiLetterActivity.this, "发送成功", Toast.LENGTH_LONG)
							.show();
					selleret.setText("");
					Intent intent = new Intent(FaHuiLetterActivity.this,
							MessageActivity.class);
					FaHuiLetterActivity.this.startActivity(intent);
					// Finishing after starting MessageActivity takes this form off the back stack,
					// so Back does not return to the sent message.
					FaHuiLetterActivity.this.finish();
				} else {
					Toast.makeText(FaHuiLetterActivity.this, "发送失败",
							Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void setListener() {
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FaHuiLetterActivity.this,
						SearchMainActivity.class);
				FaHuiLetterActivity.this.startActivity(intent);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FaHuiLetterActivity.this.finish();
			}
		});

		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only fully empty text is refused; text made only of spaces is still sent.
				if (selleret.getText().toString().equals("")) {
					Toast.makeText(FaHuiLetterActivity.this, "请输入信息", Toast.LENGTH_LONG)
							.show();
				} else {
					SoapObject addMessageRequest = new SoapObject(
							"http://biz.com/", "addMessage");
					SharedPreferences userid = FaHuiLetterActivity.this
							.getSharedPreferences("USERID", Context.MODE_PRIVATE);
					// The sender id is the "uid" string saved in the "USERID" preferences; it must
					// be a decimal integer, because parseInt throws on the empty default.
					addMessageRequest.addProperty("fromId",
							Integer.parseInt(userid.getString("uid", "")));
					addMessageRequest.addProperty("toId", Integer.valueOf(toId));
					addMessageRequest.addProperty("itemOrderId",
							Integer.valueOf(itemOrderId));
					addMessageRequest.addProperty("message", selleret.getText()
							.toString());
					// The SOAP namespace and method name passed here match those used to build
					// addMessageRequest.
					new HttpConnectNoPagerUtil(FaHuiLetterActivity.this,
							addMessagehandler, URL, null, null, null, null,
							addMessageRequest, "http://biz.com/", "addMessage");
					Log.i("appdebug", "addMessage已发送");
				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

}
