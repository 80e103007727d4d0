/*
 * Launch router: reads saved login values from private preferences, opens MainActivity if uid,
 * uname and pwd are all present and IndexActivity otherwise, then finishes itself.
 */
package com.lorvaro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;

import com.lorvaro.base.BaseActivity;

public class PreActivity extends BaseActivity {
	 static final String ip="http://app-server.example:8080/";
	 SharedPreferences settings;
	 String uid=null;
     String uname=null;
     String pwd=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
	
	    super.onCreate(savedInstanceState);
	    // Must run before setContentView, which the order here keeps.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	          
	    String PREFS_NAME="com.example.mybiddemo";
   
		setContentView(R.layout.activity_main);
		settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		 uid= settings.getString("uid", null);
		 uname= settings.getString("uname", null);
		 pwd= settings.getString("pwd", null);
		
		// 已保存登录信息则直接进入主界面
		if(uid!=null && uname!=null &&pwd!=null){
			Intent localIntent = new Intent(this, MainActivity.class);
			// pwd is only checked for presence; just uid and uname are passed on.
			localIntent.putExtra("uid", uid);
			localIntent.putExtra("uname", uname);
			startActivity(localIntent);
		}
		else{		
			Intent localIntent = new Intent(this, IndexActivity.class);
			startActivity(localIntent);
		}
		// Closing this screen keeps it off the back stack, so Back from the next screen does not
		// return here.
		finish();
	}
	
	
}
