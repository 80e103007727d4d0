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
 * 买家查看买到的服务(购买历史)。
 * extra: "sid"(String)、"message"、"createtime"、"end_or_ing"(int, 1 即将开始, 0 已完成, 可评价);
 * 可能还有 "oid"(String) 和 "OrderByOidEntity"(Parcelable)。
 * 这里先显示这些 extra, 并放好时间段列表(CheckSellingHistotyAdapter, sb=1 买家)和
 * "联系卖家"、"付款"、"评价"按钮; 时间段的请求和按钮的跳转以后再加。
 */
public class CheckBuyingHistotyActivity extends BaseActivity {
	private Button back;
	private TextView sidtv, messagetv, createtimetv, statetv, oidtv;
	private ListView listview;
	private Button contactseller, pay, feedback;
	private CheckSellingHistotyAdapter adapter;
	private ArrayList<ArrayList<Service>> list = new ArrayList<ArrayList<Service>>();  /*按天分组的时间段*/

	private String sid;         /*服务id*/
	private String message;
	private String createtime;
	private int end_or_ing;     /*1 即将开始, 0 已完成, -1 未传*/
	private String oid;         /*订单id*/
	private OrderByOidEntity order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_buying_histoty);
		setView();
		setListener();
		sid = getIntent().getStringExtra("sid");
		message = getIntent().getStringExtra("message");
		createtime = getIntent().getStringExtra("createtime");
		end_or_ing = getIntent().getIntExtra("end_or_ing", -1);
		oid = getIntent().getStringExtra("oid");
		order = getIntent().getParcelableExtra("OrderByOidEntity");
		showExtras();
		adapter = new CheckSellingHistotyAdapter(CheckBuyingHistotyActivity.this, list, 1);
		listview.setAdapter(adapter);
	}

	private void setView() {
		back = (Button) findViewById(R.id.check_buying_histoty_back_btn);
		sidtv = (TextView) findViewById(R.id.check_buying_histoty_sid_tv);
		messagetv = (TextView) findViewById(R.id.check_buying_histoty_message_tv);
		createtimetv = (TextView) findViewById(R.id.check_buying_histoty_createtime_tv);
		statetv = (TextView) findViewById(R.id.check_buying_histoty_state_tv);
		oidtv = (TextView) findViewById(R.id.check_buying_histoty_oid_tv);
		listview = (ListView) findViewById(R.id.check_buying_histoty_list);
		contactseller = (Button) findViewById(R.id.check_buying_histoty_contact_seller_btn);
		pay = (Button) findViewById(R.id.check_buying_histoty_pay_btn);
		feedback = (Button) findViewById(R.id.check_buying_histoty_feedback_btn);
	}

	private void setListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBuyingHistotyActivity.this.finish();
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
