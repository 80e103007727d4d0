/*
 * Lets the user pick a start date on a calendar, enable any of the seven days that follow it, and
 * give each enabled day up to three time slots through one shared dialog. For each day slot the
 * activity keeps three parallel lists: the six slot times as text, the three slot checkbox states,
 * and the six spinner positions. A day label painted rgb(0xff, 0x88, 0) marks that its lists hold
 * saved values, and both the save button and the dialog read that color back as state. On save,
 * the lists are merged with the dates into a ServiceTime1 held in Tapplication.time1s, a broadcast
 * is sent and the activity closes. When the activity is opened with extra "boolean" set to 1, the
 * previous Tapplication.time1s is read back in to restore the screen.
 */
package com.lorvaro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvaro.application.Tapplication;
import com.lorvaro.base.BaseActivity;
import com.lorvaro.entity.ServiceTime1;
import com.lorvaro.util.TimeYunShuan;
import com.techrare.view.CalendarView;
import com.techrare.view.CalendarView.OnItemClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The screen's state lives in widget fields and list fields shared by all the listeners. Indexes 0
 * to 6 of the day lists always match left to right in tvlist and cblist.
 */
public class SellServiceTimeActivity2 extends BaseActivity {

	private ImageView btn_exit;
	private TextView btn_save;
	private Button pre_month, next_month;
	private ImageView pre_day, next_day;
	private CalendarView view;
	/**
	 * The three slot checkboxes in the time dialog, in slot order. Their index matches the entries
	 * in the timeselectedlistN lists.
	 */
	private ArrayList<CheckBox> cbtimelist = new ArrayList<CheckBox>();
	private TextView monthcenter;
	private Button btn_fixed;
	private View vtime;
	private ArrayAdapter<CharSequence> adapter;
	private Spinner fromtime1, fromtime2, fromtime3, totime1, totime2, totime3;
	/**
	 * The six time spinners in the order from1, to1, from2, to2, from3, to3. initData and
	 * initdialog set default selections by index into this list.
	 */
	private ArrayList<Spinner> spnlist = new ArrayList<Spinner>();
	private Spinner spinner_time_zone;// 时区
	private TextView day1_edit, day2_edit, day3_edit, day4_edit, day5_edit,
			day6_edit, day7_edit;// 第一行
	private CheckBox checkbox_day1, checkbox_day2, checkbox_day3, checkbox_day4,
			checkbox_day5, checkbox_day6, checkbox_day7;
	private CheckBox checkbox_time1, checkbox_time2, checkbox_time3;
	private ArrayList<TextView> tvlist = new ArrayList<TextView>();
	private ArrayList<CheckBox> cblist = new ArrayList<CheckBox>();
	/**
	 * The 1-based numbers of the checked days, refilled by every call to done().
	 */
	private ArrayList<Integer> daycheck = new ArrayList<Integer>();//为多选框标号 循环使用
	private Handler handler;
	private Button btn_time_finish, btn_time_cancel, btn_optional;
	private AlertDialog timeerrDialog, alertDialog;
	/**
	 * Reset to true before the slot-overlap checks. Either check can set it to false, which keeps
	 * the dialog open and stores nothing.
	 */
	boolean donesave =true;;
	private ArrayList<String> TZ1;
	/**
	 * The index 0 to 6 of the day whose dialog is open. TextviewListener sets it, and time_done
	 * uses it to pick the lists to write.
	 */
	private int selectday;
	/**
	 * Filled by settime with three entries per day for seven days, so after done() each of these
	 * lists holds 21 entries. Start and end times at the same index form a pair.
	 */
	private ArrayList<String> fromOfList = new ArrayList<String>();// 可选日期时间的list
	private ArrayList<String> toOfList = new ArrayList<String>();// 可选日期时间的list
	/**
	 * The slot states of every day in a row, three per day, so 21 entries, where 0 means the slot
	 * is used.
	 */
	private ArrayList<Integer> checkedOfList = new ArrayList<Integer>();// 可选日期时间的list                 
	private ArrayList<Integer> timeselectedlist0 = new ArrayList<Integer>();//存放状态
	private ArrayList<Integer> timeselectedlist1 = new ArrayList<Integer>();
	private ArrayList<Integer> timeselectedlist2 = new ArrayList<Integer>();
	private ArrayList<Integer> timeselectedlist3 = new ArrayList<Integer>();
	private ArrayList<Integer> timeselectedlist4 = new ArrayList<Integer>();
	private ArrayList<Integer> timeselectedlist5 = new ArrayList<Integer>();
	private ArrayList<Integer> timeselectedlist6 = new ArrayList<Integer>();
	private ArrayList<Integer> timepositionlist0 = new ArrayList<Integer>();//存放spinner position
	private ArrayList<Integer> timepositionlist1 = new ArrayList<Integer>();
	private ArrayList<Integer> timepositionlist2 = new ArrayList<Integer>();
	private ArrayList<Integer> timepositionlist3 = new ArrayList<Integer>();
	private ArrayList<Integer> timepositionlist4 = new ArrayList<Integer>();
	private ArrayList<Integer> timepositionlist5 = new ArrayList<Integer>();
	private ArrayList<Integer> timepositionlist6 = new ArrayList<Integer>();
	private ArrayList<String> timearraylist0 = new ArrayList<String>();//存放时间文字
	private ArrayList<String> timearraylist1 = new ArrayList<String>();
	private ArrayList<String> timearraylist2 = new ArrayList<String>();
	private ArrayList<String> timearraylist3 = new ArrayList<String>();
	private ArrayList<String> timearraylist4 = new ArrayList<String>();
	private ArrayList<String> timearraylist5 = new ArrayList<String>();
	private ArrayList<String> timearraylist6 = new ArrayList<String>();
	/**
	 * Its pattern matches the strings settime builds, so done() can parse the first start time
	 * back into a Date.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * 默认scrollview中控件的值
	 */
	private ArrayList<String> timearraylist = new ArrayList<String>();//弹出日期对话框的时间文字
	private ArrayList<Integer> timeselectedlist = new ArrayList<Integer>();//弹出日期对话框的时间状态
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order of these calls matters. setView fills the widget lists that initData and
		// setlistener loop over, and setvalue runs last because initData unchecks every box and
		// would undo what setvalue restores.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sell_service_time_15);

