/*
 * Seller-side page on the shared history base class: it reports sb 0, so the base class takes the
 * last order for the service and reads sellerConfirm for each slot, and it adds one contact-buyer
 * button.
 */
package com.lorvaro;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

/**
 * 卖家查看售出的服务(售出历史): 时间段签到(sellerConfirm)和"联系买家"。
 * extra 和请求见 CheckHistotyBaseActivity。
 */
public class CheckSellingHistotyActivity extends CheckHistotyBaseActivity {
	private Button contactbuyer;

	@Override
	protected int[] layoutAndIds() {
		return new int[] { R.layout.activity_check_selling_histoty, 0,
				R.id.check_selling_histoty_back_btn,
				R.id.check_selling_histoty_sid_tv,
				R.id.check_selling_histoty_message_tv,
				R.id.check_selling_histoty_createtime_tv,
				R.id.check_selling_histoty_state_tv,
				R.id.check_selling_histoty_oid_tv,
				R.id.check_selling_histoty_list };
	}

	@Override
	protected void setButtons() {
		contactbuyer = (Button) findViewById(R.id.check_selling_histoty_contact_buyer_btn);
		// Disabled until onOrder runs, since buyerId is only set by the order reply.
		contactbuyer.setEnabled(false);
		contactbuyer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CheckSellingHistotyActivity.this,
						ContactBuyerActivity.class);
				intent.putExtra("oid", oid);
				// buyerId comes from the getItemOrderByOid reply, the same one that enabled this
				// button.
				intent.putExtra("buyer", buyerId);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onOrder() {
		contactbuyer.setEnabled(true);
	}
}
