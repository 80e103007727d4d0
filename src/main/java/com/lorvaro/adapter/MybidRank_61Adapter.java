/*
 * Binds Service records to list_61 rows that show the user name, the price in the credit column
 * and the quantity in the rank column. A null list is replaced by an empty one, so no rows are
 * shown, and row views are reused through ViewHolder tags.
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

/**
 * 拍客排行榜
 */
public class MybidRank_61Adapter extends BaseAdapter {
	private Context context;
	private ArrayList<Service> list;

	public MybidRank_61Adapter(Context context, ArrayList<Service> list) {
		super();
		this.context = context;
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<Service>();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_61, null);
			holder = new ViewHolder();
			// The view with id name must be a CheckBox for this cast to succeed; it is held in a
			// TextView field because only its text is set.
			holder.name = (CheckBox) convertView.findViewById(R.id.name);
			holder.credit = (TextView)convertView.findViewById(R.id.credit);
			holder.rank = (TextView)convertView.findViewById(R.id.rank);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		Service service = list.get(position);
		holder.name.setText(service.getUsername());
		holder.credit.setText(service.getPrice());
		// The quantity string is used as the rank text exactly as stored.
		holder.rank.setText(service.getQuantity());

		return convertView;
	}

	private class ViewHolder {
		public TextView name; //昵称
		public TextView credit;//信誉额度P
		public TextView rank;//等级
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		// getItem gives null and getItemId gives 0 for every position, so callers have to keep
		// their own reference to the list.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

}
