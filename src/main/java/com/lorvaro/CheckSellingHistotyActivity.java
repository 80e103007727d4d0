package com.lorvaro;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvaro.adapter.CheckSellingHistotyAdapter;
import com.lorvaro.base.BaseActivity;
import com.lorvaro.entity.OrderByOidEntity;
import com.lorvaro.entity.Service;

import java.util.ArrayList;

/**
 * 卖家查看售出的服务(售出历史)。
 * extra: "sid"(String)、"message"、"createtime"、"end_or_ing"(int, 1 即将开始, 0 已完成);
 * 从 OrderListActivity 来时还有 "oid"(String) 和 "OrderByOidEntity"(Parcelable), 没有 "end_or_ing"。
 * 这里先显示这些 extra, 并放好时间段列表(CheckSellingHistotyAdapter, sb=0 卖家)和"联系买家"按钮;
 * 时间段的请求和按钮的跳转以后再加。
 */
public class CheckSellingHistotyActivity extends BaseActivity {
	private Button back;
	private TextView sidtv, messagetv, createtimetv, statetv, oidtv;
	private ListView listview;
	private Button contactbuyer;
	private CheckSellingHistotyAdapter adapter;
	private ArrayList<ArrayList<Service>> list = new ArrayList<ArrayList<Service>>();  /*按天分组的时间段*/

	private String sid;         /*服务id*/
	private String message;
	private String createtime;
	private int end_or_ing;     /*1 即将开始, 0 已完成, -1 未传*/
	private String oid;         /*订单id(从订单列表来时)*/
	private OrderByOidEntity order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_selling_histoty);
		setView();
		setListener();
		sid = getIntent().getStringExtra("sid");
		message = getIntent().getStringExtra("message");
		createtime = getIntent().getStringExtra("createtime");
		end_or_ing = getIntent().getIntExtra("end_or_ing", -1);
		oid = getIntent().getStringExtra("oid");
		order = getIntent().getParcelableExtra("OrderByOidEntity");
		showExtras();
		adapter = new CheckSellingHistotyAdapter(CheckSellingHistotyActivity.this, list, 0);
		listview.setAdapter(adapter);
	}

	private void setView() {
		back = (Button) findViewById(R.id.check_selling_histoty_back_btn);
		sidtv = (TextView) findViewById(R.id.check_selling_histoty_sid_tv);
		messagetv = (TextView) findViewById(R.id.check_selling_histoty_message_tv);
		createtimetv = (TextView) findViewById(R.id.check_selling_histoty_createtime_tv);
		statetv = (TextView) findViewById(R.id.check_selling_histoty_state_tv);
		oidtv = (TextView) findViewById(R.id.check_selling_histoty_oid_tv);
		listview = (ListView) findViewById(R.id.check_selling_histoty_list);
		contactbuyer = (Button) findViewById(R.id.check_selling_histoty_contact_buyer_btn);
	}

	private void setListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckSellingHistotyActivity.this.finish();
			}
		});
	}

	private void showExtras() {
		sidtv.setText("服务编号: " + (sid == null ? "" : sid));
		messagetv.setText(message == null ? "" : message);
		createtimetv.setText(createtime == null ? "" : createtime);
		if (end_or_ing == 0) {
			statetv.setText("已完成");
		} else if (end_or_ing == 1) {
			statetv.setText("即将开始");
		} else {
			statetv.setText("");
		}
		if (oid != null) {
			String text = "订单编号: " + oid;
			if (order != null) {
				text = text + "  价格: " + order.getPrice();
			}
			oidtv.setText(text);
		} else {
			oidtv.setVisibility(View.GONE);
		}
	}
}
