/*
 * Lets the user pick one of three payout methods, each with its own account and name fields, and
 * hands the choice back to the calling screen. onCreate reads the "paypal_name" and "type" extras,
 * fills the field pair that matches the type and checks its box, while setListener makes the three
 * boxes behave as a single choice. The done button reads the checked pair, validates it, and
 * responsePageData returns it, so the same "account-name" string and numeric type go in and come
 * out.
 */
package com.lorvaro;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvolio.mybid.bo.ServiceInfo;
import com.lorvaro.application.Tapplication;
import com.lorvaro.base.BaseActivity;

public class SellPreferencesActivity extends BaseActivity{
	private ImageView bar_back;
	private TextView done;
	private EditText paypalId_et;
	private EditText paypalId_et2;
	private EditText paypalId_et3;
	private EditText paypalname_et;
	private EditText paypalname_et2;
	private EditText paypalname_et3;
	private CheckBox radioButton1;
	private CheckBox radioButton2;
	private CheckBox radioButton3;
	private ServiceInfo serviceInfo = new ServiceInfo();
	/**
	 * Type codes switched on in onCreate; the done handler writes the same numbers back as the
	 * strings "3", "4" and "5".
	 */
	static final int TYPE_WECHAT_PAY = 5;
	static final int TYPE_ALIPAY = 4;
	static final int TYPE_BANK_CARD = 3;
	private String name = "";
	private String paypal = "";
	private String type = "";
	private String panduan = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content is set, so this call comes ahead
		// of setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.sell_preference_18);
		// setView runs first because setListener attaches handlers to the views it finds, and both
		// run before the prefill below, so its setChecked call already passes through the
		// exclusivity listeners.
		setView();
		setListener();
		
        // "账号-用户名" 格式
        String[] paypal_name = getIntent().getStringExtra("paypal_name").split("-(?=[^-]*$)");      
        // The extra is split on its last "-", so "abc-Tom" gives paypal "abc" and name "Tom", and
        // "a-bc-Tom" gives paypal "a-bc". With no "-", the whole string becomes paypal and name
        // stays empty.
        if(paypal_name.length > 0)
        {
        	paypal = paypal_name[0];
        	if(paypal_name.length > 1)
        		name = paypal_name[1];
        }
        // Both extras are expected to be present, and a non-empty type must parse as a decimal
        // integer for Integer.valueOf.
        type = getIntent().getStringExtra("type");
        if(type.equals("") == false)
        {
        	// A number other than 3, 4 or 5 matches no case, which leaves every field blank and
        	// every box unchecked.
        	switch(Integer.valueOf(type)){
        	case TYPE_BANK_CARD:
        		paypalId_et.setText(paypal);
        		paypalname_et.setText(name);
        		radioButton1.setChecked(true);
        		break;
        	case TYPE_ALIPAY:
        		paypalId_et2.setText(paypal);
        		paypalname_et2.setText(name);
        		radioButton2.setChecked(true);
        		break;
        	case TYPE_WECHAT_PAY:
        		paypalId_et3.setText(paypal);
        		paypalname_et3.setText(name);
        		radioButton3.setChecked(true);
        		break;
        	}
        }
	}
	
	private void setView(){
		bar_back = (ImageView) findViewById(R.id.fl_navi_left_btn);
		done = (TextView) findViewById(R.id.fl_navi_mid_tv);
		paypalId_et = (EditText) findViewById(R.id.paypalId_et);
		paypalname_et = (EditText) findViewById(R.id.paypalname_et);
		paypalId_et2 = (EditText) findViewById(R.id.paypalId_et2);
		paypalname_et2 = (EditText) findViewById(R.id.paypalname_et2);
		paypalId_et3 = (EditText) findViewById(R.id.paypalId_et3);
		paypalname_et3 = (EditText) findViewById(R.id.paypalname_et3);
		radioButton1 = (CheckBox) findViewById(R.id.radioButton1);
		radioButton2 = (CheckBox) findViewById(R.id.radioButton2);
		radioButton3 = (CheckBox) findViewById(R.id.radioButton3);
	    // Listeners are not attached yet, so clearing the boxes here triggers no handler.
	    radioButton1.setChecked(false);
	    radioButton2.setChecked(false);
	    radioButton3.setChecked(false);
	}
	
	private void setListener(){
	bar_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SellPreferencesActivity.this.finish();
			}
		});
	done.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// If no box is checked, type keeps the incoming "type". That value is empty whenever
			// onCreate checked nothing, so the first toast shows.
			if(radioButton1.isChecked())
			{
				// The check listeners keep at most one box checked, so at most one of these three
				// blocks overwrites paypal, name and type.
				paypal = paypalId_et.getText().toString();
				name = paypalname_et.getText().toString();
				type = "3";
			}
			if(radioButton2.isChecked())
			{
				paypal = paypalId_et2.getText().toString();
				name = paypalname_et2.getText().toString();
				type = "4";
			}
			if(radioButton3.isChecked())
			{
				paypal = paypalId_et3.getText().toString();
				name = paypalname_et3.getText().toString();
				type = "5";
			}
			// The checks run in the order method, account, name, and the first one that fails
			// shows its toast and returns nothing. The fields are not trimmed, so an entry of only
			// spaces passes.
			if(type.equals(""))
				Toast.makeText(SellPreferencesActivity.this,"请选择付款方式！", Toast.LENGTH_LONG).show();
			else if(paypal.equals(""))
				Toast.makeText(SellPreferencesActivity.this,"请输入帐号！", Toast.LENGTH_LONG).show();
			else if(name.equals(""))
				Toast.makeText(SellPreferencesActivity.this,"请输入用户名！", Toast.LENGTH_LONG).show();
			else{
				responsePageData();
			}			
		}
	});
	radioButton1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Only a box becoming checked acts. A user unchecking a box arrives with isChecked
			// false and is ignored, so all three boxes can end up clear. The setChecked(false)
			// calls re-enter the other listeners with false, and setChecked(true) on a box that is
			// already checked fires no callback, so the listeners do not loop.
			if(isChecked)
			{
				radioButton1.setChecked(true);
				radioButton2.setChecked(false);
				radioButton3.setChecked(false);
			}
		}
	});
	radioButton2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked)
			{
				radioButton1.setChecked(false);
				radioButton2.setChecked(true);
				radioButton3.setChecked(false);
			}
		}
	});
	radioButton3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked)
			{
				radioButton1.setChecked(false);
				radioButton2.setChecked(false);
				radioButton3.setChecked(true);
			}
		}
	});
	}

	/**
	 * Joins account and name with "-" so that onCreate's split on the last "-" can separate them
	 * again. That split restores the pair exactly only when the name has no "-": account "abc" and
	 * name "T-om" give "abc-T-om", which splits into "abc-T" and "om".
	 */
	public void responsePageData()
	{
		Intent intent = new Intent();
		intent.putExtra("paypal_name", paypal + "-" + name);
		intent.putExtra("type", type);
		Log.i("appdev mes", paypal + "-" + name + "      " + type);
		this.setResult(SellHubListingActivity.PREFERENCES_OK, intent);
		// Sets slot 6 of the shared static Tapplication.wanzhen array to 1 before closing; nothing
		// in this class reads it.
		Tapplication.wanzhen[6] = 1;
		finish();
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
}