		setView();
		initData();
		setlistener();
		setvalue();
	}

	private void setvalue() {
		// The extra "boolean" is an int flag and not a boolean. Only the value 1 triggers the
		// restore.
		Bundle extras = getIntent().getExtras();
		int flag = 0;
		if (extras != null) {
			flag = extras.getInt("boolean");//是否跳转过来的  回显数据
		}
		if(flag==1){
			// The first start time has the form yyyy-MM-dd HH:mm:ss, so characters 5 to 7 hold the
			// month and 8 to 10 the day. These values move the calendar back to the saved start
			// date.
			if( !Tapplication.time1s.getFromOfList().get(0).equals("")){
				//第一个的时间
				String intime = Tapplication.time1s.getFromOfList().get(0);
				int inmonth = Integer.valueOf(intime.substring(5, 7).trim());
				int inday = Integer.valueOf(intime.substring(8, 10).trim());
				view.setDownDate(inmonth, inday);
				monthcenter.setText(view.getYearAndmonth());
			}

			//遍历控制七个checkbox
			for (int i = 0; i < Tapplication.time1s.getCheckedofday().size(); i++) {
				cblist.get(i).setChecked(Tapplication.time1s.getCheckedofday().get(i));
				if (Tapplication.time1s.getCheckedofday().get(i)) {
					tvlist.get(i).setTextColor(Color.rgb(0xff, 0x88, 0));
				}
			}
			//拿回传的数组
			timeselectedlist0 = Tapplication.time1s.getAllcheckedofList().get(0);//日历上每日时间的状态
			timeselectedlist1 = Tapplication.time1s.getAllcheckedofList().get(1);
			timeselectedlist2 = Tapplication.time1s.getAllcheckedofList().get(2);
			timeselectedlist3 = Tapplication.time1s.getAllcheckedofList().get(3);
			timeselectedlist4 = Tapplication.time1s.getAllcheckedofList().get(4);
			timeselectedlist5 = Tapplication.time1s.getAllcheckedofList().get(5);
			timeselectedlist6 = Tapplication.time1s.getAllcheckedofList().get(6);
			timepositionlist0 = Tapplication.time1s.getAllpositionofList().get(0);//日历上每日spinner的位置
			timepositionlist1 = Tapplication.time1s.getAllpositionofList().get(1);
			timepositionlist2 = Tapplication.time1s.getAllpositionofList().get(2);
			timepositionlist3 = Tapplication.time1s.getAllpositionofList().get(3);
			timepositionlist4 = Tapplication.time1s.getAllpositionofList().get(4);
			timepositionlist5 = Tapplication.time1s.getAllpositionofList().get(5);
			timepositionlist6 = Tapplication.time1s.getAllpositionofList().get(6);
		}

	}

	/**
	 * Wires every widget. It must run after setView has filled cbtimelist, spnlist, cblist and
	 * tvlist, or these loops attach nothing.
	 */
	private void setlistener() {

		for (CheckBox cb : cbtimelist) {

			cb.setOnCheckedChangeListener(new TimeCheckboxlistener());
		}
		for (Spinner spinner : spnlist) {
			spinner.setOnItemSelectedListener(new SpinnerListener());
		}
		btn_optional.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches to the other service-time screen with flag 0, so that screen starts
				// empty, and closes this one.
				Intent intent = new Intent(SellServiceTimeActivity2.this,
						SellServiceTimeActivity.class);
				intent.putExtra("boolean", 0);
				startActivity(intent);
				finish();

			}
		});
		btn_exit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 利用选择的时间，添加到fromlist totolist orcheckedlist
		btn_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unchecking a day turns its label gray, and only checked days have enabled labels
				// that can open the dialog. So equal counts mean every checked day has saved
				// times, and a count of zero means no day was chosen.
				int ischecknb = 0;
				int tvclnb = 0;
				for (int i = 0; i < cblist.size(); i++) {
					if (cblist.get(i).isChecked()) {
						ischecknb++;
					}
					if (tvlist.get(i).getCurrentTextColor() == Color
							.rgb(0xff, 0x88, 0)) {
						tvclnb++;
					}
				}
				if (ischecknb != tvclnb || ischecknb == 0) {
					new AlertDialog.Builder(SellServiceTimeActivity2.this)
							.setTitle("")
							.setMessage("")
							.setNegativeButton("", null)
							.setCancelable(false).create().show();

				} else {
					done(v);
				}

			}
		});
		pre_month.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The calendar view moves its own month and returns the header text, which is
				// copied into monthcenter.
				String text = view.clickLeftMonth();
				monthcenter.setText(text);

			}
		});
		next_month.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = view.clickRightMonth();
				monthcenter.setText(text);

			}
		});

		for (CheckBox cb : cblist) {
			cb.setOnCheckedChangeListener(new CheckboxListener());
		}
		for (TextView tv : tvlist) {
			tv.setOnClickListener(new TextviewListener());// 点击弹出窗口为每一天进行时间设置
		}
		view.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void OnItemClick(Date selectdate) {
				// 如果选定的开始日期小于当天，就弹出提示框，大于当天就初始化数据
				Calendar nowcal = Calendar.getInstance();
				nowcal.setTime(new Date());
				int nowyear = nowcal.get(Calendar.YEAR);
				int nowmonth = nowcal.get(Calendar.MONTH);
				int nowday = nowcal.get(Calendar.DAY_OF_MONTH);
				Calendar cal = Calendar.getInstance();
				cal.setTime(selectdate);
				int selecday = cal.get(Calendar.DAY_OF_MONTH);
				int selecmonth = cal.get(Calendar.MONTH);
				int selecyear = cal.get(Calendar.YEAR);
				if (selecyear < nowyear) {
					AlertDialog timeerrdialog1 = new AlertDialog.Builder(
							SellServiceTimeActivity2.this)
							.setTitle("")
							.setMessage(
									"")
							.setPositiveButton("", null).create();
					timeerrdialog1.show();
				} else if (selecyear == nowyear) {
					if (selecmonth < nowmonth) {
						AlertDialog timeerrdialog2 = new AlertDialog.Builder(
								SellServiceTimeActivity2.this)
								.setTitle("")
								.setMessage(
										"")
								.setPositiveButton("", null).create();
						timeerrdialog2.show();
					} else if (selecmonth == nowmonth) {
						if (selecday < nowday) {
							AlertDialog timeerrdialog3 = new AlertDialog.Builder(
									SellServiceTimeActivity2.this)
									.setTitle("")
									.setMessage(
											"")
									.setPositiveButton("", null).create();
							timeerrdialog3.show();
						} else {
							initData();
						}
					} else {
						initData();
					}
				} else {
					initData();
				}

			}

		});

		// 时间弹出窗口
		btn_time_finish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// At least one slot must be checked. When none is, a toast is shown and the dialog
				// stays open.
				if (!checkbox_time1.isChecked() && !checkbox_time2.isChecked()
						&& !checkbox_time3.isChecked()) {
					Toast.makeText(SellServiceTimeActivity2.this, "请选择时间段！", Toast.LENGTH_LONG).show();

				} else {
					// Only slot pairs that are next to each other are checked for overlap. Slots 1
					// and 3 together with slot 2 unchecked get no check.
					donesave = true;
					if (checkbox_time1.isChecked()&& checkbox_time2.isChecked() && checkbox_time3.isChecked()) {
						checkSlot2Start();
						checkSlot3Start();
					} else if (checkbox_time1.isChecked() && checkbox_time2.isChecked()) {
						checkSlot2Start();
					} else if (checkbox_time2.isChecked()&& checkbox_time3.isChecked()) {
						checkSlot3Start();
					}
					if(donesave) {
						// time_done reads the dialog's current widgets, so it must run before
						// dismiss and before any reset by initdialog.
						time_done();
						alertDialog.dismiss();
					}
				}
			}

			private void time_done() {
				// Copies the dialog's slot times, checkbox states and spinner positions into the
				// lists of the day in selectday. It then highlights that day's label, which marks
				// the lists as filled for the save check and for reopening the dialog.
				switch (selectday) {
				case 0:
					settimearraylist(timearraylist0);
					Log.i("servicetime", "      " + timearraylist0 + "");

					settimeselectedarraylist(timeselectedlist0);
					setspinnerposition(timepositionlist0);
					day1_edit.setTextColor(Color.rgb(0xff, 0x88, 0));
					Log.i("wangdong time2", timearraylist0 + "    90   "
							+ timeselectedlist0 + "   90   "
							+ timepositionlist0);

					break;
				case 1:
					settimearraylist(timearraylist1);
					Log.i("servicetime", "      " + timearraylist1 + "");

					settimeselectedarraylist(timeselectedlist1);
					setspinnerposition(timepositionlist1);
					day2_edit.setTextColor(Color.rgb(0xff, 0x88, 0));
					Log.i("wangdong time2", timearraylist1 + "    90   "
							+ timeselectedlist1 + "   90   "
							+ timepositionlist1);
					break;
				case 2:
					settimearraylist(timearraylist2);
					Log.i("servicetime", "      " + timearraylist2 + "");

					settimeselectedarraylist(timeselectedlist2);
					setspinnerposition(timepositionlist2);
					day3_edit.setTextColor(Color.rgb(0xff, 0x88, 0));
					break;
				case 3:
					settimearraylist(timearraylist3);
					Log.i("servicetime", "      " + timearraylist3 + "");

					settimeselectedarraylist(timeselectedlist3);
					setspinnerposition(timepositionlist3);
					day4_edit.setTextColor(Color.rgb(0xff, 0x88, 0));
					break;
				case 4:
					settimearraylist(timearraylist4);
					Log.i("servicetime", "      " + timearraylist4 + "");

					settimeselectedarraylist(timeselectedlist4);
					setspinnerposition(timepositionlist4);
					day5_edit.setTextColor(Color.rgb(0xff, 0x88, 0));

					break;
				case 5:
					settimearraylist(timearraylist5);
					settimeselectedarraylist(timeselectedlist5);
					setspinnerposition(timepositionlist5);
					day6_edit.setTextColor(Color.rgb(0xff, 0x88, 0));
					break;
				case 6:
					settimearraylist(timearraylist6);
					settimeselectedarraylist(timeselectedlist6);
					setspinnerposition(timepositionlist6);
					day7_edit.setTextColor(Color.rgb(0xff, 0x88, 0));
					break;
				}
			}
		});
		// 时间弹出窗口
		btn_time_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * Rejects slot 2 starting before slot 1 ends, comparing hours first and then minutes. For
	 * example, an end of 12:30 with a start of 12:00 fails on the minutes. An end and start at the
	 * same minute pass.
	 */
	private void checkSlot2Start() {
		String[] arrto1 = totime1.getSelectedItem().toString().split(":");
		int hourto1 = Integer.parseInt(arrto1[0]);
		int minuteto1 = Integer.parseInt(arrto1[1]);
		String[] arrfrom2 = fromtime2.getSelectedItem().toString().split(":");
		int hourfrom2 = Integer.parseInt(arrfrom2[0]);
		int minutefrom2 = Integer.parseInt(arrfrom2[1]);
		if(hourto1 >hourfrom2) {
			Toast.makeText(this, "结束时间不能在开始时间前！", Toast.LENGTH_SHORT).show();
			donesave = false;
		} else if(hourto1 == hourfrom2 && minuteto1>minutefrom2) {
			Toast.makeText(this, "结束时间不能在开始时间前！", Toast.LENGTH_SHORT).show();
			donesave = false;
		}

	}

	/**
	 * The same rule as checkSlot2Start, applied to the end of slot 2 and the start of slot 3.
	 */
	private void checkSlot3Start() {
		String[] arrto2 = totime2.getSelectedItem().toString().split(":");
		int hourto2 = Integer.parseInt(arrto2[0]);
		int minuteto2 = Integer.parseInt(arrto2[1]);
		String[] arrfrom3 = fromtime3.getSelectedItem().toString().split(":");
		int hourfrom3 = Integer.parseInt(arrfrom3[0]);
		int minutefrom3 = Integer.parseInt(arrfrom3[1]);
		if(hourto2 >hourfrom3) {
			Toast.makeText(this, "结束时间不能在开始时间前！", Toast.LENGTH_SHORT).show();
			donesave = false;
		} else if(hourto2 == hourfrom3 && minuteto2>minutefrom3) {
			Toast.makeText(this, "结束时间不能在开始时间前！", Toast.LENGTH_SHORT).show();
			donesave = false;
		}

	}

	/*
	 * 根据checkbox的选择，和time的设置，日期在calendar中，数据存入list中。
	 */
	protected void done(View v) {
		// The output lists are cleared first so that pressing save again does not append a second
		// week of entries.
		fromOfList.clear();
		toOfList.clear();
		checkedOfList.clear();
		daycheck.clear();
		int day = 0;
		Calendar calendar = Calendar.getInstance();
		// The first day is the calendar's selected start date. Months are 0-based in Calendar,
		// hence the +1, and single digits get a leading zero, so month 3 becomes "03".
		calendar.setTime(view.getSelectedStartDate());
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		String data = "";
		String sday = "";
		String smonth = "";
		if (month < 10) {
			smonth = "0" + month;
		} else {
			smonth = String.valueOf(month);
		}

		for (CheckBox cb : cblist) {
			// Each branch is chosen by the checkbox id and not by the loop position. Day n uses
			// the date n-1 days after the start date from dayafter.
			switch (cb.getId()) {
			case R.id.checkbox_day1:
				if (day < 10) {
					sday = "0" + day;
				} else {
					sday = String.valueOf(day);
				}
				data = year + "-" + smonth + "-" + sday;
				Log.i("wangdong 月", data);
				if (cb.isChecked()) {
					// A checked day with no saved times first has its dialog opened and its finish
					// button pressed in code, so that its timearraylist is filled from the dialog
					// before settime reads six entries from it.
					if (timearraylist0.size() == 0) {
						tvlist.get(0).performClick();
						btn_time_finish.performClick();
					}

					settime(data, timearraylist0, timeselectedlist0);
					Log.i("servicetime", "     1 " + timearraylist0);
					checkedOfList.addAll(timeselectedlist0);
					daycheck.add(1);
				} else {
					// An unchecked day still adds its three pairs, built from the placeholder
					// times in timearraylist, together with the all-1 states in timeselectedlist.
					// This keeps every day at three entries in each output list.
					settime(data, timearraylist, timeselectedlist);
					Log.i("servicetime", "     1 " + timearraylist0);
					checkedOfList.addAll(timeselectedlist);
				}
				break;
			case R.id.checkbox_day2:
				data = dayafter(1);
				if (cb.isChecked()) {
					if (timearraylist1.size() == 0) {
						tvlist.get(1).performClick();
						btn_time_finish.performClick();
					}
					settime(data, timearraylist1, timeselectedlist1);
					checkedOfList.addAll(timeselectedlist1);
					daycheck.add(2);
				} else {
					settime(data, timearraylist, timeselectedlist);
					checkedOfList.addAll(timeselectedlist);
				}
				break;
			case R.id.checkbox_day3:
				data = dayafter(2);
				if (cb.isChecked()) {
					if (timearraylist2.size() == 0) {
						tvlist.get(2).performClick();
						btn_time_finish.performClick();
					}
					settime(data, timearraylist2, timeselectedlist2);
					checkedOfList.addAll(timeselectedlist2);
					daycheck.add(3);
				} else {
					settime(data, timearraylist, timeselectedlist);
					checkedOfList.addAll(timeselectedlist);
				}

				break;
			case R.id.checkbox_day4:
				data = dayafter(3);
				if (cb.isChecked()) {
					if (timearraylist3.size() == 0) {
						tvlist.get(3).performClick();
						btn_time_finish.performClick();
					}
					settime(data, timearraylist3, timeselectedlist3);
					checkedOfList.addAll(timeselectedlist3);
					daycheck.add(4);
				} else {
					settime(data, timearraylist, timeselectedlist);
					checkedOfList.addAll(timeselectedlist);
				}

				break;
			case R.id.checkbox_day5:
				data = dayafter(4);
				if (cb.isChecked()) {
					if (timearraylist4.size() == 0) {
						tvlist.get(4).performClick();
						btn_time_finish.performClick();
					}
					settime(data, timearraylist4, timeselectedlist4);
					checkedOfList.addAll(timeselectedlist4);
					daycheck.add(5);
				} else {
					settime(data, timearraylist, timeselectedlist);
					checkedOfList.addAll(timeselectedlist);
				}

				break;
			case R.id.checkbox_day6:
				data = dayafter(5);
				if (cb.isChecked()) {
					if (timearraylist5.size() == 0) {
						tvlist.get(5).performClick();
						btn_time_finish.performClick();
					}
					settime(data, timearraylist5, timeselectedlist5);
					checkedOfList.addAll(timeselectedlist5);
					daycheck.add(6);
				} else {
					settime(data, timearraylist, timeselectedlist);
					checkedOfList.addAll(timeselectedlist);
				}

				break;
			case R.id.checkbox_day7:
				data = dayafter(6);
				if (cb.isChecked()) {
					if (timearraylist6.size() == 0) {
						tvlist.get(6).performClick();
						btn_time_finish.performClick();
					}
					settime(data, timearraylist6, timeselectedlist6);
					checkedOfList.addAll(timeselectedlist6);
					daycheck.add(7);
				} else {
					settime(data, timearraylist, timeselectedlist);
					checkedOfList.addAll(timeselectedlist);
				}

				break;
			}
		}

		String timezone = spinner_time_zone.getSelectedItem().toString();
		int timezoneindex = spinner_time_zone.getSelectedItemPosition();
		int type = 0;
		ServiceTime1 servicetime1 = null;
		// The variable type is passed as 0 to two parameters of the constructor.
		servicetime1 = new ServiceTime1(type, fromOfList, toOfList,
				checkedOfList, timezone, type, timezoneindex, daycheck);
		Log.i("servicetime", "   4   " + fromOfList + "      5     " + toOfList
				+ "  6     " + checkedOfList + "     7      " + timezone
				+ "     8      " + type + "     9       " + timezoneindex
				+ "     10      " + daycheck + "");
		// The previous value is kept so it can be put back if the start-time check below rejects
		// the new one.
		ServiceTime1 saved = Tapplication.time1s;
		Tapplication.time1s = servicetime1;
		ArrayList<Boolean> checkedofday = new ArrayList<Boolean>();
		for (CheckBox cb : cblist) {
			checkedofday.add(cb.isChecked());
		}
		Tapplication.time1s.setCheckedofday(checkedofday);//七天 存放的是选中状态
		ArrayList<ArrayList<Integer>> allcheckedofList = new ArrayList<ArrayList<Integer>>();
		// The same list objects used by the dialog are stored, in day order 0 to 6. setvalue reads
		// them back by these indexes.
		allcheckedofList.add(timeselectedlist0);
		allcheckedofList.add(timeselectedlist1);
		allcheckedofList.add(timeselectedlist2);
		allcheckedofList.add(timeselectedlist3);
		allcheckedofList.add(timeselectedlist4);
		allcheckedofList.add(timeselectedlist5);
		allcheckedofList.add(timeselectedlist6);
		Tapplication.time1s.setAllcheckedofList(allcheckedofList);//7天 从左至右
		ArrayList<ArrayList<Integer>> allpositionofList = new ArrayList<ArrayList<Integer>>();
		allpositionofList.add(timepositionlist0);
		allpositionofList.add(timepositionlist1);
		allpositionofList.add(timepositionlist2);
		allpositionofList.add(timepositionlist3);
		allpositionofList.add(timepositionlist4);
		allpositionofList.add(timepositionlist5);
		allpositionofList.add(timepositionlist6);

		Tapplication.time1s.setAllpositionofList(allpositionofList);// 存放每天六个spinner的位置

		// 服务开始时间不能小时当前时间

		if(!Tapplication.time1s.getFromOfList().get(0).equals(""))
		{
			try{
		        Calendar cal = Calendar.getInstance();			        
		        int years = cal.get(Calendar.YEAR);
		        int nowMonth = cal.get(Calendar.MONTH)+1;
		        int nowDay = cal.get(Calendar.DATE);
		        int nowHour = cal.get(Calendar.HOUR_OF_DAY);
		        int nowMinute = cal.get(Calendar.MINUTE);
		        Log.i("wangdongxians", Tapplication.time1s.getFromOfList().get(0));
		        // Date's getters count years from 1900 and months from 0, hence the +1900 and +1
		        // before the values are passed to TimeYunShuan.hours.
		        Date date = sdf.parse(Tapplication.time1s.getFromOfList().get(0));							 				 		

		        int BJ = TimeYunShuan.hours(cal, date.getYear()+1900, date.getMonth()+1, date.getDate(), date.getHours());// 整点之差,按真实日历
		        Log.i("wangdong BJ", (date.getYear()+1900)+"    "+date.getMonth()+"   "+date.getDate()+"    "+date.getHours()+"     "+date.getMinutes());
		        Log.i("wangdong BJ", years+"    "+nowMonth+"   "+nowDay+"    "+nowHour+"     "+nowMinute+"        "+BJ);
		        // The save is rejected when BJ is negative, or when BJ is zero and the start
		        // minute is below the current minute. Rejection restores the saved ServiceTime1
		        // and returns before the broadcast and before finish.
		        if(BJ == 0 && (date.getMinutes() - nowMinute) < 0) {
		        	Toast.makeText(SellServiceTimeActivity2.this, "服务开始时间不能小于或等于当前时间!", Toast.LENGTH_LONG).show();
		        	Tapplication.time1s = saved;
		        	return;
		        } else if(BJ < 0) {
		        	Toast.makeText(SellServiceTimeActivity2.this, "服务开始时间不能小于或等于当前时间!", Toast.LENGTH_LONG).show();
		        	Tapplication.time1s = saved;
		        	return;
		        }

			}catch (ParseException e) {	
				// When parsing fails, the trace is printed and the save goes on as if the check
				// had passed.
				e.printStackTrace();
			}
			
		}
		

		// Sends a broadcast with action "value" and sets slot 3 of Tapplication.wanzhen to 1
		// before the screen closes.
		Intent intent = new Intent("value");
		intent.putExtra("MyServiceInfo", "");
		sendBroadcast(intent);
		Tapplication.wanzhen[3]=1;

		finish();
	}

	/**
	 * The date the given number of days after the chosen start date, as yyyy-MM-dd; the calendar
	 * rolls over month and year ends.
	 */
	private String dayafter(int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(view.getSelectedStartDate());
		calendar.add(Calendar.DATE, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}

	/*
	 * 
	 * 将日期和time合成。
	 */
	protected void settime(String data,ArrayList<String> timelist,  ArrayList<Integer> timeselectlist) {
		// Takes six times in from/to order and pairs them with the date. For example, a date with
		// "08:00" at index 0 and "10:00" at index 1 adds a start of "<date> 08:00:00" and an end
		// of "<date> 10:00:00". The list must hold at least six entries.
		fromOfList.add(data + " " + timelist.get(0) + ":00");
		Log.i("servicetime", "    2  " + data + " " + timelist.get(0) + ":00");

		toOfList.add(data + " " + timelist.get(1) + ":00");
		fromOfList.add(data + " " + timelist.get(2) + ":00");
		Log.i("servicetime", "    2.1  " + data + " " + timelist.get(2) + ":00");

		toOfList.add(data + " " + timelist.get(3) + ":00");
		fromOfList.add(data + " " + timelist.get(4) + ":00");
		toOfList.add(data + " " + timelist.get(5) + ":00");

	}
	/**
	 * 把时间段checkbox的勾选状态存入list，勾选为0，未勾选为1
	 */
	protected void settimeselectedarraylist(ArrayList<Integer> timelist) {
		// The list is cleared first, so it always ends with exactly one entry per slot checkbox,
		// three in all.
		timelist.clear();
		for (CheckBox cb : cbtimelist) {
			if (cb.isChecked()) {
				timelist.add(0);
			} else {
				timelist.add(1);
			}
		}
	}
	/*
	 * spinner位置加入list timepositionlist0存放第一天spinner位置 0
	 */
	
	protected void setspinnerposition(ArrayList<Integer> list) {
		// Stores the six positions in the same order as spnlist, which is the order
		// getspinnerposition reads back.
		list.clear();
		list.add(fromtime1.getSelectedItemPosition());
		list.add(totime1.getSelectedItemPosition());
		list.add(fromtime2.getSelectedItemPosition());
		list.add(totime2.getSelectedItemPosition());
		list.add(fromtime3.getSelectedItemPosition());
		list.add(totime3.getSelectedItemPosition());
	}
	
	
	

	/**
	 * Also runs on every valid calendar click, so it resets the whole screen. Each label shows the
	 * start date plus its index in days, and each is disabled until its checkbox is checked.
	 * Unchecking the day boxes fires CheckboxListener, which grays the labels.
	 */
	private void initData() {
		Log.i("selectedStartDate", view.getSelectedStartDate().toString());
		for (int i = 0; i < tvlist.size(); i++) {
			tvlist.get(i).setEnabled(false);// 所有日期文本框设置成不可选
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"MMM dd'"+"日',yyyy");
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(view.getSelectedStartDate());// 初始化日期
			calendar.add(Calendar.DATE, i);
			tvlist.get(i).setText(dateFormat.format(calendar.getTime()));
		}
		for (CheckBox checkd : cblist) {
			checkd.setChecked(false);// 所有日期复选框false
		}
		for (CheckBox checkd : cbtimelist) {
			checkd.setChecked(false);
		}
		for (Spinner spinner : spnlist) {
			spinner.setEnabled(false);// 所有spinner设置成不可选
		}

		timeerrDialog = new AlertDialog.Builder(
				SellServiceTimeActivity2.this)
				.setTitle("\ufffd\ufffd\ufffd\ufffd")
				.setMessage("")
				.setPositiveButton("", null).setCancelable(false)
				.create();
		adapter = new ArrayAdapter<CharSequence>(this,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		String[] TZ = TimeZone.getAvailableIDs();
		TZ1 = new ArrayList<String>();
		for (int i = 0; i < TZ.length; i++) {
			// Time zones are added by their long standard display name and skipped when that name
			// is already present, so zones that share a name appear once in the spinner.
			if (!TZ1.contains(TimeZone.getTimeZone(TZ[i]).getDisplayName())) {
				TZ1.add(TimeZone.getTimeZone(TZ[i]).getDisplayName(false,
						TimeZone.LONG));
			}
		}
		for (int i = 0; i < TZ1.size(); i++) {
			adapter.add(TZ1.get(i));
		}

		spinner_time_zone.setAdapter(adapter);
		// The time zone spinner starts at a fixed position in the list of display names.
		spinner_time_zone.setSelection(57);// 设置时区
		SpinnerAdapter timeAdapter = new SpinnerAdapter(this,
				android.R.layout.simple_spinner_item, getResources()
						.getStringArray(R.array.timehour));
		// One adapter serves all six time spinners. Each spinner keeps its own selection.
		for (int i = 0; i < 6; i++) {
			Spinner timespinner = spnlist.get(i);
			timespinner.setAdapter(timeAdapter);
		}
		// These are the fixed default positions for the six spinners. initdialog sets the same
		// values again.
		spnlist.get(5).setSelection(44);
		spnlist.get(4).setSelection(36);
		spnlist.get(3).setSelection(34);
		spnlist.get(2).setSelection(26);
		spnlist.get(1).setSelection(24);
		spnlist.get(0).setSelection(18);//时间轴默认位置
		// The dialog is built around vtime, the same inflated view that TextviewListener attaches
		// to each new dialog.
		alertDialog = new AlertDialog.Builder(this)
				.setView(vtime).create();
	}

	/**
	 * Finds every widget and builds the lists that the rest of the class loops over. The list
	 * order sets the day and slot indexes used everywhere else.
	 */
	private void setView() {
		view = (CalendarView) findViewById(R.id.calendar_view);
		btn_exit = (ImageView) findViewById(R.id.fl_navi_left_btn);
		btn_save = (TextView) findViewById(R.id.fl_navi_mid_tv);

		spinner_time_zone = (Spinner) findViewById(R.id.timezone_spiner);
		btn_optional = (Button) findViewById(R.id.optional_btn_select);
		btn_fixed = (Button) findViewById(R.id.fixed_btn);
		pre_month = (Button) findViewById(R.id.pre_calendar_btn);
		next_month = (Button) findViewById(R.id.next_calendar_btn);
		monthcenter = (TextView) findViewById(R.id.calendarCenter);
		monthcenter.setText(view.getYearAndmonth());
		day1_edit = (TextView) findViewById(R.id.day1_edit);
		day2_edit = (TextView) findViewById(R.id.day2_edit);
		day3_edit = (TextView) findViewById(R.id.day3_edit);
		day4_edit = (TextView) findViewById(R.id.day4_edit);
		day5_edit = (TextView) findViewById(R.id.day5_edit);
		day6_edit = (TextView) findViewById(R.id.day6_edit);
		day7_edit = (TextView) findViewById(R.id.day7_edit);
		checkbox_day1 = (CheckBox) findViewById(R.id.checkbox_day1);
		checkbox_day2 = (CheckBox) findViewById(R.id.checkbox_day2);
		checkbox_day3 = (CheckBox) findViewById(R.id.checkbox_day3);
		checkbox_day4 = (CheckBox) findViewById(R.id.checkbox_day4);
		checkbox_day5 = (CheckBox) findViewById(R.id.checkbox_day5);
		checkbox_day6 = (CheckBox) findViewById(R.id.checkbox_day6);
		checkbox_day7 = (CheckBox) findViewById(R.id.checkbox_day7);
		// The time dialog's view is inflated once and reused. Its spinners, slot checkboxes and
		// buttons are looked up inside it, not in the activity layout.
		vtime = View.inflate(this, R.layout.timeall_layout_view, null);
		fromtime1 = (Spinner) vtime.findViewById(R.id.fromtime1);
		fromtime2 = (Spinner) vtime.findViewById(R.id.fromtime2);
		fromtime3 = (Spinner) vtime.findViewById(R.id.fromtime3);
		totime1 = (Spinner) vtime.findViewById(R.id.totime1);
		totime2 = (Spinner) vtime.findViewById(R.id.totime2);
		totime3 = (Spinner) vtime.findViewById(R.id.totime3);
		checkbox_time1 = (CheckBox) vtime.findViewById(R.id.checkBox_time1);
		checkbox_time2 = (CheckBox) vtime.findViewById(R.id.checkBox_time2);
		checkbox_time3 = (CheckBox) vtime.findViewById(R.id.checkBox_time3);
		btn_time_finish = (Button) vtime.findViewById(R.id.button_finish);
		btn_time_cancel = (Button) vtime.findViewById(R.id.button_cancel);
		spnlist.add(fromtime1);
		spnlist.add(totime1);
		spnlist.add(fromtime2);
		spnlist.add(totime2);
		spnlist.add(fromtime3);
		spnlist.add(totime3);
		tvlist.add(day1_edit);
		tvlist.add(day2_edit);
		tvlist.add(day3_edit);
		tvlist.add(day4_edit);
		tvlist.add(day5_edit);
		tvlist.add(day6_edit);
		tvlist.add(day7_edit);
		cblist.add(checkbox_day1);
		cblist.add(checkbox_day2);
		cblist.add(checkbox_day3);
		cblist.add(checkbox_day4);
		cblist.add(checkbox_day5);
		cblist.add(checkbox_day6);
		cblist.add(checkbox_day7);
		cbtimelist.add(checkbox_time1);
		cbtimelist.add(checkbox_time2);
		cbtimelist.add(checkbox_time3);
		// The placeholder times and all-unchecked states that done() uses for days that are not
		// checked.
		timearraylist.add("00:00");
		timearraylist.add("00:30");
		timearraylist.add("01:00");
		timearraylist.add("01:30");
		timearraylist.add("02:00");
		timearraylist.add("02:30");
		timeselectedlist.add(1);
		timeselectedlist.add(1);
		timeselectedlist.add(1);
	}

	/*
	 * 设置当前选择的时间 timearraylist0存放第一天
	 */
	private void settimearraylist(ArrayList<String> list) {
		// Stores the selected item text of each spinner in spnlist order, which gives the six
		// entries settime expects.
		list.clear();
		list.add(fromtime1.getSelectedItem().toString());
		list.add(totime1.getSelectedItem().toString());
		list.add(fromtime2.getSelectedItem().toString());
		list.add(totime2.getSelectedItem().toString());
		list.add(fromtime3.getSelectedItem().toString());
		list.add(totime3.getSelectedItem().toString());
	}

	/**
	 * Removes the colon and reads the rest as one number. For example, "09:30" becomes "0930" and
	 * then 930.
	 */
	public int gettime(String stringtime) {
		int time;
		String[] arr = stringtime.split(":");
		time = Integer.parseInt(arr[0] + arr[1]);
		return time;
	}

	/*
	 * 初始化对话框
	 */
	public void initdialog() {
		// Puts the dialog back to its default spinner positions and clears all three slots before
		// any saved day is loaded into it.
		spnlist.get(5).setSelection(44);
		spnlist.get(4).setSelection(36);
		spnlist.get(3).setSelection(34);
		spnlist.get(2).setSelection(26);
		spnlist.get(1).setSelection(24);// 默认位置
		spnlist.get(0).setSelection(18);
		for (CheckBox cb : cbtimelist) {
			cb.setChecked(false);
		}
	}

	/**
	 * 删除view的父控件
	 * 
	 * @param view
	 */
	private void deleteParent(View view) {
		// A view can have only one parent. Clearing the old parent's children detaches vtime so
		// that a new dialog can take it.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}
	}

	/**
	 * Enables a slot's from and to spinners only while that slot's checkbox is checked.
	 */
	class TimeCheckboxlistener implements OnCheckedChangeListener {
		public void onCheckedChanged(CompoundButton buttonview,
				boolean isChecked) {
			switch (buttonview.getId()) {
			case R.id.checkBox_time1:
				if (isChecked) {
					fromtime1.setEnabled(true);
					totime1.setEnabled(true);
				} else {
					fromtime1.setEnabled(false);
					totime1.setEnabled(false);
				}
				break;

			case R.id.checkBox_time2:
				if (isChecked) {
					fromtime2.setEnabled(true);
					totime2.setEnabled(true);
				} else {
					fromtime2.setEnabled(false);
					totime2.setEnabled(false);
				}
				break;
			case R.id.checkBox_time3:
				if (isChecked) {
					fromtime3.setEnabled(true);
					totime3.setEnabled(true);
				} else {
					fromtime3.setEnabled(false);
					totime3.setEnabled(false);
				}
				break;
			}
		}
	}

	/**
	 * Only the three "to" spinners are handled. When the end position is not after the start
	 * position, a toast is shown and the end is moved to one position past the start. For example,
	 * start 20 with end 18 becomes end 21. When the start is at 47 or above, the end is left as it
	 * is.
	 */
	class SpinnerListener implements OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			switch (parent.getId()) {
			case R.id.totime1:
				if (fromtime1.getSelectedItemPosition() >= totime1
						.getSelectedItemPosition()) {
					Toast.makeText(SellServiceTimeActivity2.this, "开始时间不能晚于或等于结束时间", Toast.LENGTH_SHORT).show();
					if (fromtime1.getSelectedItemPosition() < 47) {
						totime1.setSelection(fromtime1.getSelectedItemPosition() + 1);
					}
				}
				break;
			case R.id.totime2:
				if (fromtime2.getSelectedItemPosition() >= totime2
						.getSelectedItemPosition()) {
					Toast.makeText(SellServiceTimeActivity2.this, "开始时间不能晚于或等于结束时间", Toast.LENGTH_SHORT).show();
					if (fromtime2.getSelectedItemPosition() < 47) {
						totime2.setSelection(fromtime2.getSelectedItemPosition() + 1);
					}
				}
				break;
			case R.id.totime3:
				if (fromtime3.getSelectedItemPosition() >= totime3
						.getSelectedItemPosition()) {
					Toast.makeText(SellServiceTimeActivity2.this, "开始时间不能晚于或等于结束时间", Toast.LENGTH_SHORT).show();
					if (fromtime3.getSelectedItemPosition() < 47) {
						totime3.setSelection(fromtime3.getSelectedItemPosition() + 1);
					}
				}
				break;
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * Uses the string array for both the closed view and the drop-down. It styles only the
	 * drop-down rows, as black text at size 13 on one line, cut off with an ellipsis at the end.
	 */
	class SpinnerAdapter extends ArrayAdapter<String> {
		String[] items = new String[] {};
		Context context;

		public SpinnerAdapter(final Context context,
				final int textViewResourceId, final String[] objects) {
			super(context, textViewResourceId, objects);
			items = objects;
			this.context = context;
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {

			// A recycled row is reused when one is given. Otherwise the platform's
			// simple_spinner_item layout is inflated.
			View view = convertView;
			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				view = inflater
						.inflate(android.R.layout.simple_spinner_item,
								parent, false);
			}
			TextView tv = (TextView) view.findViewById(android.R.id.text1);
			tv.setText(items[position]);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(13);
			tv.setWidth(10);
			tv.setLines(1);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			return view;
		}

	}

	/**
	 * Opens the time dialog for the clicked day. The dialog starts from defaults and loads that
	 * day's saved slot states and spinner positions only when its label shows the highlight color.
	 */
	class TextviewListener implements OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.day1_edit:// 点击日期对话框，选中当前天设置的数据，没有选中的选择、勾选、状态保持上次点击的对话框里的数据。
				initdialog();
				if (day1_edit.getCurrentTextColor() == Color.rgb(0xff, 0x88, 0)) {
					getchecked(timeselectedlist0);
					getspinnerposition(timepositionlist0);
				}
				selectday = 0;
				break;

			case R.id.day2_edit:
				initdialog();
				if (day2_edit.getCurrentTextColor() == Color.rgb(0xff, 0x88, 0)) {
					getchecked(timeselectedlist1);
					getspinnerposition(timepositionlist1);
				}
				selectday = 1;
				break;
			case R.id.day3_edit:
				initdialog();
				if (day3_edit.getCurrentTextColor() == Color.rgb(0xff, 0x88, 0)) {
					getchecked(timeselectedlist2);
					getspinnerposition(timepositionlist2);
				}
				selectday = 2;
				break;
			case R.id.day4_edit:
				initdialog();
				if (day4_edit.getCurrentTextColor() == Color.rgb(0xff, 0x88, 0)) {
					getchecked(timeselectedlist3);
					getspinnerposition(timepositionlist3);
				}
				selectday = 3;
				break;
			case R.id.day5_edit:
				initdialog();
				if (day5_edit.getCurrentTextColor() == Color.rgb(0xff, 0x88, 0)) {
					getchecked(timeselectedlist4);
					getspinnerposition(timepositionlist4);
				}
				selectday = 4;
				break;
			case R.id.day6_edit:
				initdialog();
				if (day6_edit.getCurrentTextColor() == Color.rgb(0xff, 0x88, 0)) {
					getchecked(timeselectedlist5);
					getspinnerposition(timepositionlist5);
				}
				selectday = 5;
				break;
			case R.id.day7_edit:
				initdialog();
				if (day7_edit.getCurrentTextColor() == Color.rgb(0xff, 0x88, 0)) {
					getchecked(timeselectedlist6);
					getspinnerposition(timepositionlist6);
				}
				selectday = 6;
				break;

			}
			// 先移除vtime原来的父控件，再重新创建对话框
			deleteParent(vtime);
			alertDialog = new AlertDialog.Builder(
					SellServiceTimeActivity2.this).setView(vtime).create();
			alertDialog.show();
		}

		/*
		 * 勾选之前点击的日期对话框里的数据 参数为要得到的list
		 */
		private void getchecked(ArrayList<Integer> list) {
			// Entry i sets slot checkbox i, where 0 means checked and 1 means unchecked. Any other
			// value leaves that box as it is.
			for (int i = 0; i < list.size(); i++) {
				//如果为0时checkbox选中，否则不选中。
				if (list.get(i) == 0) {
					cbtimelist.get(i).setChecked(true);
				} else if (list.get(i) == 1) {
					cbtimelist.get(i).setChecked(false);
				}
			}
		}

		/*
		 * 点击日断对话框，将日历章节一中设置的spinner位置赋予spinner
		 */
		private void getspinnerposition(ArrayList<Integer> list) {
			// Reads the six positions in spnlist order. The list must hold at least six entries.
			fromtime1.setSelection(list.get(0));
			totime1.setSelection(list.get(1));
			fromtime2.setSelection(list.get(2));
			totime2.setSelection(list.get(3));
			fromtime3.setSelection(list.get(4));
			totime3.setSelection(list.get(5));
		}
	}

	/**
	 * Finds the index of the changed day checkbox in cblist and updates the label with the same
	 * index. Checking a day enables its label in black, and unchecking disables it in gray. Either
	 * way the saved-day highlight is replaced.
	 */
	class CheckboxListener implements OnCheckedChangeListener {

		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				for (CheckBox checkd : cblist) {
					if (buttonView == checkd) {
						Log.i("tag", "" + cblist.indexOf(checkd));
						Log.i("tag",
								""
										+ tvlist.indexOf(tvlist.get(cblist
												.indexOf(checkd))));
						TextView tv = tvlist.get(cblist.indexOf(checkd));
						tv.setEnabled(true);
						tv.setTextColor(Color.BLACK);
					}
				}
			} else {
				for (CheckBox checkd : cblist) {
					if (buttonView == checkd) {
						TextView tv = tvlist.get(cblist.indexOf(checkd));
						tv.setEnabled(false);
						tv.setTextColor(Color.GRAY);
					}
				}
			}

		}
	}
}
