/*
 * Lets the user pick a service date on a calendar and up to three daily time windows, then stores
 * them as a ServiceTime1 in Tapplication.time1s and announces the change by broadcast. onCreate
 * wires the views; when the "boolean" extra is 1 it refills the date, the six time buttons and the
 * three checkboxes from Tapplication.time1s. Every time button opens one shared spinner dialog,
 * and the buttonvalue field tells the dialog's finish button which button to write and which
 * neighbour to compare against. Pressing the title text validates each row, then done() checks the
 * order between rows, donemethods() builds the record, and a start-versus-now check either
 * restores the previous record or broadcasts and finishes.
 */
package com.lorvaro;

import com.lorvaro.util.SoapRequestParameters;
import com.lorvaro.util.TimeYunShuan;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.selvolio.mybid.bo.ServiceInfo;
import com.selvolio.mybid.bo.ServiceTime;
import com.lorvaro.application.Tapplication;
import com.lorvaro.base.BaseActivity;
import com.lorvaro.entity.ServiceTime1;
import com.techrare.view.CalendarView;
import com.techrare.view.CalendarView.OnItemClickListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TimeZone;

/**
 * The activity itself is the View.OnClickListener (its onClick is empty) and the TimePickerDialog
 * listener, so dialogs made in onCreateDialog report back through onTimeSet.
 */
public class SellServiceTimeActivity extends BaseActivity implements OnClickListener,TimePickerDialog.OnTimeSetListener{
	
	private static final String URL=SoapRequestParameters.COMMON_URL + "ServiceInfoBiz";
	private static final DateFormat DATE_FORMAT=new SimpleDateFormat("yyyy-MM-dd"); 
	private static String METHODNAME="";
	private CalendarView view;
	TextView calendarCenter;
	Button fixed_btn_select;
	Button optional_btn_select;
	Button fixed_btn;
	Button optional_btn;
	CheckBox checkbox_day1;
	CheckBox checkbox_day2;
	CheckBox checkbox_day3;
	CheckBox checkbox_day4;
	CheckBox checkbox_day5;
	CheckBox checkbox_day6;
	CheckBox checkbox_day7;
	CheckBox checkbox_day8;
	LinearLayout fixed_panel;
	LinearLayout opinal_panel;
	TextView warnTip_tv;
	Button fromtime1;
	Button fromtime2;
	Button fromtime3;
	Button totime1;
	Button totime2;
	Button totime3;
	Button pre_calendar_btn;
	Button next_calendar_btn;
	CheckBox checkbox_optinal1;
	CheckBox checkbox_optinal2;
	CheckBox checkbox_optinal3;
	ServiceTime fixedtime;
	/**
	 * Index i in checkBoxs, fmbtnlist and tobtnlist always refers to the same row, because
	 * onCreate adds row 1, 2 and 3 to each list in that order; the per-row listeners and the
	 * validation loops rely on this alignment.
	 */
	private ArrayList<CheckBox> checkBoxs;
	ArrayList<Button> fmbtnlist;
	ArrayList<Button> tobtnlist;
	/**
	 * Long display names of all available time zones with duplicates dropped, in the order the IDs
	 * come back; this is the list the time zone spinner shows.
	 */
	ArrayList<String> TZ1;
	TextView day1_edit; 
	TextView day2_edit;
	TextView day3_edit; 
	TextView day4_edit; 
	TextView day5_edit; 
	TextView day6_edit; 
	TextView day7_edit; 
	TextView day8_edit; 
	Spinner timezone_spiner;
	ArrayAdapter<CharSequence> adapter;
	private int nowYear;
	int nowMonth;
	int currentMonth;
	private String[] months;
	private int serTimeIndex;
	private ScrollView scrollViewtime;
	private ScrollView scrollViewminute;

	static final int  DIALOG_SERVICE_TIME_DAY_1 = 1;
	static final int  DIALOG_SERVICE_TIME_DAY_2 = 2;
	static final int DIALOG_SERVICE_TIME_DAY_3 = 3;
	static final int DIALOG_SERVICE_TIME_DAY_4 = 4;
	static final int DIALOG_SERVICE_TIME_DAY_5 = 5;
	static final int DIALOG_SERVICE_TIME_DAY_6 = 6;
	static final int DIALOG_SERVICE_TIME_DAY_7 = 7;
	static final int DIALOG_SERVICE_TIME_DAY_8 = 8;
	static final int TIME_PICKER_DIALOG = 1; 
	static final int ALERT_DIALOG = 9; 

	/**
	 * Request ids shared by onCreateDialog and onTimeSet; the tens digit groups a from/to pair and
	 * the units digit is 1 for a start time and 2 for an end time.
	 */
	static final int FROM_1 = 11; 
	static final int TO_1 = 12; 
	static final int FROM_2 = 21; 
	static final int TO_2 = 22; 
	static final int FROM_3 = 31; 
	static final int TO_3 = 32; 
	static final int FROM_11 = 41; 
	static final int TO_11 = 42; 
	static final int FROM_21 = 51; 
	static final int TO_21 = 52; 
	static final int FROM_31 = 61; 
	static final int TO_31 = 62; 
	
	private Set<ServiceTime> serTimes;
	
