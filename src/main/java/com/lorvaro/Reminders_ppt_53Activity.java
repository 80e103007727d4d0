/*
 * Receives one list from the launching screen and binds it to a ListView with the adapter that
 * suits it. A row tap opens a detail screen for that row's record.
 */
package com.lorvaro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorvaro.adapter.Reminders_ppt53_Adapter;
import com.lorvaro.adapter.SellCategoryAdapter1;
import com.lorvaro.base.BaseActivity;
import com.lorvaro.entity.LetterEntity;
import com.lorvaro.entity.Service;

import java.util.ArrayList;

/**
 * Shows either a list of Service records or a list of letters, chosen by the "letter" extra.
 * listKind records which one for the click handler: 0 for services, 1 for letters.
 */
public class Reminders_ppt_53Activity extends BaseActivity {
	private ImageView back;
	private ListView list;
	private ArrayList<Service> reminders;
	private SellCategoryAdapter1 adapter;
	private Reminders_ppt53_Adapter letadapter;
	private int listKind, letnum;
	private ImageView search;
	private String letter;
	private ArrayList<LetterEntity> listarray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ppt_53);
		setView();
		setListener();
	}

	private void setView() {
		search = (ImageView) findViewById(R.id.fl_navi_right_btn_ppt53);
		back = (ImageView) findViewById(R.id.fl_navi_left_btn_ppt53);
		list = (ListView) findViewById(R.id.list_ppt_53);
		// Any value other than the exact string "letter", including a missing extra, selects
		// service mode.
		letter = getIntent().getStringExtra("letter");
		if ("letter".equals(letter)) {
			// In letter mode the extras bundle and the list extra must both exist, because the
			// adapter and the click handler index into listarray.
			letnum = getIntent().getExtras().getInt("inorsn");
			listarray = (ArrayList<LetterEntity>) getIntent()
					.getSerializableExtra("list");
			letadapter = new Reminders_ppt53_Adapter(Reminders_ppt_53Activity.this,
					listarray);
			list.setAdapter(letadapter);
			listKind = 1;
		} else {
			// Service mode expects the remenders extra, which Reminders_ppt_49Activity fills from
			// its startsv, checkbh or checksh list.
			reminders = (ArrayList<Service>) getIntent().getSerializableExtra(
					"remenders");
			adapter = new SellCategoryAdapter1(Reminders_ppt_53Activity.this,
					reminders, R.layout.pull_to_refresh_6_list);
			list.setAdapter(adapter);
			listKind = 0;
		}
	}

	private void setListener() {
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Reminders_ppt_53Activity.this,SearchMainActivity.class);
				startActivity(intent);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Row positions map one to one onto the list given to the adapter, so arg2 indexes
		// whichever list listKind selects.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (listKind == 0) {
					// arg2 is the clicked position and indexes reminders directly. A Bs of "0" opens
					// buying history; any other value opens selling history.
					if (reminders.get(arg2).getBs().equals("0")) {
						// Both history screens receive the same four extras, and end_or_ing is
						// always 1 from this screen.
						Intent intent = new Intent(Reminders_ppt_53Activity.this,
								CheckBuyingHistotyActivity.class);
						intent.putExtra("sid", reminders.get(arg2).getService_id());
						intent.putExtra("message",reminders.get(arg2).getUsername());
						intent.putExtra("createtime",reminders.get(arg2).getStart_time());
						intent.putExtra("end_or_ing", 1);
						startActivity(intent);
					} else {
						Intent intent = new Intent(Reminders_ppt_53Activity.this,
								CheckSellingHistotyActivity.class);
						intent.putExtra("sid", reminders.get(arg2).getService_id());
						intent.putExtra("message",reminders.get(arg2).getUsername());
						intent.putExtra("createtime",reminders.get(arg2).getStart_time());
						intent.putExtra("end_or_ing", 1);
						startActivity(intent);
					}
				} else if (listKind == 1) {
					// The letter screen gets the row's id as toId plus its item order id. This
					// screen then finishes, so going back skips the letter list.
					Intent intent = new Intent(Reminders_ppt_53Activity.this,FaHuiLetterActivity.class);
					intent.putExtra("toId", listarray.get(arg2).getId());
					intent.putExtra("itemOrderId", listarray.get(arg2).getItemOrderId());
					startActivity(intent);
					finish();
				}
			}
		});
	}
}
