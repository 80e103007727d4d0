/*
 * Screen that collects search filters (a category, a price range and three service-mode
 * checkboxes) and returns them to the caller as Intent extras. The category comes from
 * SellCategoryActivity2 through startActivityForResult and onActivityResult. The price range comes
 * from the custom dialog built in setDialog, and the checkbox listeners store "1" or "0" strings.
 * Every choice waits in a field until done packs them into one result intent and finishes. The
 * category id is read from Tapplication.categoryid, and only when a category label has come back.
 */
package com.lorvaro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvaro.application.Tapplication;
import com.lorvaro.base.BaseActivity;

public class FilterActivity extends BaseActivity {
	
	private LinearLayout category_filter;
	private LinearLayout pricerange_filter;
	
	private CheckBox shop;
	private CheckBox onsite;
	private CheckBox online;
	
	private Button reset;
	private Button done;
	
	private TextView category_tv;
	private TextView pricerange_tv;
	
	
	private ImageView back;
	/**
	 * Label returned by the category screen; a non-null value is also the only sign that a
	 * category was chosen, and it gates sending cid.
	 */
	private String serviceinfo;
	private AlertDialog dialog;
	
	/**
	 * Price bounds kept as the typed strings; they are set only by a confirmed dialog.
	 */
	private String Max;
	private String Min;
	
	/**
	 * Each holds "1" or "0", but stays null until its checkbox first changes, because the
	 * listeners fire only on a change; an untouched box therefore sends a null extra.
	 */
	private String Cshop;
	private String Conline;
	private String Consite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, or Android throws; here it even
		// precedes super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filter);
		
		// setView must run first, because setListener attaches to the view fields it fills;
		// swapping the calls would dereference nulls.
		setView();
		setListener();
	}

	private void setView() {
		back = (ImageView) findViewById(R.id.fl_navi_left_btn_home);
		category_filter=(LinearLayout) findViewById(R.id.category_filter);
		pricerange_filter=(LinearLayout) findViewById(R.id.pricerange_filter);
		category_tv=(TextView) findViewById(R.id.category_tv_filter);
		pricerange_tv=(TextView) findViewById(R.id.price_range_tv_filter);
		
		shop=(CheckBox) findViewById(R.id.checkbox_shop_filter);
		onsite=(CheckBox) findViewById(R.id.checkbox_onsite_filter);
		online=(CheckBox) findViewById(R.id.checkbox_online_filter);
		
		done=(Button) findViewById(R.id.done_btn_filter);
		reset=(Button) findViewById(R.id.reset_btn_filter);

	}

	private void setListener() {
		back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
				finish();
			}
			
		});
		
		category_filter.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent (FilterActivity.this, SellCategoryActivity2.class);
				// Request code 1 is never checked in onActivityResult, which treats any returned
				// intent as a category pick.
				startActivityForResult(intent, 1);
			}
			
		});
		
		pricerange_filter.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Each tap builds and shows a fresh dialog; earlier Max and Min values stay until
				// a new confirm overwrites them.
				setDialog();
			}
			
		});
		
		shop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton arg0,
					boolean isCheck) {
				if(isCheck){
					Cshop="1";
				}else{
					Cshop="0";
				}
			}
			
		});
		
		online.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton arg0,
					boolean isCheck) {
				if(isCheck){
					Conline="1";
				}else{
					Conline="0";
				}
			}
			
		});
		
		onsite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton arg0,
					boolean isCheck) {
				if(isCheck){
					Consite="1";
				}else{
					Consite="0";
				}
			}
			
		});
		
		reset.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Reset closes the screen without calling setResult, so the caller receives no
				// filter extras and the choices made here are dropped.
				finish();
			}
			
		});
		
		done.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
				// Max and Min are null until a price range has been confirmed in the dialog; cid goes
				// only when a category was picked here, so 全部 sends none.
				Intent data = new Intent();
				data.putExtra("Max", Max);
				data.putExtra("Min", Min);
				data.putExtra("shop", Cshop);
				data.putExtra("online", Conline);
				data.putExtra("onsite", Consite);
				if (serviceinfo != null) {
					data.putExtra("cid", Tapplication.categoryid);
				}
				
				// The extras travel with the RESULT_CANCELED code, so a caller has to read them
				// under that code.
				setResult(RESULT_CANCELED, data);
				finish();
			}
			
		});
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent it)
	{
		if (it!= null)
		{
			// The "categoryStr" extra is both shown in the label and kept as the flag that a
			// category exists.
			serviceinfo = it.getExtras().getString("categoryStr");
			category_tv.setText(serviceinfo);
		}

		
	}
	
	private void setDialog(){
		dialog=new AlertDialog(this);
		// Non-cancelable, so the back key and outside touches do not close it; only the two
		// buttons do.
		dialog.setCancelable(false);
		dialog.setCancelButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.setConfirmButton(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Input is rejected only when both fields are empty; an empty side becomes "0.0",
				// which the callers send as no bound.
				if(dialog.getmaxprice().equals("")&&dialog.getminprice().equals("")){
					Toast.makeText(FilterActivity.this, "请输入价格", Toast.LENGTH_SHORT).show();
				}else{

					// Example: with max "100" and min left empty, Max becomes "100", Min becomes
					// "0.0" and the label reads "100--0.0".
					Max=dialog.getmaxprice().equals("")?"0.0":dialog.getmaxprice();
					Min=dialog.getminprice().equals("")?"0.0":dialog.getminprice();
					pricerange_tv.setText(Max+"--"+Min);
					dialog.dismiss();
				}
			}
		});
		
	}
	
	/**
	 * Thin wrapper around a platform AlertDialog whose window content is swapped for a custom
	 * layout; it exposes the two price fields and the two buttons.
	 */
	private class AlertDialog {
		android.app.AlertDialog ad;
		Context context;
		private Button confirmbid;
		private EditText min,max;
		private Button cancle;

		
		public AlertDialog(Context context) {
			this.context=context;
			ad = new android.app.AlertDialog.Builder(context).create();
			// show() has to come first, because the platform dialog installs its own layout while
			// being shown, and that would overwrite a layout set earlier.
			ad.show();
			// 关键在下面的两行,使用window.setContentView,替换整个对话框窗口的布局
			Window window = ad.getWindow();
			window.setContentView(R.layout.dialog_filteractivity);
			// Clearing FLAG_ALT_FOCUSABLE_IM lets the EditTexts bring up the soft keyboard, which
			// the platform dialog blocks when its own content has no input view.
			ad.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			
			// These lookups go through the window after the swap, since the views exist only in
			// the new layout.
			max=(EditText) window.findViewById(R.id.max_dialog_filter);
			min=(EditText) window.findViewById(R.id.min_dialog_filter);
			cancle=(Button) window.findViewById(R.id.fanhui_dialog_filter);
			confirmbid=(Button) window.findViewById(R.id.queren_dialog_filter);
		}

		public Window getWindow() {
			return null;
		}
		
		private String getmaxprice(){
			return max.getText().toString();
		}
		
		private String getminprice(){
			return min.getText().toString();
		}

		private void setCancelButton(View.OnClickListener listener) {
			cancle.setOnClickListener(listener);
		}

		private void setConfirmButton(View.OnClickListener listener) {
			confirmbid.setOnClickListener(listener);
		}

		private void setCancelable(boolean boo) {

			ad.setCancelable(boo);
		}
		

		

		public void dismiss() {
			ad.dismiss();
		}
	}
		

}
