/*
 * Lets the user rate another user with one to five stars and a written comment. Star clicks set
 * starnumber and redraw the five star images; submit sends an addShopsEvaluation SOAP request only
 * when the text is non-empty and a star has been picked. The request pairs the uid taken from the
 * launching intent (proprietor_id) with the uid stored in the USERID preferences (visitor_id). The
 * reply is handled on the main looper: on success it opens ReviewActivity for the same uid and
 * closes this screen, otherwise it shows a toast.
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
import android.widget.Toast;

import com.lorvaro.base.BaseActivity;
import com.lorvaro.util.HttpConnectNoPagerUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class WriteReviewActivity extends BaseActivity{
	private EditText feedback;
	private ClickStarListener listener;
	private ImageView onestar,twostar,threestar,fourstar,fivestar,bt_back;
	private Button submit;
	private static final String SHOPSURL = SoapRequestParameters.COMMON_URL + "ShopsEvaluationBiz";
	private WriteReviewhandler writereviewhandler;
	private String message;
	/**
	 * starnumber stays 0 until a star is clicked, and submit refuses to send while it is 0; uid is
	 * the rated user's id from the intent.
	 */
	private int starnumber = 0,uid;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ppt_43);
		setView();
		setListener();
	}

	private void setView() {
		// The launching intent must carry extras with an int uid; without extras getExtras returns
		// null and this line throws.
		uid = getIntent().getExtras().getInt("uid");
		Log.i("devtaguid", uid+"");
		bt_back = (ImageView) findViewById(R.id.fl_navi_left_btn_writereview);
		submit = (Button) findViewById(R.id.Submit_writereview);
		feedback  = (EditText) findViewById(R.id.feedback_writereview);
		writereviewhandler = new WriteReviewhandler(Looper.getMainLooper());
		onestar = (ImageView)findViewById(R.id.onestar_writereview);
		twostar = (ImageView)findViewById(R.id.twostar_writereview);
		threestar = (ImageView)findViewById(R.id.threestar_writereview);
		fourstar = (ImageView)findViewById(R.id.fourstar_writereview);
		fivestar = (ImageView)findViewById(R.id.fivestar_writereview);
		listener = new ClickStarListener();
	}

	private void setListener() {
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				message = feedback.getText().toString();
				// Only an exactly empty string is rejected; text made only of spaces still passes.
				if(message.equals("")){
					Toast.makeText(WriteReviewActivity.this, "请输入评价", Toast.LENGTH_LONG).show();
				}else{
					if(starnumber!=0){
						SoapObject request = new SoapObject("http://biz.com/","addShopsEvaluation");
						request.addProperty("proprietor_id",uid);
						SharedPreferences sp = getSharedPreferences("USERID", Context.MODE_PRIVATE);
						// The stored uid must be a decimal integer string or parseInt throws and
						// no request goes out.
						request.addProperty("visitor_id", Integer.parseInt(sp.getString("uid", "")));
						request.addProperty("info_value",starnumber);
						request.addProperty("message",message);
						new HttpConnectNoPagerUtil(WriteReviewActivity.this,writereviewhandler, SHOPSURL, null, null, null, null,
								request, "http://biz.com/", "addShopsEvaluation");
					}else{
						Toast.makeText(WriteReviewActivity.this, "请选取星评", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		onestar.setOnClickListener(listener);
		twostar.setOnClickListener(listener);
		threestar.setOnClickListener(listener);
		fourstar.setOnClickListener(listener);
		fivestar.setOnClickListener(listener);
	}
	
	private class ClickStarListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			// Stars up to the clicked one get ppt_41_start and the rest get ppt_41_start_pressed;
			// for example, clicking threestar fills stars one to three and sets starnumber to 3.
			// Clicking the same star again redraws the same state.
			switch (view.getId()) {
			case R.id.onestar_writereview:
				onestar.setImageResource(R.drawable.ppt_41_start);
				twostar.setImageResource(R.drawable.ppt_41_start_pressed);
				threestar.setImageResource(R.drawable.ppt_41_start_pressed);
				fourstar.setImageResource(R.drawable.ppt_41_start_pressed);
				fivestar.setImageResource(R.drawable.ppt_41_start_pressed);
				starnumber = 1;
				break;
			case R.id.twostar_writereview:
				onestar.setImageResource(R.drawable.ppt_41_start);
				twostar.setImageResource(R.drawable.ppt_41_start);
				threestar.setImageResource(R.drawable.ppt_41_start_pressed);
				fourstar.setImageResource(R.drawable.ppt_41_start_pressed);
				fivestar.setImageResource(R.drawable.ppt_41_start_pressed);
				starnumber = 2;
				break;
			case R.id.threestar_writereview:
				onestar.setImageResource(R.drawable.ppt_41_start);
				twostar.setImageResource(R.drawable.ppt_41_start);
				threestar.setImageResource(R.drawable.ppt_41_start);
				fourstar.setImageResource(R.drawable.ppt_41_start_pressed);
				fivestar.setImageResource(R.drawable.ppt_41_start_pressed);
				starnumber = 3;
				break;
			case R.id.fourstar_writereview:
				onestar.setImageResource(R.drawable.ppt_41_start);
				twostar.setImageResource(R.drawable.ppt_41_start);
				threestar.setImageResource(R.drawable.ppt_41_start);
				fourstar.setImageResource(R.drawable.ppt_41_start);
				fivestar.setImageResource(R.drawable.ppt_41_start_pressed);
				starnumber = 4;
				break;
			case R.id.fivestar_writereview:
				onestar.setImageResource(R.drawable.ppt_41_start);
				twostar.setImageResource(R.drawable.ppt_41_start);
				threestar.setImageResource(R.drawable.ppt_41_start);
				fourstar.setImageResource(R.drawable.ppt_41_start);
				fivestar.setImageResource(R.drawable.ppt_41_start);
				starnumber = 5;
				break;
			}
		}
	}
	
	private class WriteReviewhandler extends Handler{

		public WriteReviewhandler(Looper mainLooper) {
			super(mainLooper);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any what other than 1 means no reply arrived and obj is null, so nothing is shown.
			if (msg.what != 1) {// 没有回复(NOT_CONNECT, obj为null)
				return;
			}
			SoapObject soapObject = (SoapObject)msg.obj;
			String regResult = soapObject.getProperty(0).toString();
			Log.i("devtag tt", regResult);
			try {
				JSONObject object = new JSONObject(regResult);
				// Only the string true counts as success; any other result value is reported as
				// already reviewed, and a missing result key throws into the catch with no toast.
				if(object.getString("result").equals("true")){
					Toast.makeText(WriteReviewActivity.this, "评价成功", Toast.LENGTH_LONG).show();
					Intent writeintent = new Intent(WriteReviewActivity.this,ReviewActivity.class);
					// Passed on as a String although it arrived here as an int.
					writeintent.putExtra("uid",String.valueOf(uid));
					startActivity(writeintent);
					finish();
				}else{
					Toast.makeText(WriteReviewActivity.this, "您已评价过该用户", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
