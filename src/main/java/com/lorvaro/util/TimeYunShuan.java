/*
 * Does time arithmetic on timestamp strings. yunshuan checks whether two times are at least a
 * given number of hours apart, at hour precision. yunShuan1 and yunShuan2 compare a yyyy-MM-dd
 * HH:mm time against the device clock: the first answers whether it is still ahead, the second
 * formats the time left. Both read the fields from fixed string positions, use hours() for the
 * calendar-correct hour gap, then add the minute difference.
 */
package com.lorvaro.util;

import android.text.format.DateUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeYunShuan {
	private static SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
	/**
	 * 字符串相差时间比较
	 * @param time1     格式为 yyyy-MM-dd HH:mm:ss
	 * @param time2     格式为 yyyy-MM-dd HH:mm:ss
	 * @param duration  时间差（小时）
	 * @return  相差時間值   大於 等於 duration時   true    否者 false   
	 */
	public static boolean yunshuan(String time1 ,String time2,int duration){
		boolean flag = false;//默认为false
		//判断time1在默认值“”的时候不进行比较时间，
		if(!time1.equals("")){
		try {
			Log.i("devuser xians", time1+"         "+time2);
			Date dt2 = sdf.parse( time1 );//转为Date
			Date dt3 = sdf.parse( time2 );//转为Date
			// This shorter pattern parses only the prefix up to the hour, so minutes and seconds
			// drop out: 10:59 minus 09:01 on the same day gives 1 hour.
			SimpleDateFormat    formatter    =   new SimpleDateFormat    ("yyyy-MM-dd HH");//到整点
			Date time11 = formatter.parse(time1);
			Date time22 = formatter.parse(time2);
			long l=(time11.getTime()-time22.getTime())/DateUtils.HOUR_IN_MILLIS;
			if(l>=duration)flag=true;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		}
		return flag;	
	}
	/**
	 * 从now所在的整点到Y年M月D日H时的整点相差的小时数(按真实日历)
	 */
	public static int hours(Calendar now, int Y, int M, int D, int H){
		Calendar cal1 = (Calendar) now.clone();
		// Calendar months are zero-based, hence M-1. Copying now's minute keeps the gap a whole
		// number of hours, so from 10:25 to hour 13 gives 3.
		cal1.set(Y, M-1, D, H, now.get(Calendar.MINUTE));
		return (int) ((cal1.getTimeInMillis()-now.getTimeInMillis())/DateUtils.HOUR_IN_MILLIS);
	}
	public static boolean yunShuan1(String time){
		boolean flag = false;//默认为false
		int Y = Integer.valueOf(time.substring(0, 4));
		int M = Integer.valueOf(time.substring(5, 7));
		int D = Integer.valueOf(time.substring(8, 10));
		int H = Integer.valueOf(time.substring(11, 13));
		int E = Integer.valueOf(time.substring(14,16));
		Calendar cal = Calendar.getInstance();
		int Y0 = cal.get(Calendar.YEAR);
		int M0 = cal.get(Calendar.MONTH)+1;
		int D0 = cal.get(Calendar.DATE);
		int H0 = cal.get(Calendar.HOUR_OF_DAY);
		int E0 = cal.get(Calendar.MINUTE);
		Log.i("devuser time1", Y+"   "+M+"   "+D+"   "+H+"   "+E);
		Log.i("devuser time2", Y0+"   "+M0+"   "+D0+"   "+H0+"   "+E0);
		int l0 = hours(cal, Y, M, D, H);
		int l01 = (E-E0);
		// Total minutes until the target: at 10:50 with a target of 12:10, l0 is 2 and l01 is -40,
		// giving 80, so the time is still ahead.
		if(l0*60+l01>0){
			if(l01<0){
				l0--;
				l01+=60;
			}
			flag =true;
		}
		return flag;
		
	}
	public static String yunShuan2(String time){
		int Y = Integer.valueOf(time.substring(0, 4));
		int M = Integer.valueOf(time.substring(5, 7));
		int D = Integer.valueOf(time.substring(8, 10));
		int H = Integer.valueOf(time.substring(11, 13));
		int E = Integer.valueOf(time.substring(14,16));
		Calendar cal = Calendar.getInstance();
		int Y0 = cal.get(Calendar.YEAR);
		int M0 = cal.get(Calendar.MONTH)+1;
		int D0 = cal.get(Calendar.DATE);
		int H0 = cal.get(Calendar.HOUR_OF_DAY);
		int E0 = cal.get(Calendar.MINUTE);
		Log.i("devuser time1", Y+"   "+M+"   "+D+"   "+H+"   "+E);
		Log.i("devuser time2", Y0+"   "+M0+"   "+D0+"   "+H0+"   "+E0);
		int l0 = hours(cal, Y, M, D, H);
		int l01 = (E-E0);
		if(l0*60+l01<=0){
			return "0时0分";
		}else{
			// Borrow an hour when the minute gap is negative: 2 hours and -40 minutes become
			// 1时20分.
			if(l01<0){
				l0--;
				l01+=60;
			}
		return l0+"时"+l01+"分";
		}
	}

}
