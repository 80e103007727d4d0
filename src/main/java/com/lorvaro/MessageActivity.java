/*
 * Shows the signed-in user's message screen with two badges that count received and sent messages.
 * onCreate sends four SOAP requests, one per direction for each status value 0 and 1. The two
 * received-message replies go to ToUserhandler and the two sent-message replies go to
 * FromUserhandler. Each handler appends the parsed letters to a static list and shows the list
 * size on its badge. The static lists and badge views are shared with the static handler classes,
 * so setView must run before any request is sent.
 */
package com.lorvaro;

import com.lorvaro.util.SoapRequestParameters;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvaro.base.BaseActivity;
import com.lorvaro.entity.LetterEntity;
import com.lorvaro.util.HttpConnectNoPagerUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

//对应的页面是ppt_29

public class MessageActivity extends BaseActivity{

	private ImageView back;
	private LinearLayout inbox;
	private LinearLayout sent;
	private ToUserhandler toUserhandler;
	private FromUserhandler fromUserhandler;
	/**
	 * Endpoint for all four message requests: the shared base URL with the MessageBiz service name
	 * appended.
	 */
	private static final String MESSAGEURL = SoapRequestParameters.COMMON_URL + "MessageBiz";

	/**
	 * Static so the static handler classes can reach them; setView replaces both lists on each
	 * onCreate, which empties the counts for a new screen.
	 */
	private static ArrayList<LetterEntity> snlist;
	private static ArrayList<LetterEntity> inlist;

