/*
 * Binds a list of Service items to pull_to_refresh_6_list rows, showing seller, name, price, a
 * buy-out label, the end time split over two lines and a countdown in days, hours and minutes. The
 * countdown reads the end time by fixed character positions and compares it with the device clock
 * at whole-minute precision. Each bind also starts a thread that downloads the head image and
 * posts it to a Handler made in getView. The image is set only if the view is still tagged with
 * the same Service.
 */
package com.lorvaro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvaro.R;
import com.lorvaro.entity.Service;
import com.lorvaro.util.ImageUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class hotdealsAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private ArrayList<Service> users;
	public hotdealsAdapter(Context context,ArrayList<Service> users){
		inflater = LayoutInflater.from(context);
		// A null list becomes empty, so the adapter shows no rows.
		if(users!=null)
			this.users = users;
		else 
			this.users = new ArrayList<Service>();
	}
	@Override
	public int getCount() {
		return users.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Unlike getItemId's plain position, this returns the live Service at that position.
		return users.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
        // The holder is built once per inflated view and stored as its tag; recycled views reuse
        // it, so each field below is rewritten on every bind.
        if(convertView == null){
            holder = new Holder();
            convertView = inflater.inflate(R.layout.pull_to_refresh_6_list, null);
            holder.username=(TextView) convertView.findViewById(R.id.username);
            holder.head_image=(ImageView) convertView.findViewById(R.id.head_image);
            holder.bid_Count = (TextView) convertView.findViewById(R.id.bid_Count);
            holder.end_time = (TextView) convertView.findViewById(R.id.end_time);
            holder.if_butout = (TextView) convertView.findViewById(R.id.if_butout);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.lefttime = (TextView) convertView.findViewById(R.id.lefttime_pull_to_list);
            convertView.setTag(holder);
        }else{
            holder=(Holder)convertView.getTag();
        }
        final Service user = users.get(position);
        
        // end_time must not be null; the trimmed copy only decides the empty cases, while the
        // parsing below uses the untrimmed value.
        String end_time_text = user.getEnd_time().trim();
        Log.i("devlog","endtime"+end_time_text);
        if(end_time_text.equals(""))
        	holder.end_time.setText("");
        else{
        	// Date on the first line and the text after the first space on the second; a value
        	// with no space makes arr[1] throw.
        	String[] arr = end_time_text.split(" ");
        	holder.end_time.setText(arr[0] + "\n" + arr[1]);
        }
        holder.username.setText(user.getUsername());
        // if_butout must not be null; "1" or a single space hides the buy-out label.
        if(user.getIf_butout().equals("1") || user.getIf_butout().equals(" ")){
        	holder.if_butout.setText("");
        }else{
        	holder.if_butout.setText("立即买断");
        }
        holder.name.setText(user.getName());
        holder.price.setText(user.getPrice()+"元/半小时");
		holder.bid_Count.setText("");
        
        if(!end_time_text.equals("")){
        	/**倒计时*/
        	if(user.getEnd_time().length()!=0){
            	// The fixed offsets need a string of at least 16 characters laid out as yyyy-MM-dd
            	// HH:mm; a shorter one throws StringIndexOutOfBoundsException, and a non-digit
            	// field throws NumberFormatException.
            	int year = Integer.valueOf(user.getEnd_time().substring(0, 4));
            	int moon = Integer.valueOf(user.getEnd_time().substring(5, 7));
            	int day1 = Integer.valueOf(user.getEnd_time().substring(8, 10));
            	int hour = Integer.valueOf(user.getEnd_time().substring(11, 13));//小时
            	int mini = Integer.valueOf(user.getEnd_time().substring(14, 16));//分钟
            	//当前时间
            	Calendar cal = Calendar.getInstance();
            	// These current-time fields are only logged; the remaining time below comes from
            	// System.currentTimeMillis.
            	int year1 = cal.get(Calendar.YEAR);
            	int moon1 = cal.get(Calendar.MONTH)+1;//返回从 0 开始的月份
            	int day2 = cal.get(Calendar.DAY_OF_MONTH);//一个月中的某天
            	int hour1 = cal.get(Calendar.HOUR_OF_DAY);
            	int mini1 = cal.get(Calendar.MINUTE);
            	
            	
            	Log.i("devlog time1", year+"   "+moon+"   "+day1+"   "+hour+"   "+mini);
            	Log.i("devlog time2", year1+"   "+moon1+"   "+day2+"   "+hour1+"   "+mini1);
            	
            	// Minutes from the current minute to the end time's minute; an ended item shows zero.
            	cal.set(year, moon-1, day1, hour, mini, 0);
            	// Both times are truncated to whole minutes before subtracting; for example left =
            	// 1501 shows 1天 (1501 / 1440), 1小时 (25 % 24) and 1分 (1501 % 60).
            	long left = cal.getTimeInMillis()/60000-System.currentTimeMillis()/60000;
            	// An end time already past shows all zeros instead of a negative count.
            	if(left<0){
            		holder.lefttime.setText("0天  0小时"+" "+"0分");
            	}else{
                		holder.lefttime.setText(left/1440+"天"+" "+left/60%24+"小时"+" "+left%60+"分");
            	}
            }
        }else{
        	holder.lefttime.setText("0天  0小时"+" "+"0分");
        }
        
        // Created on the main thread, so the image is set on the UI thread; a row view rebound to
        // another service since keeps its own image.
        holder.head_image.setTag(user);
        class myhandler extends Handler{
			public void handleMessage(Message msg) {
				//线程来更新UI
				super.handleMessage(msg);
				Bitmap bitmap = (Bitmap) msg.obj;
				if(holder.head_image.getTag() == user)
					holder.head_image.setImageBitmap(bitmap);
			}
		}
		final myhandler handler = new myhandler();
		// A new thread and download start on every bind, so rows are fetched again each time they
		// scroll into view.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try{
					Log.i("devlogheadImg", user.getHeadimg());
					Bitmap bitmap = ImageUtil.getHttpBitmap(user.getHeadimg());
					Message msg = new Message();

					msg.obj = bitmap;
					handler.sendMessage(msg);
				}catch(Exception e){
					e.printStackTrace();
				}
			}

		}).start();
        
		return convertView;
	}
     private class Holder{
    	 public TextView username;
    	 public ImageView head_image;
    	 public TextView bid_Count,end_time,if_butout,name,price,lefttime;
    	 
     }
}
