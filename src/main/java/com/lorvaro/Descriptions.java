/*
 * Shows a service's title and description text taken from the Intent, then sends the SOAP request
 * getServiceDes to ServiceInfoBiz for that service's description images. The reply reaches
 * Statushandler on the main looper, which collects each entry's desImg URL and starts one
 * background download per URL. Each downloaded bitmap comes back through a myhandler message
 * tagged with its index. Index 0 fills tu1 and every other index fills tu2.
 */
package com.lorvaro;

import com.lorvaro.util.SoapRequestParameters;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.lorvaro.util.HttpConnectNoPagerUtil;
import com.lorvaro.util.ImageUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class Descriptions extends BaseActivity {
	private TextView miao, tiltle;
	private ImageView tu1, tu2, back;
	private LinearLayout userinfo_tiltle;
	private String tilt, mshu;
	private static final String URL = SoapRequestParameters.COMMON_URL + "ServiceInfoBiz";
	private Statushandler statushandler;
	private Context context = this;
	private ArrayList<String> imglist;
	private int sid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.description_miao);
		tilt = getIntent().getStringExtra("tiltle");
		mshu = getIntent().getStringExtra("mshu");
		sid = getIntent().getExtras().getInt("sid");
		setView();
		setListener();
		SoapObject request = new SoapObject("http://biz.com/", "getServiceDes");
		request.addProperty("sid", sid);
		// statushandler must already exist at this point: setView creates it, and it is passed to
		// HttpConnectNoPagerUtil to receive the reply.
		new HttpConnectNoPagerUtil(this, statushandler, URL, null, null, null,
				null, request, "http://biz.com/", "getServiceDes");

		Log.i("devtag", "getServiceDes已发送");

	}

	private void setView() {
		miao = (TextView) this.findViewById(R.id.miaoshu);
		tu1 = (ImageView) this.findViewById(R.id.tuyi);
		tu2 = (ImageView) this.findViewById(R.id.tuer);
		userinfo_tiltle = (LinearLayout) this.findViewById(R.id.userinfo_tiltle);
		tiltle = (TextView) userinfo_tiltle.findViewById(R.id.title_name);
		tiltle.setText(tilt);
		miao.setText(mshu);
		statushandler = new Statushandler(getMainLooper());
		back = (ImageView) this.findViewById(R.id.fl_navi_left_btn_userinfo);

	}

	private void setListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	private void setImg(final int i) {
		// setImg runs inside Statushandler on the main looper, so this handler is bound there and
		// handleMessage may touch the views. A failed download only prints the exception and sends
		// no message.
		final myhandler handler = new myhandler();
		new Thread(new Runnable() {
			Bitmap bitmap;

			@Override
			public void run() {
				try {
					bitmap = ImageUtil.getHttpBitmap(imglist.get(i));
					Message mess = new Message();
					mess.obj = bitmap;
					mess.arg1 = i;
					handler.sendMessage(mess);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	class myhandler extends Handler {
		public myhandler() {
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int stattag = msg.arg1;
			Bitmap bitmap = (Bitmap) msg.obj;
			// With three or more images, every index from 1 upward lands in tu2, so whichever of
			// those arrives last is the one shown.
			if (stattag == 0) {
				tu1.setImageBitmap(bitmap);
			} else {
				tu2.setImageBitmap(bitmap);
			}
		}
	}

	private class Statushandler extends Handler {
		public Statushandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message mess) {
			super.handleMessage(mess);
			if (mess.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
				return;
			}
			SoapObject result = (SoapObject) mess.obj;
			// Property 0 must be a JSON array of objects that each have a desImg field. A parse
			// error stops everything in the try block, so downloads start only if the whole array
			// parses.
			String regResult = result.getProperty(0).toString();
			Log.i("devtag ServiceDes", regResult);
			imglist = new ArrayList<String>();
			JSONArray jsonList = null;
			try {
				jsonList = new JSONArray(regResult);
				for (int i = 0; i < jsonList.length(); i++) {
					JSONObject jo = jsonList.getJSONObject(i);
					imglist.add(jo.getString("desImg"));
				}
				for (int i = 0; i < imglist.size(); i++) {
					setImg(i);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
}