	/**
	 * Badges for the inbox (count1) and sent (count2) totals. They are static for the same reason
	 * as the lists and are made visible only after a non-empty reply.
	 */
	private static TextView count1;
	private static TextView count2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ppt_29);
		// setView must come first because it creates the handlers and lists that the requests
		// below and their replies use.
		setView();
		setListener();

		SoapObject object1 = new SoapObject("http://biz.com/",
				"findMessageListAsToUser");
		// The stored uid must be a decimal integer string, otherwise parseInt throws
		// NumberFormatException and onCreate stops before any request is sent.
		object1.addProperty("toId", Integer.parseInt(getSharedPreferences("USERID", MODE_PRIVATE).getString("uid", "")));
		object1.addProperty("status", 0);
		object1.addProperty("userTimeZone", "");

		new HttpConnectNoPagerUtil(MessageActivity.this, toUserhandler,
				MESSAGEURL, null, null, null, null, object1,
				"http://biz.com/", "findMessageListAsToUser");
		Log.i("appdebug", "findMessageListAsToUser已发送");

		// Same query as above with status 1; both replies go to toUserhandler and add up in one
		// list, so the badge shows the combined total.
		SoapObject object3 = new SoapObject("http://biz.com/",
				"findMessageListAsToUser");
		object3.addProperty("toId", Integer.parseInt(getSharedPreferences("USERID", MODE_PRIVATE).getString("uid", "")));
		object3.addProperty("status", 1);
		object3.addProperty("userTimeZone", "");

		new HttpConnectNoPagerUtil(MessageActivity.this, toUserhandler,
				MESSAGEURL, null, null, null, null, object3,
				"http://biz.com/", "findMessageListAsToUser");
		Log.i("appdebug", "findMessageListAsToUser已发送");

		SoapObject object2 = new SoapObject("http://biz.com/",
				"findMessageListAsFromUser");
		object2.addProperty("fromId", Integer.parseInt(getSharedPreferences("USERID", MODE_PRIVATE).getString("uid", "")));
		object2.addProperty("status", 0);
		// This request spells the key as userTimezone, while the received-message requests use
		// userTimeZone.
		object2.addProperty("userTimezone", "");

		new HttpConnectNoPagerUtil(MessageActivity.this, fromUserhandler,
				MESSAGEURL, null, null, null, null, object2,
				"http://biz.com/", "findMessageListAsFromUser");
		Log.i("appdebug", "findMessageListAsFromUser已发送");

		SoapObject object4 = new SoapObject("http://biz.com/",
				"findMessageListAsFromUser");
		object4.addProperty("fromId", Integer.parseInt(getSharedPreferences("USERID", MODE_PRIVATE).getString("uid", "")));
		object4.addProperty("status", 1);
		object4.addProperty("userTimezone", "");

		new HttpConnectNoPagerUtil(MessageActivity.this, fromUserhandler,
				MESSAGEURL, null, null, null, null, object4,
				"http://biz.com/", "findMessageListAsFromUser");
		Log.i("appdebug", "findMessageListAsFromUser已发送");
	}

	private void setView() {
		back = (ImageView) findViewById(R.id.fl_navi_left_btn_home);
		toUserhandler = new ToUserhandler(Looper.getMainLooper());
		fromUserhandler = new FromUserhandler(Looper.getMainLooper());
		inbox = (LinearLayout) findViewById(R.id.inboxitem);
		sent = (LinearLayout) findViewById(R.id.sentitem);
		count1 = (TextView) findViewById(R.id.countorang1_ppt_29);
		count2 = (TextView) findViewById(R.id.countorang2_ppt_29);

		inlist = new ArrayList<LetterEntity>();
		snlist = new ArrayList<LetterEntity>();
	}

	private void setListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		inbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MessageActivity.this,
						Reminders_ppt_53Activity.class);
				// Passes whatever letters have arrived by the time of the click; replies still
				// pending are not included.
				intent.putExtra("list", inlist);
				intent.putExtra("inorsn", 0);// inbox
				intent.putExtra("letter", "letter");
				startActivity(intent);
			}
		});

		sent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MessageActivity.this,
						Reminders_ppt_53Activity.class);
				intent.putExtra("list", snlist);
				intent.putExtra("inorsn", 1);// sent
				intent.putExtra("letter", "letter");
				startActivity(intent);
			}
		});
	}

	/**
	 * Parses a received-message reply into inlist. This can run twice per screen, once per status
	 * value, and the results accumulate.
	 */
	@SuppressLint("HandlerLeak") private static class ToUserhandler extends Handler {

		public ToUserhandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any what other than 1 means no reply; obj is then not a SoapObject, so returning
			// here avoids the cast below.
			if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
				return;
			}

			SoapObject result = (SoapObject) msg.obj;
			String regResult = result.getProperty(0).toString();

			Log.i("appdebug" + "count inbox", regResult);

			// "[{}]" is the reply for no messages; it is skipped so a blank entry is not parsed.
			if (!regResult.equals("[{}]")) {
				JSONArray jsa;
				try {
					jsa = new JSONArray(regResult);
					for (int i = 0; i < jsa.length(); i++) {
						JSONObject json;
						json = jsa.getJSONObject(i);
						LetterEntity letter = new LetterEntity();
						letter.setItemOrderId(json.getString("itemOrderId"));
						letter.setMessage(json.getString("message"));
						letter.setMessageId(json.getString("messageId"));
						letter.setSendTime(json.getString("sendTime"));
						letter.setStatus(json.getString("status"));
						// For received letters the stored id is the sender's (fromId).
						letter.setId(json.getString("fromId"));
						inlist.add(letter);
					}

					// The size is cumulative across both status replies. For example, 3 from the
					// first reply plus 2 from the second shows 3 and then 5, in whichever order
					// they arrive.
					if (inlist.size() != 0) {
						count1.setText(String.valueOf(inlist.size()));
						count1.setVisibility(View.VISIBLE);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	};

	/**
	 * Same parsing as ToUserhandler, but it fills snlist and count2 from the sent-message replies.
	 */
	@SuppressLint("HandlerLeak") private static class FromUserhandler extends Handler {

		public FromUserhandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
				return;
			}

			SoapObject result = (SoapObject) msg.obj;
			String regResult = result.getProperty(0).toString();

			Log.i("appdebug" + "count sent", regResult);

			if (!regResult.equals("[{}]")) {
				JSONArray jsa;
				try {
					jsa = new JSONArray(regResult);
					for (int i = 0; i < jsa.length(); i++) {
						JSONObject json = jsa.getJSONObject(i);
						LetterEntity letter = new LetterEntity();
						letter.setItemOrderId(json.getString("itemOrderId"));
						letter.setMessage(json.getString("message"));
						letter.setMessageId(json.getString("messageId"));
						letter.setSendTime(json.getString("sendTime"));
						letter.setStatus(json.getString("status"));
						// For sent letters the stored id is the recipient's (toId).
						letter.setId(json.getString("toId"));
						snlist.add(letter);
					}

					if (snlist.size() != 0) {
						count2.setText(String.valueOf(snlist.size()));
						count2.setVisibility(View.VISIBLE);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	};
}
