/*
 * Shows a read-only review of a service listing up for bidding: the offerer's name, the title, a
 * seven-day strip of dates and weekdays starting at the first stored time slot, the checked slots
 * grouped into one text row per day, service areas, service mode, time left, and the bid and
 * buy-out buttons. Everything comes from static state on Tapplication (time1s, methods,
 * formatprice, title, description) and from the SharedPreferences file "USERID", and nothing is
 * written back. onCreate has to run setView first, because setListener and daycolor use the views
 * it looks up. The screen only lets the user expand or collapse extra time rows, open the
 * description dialog and close itself.
 */
package com.lorvaro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorvaro.application.Tapplication;
import com.lorvaro.base.BaseActivity;
import com.lorvaro.util.TimeYunShuan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CurrentbidReview extends BaseActivity {
	private ImageView btn_back;
	private TextView offername, sername, fixed_day2, fixed_day3, fixed_day4,
			fixed_day5, fixed_day6, fixed_day7, fixed_day8;
	private RadioButton ppt20_siteaddress1_cb, ppt20_siteaddress2_cb,
			ppt20_siteaddress3_cb;
	private TextView fixed_week2, fixed_week3, fixed_week4, fixed_week5,
			fixed_week6, fixed_week7, fixed_week8, time_Text1, time_Text2,
			time_Text3, time_Text4, time_Text5, time_Text6, time_Text7,
			timeleft, endtimetv1;
	private CheckBox checkbox_onsite, checkbox_online, checkbox_shop;
	private Button bids, buyouts;
	private String year, month;
	private int day;
	private TextView service_area_tv, service_area_tv1, service_area_tv2,
			shopaddress, servicedayfixedtv;
	private ImageButton ppt20_ImageButton;
	private LinearLayout Service_area_Linear1, Service_area_Linear2,
			ppt20_on_siteaddress_layout1, ppt20_on_siteaddress_layout2,
			ppt20_on_siteaddress_layout3;
	private LinearLayout bidding;
	private Boolean expanded = false;
	/**
	 * FromOfList and fromTimes are both read from time1s.getFromOfList() when the activity object
	 * is constructed, so if Tapplication.time1s is later reassigned, these fields still refer to
	 * the old lists.
	 */
	private ArrayList<String> FromOfList = Tapplication.time1s.getFromOfList();
	/**
	 * Starts as the full timestamp format used to parse the first slot. setView later replaces it
	 * with "MMM yyyy" and then "EEE", so after setView it can no longer parse timestamps.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * fromTimes, toTimes and checkedTimes are read at the same index, and a checkedTimes value of
	 * 0 marks a slot as selected.
	 */
	private ArrayList<String> fromTimes = Tapplication.time1s.getFromOfList();
	private ArrayList<String> toTimes = Tapplication.time1s.getToOfList();
	private ArrayList<Integer> checkedTimes = Tapplication.time1s
			.getCheckedOfList();
	/**
	 * Holds rows time_Text1 to time_Text7 in that order. The per-day loop in setView fills them,
	 * and the expand button shows or hides them.
	 */
	private ArrayList<TextView> time_Texts = new ArrayList<TextView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ppt_20);
		// setView must come first, because it looks up every view and both the listeners and
		// daycolor use those fields.
		setView();
		setListener();
		daycolor();
		Log.i("devtag", Tapplication.methods.toString());
	}

	private void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		ppt20_ImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Rows 0 and 1 are never touched here; only indices 2 up to fromTimes.size()/3
				// (exclusive) are toggled. For example, 12 slots give 12/3 = 4, so time_Text3 and
				// time_Text4 are shown or hidden. With fewer than 9 slots the loop does nothing
				// and only the arrow icon changes.
				if (!expanded) {
					for (int i = 2; i < fromTimes.size() / 3; i++) {
						time_Texts.get(i).setVisibility(View.VISIBLE);
					}
					ppt20_ImageButton.setImageResource(R.drawable.sanjiao_up);
					expanded = true;
				} else {
					for (int i = 2; i < fromTimes.size() / 3; i++) {
						time_Texts.get(i).setVisibility(View.GONE);
					}
					ppt20_ImageButton.setImageResource(R.drawable.sanjiao_down);
					expanded = false;
				}

			}
		});
		bidding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The dialog can't be cancelled, so only the positive button closes it, and its
				// message is whatever Tapplication.description holds at the moment of the click.
				AlertDialog dialog = new AlertDialog.Builder(
						CurrentbidReview.this)
						.setTitle("描述")
						.setMessage(Tapplication.description)
						.setPositiveButton("确定", null).setCancelable(false)
						.create();
				dialog.show();
			}
		});

	}

	/**
	 * Assumes fromTimes, toTimes and checkedTimes are parallel and formatted as
	 * "yyyy-MM-dd HH:mm:ss"; with no times yet the day columns start today.
	 */
	private void setView() {
		Log.i("servicetime", Tapplication.time1s.toString());
		Date date=null;
		try {
			 // With no stored slots the strip starts at the current date and time; otherwise it
			 // starts at the first slot's timestamp.
			 date =FromOfList.isEmpty() ? new Date() : sdf.parse(FromOfList.get(0));
			date.setMonth(date.getMonth());
			Log.i("devtag",date+"     "+FromOfList+"");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// day is read before date is stepped forward below. calendar gets the same starting
		// instant and is advanced separately to produce the day numbers.
		day=date.getDate();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		Log.i("devtag",date+"    "+date.getYear()+"     "+date.getMonth()+"     "+date.getDate()+"    "+year+"    "+month+"   "+day+"    ");
		// The month label uses the start date. date is then moved forward one day at a time to get
		// the seven weekday names, and because Date normalizes day overflow, stepping past month
		// end moves into the next month.
		sdf = new SimpleDateFormat("MMM yyyy");
		String monthYear = sdf.format(date);
		sdf = new SimpleDateFormat("EEE");
		String weekDay2 = sdf.format(date);
		date.setDate(date.getDate() + 1);
		String weekDay3 = sdf.format(date);
		date.setDate(date.getDate() + 1);
		String weekDay4 = sdf.format(date);
		date.setDate(date.getDate() + 1);
		String weekDay5 = sdf.format(date);
		date.setDate(date.getDate() + 1);
		String weekDay6 = sdf.format(date);
		date.setDate(date.getDate() + 1);
		String weekDay7 = sdf.format(date);
		date.setDate(date.getDate() + 1);
		String weekDay8 = sdf.format(date);

		btn_back = (ImageView) this.findViewById(R.id.fl_navi_left_btn);
		offername = (TextView) this.findViewById(R.id.offer_name);
		SharedPreferences userinfo = getSharedPreferences("USERID",
				Context.MODE_PRIVATE);
		String name = userinfo.getString("username", "");
		offername.setText(name);

		sername = (TextView) this.findViewById(R.id.ser_name);
		sername.setText(Tapplication.title);

		servicedayfixedtv = (TextView) this
				.findViewById(R.id.service_day_fixed_tv);
		servicedayfixedtv.setText(monthYear);

		timeleft = (TextView) this.findViewById(R.id.time_left);
		endtimetv1 = (TextView) this.findViewById(R.id.end_time_tv1);
		time_Text1 = (TextView) this.findViewById(R.id.time_Text1);
		time_Text2 = (TextView) this.findViewById(R.id.time_Text2);
		time_Text3 = (TextView) this.findViewById(R.id.time_Text3);
		time_Text4 = (TextView) this.findViewById(R.id.time_Text4);
		time_Text5 = (TextView) this.findViewById(R.id.time_Text5);
		time_Text6 = (TextView) this.findViewById(R.id.time_Text6);
		time_Text7 = (TextView) this.findViewById(R.id.time_Text7);
		time_Texts.add(time_Text1);
		time_Texts.add(time_Text2);
		time_Texts.add(time_Text3);
		time_Texts.add(time_Text4);
		time_Texts.add(time_Text5);
		time_Texts.add(time_Text6);
		time_Texts.add(time_Text7);
		// Characters 8 to 10 of a "yyyy-MM-dd HH:mm:ss" string are the two day digits plus the
		// following space, so a slot on day 07 gives lineDay "07 " and the line prefix "07 th: ".
		// Both are seeded from slot 0 even when slot 0 is not checked.
		String line = fromTimes.isEmpty() ? "" : fromTimes.get(0).substring(8, 11) + "th: ";
		String lineDay = fromTimes.isEmpty() ? "" : fromTimes.get(0).substring(8, 11);
		// j is the next row to write. k and lastLine keep the row index and text of the last
		// checked slot, for the case where the final slot is unchecked.
		int j = 0;
		int k = 0;
		String lastLine = null;
		Log.i("devtag", fromTimes.size() + "           " + checkedTimes);
		Log.i("devtag", fromTimes + "            " + toTimes);
		// Collect the checked time slots into one line per day
		for (int i = 0; i < fromTimes.size(); i++) {
			// Example: day 07 09:00–10:00 is checked, day 07 10:00–11:00 is checked, and day 08
			// 09:00–10:00 is not. Slots 0 and 1 append their ranges with k = 0. Slot 2 is the last
			// slot and is unchecked, so it writes lastLine "07 th: 09:00-10:00  10:00-11:00  " to
			// row 0.
			if (checkedTimes.get(i) == 0) {
				// When the day changes, the finished line for the previous day is written before a
				// new line starts (none before the first checked slot).
				if (!lineDay.equals(fromTimes.get(i).substring(8, 11))) {
					lineDay = fromTimes.get(i).substring(8, 11);
					if (lastLine != null) {
						time_Texts.get(j++).setText(line);
					}
					line = fromTimes.get(i).substring(8, 11) + "th: ";
				}
				// Characters 11 to 15 are HH:mm, and the end comes from toTimes at the same index.
				String from = fromTimes.get(i).substring(11, 16);
				String to = toTimes.get(i).substring(11, 16);
				line += from + "-" + to + "  ";
				// The last slot writes out the line being built, because no later day change will
				// do it.
				if (fromTimes.size() - i == 1) {
					time_Texts.get(j++).setText(line);
				}
				k = j;
				lastLine = line;
			} else {
				if (fromTimes.size() - i == 1) {
					// k equals j as it stood after the last checked slot, which is the row that
					// day's unfinished line belongs to.
					time_Texts.get(k++).setText(lastLine);
				}
			}
		}
		ppt20_ImageButton = (ImageButton) this
				.findViewById(R.id.ppt20_ImageButton);

		// An empty end time shows a fixed zero duration and no end text. Otherwise the time left
		// is whatever TimeYunShuan.yunShuan2 returns for the end-time string.
		if (!Tapplication.formatprice.getEnd_time().equals("")) {
			timeleft.setText(TimeYunShuan.yunShuan2(Tapplication.formatprice.getEnd_time()));
			endtimetv1.setText(Tapplication.formatprice.getEnd_time());
		} else {
			timeleft.setText("0时0分");
			endtimetv1.setText("");
		}

		Service_area_Linear1 = (LinearLayout) this
				.findViewById(R.id.Service_area_Linear1);
		Service_area_Linear2 = (LinearLayout) this
				.findViewById(R.id.Service_area_Linear2);
		service_area_tv = (TextView) this.findViewById(R.id.service_area_tv);
		service_area_tv1 = (TextView) this.findViewById(R.id.service_area_tv1);
		service_area_tv2 = (TextView) this.findViewById(R.id.service_area_tv2);

		// addressIscheck and servicearea are read together at indices 0 to 2, so when
		// addressIscheck isn't empty both need at least three entries. The first three servicearea
		// entries are also put on the radio buttons below, whatever addressIscheck holds.
		ArrayList<Boolean> addressIscheck = Tapplication.methods
				.getAddressischeck();
		ArrayList<String> servicearea = Tapplication.methods.getServicearea();
		if (addressIscheck.size() != 0) {
			if (addressIscheck.get(0)) {
				service_area_tv.setText(servicearea.get(0));
			}
			if (addressIscheck.get(1)) {
				// While the first field still reads "Queensland", the next checked area replaces
				// it instead of opening a second row. The third area likewise goes into the first
				// field that still reads "Queensland", and otherwise opens row two.
				if (service_area_tv.getText().equals("Queensland")) {
					service_area_tv.setText(servicearea.get(1));
				} else {
					Service_area_Linear1.setVisibility(View.VISIBLE);
					service_area_tv1.setText(servicearea.get(1));
				}

			}
			if (addressIscheck.get(2)) {
				if (service_area_tv.getText().equals("Queensland")) {
					service_area_tv.setText(servicearea.get(2));
				} else if (service_area_tv1.getText().equals("Queensland")) {
					Service_area_Linear1.setVisibility(View.VISIBLE);
					service_area_tv1.setText(servicearea.get(2));
				} else {
					Service_area_Linear2.setVisibility(View.VISIBLE);
					service_area_tv2.setText(servicearea.get(2));
				}
			}

		}
		ppt20_on_siteaddress_layout1 = (LinearLayout) this
				.findViewById(R.id.ppt20_on_siteaddress_layout1);
		ppt20_on_siteaddress_layout2 = (LinearLayout) this
				.findViewById(R.id.ppt20_on_siteaddress_layout2);
		ppt20_on_siteaddress_layout3 = (LinearLayout) this
				.findViewById(R.id.ppt20_on_siteaddress_layout3);
		ppt20_siteaddress1_cb = (RadioButton) this
				.findViewById(R.id.ppt20_siteaddress1_cb);
		ppt20_siteaddress2_cb = (RadioButton) this
				.findViewById(R.id.ppt20_siteaddress2_cb);
		ppt20_siteaddress3_cb = (RadioButton) this
				.findViewById(R.id.ppt20_siteaddress3_cb);
		ppt20_siteaddress1_cb.setText(Tapplication.methods.getServicearea()
				.get(0));
		ppt20_siteaddress2_cb.setText(Tapplication.methods.getServicearea()
				.get(1));
		ppt20_siteaddress3_cb.setText(Tapplication.methods.getServicearea()
				.get(2));
		ppt20_siteaddress1_cb.setEnabled(false);
		ppt20_siteaddress2_cb.setEnabled(false);
		ppt20_siteaddress3_cb.setEnabled(false);

		checkbox_onsite = (CheckBox) this.findViewById(R.id.checkbox_onsite);
		checkbox_online = (CheckBox) this.findViewById(R.id.checkbox_online);
		checkbox_shop = (CheckBox) this.findViewById(R.id.checkbox_shop);
		shopaddress = (TextView) this.findViewById(R.id.service_address_tv);
		ArrayList<Integer> serviceischeck = Tapplication.methods
				.getServiceischeck();
		// A value of 0 marks a selected mode. On-site wins over online, and shop is shown when
		// neither of those two is 0, so exactly one checkbox becomes visible.
		if (serviceischeck.get(0) == 0) {
			checkbox_onsite.setChecked(true);
			checkbox_onsite.setVisibility(View.VISIBLE);
			// Each checked service area also reveals its on-site address row.
			if (addressIscheck.get(0)) {
				ppt20_on_siteaddress_layout1.setVisibility(View.VISIBLE);
			}
			if (addressIscheck.get(1)) {
				ppt20_on_siteaddress_layout2.setVisibility(View.VISIBLE);
			}
			if (addressIscheck.get(2)) {
				ppt20_on_siteaddress_layout3.setVisibility(View.VISIBLE);
			}

		} else if (serviceischeck.get(1) == 0) {
			checkbox_online.setChecked(true);
			checkbox_online.setVisibility(View.VISIBLE);
		} else {
			checkbox_shop.setChecked(true);
			checkbox_shop.setVisibility(View.VISIBLE);
			shopaddress.setVisibility(View.VISIBLE);
			shopaddress.setText(Tapplication.methods.getAddress());

		}

		fixed_week2 = (TextView) this.findViewById(R.id.fixed_week2);
		fixed_week3 = (TextView) this.findViewById(R.id.fixed_week3);
		fixed_week4 = (TextView) this.findViewById(R.id.fixed_week4);
		fixed_week5 = (TextView) this.findViewById(R.id.fixed_week5);
		fixed_week6 = (TextView) this.findViewById(R.id.fixed_week6);
		fixed_week7 = (TextView) this.findViewById(R.id.fixed_week7);
		fixed_week8 = (TextView) this.findViewById(R.id.fixed_week8);
		
		fixed_day2 = (TextView) this.findViewById(R.id.fixed_day2);
		fixed_day3 = (TextView) this.findViewById(R.id.fixed_day3);
		fixed_day4 = (TextView) this.findViewById(R.id.fixed_day4);
		fixed_day5 = (TextView) this.findViewById(R.id.fixed_day5);
		fixed_day6 = (TextView) this.findViewById(R.id.fixed_day6);
		fixed_day7 = (TextView) this.findViewById(R.id.fixed_day7);
		fixed_day8 = (TextView) this.findViewById(R.id.fixed_day8);
		// The day numbers come from calendar, which was set from date before date was stepped
		// forward, so days and weekdays start on the same day. Calendar.add rolls into the next
		// month, giving for example 30, 31, 1 in a 31-day month.
		fixed_day2.setText(String.valueOf(day));
		calendar.add(Calendar.DATE, 1);
		fixed_day3.setText(String.valueOf(calendar.get(Calendar.DATE)));
		calendar.add(Calendar.DATE, 1);
		fixed_day4.setText(String.valueOf(calendar.get(Calendar.DATE)));
		calendar.add(Calendar.DATE, 1);
		fixed_day5.setText(String.valueOf(calendar.get(Calendar.DATE)));
		calendar.add(Calendar.DATE, 1);
		fixed_day6.setText(String.valueOf(calendar.get(Calendar.DATE)));
		calendar.add(Calendar.DATE, 1);
		fixed_day7.setText(String.valueOf(calendar.get(Calendar.DATE)));
		calendar.add(Calendar.DATE, 1);
		fixed_day8.setText(String.valueOf(calendar.get(Calendar.DATE)));
		fixed_week2.setText(weekDay2);
		fixed_week3.setText(weekDay3);
		fixed_week4.setText(weekDay4);
		fixed_week5.setText(weekDay5);
		fixed_week6.setText(weekDay6);
		fixed_week7.setText(weekDay7);
		fixed_week8.setText(weekDay8);

		bidding = (LinearLayout) this.findViewById(R.id.bidding_activity);
		bids = (Button) this.findViewById(R.id.bids);
		buyouts = (Button) this.findViewById(R.id.buyouts);
		// -1 marks a missing price. A missing auction start price hides the bid button, and a
		// missing buy-out price hides the buy-out button.
		if (Tapplication.formatprice.getAuction_start_price() == -1) {
			bids.setVisibility(View.GONE);
		} else {
			bids.setText("出价" + Tapplication.formatprice.getAuction_start_price()
					+ "元或更多");
		}
		if (Tapplication.formatprice.getBuy_out_price() == -1) {
			buyouts.setVisibility(View.GONE);
		}

	}

	/**
	 * Values 1 to 7 in time1s.getDaycheck() select weekday columns fixed_week2 to fixed_week8,
	 * which get one fixed highlight colour. Any other value is ignored, and duplicates just
	 * recolour the same column.
	 */
	private void daycolor() {
		ArrayList<Integer> day = Tapplication.time1s.getDaycheck();
		for (int i = 0; i < day.size(); i++) {
			switch (day.get(i)) {
			case 1:
				fixed_week2.setTextColor(Color.parseColor("#EF9C00"));
				break;
			case 2:
				fixed_week3.setTextColor(Color.parseColor("#EF9C00"));
				break;
			case 3:
				fixed_week4.setTextColor(Color.parseColor("#EF9C00"));
				break;
			case 4:
				fixed_week5.setTextColor(Color.parseColor("#EF9C00"));
				break;
			case 5:
				fixed_week6.setTextColor(Color.parseColor("#EF9C00"));
				break;
			case 6:
				fixed_week7.setTextColor(Color.parseColor("#EF9C00"));
				break;
			case 7:
				fixed_week8.setTextColor(Color.parseColor("#EF9C00"));
				break;
			}
		}
	}
}
