/*
 * Splash screen that moves on after two seconds or on a tap, whichever comes first. Both paths
 * call login, which opens MainActivity when a uid is stored in the "USERID" preferences and
 * IndexActivity otherwise. login then finishes, so the splash is not left in the back stack.
 */
package com.lorvaro;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.lorvaro.base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class StartActivity extends BaseActivity {
	private Timer timer;
	private LinearLayout layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startactivity);
		setView();
		setListener();
		showSplash();
	}
	private void setView(){
		layout = (LinearLayout) findViewById(R.id.start);
	}
	private void setListener(){
		layout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Cancelling first stops the pending two-second task, so login does not run a
				// second time after the tap.
				timer.cancel();
				login();
			}
		});
	}

	private void showSplash() {
		// 处理消息的Handler
		Handler handler = new Handler() {
			// The Handler was created in onCreate with no explicit Looper, so this runs on the
			// main thread even though the TimerTask fires on the Timer's own thread.
			@Override
			public void handleMessage(Message msg) {
				login();
			}
		};
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		};
		timer.schedule(task, 2000);
	}
	protected void login() {
		SharedPreferences sp = getSharedPreferences("USERID",
				Activity.MODE_PRIVATE);
		String id = sp.getString("uid", "");
		// An empty string is both the default for a missing key and the value that routes to
		// IndexActivity.
		if (!"".equals(id)) {
			Intent intent = new Intent(StartActivity.this, MainActivity.class);
			startActivity(intent);
		} else {
			// 保存的id为空时跳转到IndexActivity
			Intent intent = new Intent(StartActivity.this, IndexActivity.class);
			startActivity(intent);
		}
		finish();
	}
}
