/*
 * Buyer-side page built on the shared history base class: it reports sb 1 and its own layout ids,
 * wires three buttons in setButtons, and waits for the base class's order reply before making them
 * usable. Contact seller starts disabled so it cannot send a null seller id, and pay and feedback
 * stay hidden until onOrder decides them.
 */
package com.lorvaro;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

/**
 * 买家查看买到的服务(购买历史): 时间段签到(purchaserConfirm), "联系卖家",
 * 未付款时"付款"(PayWebActivity), 服务已完成(end_or_ing 0)时"评价"(FellBack_41_keng)。
 * extra 和请求见 CheckHistotyBaseActivity。
 */
public class CheckBuyingHistotyActivity extends CheckHistotyBaseActivity {
	private Button contactseller, pay, feedback;

	@Override
	protected int[] layoutAndIds() {
		// Index 1 is sb; 1 makes the base class keep only orders whose buyerId is the signed-in
		// user and read purchaserConfirm for each slot.
		return new int[] { R.layout.activity_check_buying_histoty, 1,
				R.id.check_buying_histoty_back_btn,
				R.id.check_buying_histoty_sid_tv,
				R.id.check_buying_histoty_message_tv,
				R.id.check_buying_histoty_createtime_tv,
				R.id.check_buying_histoty_state_tv,
				R.id.check_buying_histoty_oid_tv,
				R.id.check_buying_histoty_list };
	}

	@Override
	protected void setButtons() {
		contactseller = (Button) findViewById(R.id.check_buying_histoty_contact_seller_btn);
		pay = (Button) findViewById(R.id.check_buying_histoty_pay_btn);
		feedback = (Button) findViewById(R.id.check_buying_histoty_feedback_btn);
		contactseller.setEnabled(false);
		pay.setVisibility(View.GONE);
		feedback.setVisibility(View.GONE);
		contactseller.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CheckBuyingHistotyActivity.this,
						ContactSellerActivity.class);
				intent.putExtra("oid", oid);
				intent.putExtra("seller", sellerId);
				startActivity(intent);
			}
		});
		pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CheckBuyingHistotyActivity.this,
						PayWebActivity.class);
				intent.putExtra("orderinfo", oid);
				startActivity(intent);
			}
		});
		feedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CheckBuyingHistotyActivity.this,
						FellBack_41_keng.class);
				intent.putExtra("serviceid", sid);
				intent.putExtra("oid", oid);
				// lasttime stays an empty string when the detail reply had no slots.
				intent.putExtra("time", lasttime);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onOrder() {
		contactseller.setEnabled(true);
		// Pay shows for any status other than "1", for example "0", and feedback shows only when
		// the page was opened with end_or_ing 0.
		pay.setVisibility(status.equals("1") ? View.GONE : View.VISIBLE);
		feedback.setVisibility(end_or_ing == 0 ? View.VISIBLE : View.GONE);
	}
}
