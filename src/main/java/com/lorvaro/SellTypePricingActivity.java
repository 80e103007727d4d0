/*
 * Lets the seller set how a listing is priced and timed: auction or fixed price, one or two
 * prices, a number of service people, a start now or on a picked date, and a run length in days
 * and hours. The form state lives in the shared Tapplication.formatprice object. onCreate reads it
 * back into the views when a price was saved, and responseData checks the fields, writes them back
 * and finishes with a result. The duration and hour spinners, and checking the first radio button,
 * call shijian, which adds the chosen days and hours to a start calendar, shows the end time and
 * stores the start time. The date spinners reach shijian through SpinnerListener and tijiao only
 * while the second radio button is checked, falling back to now when the pick is not later than
 * the present.
 */
package com.lorvaro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selvolio.mybid.bo.ServiceInfo;
import com.lorvaro.application.Tapplication;
import com.lorvaro.base.BaseActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SellTypePricingActivity extends BaseActivity {

	static final int DATEPICKER = 0;
	static final int TIMEPICKER = 1;
	static final int ALERT_DIALOG = 9;
	private ImageView bar_back;
	private TextView done;
	EditText auction_start_price_et;// 竞拍起始价格
	private String action_start_price;
	private String duration;
	private String people_number;
	private String buy_out_price;
	private String start_time;
	private String end_time;
	EditText buy_out_price_et;// 一口价价格
	EditText people_num_et;
	EditText service_people_et;
	TextView emdtime_tv;
	RadioButton radioButton1;
	RadioButton radioButton2;
	RadioGroup radioGroup;;
	Button auction_btn;
	Button auction_btn_selected;
	Button buyout_btn;
	Button buyout_btn_selected;
	LinearLayout action_start_price_lo;
	ImageView action_start_price_divider;
	LinearLayout action_buy_out;
	TextView start_price_tv;
	TextView buy_out_tv;
	Button date_btn;
	Button finish_btn;
	Button time_btn;
	Spinner duration_spinner;
	Spinner hours_spinner;
	LinearLayout llt_spinner;
	Spinner useryear_spinner;
	Spinner usermonth_spinner;
	Spinner userday_spinner;
	private Calendar calendarspinner;
	private SpinnerAdapter yearadapter;
	private SpinnerAdapter monthadapter;
	private SpinnerAdapter dayadapter;
	/**
	 * Start date picked in the spinners, set by SpinnerListener. month holds the shown month plus
	 * 1, so callers pass month-2 to Calendar.set to get its zero-based month: a shown 3 is stored
	 * as 4 and becomes index 2, March.
	 */
	private int year;
	private int month;
	private int day;
	/**
	 * Day and hour counts last parsed from the duration and hour spinner labels by shijian, which
	 * uses them again to step back from the end time to the start time.
	 */
	private int userday;
	private int userhour;
	private ServiceInfo serviceInfo = new ServiceInfo();
	int duration_number = 0;
	Calendar calSelected = Calendar.getInstance();

	private static final Calendar CALENDAR = Calendar.getInstance();
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("y-M-d");
	private static final SimpleDateFormat STRING_TO_DATE = new SimpleDateFormat(
			"yyyy-MM-dd");

	LinearLayout llt_button;
	private int type = 0;// 0 auction 1 buyout
	private String start_type = "0";
	String schedule_end_date;
	String schedule_end_time;

	/**
	 * Values behind the year, month and day spinners. daylist is also the list held by dayadapter,
	 * so SpinnerListener refills it in place for the chosen month's length.
	 */
	private ArrayList<Integer> yearlist = new ArrayList<Integer>();
	private ArrayList<Integer> monthlist = new ArrayList<Integer>();
	private ArrayList<Integer> daylist = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, or Android refuses the
		// request.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sell_type_pricing);

		// The spinners store list positions, not values: seven years from the current one, months
		// 1 to 12, days 1 to 31. Saved positions depend on these lists keeping the same start and
		// order.
		int i = 0;
		for (i = 0; i < 7; i++) {
			yearlist.add(i + Calendar.getInstance().get(Calendar.YEAR));
		}
		for (i = 1; i < 13; i++) {
			monthlist.add(i);
		}
		for (i = 1; i < 32; i++) {
			daylist.add(i);
		}

		calendarspinner = Calendar.getInstance();// 暂时日历，用于算日期
		auction_start_price_et = (EditText) findViewById(R.id.auction_start_price_et);
		buy_out_price_et = (EditText) findViewById(R.id.buy_out_price_et);
		people_num_et = (EditText) findViewById(R.id.people_num_et);
		service_people_et = (EditText) findViewById(R.id.servicepeople);
		emdtime_tv = (TextView) findViewById(R.id.emdtime_tv);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
		// Checked before its listener is attached, so no end time is computed at this point.
		radioButton1.setChecked(true);
		radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
		auction_btn = (Button) findViewById(R.id.auction_btn);
		auction_btn_selected = (Button) findViewById(R.id.auction_btn_selected);
		buyout_btn = (Button) findViewById(R.id.buyout_btn);
		buyout_btn_selected = (Button) findViewById(R.id.buyout_btn_selected);
		action_start_price_lo = (LinearLayout) findViewById(R.id.action_start_price_lo);
		action_buy_out = (LinearLayout) findViewById(R.id.auction_buy_out);
		start_price_tv = (TextView) findViewById(R.id.auction_text);
		buy_out_tv = (TextView) findViewById(R.id.buy_out_text);
		duration_spinner = (Spinner) findViewById(R.id.duration_spinner);
		hours_spinner = (Spinner) findViewById(R.id.hours_spinner);
		// Default hour choice is position 12 of the hour spinner; a restored form overrides it
		// further down.
		hours_spinner.setSelection(12);
		llt_spinner = (LinearLayout) findViewById(R.id.llt_settime_spinner);
		useryear_spinner = (Spinner) findViewById(R.id.spinner_useryear);
		yearadapter = new SpinnerAdapter(getApplicationContext(),
				android.R.layout.simple_dropdown_item_1line, yearlist);
		useryear_spinner.setAdapter(yearadapter);
		usermonth_spinner = (Spinner) findViewById(R.id.spinner_usermonth);
		monthadapter = new SpinnerAdapter(getApplicationContext(),
				android.R.layout.simple_dropdown_item_1line, monthlist);
		usermonth_spinner.setAdapter(monthadapter);
		userday_spinner = (Spinner) findViewById(R.id.spinner_userday);
		dayadapter = new SpinnerAdapter(getApplicationContext(),
				android.R.layout.simple_dropdown_item_1line, daylist);
		userday_spinner.setAdapter(dayadapter);
		// The duration and hour listeners read radioButton1 and the date fields, so the views they
		// touch are bound first.
		setListener();

		bar_back = (ImageView) findViewById(R.id.fl_navi_left_btn);
		bar_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 做BAR的返回及关闭事件
				finish();
			}
		});
		done = (TextView) findViewById(R.id.fl_navi_mid_tv);
		done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				responseData();
			}
		});

		// Auction mode: swaps the selected-button pair, sets type 0, shows the start-price block
		// and sets both field labels from string resources.
		auction_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				auction_btn.setVisibility(View.GONE);
				auction_btn_selected.setVisibility(View.VISIBLE);
				buyout_btn_selected.setVisibility(View.GONE);
				buyout_btn.setVisibility(View.VISIBLE);
				type = 0;
				action_buy_out.setVisibility(View.GONE);
				action_start_price_lo.setVisibility(View.VISIBLE);
				start_price_tv.setText(R.string.z_auction_start_price_txt);
				buy_out_tv.setText(R.string.z_service_people_no_txt);
			}
		});
		// Fixed-price mode sets type 1 and swaps the two field labels, so the first field now
		// holds the buy-out price and the second the auction start price. responseData and the
		// restore block read the fields in that same swapped order.
		buyout_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buyout_btn.setVisibility(View.GONE);
				buyout_btn_selected.setVisibility(View.VISIBLE);
				auction_btn_selected.setVisibility(View.GONE);
				auction_btn.setVisibility(View.VISIBLE);
				type = 1;
				start_price_tv.setText(R.string.z_service_people_no_txt);
				buy_out_tv.setText(R.string.z_auction_start_price_txt);
			}
		});

		// Starting now: the end time is recomputed from the current moment with the chosen days
		// and hours.
		radioButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(new Date());
					shijian(calendar);
					Log.i("wangdong pomie", "radioButton1");

				}

			}
		});
		// The date spinners are shown and clickable only while a custom start is chosen.
		radioButton2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					llt_spinner.setVisibility(View.VISIBLE);
					useryear_spinner.setClickable(true);
					usermonth_spinner.setClickable(true);
					userday_spinner.setClickable(true);

				} else {
					llt_spinner.setVisibility(View.GONE);
					useryear_spinner.setClickable(false);
					usermonth_spinner.setClickable(false);
					userday_spinner.setClickable(false);

				}

			}
		});
		// One listener class serves all three date spinners and tells them apart by the parent's
		// id.
		useryear_spinner.setOnItemSelectedListener(new SpinnerListener());
		usermonth_spinner.setOnItemSelectedListener(new SpinnerListener());
		userday_spinner.setOnItemSelectedListener(new SpinnerListener());

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// Since yearlist starts at the current year, this is position 0.
		useryear_spinner.setSelection(yearlist.indexOf(calendar.get(Calendar.YEAR)));
		// Calendar.MONTH is zero-based while monthlist holds 1 to 12. For March, MONTH is 2,
		// indexOf(2) is 1, and adding 1 gives position 2, the entry 3. For January, indexOf(0) is
		// -1, and adding 1 gives position 0.
		usermonth_spinner.setSelection(monthlist.indexOf(calendar.get(Calendar.MONTH)) + 1);
		// Day d of the month sits at position d-1.
		userday_spinner.setSelection(daylist.indexOf(calendar.get(Calendar.DATE)));

		// A start price other than -1 means the form was saved before, so every view is filled
		// from formatprice.
		if (Tapplication.formatprice.getAuction_start_price() != -1) {
			if (Tapplication.formatprice.getType() == 1) {// 竞拍type=0 一口价type=1
				buyout_btn.performClick();
				// Fixed price: the first field gets the buy-out price and the second the auction
				// start price. This matches the labels swapped by the click just performed, which
				// runs its listener at once.
				auction_start_price_et.setText(""
						+ Tapplication.formatprice.getBuy_out_price());
				if (Tapplication.formatprice.getAuction_start_price() != -1) {
					people_num_et.setText(""
							+ Tapplication.formatprice.getAuction_start_price());
				}
			} else if (Tapplication.formatprice.getType() == 0) {
				auction_btn.performClick();
				auction_start_price_et.setText(""
						+ Tapplication.formatprice.getAuction_start_price());
				if (Tapplication.formatprice.getBuy_out_price() != -1) {
					people_num_et.setText(""
							+ Tapplication.formatprice.getBuy_out_price());
				}
			}
			// When no spinner positions were stored, they are derived from the saved duration
			// text, which responseData builds by joining the day and hour labels. Its first
			// character becomes the day position. Two characters from offset 4 become the hour
			// position, or from offset 3 when the text is 9 characters or shorter.
			if (Tapplication.formatprice.getDayposition() == 0&&Tapplication.formatprice.getHourposition() == 0) {
				Log.i("wangdonggo",Tapplication.formatprice.getDuration());
				Tapplication.formatprice.setDayposition(Integer.valueOf((Tapplication.formatprice.getDuration().substring(0,1))));
				if (Tapplication.formatprice.getDuration().length()>9) {
					Tapplication.formatprice.setHourposition(Integer.valueOf((Tapplication.formatprice.getDuration().substring(4,6))));
				}
				else {
					Tapplication.formatprice.setHourposition(Integer.valueOf((Tapplication.formatprice.getDuration().substring(3,5))));
				}
				
			}
			duration_spinner.setSelection(Tapplication.formatprice
					.getDayposition());
			hours_spinner.setSelection(Tapplication.formatprice
					.getHourposition());
			Log.i("----", "------");
			// Restores start-now or a custom start. Checking radioButton2 fires its listener,
			// which shows the date spinners.
			if (Tapplication.formatprice.getCheckedindex() == 0) {
				radioButton1.setChecked(true);
			}

			else if (Tapplication.formatprice.getCheckedindex() == 1) {
				radioButton2.setChecked(true);
				int year = Tapplication.formatprice.getStartyearposition();
				int month = Tapplication.formatprice.getStartmonthposition();
				int day = Tapplication.formatprice.getStartdayposition();
				Log.i("wangdong nian1", year + "  " + month + "   " + day);
				// Positions that are all zero are taken as not stored, so they are read back from
				// start_time. Its yyyy-MM-dd HH:mm:ss text puts the year in characters 0-3, the
				// month in 5-6 and the day in 8-9, and each is turned into a list position with
				// indexOf.
				if (year == 0 && month == 0 && day == 0) {
					year = yearlist.indexOf(Integer.valueOf(Tapplication.formatprice.getStart_time().substring(0, 4).trim()));
					month = monthlist.indexOf(Integer.valueOf(Tapplication.formatprice.getStart_time().substring(5, 7).trim()));
					day = daylist.indexOf(Integer.valueOf(Tapplication.formatprice.getStart_time().substring(8,10).trim()));
					Log.i("wangdong nian2", year + "  " + month + "   " + day);
					Log.i("wangdong nian2", Tapplication.formatprice.getStart_time().substring(0, 4)+ "  " + Tapplication.formatprice.getStart_time().substring(5, 7)+ "   "+ Tapplication.formatprice.getStart_time().substring(8,10));
				}

				
				// These selections fire SpinnerListener, which recomputes the times through
				// tijiao.
				useryear_spinner.setSelection(year);
				usermonth_spinner.setSelection(month);
				userday_spinner.setSelection(day);
			}
			Log.i("----", "------");
			// The end time text is restored as saved, not recomputed.
			service_people_et.setText(""
					+ Tapplication.formatprice.getNumber_of_service_people());
			emdtime_tv.setText(Tapplication.formatprice.getEnd_time());
			Log.i("----", "------");
		}

	}

	/**
	 * Checks the form and, when it passes, writes every field and spinner position into
	 * Tapplication.formatprice, then closes with PRICE_OK.
	 */
	public void responseData() {

		// The first price, end time and service-people fields are required. The first two each get
		// their own dialog when empty, and nothing is saved.
		if (auction_start_price_et.getText().toString().equals("")
				|| emdtime_tv.getText().toString().equals("")
				|| service_people_et.getText().toString().equals("")) {

			if (auction_start_price_et.getText().toString().equals("")) {
				AlertDialog alertDialog = new AlertDialog.Builder(this)
						.setTitle("错误").setMessage("必填不能为空")
						.setPositiveButton("确定", null).setCancelable(false)
						.create();
				alertDialog.show();
			}

			if (emdtime_tv.getText().toString().equals("")) {
				AlertDialog alertDialog = new AlertDialog.Builder(this)
						.setTitle("错误").setMessage("拍卖服务结束时间与服务开始时间需间隔六小时")
						.setPositiveButton("确定", null).setCancelable(false)
						.create();
				alertDialog.show();
			}
		} else {
			// -1 marks a price that was not entered; onCreate checks for this value when
			// restoring.
			double auction_start_price = -1;
			double buy_out_prices = -1;
			// The first field must parse to a value above 0 in either mode.
			if (Double.valueOf(auction_start_price_et.getText().toString()) <= 0) {
				Toast.makeText(this, "价格不得小于或等于0", Toast.LENGTH_LONG).show();
			} else {
				// Auction: the first field is the start price and the optional second field the
				// buy-out price. A second value of 0 or less stops the save with a toast.
				if (type == 0) {//竞拍type=0 一口价type=1
					auction_start_price = Double.parseDouble(auction_start_price_et
							.getText().toString());
					if (!people_num_et.getText().toString().equals("")) {
						if (Double.valueOf(people_num_et.getText().toString()) <= 0) {
							Toast.makeText(this, "价格不得小于或等于0", Toast.LENGTH_LONG)
									.show();
							return;
						} else {
							buy_out_prices = Double.parseDouble(people_num_et
									.getText().toString());
						}

					}

				} else {
					// Fixed price: the same two fields, read the other way round.
					buy_out_prices = Double.parseDouble(auction_start_price_et
							.getText().toString());
					if (!people_num_et.getText().toString().equals("")) {
						if (Double.valueOf(people_num_et.getText().toString()) <= 0) {
							Toast.makeText(this, "价格不得小于或等于0", Toast.LENGTH_LONG)
									.show();
							return;
						} else {
							auction_start_price = Double
									.parseDouble(people_num_et.getText()
											.toString());
						}
					}

				}
				int peoplenumber = Integer.parseInt(service_people_et.getText()
						.toString());
				// Joined labels of the two duration spinners, saved so onCreate can rebuild the
				// positions from it.
				String durationtime = duration_spinner.getSelectedItem()
						.toString()
						+ hours_spinner.getSelectedItem().toString();
				Log.i("wangdonggo1", durationtime);
				
					// Date positions are stored only for a custom start.
					if (radioButton1.isChecked()) {
						Tapplication.formatprice.setCheckedindex(0);
					} else if (radioButton2.isChecked()) {
						Tapplication.formatprice.setCheckedindex(1);
						Tapplication.formatprice.setStartyearposition(useryear_spinner
								.getSelectedItemPosition());
						Tapplication.formatprice
								.setStartmonthposition(usermonth_spinner
										.getSelectedItemPosition());
						Tapplication.formatprice
								.setStartdayposition(userday_spinner
										.getSelectedItemPosition());
					}

				
						String endtime = emdtime_tv.getText().toString();
						Tapplication.formatprice
								.setDayposition(duration_spinner
										.getSelectedItemPosition());
						Tapplication.formatprice
								.setHourposition(hours_spinner
										.getSelectedItemPosition());
						Tapplication.formatprice
								.setAuction_start_price(auction_start_price);
						Tapplication.formatprice
								.setBuy_out_price(buy_out_prices);
						Tapplication.formatprice
								.setNumber_of_service_people(peoplenumber);
						// start_time is whatever shijian computed last.
						Tapplication.formatprice.setStart_time(start_time);
						Tapplication.formatprice.setDuration(durationtime);
						Tapplication.formatprice.setEnd_time(endtime);
						Tapplication.formatprice.setType(type);
						
				
				

				Intent intent = new Intent();
				setResult(SellHubListingActivity.PRICE_OK, intent);
				// Sets slot 4 of the shared Tapplication.wanzhen array to 1 before closing.
				Tapplication.wanzhen[4] = 1;// 完整部分
				finish();

			}

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Adds the chosen days and hours to calendar, changing it in place, and shows the result as
	 * the end time. It also stores the start time, the span in hours and the minute. Each count is
	 * the first space-separated token of the selected label.
	 */
	public void shijian(Calendar calendar){
		userday = Integer.parseInt(duration_spinner.getSelectedItem().toString().split(" ")[0]);
		userhour=Integer.parseInt(hours_spinner.getSelectedItem().toString().split(" ")[0]);
		
		// Days are added first, then hours. Calendar rolls the month and year over, so adding 2
		// days to the 30th of a 31-day month gives the 1st of the next.
		calendar.add(Calendar.DATE, userday);
		
		calendar.add(Calendar.HOUR_OF_DAY,userhour );
		
		int year = calendar.get(Calendar.YEAR);
		Log.i("wangdong opooeirjfdhyd", calendar.get(Calendar.MONTH)+"");
		// Calendar months are zero-based, so 1 is added for display.
		int month = calendar.get(Calendar.MONTH) + 1;
		
		Log.i("wangdong opooeirjfdhyd", month+"op");
		String monthText = null;
		// Each field is zero-padded to two digits, so month 3 becomes 03. This keeps the text in
		// the yyyy-MM-dd HH:mm:ss layout that onCreate slices by character position.
		if (month < 10)
			monthText = "0" + month;
		else
			monthText = month + "";
		String dayText = null;
		int day = calendar.get(Calendar.DATE);
		if (day < 10) {
			dayText = "0" + day;
		} else {
			dayText = day + "";
		}
		// add 时间设置
		String hour = null;
		int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		
		if (hourOfDay < 10) {
			
				hour = "0" + hourOfDay;
				Log.i("wangdong", hourOfDay+"");
				Log.i("wangdong", userhour+"");
				Log.i("wangdong", hourOfDay-userhour+"");
			
		} else {
			
				hour = hourOfDay + "";
				Log.i("wangdong", hourOfDay+"");
				Log.i("wangdong", userhour+"");
				Log.i("wangdong", hourOfDay-userhour+"");
			
		}
		
		int minute = calendar.get(Calendar.MINUTE);
		String minuteText = null;
		if (minute < 10)
			minuteText = "0" + minute;
		else
			minuteText = minute + "";
		int second = calendar.get(Calendar.SECOND);
		String secondText = null;
		if (second < 10)
			secondText = "0" + second;
		else
			secondText = second + "";

		// Example: now is 2015-03-08 10:05:07 with 2 days and 12 hours selected. The end text is
		// 2015-03-10 22:05:07; the start is taken back from the end with the calendar, so it
		// stays right across a month or year start.
		emdtime_tv.setText(year + "-" + monthText + "-" + dayText + " " + hour + ":"
				+ minuteText + ":" + secondText);
		// The clone leaves the end calendar unchanged. Undoing the hours and then the days gives
		// back the moment the calendar held on entry.
		Calendar start = (Calendar) calendar.clone();
		start.add(Calendar.HOUR_OF_DAY, -userhour);
		start.add(Calendar.DATE, -userday);
		start_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(start.getTime());
		Log.i("start_time", start_time);
		// With the example above, hours is 60, and the stored minute is 5.
		int hours = (int) ((calendar.getTimeInMillis() - start.getTimeInMillis()) / DateUtils.HOUR_IN_MILLIS);
		int storedMinute = Integer.valueOf(minuteText);
		Tapplication.formatprice.setMinute(String.valueOf(storedMinute));
		Tapplication.formatprice.setHour(String.valueOf(hours));
	}
	/**
	 * For a custom start, compares the picked date with now and recomputes the times from
	 * whichever one wins.
	 */
	private void tijiao(int year,int month ,int day){
		if (radioButton2.isChecked()) {
			Calendar calendar=Calendar.getInstance();
			// month holds the shown month plus 1, so month-1 lands one month after the pick. Now
			// is also moved a month ahead, so the test in effect compares the pick with the
			// present. A shown 3 gives index 3, April, against now plus one month.
			calendar.set(year, month-1, day);
			Calendar calendarin = Calendar.getInstance();
			calendarin.setTime(new Date());
			calendarin.add(Calendar.MONTH, 1);
			// A pick at or before now resets the start to now and shows a warning.
			if (calendar.getTimeInMillis()<=calendarin.getTimeInMillis()) {
				calendarin.setTime(new Date());
				shijian(calendarin);
				Toast.makeText(this, "不能小于或等于当前时间!", Toast.LENGTH_SHORT)
						.show();
			} else {
				// month-2 is the shown month itself. Calendar.set keeps the current time of day,
				// so the start becomes the picked day at the present hour and minute.
				calendar.set(year, month-2, day);
				shijian(calendar);
				
				Log.i("wangdong moon", month+"      "+(month-2));
			}
			
		}
		
	}

	// Spinner选中事件监听

	private void setListener() {
		// Changing the day count recomputes the end time: from now when starting now, otherwise
		// from the picked date held in year, month and day.
		duration_spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						if (radioButton1.isChecked()) {
							Calendar calendar = Calendar.getInstance();
							calendar.setTime(new Date());
							shijian(calendar);
							
						}

						else {
							
							Calendar calendar = Calendar.getInstance();
							calendar.set(year, month-2, day);
							shijian(calendar);
							
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		// Same recomputation for the hour count.
		hours_spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						if (radioButton1.isChecked()) {
							Calendar calendar = Calendar.getInstance();
							calendar.setTime(new Date());
							shijian(calendar);
							
						} else {
							
								Calendar calendar = Calendar.getInstance();
								calendar.set(year, month-2, day);
								shijian(calendar);
							
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

	}

	/**
	 * Shows the Integer lists as plain numbers, both in the closed spinner and in its drop-down,
	 * and reuses convertView when one is given. items is the same list the adapter was built with,
	 * so changes to it show after notifyDataSetChanged.
	 */
	class SpinnerAdapter extends ArrayAdapter<Integer> {
		Context context;
		ArrayList<Integer> items;

		public SpinnerAdapter(Context context, int textViewResourceId,
				ArrayList<Integer> arr) {
			super(context, textViewResourceId, arr);
			items = arr;
			this.context = context;
		}

		@Override
		public View getDropDownView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(
						android.R.layout.simple_spinner_item, parent, false);
			}

			TextView tv = (TextView) convertView
					.findViewById(android.R.id.text1);
			tv.setText(items.get(position).toString());
			tv.setTextColor(Color.BLACK);
			// Size 13 is in scaled pixels and width 110 in pixels; longer text is cut to one line
			// ending in an ellipsis.
			tv.setTextSize(13);
			tv.setWidth(110);
			tv.setLines(1);
			tv.setEllipsize(TextUtils.TruncateAt.END);

			return convertView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(
						android.R.layout.simple_spinner_item, parent, false);
			}

			TextView tv = (TextView) convertView
					.findViewById(android.R.id.text1);
			tv.setText(items.get(position).toString());
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(13);
			tv.setWidth(110);
			tv.setLines(1);
			tv.setEllipsize(TextUtils.TruncateAt.END);

			return convertView;
		}
	}

	// 年月日监听器
	class SpinnerListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// year, month and day are read from the spinners on every selection, whichever one
			// fired; the day list runs from 1, so the day is its position plus 1.
			year = Integer.parseInt(useryear_spinner.getSelectedItem()
					.toString());

			month = Integer.parseInt(usermonth_spinner.getSelectedItem()
					.toString()) + 1;

			day = userday_spinner.getSelectedItemPosition() + 1;
			switch (parent.getId()) {
			case R.id.spinner_useryear:
				calendarspinner.set(Calendar.YEAR, year);
				break;

			// A month change rebuilds daylist to that month's length: a 28-day month gives 1 to
			// 28, and a 31-day month gives 1 to 31.
			case R.id.spinner_usermonth:
				Log.i("123", "123");
				daylist.clear();
				// Sets the first day of the picked month, so getActualMaximum returns that month's
				// day count.
				calendarspinner.set(year, month - 2, 1);
				int days = calendarspinner
						.getActualMaximum(Calendar.DAY_OF_MONTH);
				for (int i = 1; i <= days; i++) {
					daylist.add(Integer.valueOf(i));
				}

				dayadapter.notifyDataSetChanged();

				break;
			// For the day spinner the value itself is read, which equals the position plus 1 while
			// daylist starts at 1.
			case R.id.spinner_userday:
				day = Integer.parseInt(userday_spinner.getSelectedItem()
						.toString());
				break;
			default:
				break;
			}
			// Every date change ends here, where the date is checked against now and turned into
			// new end and start times.
			tijiao(year, month, day);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
}
