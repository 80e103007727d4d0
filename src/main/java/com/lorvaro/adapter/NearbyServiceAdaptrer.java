/*
 * Binds Service records to pull_to_refresh_6_list rows. Each row shows an avatar loaded through
 * Universal Image Loader, the user name, the bid count, the end time, a sale-type label, the item
 * name, the price, and the time left, worked out from the end time against the device clock.
 * getItem returns the Service and getItemId its position. The list is used as passed in and must
 * not be null, because getCount calls size on it.
 */
package com.lorvaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvaro.R;
import com.lorvaro.entity.Service;
import com.lorvaro.util.universalimageloaderutils.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.List;

/**
 * 寻宝/附近服务的 adapter
 * 
 */
public class NearbyServiceAdaptrer extends BaseAdapter {

	private Context context;
	private List<Service> services;
	private LayoutInflater mInflater;

	public NearbyServiceAdaptrer(Context context, List<Service> services) {
		this.context = context;
		this.services = services;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return services.size();
	}

	public Object getItem(int position) {
		return services.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The avatar URL is read before the view is prepared and then used as the image view's
		// tag.
		String url = services.get(position).getHeadimg();
		// 自定义视图
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// 获取list_item布局文件的视图
			convertView = mInflater.inflate(R.layout.pull_to_refresh_6_list,
					null);
			// 获取控件对象
			holder.username = (TextView) convertView
					.findViewById(R.id.username);
			holder.head_image = (ImageView) convertView
					.findViewById(R.id.head_image);
			holder.bid_Count = (TextView) convertView
					.findViewById(R.id.bid_Count);
			holder.end_time = (TextView) convertView.findViewById(R.id.end_time);
			holder.if_butout = (TextView) convertView.findViewById(R.id.if_butout);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.lefttime = (TextView) convertView.findViewById(R.id.lefttime_pull_to_list);
			
			// 设置控件集到convertView
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The tag and the placeholder image are set before loading, so a recycled row does not
		// keep showing the previous row's avatar while the new one loads.
		holder.head_image.setTag(url);
		holder.head_image.setImageResource(R.drawable.touxiang);
		// 获取头像
		ImageLoader.getInstance().displayImage(
				services.get(position).getHeadimg(),
				holder.head_image,
				ImageLoaderHelper.getInstance(context).getDisplayOptions(5)
						);
		holder.username.setText(services.get(position).getUsername());
		holder.bid_Count.setText(services.get(position).getBidCount());
		holder.end_time.setText(services.get(position).getEnd_time());
		holder.if_butout.setText(services.get(position).getIf_butout());
		// If_butout must be non-null. "1" (no buy-out price) shows the auction label, and any other
		// value shows the buy-out label, replacing the raw text set above.
		if (services.get(position).getIf_butout().equals("1")) {
			holder.if_butout.setText("竞拍");
		}else {
			holder.if_butout.setText("买断");
		}
		holder.name.setText(services.get(position).getName());
		//价格
		holder.price.setText(services.get(position).getPrice());
		//剩余时间
		String end_time = services.get(position).getEnd_time().trim();
		// An empty end time shows zero time left without being parsed.
		if (end_time.equals("")) {
			holder.lefttime.setText("0天  0小时 0分");
		} else {
			// A non-empty end time must have at least 16 characters, with year, month, day, hour
			// and minute at fixed positions; any other text makes substring or Integer.valueOf
			// throw.
			int year = Integer.valueOf(end_time.substring(0, 4));
			int moon = Integer.valueOf(end_time.substring(5, 7));
			int day1 = Integer.valueOf(end_time.substring(8, 10));
			int hour = Integer.valueOf(end_time.substring(11, 13));
			int mini = Integer.valueOf(end_time.substring(14, 16));
			Calendar cal = Calendar.getInstance();
			// Calendar months start at zero, hence moon - 1. Seconds are set to 0, but
			// milliseconds keep the current value; the division by 60000 below drops them.
			cal.set(year, moon - 1, day1, hour, mini, 0);
			// Minutes from the current minute to the end time's minute.
			long left = cal.getTimeInMillis() / 60000 - System.currentTimeMillis() / 60000;
			// An end time already in the past shows zero instead of a negative count.
			if (left < 0) {
				holder.lefttime.setText("0天  0小时 0分");
			} else {
				// For example, left = 1500 gives 1500/1440 = 1 day, 1500/60 % 24 = 1 hour and 1500
				// % 60 = 0 minutes, shown as "1天 1小时 0分".
				holder.lefttime.setText(left / 1440 + "天" + " " + left / 60 % 24 + "小时" + " " + left % 60 + "分");
			}
		}
		
		

		return convertView;
	}

	// 定义控件集合，相当于将控件放到盒子里，来放入convertView里
	private class ViewHolder {
		public TextView username;
		public ImageView head_image;
		public TextView bid_Count;
		public TextView end_time;
		public TextView if_butout;
		public TextView name;
		public TextView price;
		public TextView lefttime;
	}

}
