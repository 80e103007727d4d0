package com.lorvaro;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lorvaro.base.BaseActivity;
import com.lorvaro.entity.Service;

/**
 * 一个服务的页面(当前出价)。调用者都用 extra "user" 传入一个 Service(Serializable),
 * 以 getService_id() 为键。
 * 这里只显示 extra 里的服务名称,并放好出价、出价记录、描述、立即买断四个按钮;
 * findServiceById 的请求和后续跳转(IncreaseBidActivity、BiddingActivity、Descriptions)以后再加。
 */
public class Currentbid extends BaseActivity {
	private Button back;
	private TextView name;
	private Button bid, history, description, buyout;
	private Service service;  /*上一页传来的服务*/
	private String sid;       /*服务id*/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_currentbid);
		setView();
		setListener();
		service = (Service) getIntent().getSerializableExtra("user");
		if (service != null) {
			sid = service.getService_id();
			name.setText(service.getName());
		}
	}

	private void setView() {
		back = (Button) findViewById(R.id.currentbid_back_btn);
		name = (TextView) findViewById(R.id.currentbid_name_tv);
		bid = (Button) findViewById(R.id.currentbid_bid_btn);
		history = (Button) findViewById(R.id.currentbid_history_btn);
		description = (Button) findViewById(R.id.currentbid_description_btn);
		buyout = (Button) findViewById(R.id.currentbid_buyout_btn);
	}

	private void setListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Currentbid.this.finish();
			}
		});
	}
}
