/*
 * Binds a list of Service records to list_bidding rows and keeps one check box selected across the
 * rows. A row's check box is checked only when its position equals index. Tapping a box unchecks
 * every row view gathered so far, checks the tapped box and stores its position in index. Row
 * views are reused through ViewHolder tags, and each bound view is also kept in listcheck so the
 * tap handler can reach the other rows.
 */
package com.lorvaro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorvaro.R;
import com.lorvaro.entity.Service;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的拍卖
 */
public class BiddingAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Service> list;
	/**
	 * Each call to getView appends its row view here, recycled views included, so one view can
	 * appear more than once; the tap handler walks every entry.
	 */
	List<View> listcheck = new ArrayList<View>();
	/**
	 * getView reads this to decide which box is checked, and each tap overwrites it, so rows bound
	 * later follow the latest tap.
	 */
	public int index =0;//默认选中的位置
	
	public BiddingAdapter(Context context, ArrayList<Service> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView = View.inflate(context, R.layout.list_bidding, null);
			holder = new ViewHolder();
			holder.bidder_name = (CheckBox) convertView.findViewById(R.id.bidder_name_biddinglist);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.time_from = (TextView) convertView.findViewById(R.id.time_from);
			holder.time_to = (TextView) convertView.findViewById(R.id.time_to);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		Service service = list.get(position);
		holder.bidder_name.setText(service.getName());
		holder.price.setText(service.getPrice());
		// The end-time text is filled from the service's longitude and the start-time text from
		// its latitude, as the getters are called.
		holder.time_to.setText(service.getLongitude());
		holder.time_from.setText(service.getLatitude());
		holder.bidder_name.setChecked(position == index);
		// This final copy lets the anonymous listener reach the views of the row that was bound.
		final ViewHolder holder1 = holder;
		holder.bidder_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 取消所有已生成行的选中状态，只保留当前行
				for (int i=0;i<listcheck.size();i++) {
					CheckBox table = (CheckBox) listcheck.get(i).findViewById(R.id.bidder_name_biddinglist);
					 if (table.isChecked()) {
    	                 table.setChecked(false);
    	             }
				}
				 // Checking after the loop is needed because the loop has just cleared the tapped
				 // box too.
				 holder1.bidder_name.setChecked(true);
				 index = position;
			}
		});
		listcheck.add(convertView);
		return convertView;
	}
 
	private class ViewHolder {
        public CheckBox bidder_name;
        public TextView price;
        public TextView time_from;
        public TextView time_to;
    }

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

}
