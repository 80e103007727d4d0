/*
 * Hosts three pages, built by WatchingActivity, HomeBuyingActivity and HomeSellingActivity from
 * the stored uid, in a ViewFlipper that holds one page at a time. The "pagenumber" extra picks the
 * first page through setMoRen, and the three buttons switch pages through mylistener. Each switch
 * gives the current button its "_selected" top icon and the other two their "_selector" one. The
 * header shows the user image and name from the "USERID" preferences; tapping it opens
 * UserInfoActivity with the uid, and the search icon opens SearchMainActivity.
 */
package com.lorvaro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lorvaro.base.BaseActivity;
import com.lorvaro.util.universalimageloaderutils.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

public class WBSActivity extends BaseActivity {
	private ImageView hearder,back;
	private ImageView search;
	private LinearLayout headImg;
	private String headurl;
	private Context context = this;
	private Button watchbt,buybt,sellbt;
	private TextView name;
	private ViewFlipper fliper;
	private View view1,view2,view3;
	private int nub;//定义缺省页面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wbs);		
		setView();
		setListener();
	}
	private void setView(){
		Bundle bundle = this.getIntent().getExtras();
		// Extras must be present, because getExtras returns null when there are none. A missing
		// "pagenumber" reads as 0, which matches no case in setMoRen, so no page is added.
		nub = bundle.getInt("pagenumber");
		
		headImg = (LinearLayout) findViewById(R.id.hearder_linear_24);
		back = (ImageView) findViewById(R.id.back_ppt_24);
		fliper = (ViewFlipper) findViewById(R.id.viewflipper);
		hearder = (ImageView) findViewById(R.id.hearder_round_ppt_24);
		// An empty string is passed when no image URL is stored.
		ImageLoader.getInstance().displayImage(getSharedPreferences("USERID", Activity.MODE_PRIVATE).getString("userimageurl", ""), 
				hearder,ImageLoaderHelper.getInstance(context).getDisplayOptions(5));
		watchbt = (Button) findViewById(R.id.watching_btn);
		buybt = (Button) findViewById(R.id.buying_btn_ppt_24);
		sellbt = (Button) findViewById(R.id.selling_btn_ppt_24);
		name = (TextView) findViewById(R.id.user_name_text);
		name.setText(getSharedPreferences("USERID", Activity.MODE_PRIVATE).getString("username", ""));
		// Each page view is built once here, and switching only re-adds these same instances
		// instead of building new ones.
		view1 = new WatchingActivity().getView(context,getSharedPreferences("USERID", Activity.MODE_PRIVATE).getString("uid", ""));
		view2 = new HomeBuyingActivity().getView(context,getSharedPreferences("USERID", Activity.MODE_PRIVATE).getString("uid", ""));
		view3 = new HomeSellingActivity().getView(context,getSharedPreferences("USERID", Activity.MODE_PRIVATE).getString("uid", ""));
		// Runs after the flipper, the buttons and the page views are assigned, because setMoRen
		// uses all of them.
		setMoRen(nub);
		search = (ImageView) findViewById(R.id.sousuo);
	}
	private void setListener(){
		headImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WBSActivity.this, UserInfoActivity.class);
				intent.putExtra("uid", getSharedPreferences("USERID", Activity.MODE_PRIVATE).getString("uid", ""));
				startActivity(intent);
			}
		});
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WBSActivity.this.finish();
			}
		});
		mylistener listen = new mylistener();
		watchbt.setOnClickListener(listen);
		buybt.setOnClickListener(listen);
		sellbt.setOnClickListener(listen);
		search.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WBSActivity.this,SearchMainActivity.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * Has the same branches as mylistener, keyed by page number: 1 for watching, 2 for buying, 3
	 * for selling.
	 */
	private void setMoRen(int i){
		switch(i){
		case 1:
			// Removing first leaves exactly one child in the flipper, so the added page is the one
			// shown. A view that is still attached to a parent cannot be added again without an
			// IllegalStateException.
			fliper.removeAllViews();
			fliper.addView(view1);
			// The arguments are the left, top, right and bottom drawable resource ids, with 0
			// meaning none, so only the top icon changes.
			watchbt.setCompoundDrawablesWithIntrinsicBounds(
				    0,
					R.drawable.slider_watching_selected,
					0, 0);
			buybt.setCompoundDrawablesWithIntrinsicBounds(
				    0,
					R.drawable.slider_buying_selector,
					0, 0);	
			sellbt.setCompoundDrawablesWithIntrinsicBounds(
					0,
					R.drawable.slider_selling_selector,
					0, 0);	
			break;
		case 2:
			fliper.removeAllViews();
			fliper.addView(view2);
			watchbt.setCompoundDrawablesWithIntrinsicBounds(
				    0,
					R.drawable.slider_watching_selector,
					0, 0);
			buybt.setCompoundDrawablesWithIntrinsicBounds(
				    0,
					R.drawable.slider_buying_selected,
					0, 0);
			sellbt.setCompoundDrawablesWithIntrinsicBounds(
				    0,
					R.drawable.slider_selling_selector,
					0, 0);
			break;
		case 3:
			fliper.removeAllViews();
			fliper.addView(view3);
			watchbt.setCompoundDrawablesWithIntrinsicBounds(
				    0,
					R.drawable.slider_watching_selector,
					0, 0);
			buybt.setCompoundDrawablesWithIntrinsicBounds(
				    0,
					R.drawable.slider_buying_selector,
					0, 0);
			sellbt.setCompoundDrawablesWithIntrinsicBounds(
				    0,
					R.drawable.slider_selling_selected,
					0, 0);
			break;
		}
	}
	/**
	 * One instance is shared by the three page buttons and tells them apart by view id; any other
	 * id leaves the page unchanged.
	 */
	private class mylistener implements OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.watching_btn:
				fliper.removeAllViews();
				fliper.addView(view1);
				watchbt.setCompoundDrawablesWithIntrinsicBounds(
					    0,
						R.drawable.slider_watching_selected,
						0, 0);
				buybt.setCompoundDrawablesWithIntrinsicBounds(
					    0,
						R.drawable.slider_buying_selector,
						0, 0);	
				sellbt.setCompoundDrawablesWithIntrinsicBounds(
						0,
						R.drawable.slider_selling_selector,
						0, 0);
				break;
			case R.id.buying_btn_ppt_24:
				fliper.removeAllViews();
				fliper.addView(view2);
				watchbt.setCompoundDrawablesWithIntrinsicBounds(
					    0,
						R.drawable.slider_watching_selector,
						0, 0);
				buybt.setCompoundDrawablesWithIntrinsicBounds(
					    0,
						R.drawable.slider_buying_selected,
						0, 0);
				sellbt.setCompoundDrawablesWithIntrinsicBounds(
					    0,
						R.drawable.slider_selling_selector,
						0, 0);
				break;
			case R.id.selling_btn_ppt_24:
				fliper.removeAllViews();
				fliper.addView(view3);
				watchbt.setCompoundDrawablesWithIntrinsicBounds(
					    0,
						R.drawable.slider_watching_selector,
						0, 0);
				buybt.setCompoundDrawablesWithIntrinsicBounds(
					    0,
						R.drawable.slider_buying_selector,
						0, 0);
				sellbt.setCompoundDrawablesWithIntrinsicBounds(
					    0,
						R.drawable.slider_selling_selected,
						0, 0);
				break;
			}
			
			
		}
		
	}

}
