/*
 * Shows the settings layout and closes the screen when its navigation back image is tapped.
 * setView looks up the views before setListener attaches click handlers to them, and the
 * Notifications text view gets a handler of its own.
 */
package com.lorvaro;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvaro.base.BaseActivity;

public class SettingActivity extends BaseActivity{
	private ImageView back;
	private TextView Notifications;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_26);
		setView();
		setListener();
	}
	private void setView(){
		back = (ImageView) findViewById(R.id.fl_navi_left_btn);
		Notifications = (TextView) findViewById(R.id.Notifications);
	}
	private void setListener(){
		back.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				SettingActivity.this.finish();
			}
		});
		Notifications.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}
}
