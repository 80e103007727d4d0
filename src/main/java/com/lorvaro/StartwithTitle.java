/*
 * Edits a listing title and, depending on the "init" extra, either forwards it to the next screen
 * or returns it to the caller. The field starts with the "title" extra, and the go button rejects
 * text longer than 50 characters or text that is blank after trimming. With init 1 it opens
 * SellCategoryActivity2 with the trimmed title and fromvalue 1. With init 0 it returns the trimmed
 * title as "titleStr" under SellHubListingActivity.TITLE_OK. Either way it sets
 * Tapplication.wanzhen[0] to 1 and finishes.
 */
package com.lorvaro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvaro.application.Tapplication;
import com.lorvaro.base.BaseActivity;

public class StartwithTitle extends BaseActivity {
	EditText title;
	Intent intent;
	Button go_btn;
	ImageView bar_back;
	private int initvalue;
	private LinearLayout startTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_with_title_10);
		String titlestr = getIntent().getStringExtra("title");
		title = (EditText) findViewById(R.id.title);
		// A missing "init" extra defaults to 0, the return-a-result mode.
		initvalue = getIntent().getIntExtra("init", 0);
		bar_back = (ImageView) findViewById(R.id.fl_navi_left_btn);
		startTitle = (LinearLayout) findViewById(R.id.start_title);
		TextView text = (TextView) startTitle.findViewById(R.id.text_title);
		text.setText("出售服务");
		bar_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StartwithTitle.this.finish();
			}
		});
		go_btn = (Button) findViewById(R.id.go_btn);
		if(titlestr!=""){
			title.setText(titlestr);
		}
		
		go_btn.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The limit is checked on the untrimmed text, so leading and trailing spaces count
				// toward the 50 characters even though they are trimmed before sending.
				if(title.getText().toString().length()>50)
				{
					Toast.makeText(StartwithTitle.this, "标题不可超过50个字符！", Toast.LENGTH_SHORT).show();
					return;
				}
				if(title.getText().toString().trim().equals(""))
				{
					Toast.makeText(StartwithTitle.this, "标题不可为空！", Toast.LENGTH_SHORT).show();
					return;
				}
				// Any init value other than 0 or 1 passes validation but does nothing, and the
				// screen stays open.
				if(initvalue==1){
					intent = new Intent(StartwithTitle.this,
							SellCategoryActivity2.class);
					intent.putExtra("title", title.getText().toString().trim());
					intent.putExtra("fromvalue", 1);
					startActivity(intent);
					Tapplication.wanzhen[0] = 1;
					StartwithTitle.this.finish();
				}else if(initvalue==0){
					intent = new Intent();
					intent.putExtra("titleStr",title.getText().toString().trim());
					StartwithTitle.this.setResult(SellHubListingActivity.TITLE_OK, intent);
					Tapplication.wanzhen[0] = 1;
					StartwithTitle.this.finish();
				}
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
}
