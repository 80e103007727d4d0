package com.lorvaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvaro.R;
import com.lorvaro.entity.Service;

import java.util.ArrayList;

/**
 * Bid history of one service (BiddingActivity). Each Service is one bid: name is the bidder's
 * name, price the bid and end_time the time of the bid. The last row BiddingActivity adds is the
 * starting price ("Starting price", the start price and the start time).
 */
public class BiddingNotKangAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<Service> bids;

	/**
	 * A null list is replaced by an empty one.
	 */
	public BiddingNotKangAdapter(Context context, ArrayList<Service> bids) {
		inflater = LayoutInflater.from(context);
		if (bids != null) {
			this.bids = bids;
		} else {
			this.bids = new ArrayList<Service>();
		}
	}

	@Override
	public int getCount() {
		return bids.size();
	}

	@Override
	public Object getItem(int position) {
		return bids.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_bidding_not_kang, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.item_bidding_name);
			holder.price = (TextView) convertView.findViewById(R.id.item_bidding_price);
			holder.time = (TextView) convertView.findViewById(R.id.item_bidding_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Service bid = bids.get(position);
		holder.name.setText(bid.getName());
		holder.price.setText(bid.getPrice() == null ? "" : bid.getPrice() + "元");
		holder.time.setText(bid.getEnd_time() == null ? "" : bid.getEnd_time());
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		TextView price;
		TextView time;
	}
}