	private ServiceTime[] serTimeArrayOptional;
	private ServiceTime[][] serTimeArray;
	private String[] isDaySelectedArray;
	
	boolean firstClickAllOver;
	boolean alertDialogDismiss;
	boolean donesave;
	private String service_time_type;
	LayoutInflater inflater;
	View v;


	
	/**
	 * Allocates the slot arrays, with eight days of three slots each plus three optional slots. It
	 * sets all three flags to true and the default service time type to "1" before any view
	 * exists.
	 */
	public SellServiceTimeActivity(){
		serTimeArrayOptional=new ServiceTime[3];
		serTimeArray=new ServiceTime[8][3];
		isDaySelectedArray=new String[8];
		firstClickAllOver=true;
		alertDialogDismiss=true;
		donesave=true;
		serTimes=new LinkedHashSet<ServiceTime>();
		service_time_type="1";
	}
	
	private ServiceInfo serviceInfo=new ServiceInfo(); 
	private ImageView bar_back;
	private TextView done;
	private Button btn_time_finish;
	private Button btn_time_cancel;
	private AlertDialog dialog;
		
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // daycheck is already built by its field initializer when the constructor runs, so it can
        // be filled before super.onCreate; donemethods passes this same list into every
        // ServiceTime1 it builds.
        daycheck.add(1);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_service_time_14);
        
        view = (CalendarView) findViewById(R.id.calendar_view);
        // The picker layout is inflated once, and its spinner, finish and cancel buttons serve all
        // six time buttons through the single dialog built below.
        View v = View.inflate(this, R.layout.time_layout_view, null);
        Spinner spinnertime = (Spinner) v.findViewById(R.id.spinnertime);
        
		// Hour strings from R.array.timehour are parsed later as "H:mm" by splitting on the colon,
		// so each entry needs exactly one colon with a number on each side.
		SpinnerAdapter timeAdapter = new SpinnerAdapter(this,
				android.R.layout.simple_spinner_item, getResources()
						.getStringArray(R.array.timehour));
        btn_time_finish = (Button) v.findViewById(R.id.button_finish);
        btn_time_cancel = (Button) v.findViewById(R.id.button_cancel);
        spinnertime.setAdapter(timeAdapter);
        spinnertime.setSelection(0);
        fixedtime = (ServiceTime) getIntent().getSerializableExtra("fixedtime");
        // The dialog is not cancelable, so only the finish or cancel button closes it; back and
        // outside touches do nothing.
        dialog=new AlertDialog.Builder(this).setView(v)
				.setCancelable(false).create();
        
		
		optional_btn_select = (Button) findViewById(R.id.optional_btn_select);
        fixed_btn = (Button) findViewById(R.id.fixed_btn);
        bar_back = (ImageView) findViewById(R.id.fl_navi_left_btn);  
		calendarCenter = (TextView) findViewById(R.id.calendarCenter);

		calendarCenter.setText(view.getYearAndmonth());

        timezone_spiner = (Spinner) findViewById(R.id.timezone_spiner);
		adapter = new ArrayAdapter<CharSequence>(
			        this, android.R.layout.simple_spinner_item);
			    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);	 
			    
			    // getDisplayName() with no arguments gives the same long, non-daylight name as the
			    // call that adds it, so the contains test removes duplicates. For example, several
			    // city IDs that share one zone name add only one entry.
			    String[] TZ=TimeZone.getAvailableIDs();
			    TZ1=new ArrayList<String>();
			    
			    for(int i=0;i<TZ.length;i++)
			    {
			    	if (!TZ1.contains(TimeZone.getTimeZone(TZ[i]).getDisplayName()))
			    		TZ1.add(TimeZone.getTimeZone(TZ[i]).getDisplayName(false,TimeZone.LONG));
			    }
			    
			    for (int i = 0; i < TZ1.size(); i++) {
			            adapter.add(TZ1.get(i));
			        }
			    timezone_spiner.setAdapter(adapter);			   
			    // Preselects position 57 of the deduplicated list; which zone that is depends on
			    // the order the loop above produced.
			    timezone_spiner.setSelection(57);
        
        fromtime1 = (Button) findViewById(R.id.fromtime1);
        fromtime2 = (Button) findViewById(R.id.fromtime2);
        fromtime3 = (Button) findViewById(R.id.fromtime3);
        totime1 = (Button) findViewById(R.id.totime1);
        totime2 = (Button) findViewById(R.id.totime2);
        totime3 = (Button) findViewById(R.id.totime3);
        
        pre_calendar_btn=(Button) findViewById(R.id.pre_calendar_btn);
        next_calendar_btn=(Button) findViewById(R.id.next_calendar_btn);
        
        fmbtnlist=new ArrayList<Button>();
        tobtnlist=new ArrayList<Button>();
        
        fmbtnlist.add(fromtime1);
        fmbtnlist.add(fromtime2);
        fmbtnlist.add(fromtime3);
        
        tobtnlist.add(totime1);
        tobtnlist.add(totime2);
        tobtnlist.add(totime3);
        
        
        checkbox_optinal1 = (CheckBox) findViewById(R.id.checkbox_optinal1);
        checkbox_optinal2 = (CheckBox) findViewById(R.id.checkbox_optinal2);
        checkbox_optinal3 = (CheckBox) findViewById(R.id.checkbox_optinal3);
        
        checkBoxs=new ArrayList<CheckBox>();
        checkBoxs.add(checkbox_optinal1);
        checkBoxs.add(checkbox_optinal2);
        checkBoxs.add(checkbox_optinal3);
        
        
        // Compares the tapped day with today field by field (year, then month, then day) and shows
        // an error dialog only for a past date. Today and later pass silently, and the calendar
        // itself is not told to refuse the tap.
        view.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void OnItemClick(Date date) {
				Calendar calendar=Calendar.getInstance();
				calendar.setTime(new Date());
				// These locals shadow the nowYear and nowMonth fields; the fields are not updated
				// here.
				int nowYear=calendar.get(Calendar.YEAR);
				int nowMonth=calendar.get(Calendar.MONTH);
				int nowDay=calendar.get(Calendar.DAY_OF_MONTH);
				calendar.setTime(date);
				int selectDay=calendar.get(Calendar.DAY_OF_MONTH);
				int selectMonth=calendar.get(Calendar.MONTH);
				int selectYear=calendar.get(Calendar.YEAR);
				if(selectYear<nowYear){
					AlertDialog alertDialog=new AlertDialog.Builder(SellServiceTimeActivity.this).setTitle("错误:")
							.setMessage("不可选择！")
							.setPositiveButton("确定", null).setCancelable(false).create();
					alertDialog.show();
				}else if(selectYear==nowYear){
					if(selectMonth<nowMonth){
						AlertDialog alertDialog=new AlertDialog.Builder(SellServiceTimeActivity.this).setTitle("错误:")
								.setMessage("不可选择！")
								.setCancelable(false)
								.setPositiveButton("确定", null).create();
						alertDialog.show();
					}else if(selectMonth==nowMonth){
						if(selectDay<nowDay){
							AlertDialog alertDialog=new AlertDialog.Builder(SellServiceTimeActivity.this).setTitle("错误:")
									.setMessage("不可选择！")
									.setPositiveButton("确定", null).setCancelable(false).create();
							alertDialog.show();
						}
					}
				}
				
			}
		});        
        
    	Bundle bundle = this.getIntent().getExtras();

		// A flag of 1 means a record was saved earlier, so the screen is refilled from
		// Tapplication.time1s; any other value keeps the layout defaults.
		int flag = bundle.getInt("boolean", 0);
		if(flag == 1){
			
			/**
			 * 恢复已保存的服务日期、时间段及选中状态
			 **/
			if(!Tapplication.time1s.getFromOfList().get(0).equals("")){
				// Stored strings have the "yyyy-MM-dd HH:mm:ss" form written by donemethods, so
				// characters 5–6 are the month and 8–9 the day, and these move the calendar to the
				// saved date.
				String intime = Tapplication.time1s.getFromOfList().get(0);
				int inmonth = Integer.valueOf(intime.substring(5, 7).trim());
				int inday = Integer.valueOf(intime.substring(8, 10).trim());
				
				view.setDownDate(inmonth, inday);
				calendarCenter.setText(view.getYearAndmonth());
			}
			
			ArrayList<String> fromtimelist = Tapplication.time1s.getFromOfList();
			ArrayList<String> totimelist = Tapplication.time1s.getToOfList();
			
			// Each of the three blocks runs only if the list has that many entries; donemethods
			// always stores three, so a record it built refills all rows.
			if(fromtimelist.size() > 0){

				String fromtimestr1 = fromtimelist.get(0);
				String totimestr1 = totimelist.get(0);
				// Keeps the text between the first space and the last colon. For example, "…
				// 14:30:00" becomes "14:30", the same "HH:mm" form the buttons show.
				fromtime1.setText(fromtimestr1.substring(fromtimestr1.indexOf(" ")+1, fromtimestr1.lastIndexOf(":")));
				totime1.setText(totimestr1.substring(totimestr1.indexOf(" ")+1, totimestr1.lastIndexOf(":")));
			}
			
			if(fromtimelist.size() > 1){

				String fromtimestr2 = fromtimelist.get(1);
				String totimestr2 = totimelist.get(1);
				fromtime2.setText(fromtimestr2.substring(fromtimestr2.indexOf(" ")+1, fromtimestr2.lastIndexOf(":")));
				totime2.setText(totimestr2.substring(totimestr2.indexOf(" ")+1, totimestr2.lastIndexOf(":")));
			}
			
			if(fromtimelist.size() > 2){

				String fromtimestr3 = fromtimelist.get(2);
				String totimestr3 = totimelist.get(2);
				fromtime3.setText(fromtimestr3.substring(fromtimestr3.indexOf(" ")+1, fromtimestr3.lastIndexOf(":")));
				totime3.setText(totimestr3.substring(totimestr3.indexOf(" ")+1, totimestr3.lastIndexOf(":")));
			}
			

			ArrayList<Integer> checkedoflist = Tapplication.time1s.getCheckedOfList();
			
			for(int i = 0;i < checkedoflist.size();i++){
				
				// In the stored flags, 0 means checked and 1 means unchecked, the same encoding
				// donemethods writes.
				if(checkedoflist.get(i).equals(0)){
					checkBoxs.get(i).setChecked(true);
				}else{
					checkBoxs.get(i).setChecked(false);
				}
			}
			
			// The checked-change listeners are attached further down, so the restored checks do
			// not fire them; these lines enable the rows by hand instead.
			if(checkbox_optinal1.isChecked()){
				
				fromtime1.setEnabled(true);
				totime1.setEnabled(true);
			}
			if(checkbox_optinal2.isChecked()){
				
				fromtime2.setEnabled(true);
				totime2.setEnabled(true);
			}
			if(checkbox_optinal3.isChecked()){
				
				fromtime3.setEnabled(true);
				totime3.setEnabled(true);
			}
		}
		


        
		bar_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// The service type is fixed at "1" on this screen; the fixed-time screen is opened through
		// fixed_btn instead.
		serviceInfo.setService_time_type("1");
		 done=(TextView) findViewById(R.id.fl_navi_mid_tv);
		done.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// At least one row must be checked; otherwise a toast asks for a service time and
				// nothing is saved.
				if (checkbox_optinal1.isChecked()
						|| checkbox_optinal2.isChecked()
						|| checkbox_optinal3.isChecked()) {
					int validSlots=0;
					// Checks every row, checked or not, and parses both button texts as "HH:mm". A
					// row passes only if its end is strictly after its start: for 09:00 to 09:00
					// the minutes are equal, so the toast shows and the method returns at once.
					for (int i=0;i<3;i++){
						String fromText = fmbtnlist.get(i).getText().toString();
						String toText = tobtnlist.get(i).getText().toString();
						
						String[] fromParts = fromText.split(":");
						int fromHour = Integer.parseInt(fromParts[0]);
						int fromMinute = Integer.parseInt(fromParts[1]);
						
						String[] toParts = toText.split(":");
						int toHour = Integer.parseInt(toParts[0]);
						int toMinute = Integer.parseInt(toParts[1]);
						
						if(toHour>fromHour){
							validSlots++;
						}else if(toHour==fromHour){
							if(toMinute>fromMinute){
								validSlots++;
							}else{
								Toast.makeText(SellServiceTimeActivity.this, "结束时间不能在开始时间前！", Toast.LENGTH_SHORT).show();
								return;
							}
						}else{
							Toast.makeText(SellServiceTimeActivity.this, "结束时间不能在开始时间前！", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					// done() runs only when all three rows passed; any failing row has already
					// returned above.
					if(validSlots==3){
					SellServiceTimeActivity.this.done();
					}
				} else {

					Toast.makeText(SellServiceTimeActivity.this, "请选择服务时间！", Toast.LENGTH_LONG)
							.show();

				}
				
			}
		});
		
		
		optional_btn_select.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Only moves the selection marker from the fixed button to the optional one; the
				// screen stays in optional mode.
				fixed_btn.setCompoundDrawables(null, null, null, null);
				Drawable img_off = getResources().getDrawable(R.drawable.little_white_select);
				// The bounds must be set because setCompoundDrawables draws nothing for a drawable
				// with empty bounds.
				img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
				optional_btn_select.setCompoundDrawables(img_off, null, null, null);
			}
		});
		
		fixed_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				// Fixed-time entry lives in SellServiceTimeActivity2, so this screen is closed
				// rather than kept on the back stack.
				Intent intent = new Intent(SellServiceTimeActivity.this,SellServiceTimeActivity2.class);
				startActivity(intent);
				finish();
			}
		});
		
		
		for(int i=0;i<checkBoxs.size();i++){
		final CheckBox cb=checkBoxs.get(i);
		final Button fmbtn=fmbtnlist.get(i);
		final Button tobtn=tobtnlist.get(i);
		
		// Checking a row enables both of its time buttons, and unchecking disables them. cb, fmbtn
		// and tobtn are final locals, so each listener keeps its own row.
		cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					fmbtn.setEnabled(true);
					tobtn.setEnabled(true);
				}else{
					fmbtn.setEnabled(false);
					tobtn.setEnabled(false);
				}
			}
		});
		}

        fromtime1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(checkbox_optinal1.isChecked()){
					// Start buttons set buttonvalue to 1, 3 or 5 and end buttons to 2, 4 or 6
					// before showing the shared dialog; a click on an unchecked row's start button
					// does nothing.
					buttonvalue=1;
					dialog.show();
				}
			}
		});

		fromtime2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(checkbox_optinal2.isChecked()){
					buttonvalue=3;
					dialog.show();
				}
			}
		});

		fromtime3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(checkbox_optinal3.isChecked()){
					buttonvalue=5;
					dialog.show();
				}
			}
		});

		totime1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(checkbox_optinal1.isChecked()){
					buttonvalue=2;
					dialog.show();
				}
				else{
					// The end buttons of an unchecked row show a hint instead of opening the
					// dialog.
					Toast.makeText(SellServiceTimeActivity.this.getApplicationContext(),
							"请先选择开始时间！", Toast.LENGTH_LONG).show();
				}
			}
		});

		totime2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(checkbox_optinal2.isChecked()){
					buttonvalue=4;
					dialog.show();
				}else{
					Toast.makeText(SellServiceTimeActivity.this.getApplicationContext(),
							"请先选择开始时间！", Toast.LENGTH_LONG).show();

				}
			}
		});

		totime3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(checkbox_optinal3.isChecked()){
					buttonvalue=6;
					dialog.show();
				}else{
					Toast.makeText(SellServiceTimeActivity.this.getApplicationContext(),
							"请先选择开始时间！", Toast.LENGTH_LONG).show();

				}
			}
		});

		btn_time_finish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The selected spinner text is split at the colon into hour and minute, so "13:30"
				// gives hour 13 and minute 30.
				String timestr = spinnertime.getSelectedItem().toString();
				
				String[] arr = timestr.split(":");
				int hour = Integer.parseInt(arr[0]);
				int minute = Integer.parseInt(arr[1]);
			
				// buttonvalue: 1/3/5 为开始时间按钮, 2/4/6 为结束时间按钮
				switch (buttonvalue){
				// The first start time is written without comparison; every other button is
				// checked against the button before it in the order start1, end1, start2, end2,
				// start3, end3.
				case 1:
					fromtime1.setText(timestr);
					dialog.dismiss();
					break;
				case 2:
					String fromtime1str = fromtime1.getText().toString();
					String[] arrfrom1 = fromtime1str.split(":");
					int hourfrom1 = Integer.parseInt(arrfrom1[0]);
					int minutefrom1 = Integer.parseInt(arrfrom1[1]);
					// The end must be strictly later than this row's start. With start 09:30,
					// picking 09:30 fails the minute test, the toast shows and the dialog stays
					// open for another pick.
					if(hour<hourfrom1){
						
						Toast.makeText(SellServiceTimeActivity.this, "结束时间不能在开始时间前！", Toast.LENGTH_SHORT).show();
						
					}else if(hour==hourfrom1){
						if(minute>minutefrom1){
						totime1.setText(timestr);
						dialog.dismiss();
						}else{
							Toast.makeText(SellServiceTimeActivity.this, "结束时间不能在开始时间前！", Toast.LENGTH_SHORT).show();
						}
					}else{
						totime1.setText(timestr);
						dialog.dismiss();
					}
					break;
				case 3:
					String totime1str = totime1.getText().toString();
					String[] arrto1 = totime1str.split(":");
					int hourto1 = Integer.parseInt(arrto1[0]);
					int minuteto1 = Integer.parseInt(arrto1[1]);
					// A second-row start must be strictly after the first row's end. With end1 at
					// 12:00, picking 12:00 is refused and 12:30 is accepted.
					if(hour<hourto1){
						
						Toast.makeText(SellServiceTimeActivity.this, "结束时间不能在开始时间前！", Toast.LENGTH_SHORT).show();
						
					}else if(hour==hourto1){
						if(minute>minuteto1){
						fromtime2.setText(timestr);
						dialog.dismiss();
						}else{
							Toast.makeText(SellServiceTimeActivity.this, "结束时间不能在开始时间前！", Toast.LENGTH_SHORT).show();
						}
					}else{
						fromtime2.setText(timestr);
						dialog.dismiss();
					}
					break;
				// The same strict rule as case 2, but against the second row's start.
				case 4:
					String fromtime2str = fromtime2.getText().toString();
					String[] arrfrom2 = fromtime2str.split(":");
					int hourfrom2 = Integer.parseInt(arrfrom2[0]);
					int minutefrom2 = Integer.parseInt(arrfrom2[1]);
					if(hour<hourfrom2){
						
						Toast.makeText(SellServiceTimeActivity.this, "结束时间不能在开始时间前！", Toast.LENGTH_SHORT).show();
						
					}else if(hour==hourfrom2){
						if(minute>minutefrom2){
							totime2.setText(timestr);
							dialog.dismiss();
						}else{
							Toast.makeText(SellServiceTimeActivity.this, "结束时间不能在开始时间前！", Toast.LENGTH_SHORT).show();
						}
					}else{
						totime2.setText(timestr);
						dialog.dismiss();
					}
					break;
				// The third-row start is compared with the second row's end, as in case 3.
				case 5:
					String totime2str = totime2.getText().toString();
					String[] arrto2 = totime2str.split(":");
					int hourto2 = Integer.parseInt(arrto2[0]);
					int minuteto2 = Integer.parseInt(arrto2[1]);
					if(hour<hourto2){
						
						Toast.makeText(SellServiceTimeActivity.this, "结束时间不能在开始时间前！", Toast.LENGTH_SHORT).show();
						
					}else if(hour==hourto2){
						if(minute>minuteto2){
							fromtime3.setText(timestr);
							dialog.dismiss();
						}else{
							Toast.makeText(SellServiceTimeActivity.this, "结束时间不能在开始时间前！", Toast.LENGTH_SHORT).show();
						}
					}else{
						fromtime3.setText(timestr);
						dialog.dismiss();
					}
					break;
				// The third-row end is compared with the third-row start.
				case 6:
					String fromtime3str = fromtime3.getText().toString();
					String[] arrfrom3 = fromtime3str.split(":");
					int hourfrom3 = Integer.parseInt(arrfrom3[0]);
					int minutefrom3 = Integer.parseInt(arrfrom3[1]);
					if(hour<hourfrom3){
						
						Toast.makeText(SellServiceTimeActivity.this, "结束时间不能在开始时间前！", Toast.LENGTH_SHORT).show();
						
					}else if(hour==hourfrom3){
						if(minute>minutefrom3){
							totime3.setText(timestr);
							dialog.dismiss();
						}else{
							Toast.makeText(SellServiceTimeActivity.this, "结束时间不能在开始时间前！", Toast.LENGTH_SHORT).show();
						}
					}else{
						totime3.setText(timestr);
						dialog.dismiss();
					}
					break;
				default:
					break;
				}
			}
		});

		btn_time_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the picker without changing any button, so buttonvalue keeps its last
				// value until the next time button sets it.
				dialog.dismiss();
			}
		});
        
        pre_calendar_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 // CalendarView.clickLeftMonth and clickRightMonth return the new year-month text,
				 // which keeps the header in step with the grid.
				 String text = view.clickLeftMonth(); //点击左边,月份减一  
			     calendarCenter.setText(text);  
			}
		});
        
        next_calendar_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String text = view.clickRightMonth(); //点击右边,月份加一  
			    calendarCenter.setText(text);  
			}
		});
        
    }
    
	/**
	 * Checks the order between rows, saves the record, then refuses a start that is not after now
	 * by putting back the previous record. On success it broadcasts and closes the screen.
	 */
	protected void done() {

		// Reset on every call so that a refusal from an earlier press does not block this one;
		// checkSlot2Start and checkSlot3Start only ever set it to false.
		donesave=true;
		// Row-to-row checks run only for adjacent checked pairs (1 and 2, 2 and 3). With only rows
		// 1 and 3 checked, no cross-row check is made.
		if(checkbox_optinal1.isChecked()&&checkbox_optinal2.isChecked()&&checkbox_optinal3.isChecked()){
			checkSlot2Start();
			checkSlot3Start();
		}else if(checkbox_optinal1.isChecked()&&checkbox_optinal2.isChecked()){
			checkSlot2Start();
				
		}else if(checkbox_optinal2.isChecked()&&checkbox_optinal3.isChecked()){
			checkSlot3Start();
			
		}
		
		if(donesave){
			
			// This runs before the start-versus-now check, so a refused start puts back the times
			// stored before.
			ServiceTime1 saved = Tapplication.time1s;
			// donemethods replaces Tapplication.time1s with a new object, so the reference held in
			// saved still points to the old record.
			donemethods();
			//服务开始时间与当前时间对比
			if(!Tapplication.time1s.getFromOfList().get(0).equals("")){
				// After donemethods the first start string always begins with the date text, so it
				// is never empty and this check runs on every save.
				try {
					Calendar cal=Calendar.getInstance();        
					int year = cal.get(Calendar.YEAR);
				    int nowMonth = cal.get(Calendar.MONTH)+1;
				    int nowDay = cal.get(Calendar.DATE);
				    int nowHour = cal.get(Calendar.HOUR_OF_DAY);
				    int nowMinute = cal.get(Calendar.MINUTE);
				    
					Log.i("devuserxians",Tapplication.time1s.getFromOfList().get(0));
					Date date = null;
					// The time that is checked is the start of the first checked row, parsed with
					// sdf in the "yyyy-MM-dd HH:mm:ss" form donemethods wrote; at least one row is
					// checked whenever the done button calls this method.
					if(checkbox_optinal1.isChecked()){
						date = sdf.parse(Tapplication.time1s.getFromOfList().get(0));
					}else if(checkbox_optinal2.isChecked()){
						date = sdf.parse(Tapplication.time1s.getFromOfList().get(1));
					}else if(checkbox_optinal3.isChecked()){
						date = sdf.parse(Tapplication.time1s.getFromOfList().get(2));
					}
					
					// Hour difference between that start and now on the real calendar. Minutes are
					// left to the check below.
					int BJ = TimeYunShuan.hours(cal, date.getYear()+1900, date.getMonth()+1, date.getDate(), date.getHours());
					
					Log.i("devuser BJ",(date.getYear()+1900)+"    "+date.getMonth()+"   "+date.getDate()+"    "+date.getHours()+"     "+date.getMinutes());
					Log.i("devuser BJ",year+"    "+nowMonth+"   "+nowDay+"    "+nowHour+"     "+nowMinute+"        "+BJ+"         "+(date.getMinutes()-nowMinute)/60);
					
					// A start in the same hour as now is refused only if its minute is earlier.
					// For example, at 14:40 a start of 14:30 gives 30−40 = −10 and is refused,
					// while a start of 14:40 gives 0 and passes.
					if(BJ==0 && date.getMinutes()-nowMinute<0){
						Toast.makeText(this, "服务开始时间不能小于或等于当前时间!", Toast.LENGTH_LONG).show();
						Tapplication.time1s = saved;
						return;
					} else if(BJ<0){
						Toast.makeText(this, "服务开始时间不能小于或等于当前时间!", Toast.LENGTH_LONG).show();
						Tapplication.time1s = saved;
						return;
					}

				} catch (ParseException e) {
					// If the stored start cannot be parsed, the exception is printed and the save
					// goes ahead with the broadcast.
					e.printStackTrace();
				}
			}
			// Receivers registered for the "value" action get the extra "MyServiceInfo" with the
			// text for "optional"; wanzhen[3] set to 1 marks this step as filled.
			Intent intent = new Intent("value");
			intent.putExtra("MyServiceInfo", "可选");
			sendBroadcast(intent);
			Tapplication.wanzhen[3] = 1;	
			finish();
			
		}
		
		
	}

	/**
	 * Sets donesave to false and shows a toast when the second row's end is after the third row's
	 * start. Equal times pass here: an end of 12:00 with a start of 12:00 is accepted, but 12:15
	 * against 12:00 is refused.
	 */
	private void checkSlot3Start() {
		
		String totime2str = totime2.getText().toString();
		String[] arrto2 = totime2str.split(":");
		int hourto2 = Integer.parseInt(arrto2[0]);
		int minuteto2 = Integer.parseInt(arrto2[1]);
		String fromtime3str = fromtime3.getText().toString();
		String[] arrfrom3 = fromtime3str.split(":");
		int hourfrom3 = Integer.parseInt(arrfrom3[0]);
		int minutefrom3 = Integer.parseInt(arrfrom3[1]);
		if(hourto2>hourfrom3){
			Toast.makeText(SellServiceTimeActivity.this, "结束时间不能在开始时间前！", Toast.LENGTH_SHORT).show();
			donesave=false;
		}else if(hourto2==hourfrom3){
			if(minuteto2>minutefrom3){
				donesave=false;
				Toast.makeText(SellServiceTimeActivity.this, "结束时间不能在开始时间前！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Applies the same test as checkSlot3Start to the first row's end and the second row's start:
	 * a later end clears donesave and an equal time is allowed.
	 */
	private void checkSlot2Start() {
		
		String totime1str = totime1.getText().toString();
		String[] arrto1 = totime1str.split(":");
		int hourto1 = Integer.parseInt(arrto1[0]);
		int minuteto1 = Integer.parseInt(arrto1[1]);
		String fromtime2str = fromtime2.getText().toString();
		String[] arrfrom2 = fromtime2str.split(":");
		int hourfrom2 = Integer.parseInt(arrfrom2[0]);
		int minutefrom2 = Integer.parseInt(arrfrom2[1]);
		if(hourto1>hourfrom2){
			Toast.makeText(SellServiceTimeActivity.this, "结束时间不能在开始时间前！", Toast.LENGTH_SHORT).show();
			donesave=false;
		}else if(hourto1==hourfrom2){
			if(minuteto1>minutefrom2){
				donesave=false;
				Toast.makeText(SellServiceTimeActivity.this, "结束时间不能在开始时间前！", Toast.LENGTH_SHORT).show();
			}
		}
		
	}

	/**
	 * Builds a new ServiceTime1 from the screen and stores it in Tapplication.time1s. All three
	 * rows are included whether checked or not, with their flags telling them apart.
	 */
	protected void donemethods() {
		
		// The flags list is 0 for checked and 1 for unchecked, in row order, and is read back the
		// same way when the screen is restored.
		ArrayList<Integer> checkedoflist = new ArrayList<Integer>();
		for(CheckBox checkbox:checkBoxs){
			if(checkbox.isChecked())
				checkedoflist.add(0);
			else
				checkedoflist.add(1);
		}

		Calendar calendar=Calendar.getInstance();
		calendar.setTime(view.getSelectedStartDate());
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		// Calendar months start at 0, so one is added; month 6 becomes 7 and is padded below to
		// "07".
		month=month+1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		String smonth,sday;
		if(month<10){
			smonth="0"+month;
		}else{
			smonth=String.valueOf(month);
		}
		if(day<10){
			sday="0"+day;
		}else{
			sday=String.valueOf(day);
		}
		// The date and time strings must keep exactly this layout, because the restore code reads
		// fixed character positions and done() parses them with sdf.
		String data = year+"-"+smonth+"-"+sday;
		// ":00" adds seconds to the "HH:mm" button text, so "09:30" becomes "<date> 09:30:00".
		String fromdata1 = data+" "+ fromtime1.getText()+":00";
		String fromdata2 = data+" "+ fromtime2.getText()+":00";
		String fromdata3 = data+" "+ fromtime3.getText()+":00";
		String todata1 = data+" "+ totime1.getText()+":00";
		String todata2 = data+" "+ totime2.getText()+":00";
		String todata3 = data+" "+ totime3.getText()+":00";
		
		Log.i("devuser time", fromdata1+"   oooo      "+todata1);
		
		ArrayList<String> toOfList = new ArrayList<String>();
		ArrayList<String> fromOfList = new ArrayList<String>();
		fromOfList.add(fromdata1);
		toOfList.add(todata1);
		fromOfList.add(fromdata2);
		toOfList.add(todata2);
		fromOfList.add(fromdata3);
		toOfList.add(todata3);

		// Both the zone name and its spinner position are stored, so the position can be
		// reselected later without searching the list.
		String timezone = timezone_spiner.getSelectedItem().toString();
		
		int timezoneindex = timezone_spiner.getSelectedItemPosition();
		
		int type = 1;
		ServiceTime1 serviceTime1 = new ServiceTime1(0, fromOfList, toOfList, checkedoflist, timezone, type, timezoneindex, daycheck);

		Tapplication.time1s = serviceTime1;
		
		Log.i("devuser time", fromOfList+"   oooo567      "+toOfList);
	}
	




	/**
	 * Eight "0" day flags, one per day slot, matching the eight-entry day arrays.
	 */
	private String[] isCheckedArr={"0","0","0","0","0","0","0","0"};

	
    StringBuilder dayStatusStr=new StringBuilder();

	int dialog_date_validation=1;
	
	private ArrayList<Integer> daycheck = new ArrayList<Integer>();
	
	String optionalServiceDay = null;
	
	/**
	 * For any of the twelve FROM/TO ids it returns a 24-hour holo-light time picker that starts at
	 * 09:00 and calls back this activity's onTimeSet. Other ids get null.
	 */
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch(id) {
		
	case FROM_1:
	case TO_1:
	case FROM_2:
	case TO_2:
	case FROM_3:
	case TO_3:
	case FROM_11:
	case TO_11:
	case FROM_21:
	case TO_21:
	case FROM_31:
	case TO_31:
		dialog = new TimePickerDialog(this,TimePickerDialog.THEME_HOLO_LIGHT, this, 9, 0, true); 
		break;
		}

		return dialog;
	}
	
	
	
	String times = null;
	String selectedhour = null;
	String selectedminute = null;
	int incMonth = 0;

	/**
	 * Tells onTimeSet which field gets the picked time; it holds one of the FROM/TO ids, and 0
	 * matches no case.
	 */
	int timePickCallbackToBtn = 0;
	int buttonvalue = 0;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Pads single-digit values with a leading zero, so 7 becomes "07" and 12 stays "12". This
	 * keeps picker times in the "HH:mm" form the other code parses.
	 */
	private String format(int x) { 
		String s = "" + x; 
		if (s.length() == 1)
			s = "0" + s; 
		return s; 
		}
	
	/**
	 * Writes the picked time as "HH:mm" into the button or edit field selected by
	 * timePickCallbackToBtn. Ids 11–32 go to the main-screen buttons and 41–62 to the dialog_ edit
	 * fields.
	 */
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        System.out.println("On select of dialog to close....");
        
        System.out.println("timePickCallbackToBtn : " + timePickCallbackToBtn);
        
        switch(timePickCallbackToBtn){

        case FROM_1: 
        	fromtime1.setText(format(hourOfDay)+":"+format(minute));
        	break;
        case TO_1: 
        	totime1.setText(format(hourOfDay)+":"+format(minute));
    	break;
        case FROM_2: 
        	fromtime2.setText(format(hourOfDay)+":"+format(minute));
    	break;
        case TO_2: 
        	totime2.setText(format(hourOfDay)+":"+format(minute));
    	break;
        case FROM_3: 
        	fromtime3.setText(format(hourOfDay)+":"+format(minute));
    	break;
        case TO_3: 
        	totime3.setText(format(hourOfDay)+":"+format(minute));
    	break;
        case FROM_11: 
        	dialog_from1.setText(format(hourOfDay)+":"+format(minute));
    	break;
        case TO_11: 
        	dialog_to1.setText(format(hourOfDay)+":"+format(minute));
    	break;
        case FROM_21: 
        	dialog_from2.setText(format(hourOfDay)+":"+format(minute));
    	break;
        case TO_21: 
        	dialog_to2.setText(format(hourOfDay)+":"+format(minute));
    	break;
        case FROM_31: 
        	dialog_from3.setText(format(hourOfDay)+":"+format(minute));
    	break;
        case TO_31: 
        	dialog_to3.setText(format(hourOfDay)+":"+format(minute));
    	break;

    	default:
    		break;
        }
	}

	CheckBox dialog_checkbox1;
	CheckBox dialog_checkbox2;
	CheckBox dialog_checkbox3;
	EditText dialog_from1;
	EditText dialog_from2;
	EditText dialog_from3;
	EditText dialog_to1;
	EditText dialog_to2;
	EditText dialog_to3;
	

	@Override
	public void onClick(View arg0) {
	}

	/**
	 * "hh" is the 12-hour field, unlike sdf below, which uses the 24-hour "HH" that matches the
	 * saved strings.
	 */
	DateFormat TIME_FORMAT=new SimpleDateFormat("hh:mm");
	DateFormat fullDateFormat;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * An array adapter for the hour spinner that keeps its own copy of the item array so the
	 * drop-down rows can be styled directly.
	 */
	class SpinnerAdapter extends ArrayAdapter<String> {
		Context context;
		String[] items = new String[] {};

		public SpinnerAdapter(final Context context,
				final int textViewResourceId, final String[] objects) {
			super(context, textViewResourceId, objects);
			items = objects;
			this.context = context;
		}

		/**
		 * Reuses convertView when one is given and otherwise inflates the plain spinner row. It
		 * then shows the item in black 13-size text on one line, ending with an ellipsis when the
		 * text is too long.
		 */
		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {

			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(
						android.R.layout.simple_spinner_item, parent, false);
			}

			TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
			tv.setText(items[position]);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(13);
			tv.setWidth(10);
			tv.setLines(1);
			tv.setEllipsize(TextUtils.TruncateAt.END);

			return convertView;
		}
	}

}
