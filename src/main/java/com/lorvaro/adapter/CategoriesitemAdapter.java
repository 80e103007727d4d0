package com.lorvaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvaro.R;

import java.util.ArrayList;

/**
 * Category names for CategoryListActivity1/2/3. isLeafList holds is_leaf per row (1 = no
 * children); rows with children show an arrow. A null isLeafList (the first level) means every
 * row has children. A null name list is replaced by an empty one.
 */
public class CategoriesitemAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<String> names;
	private ArrayList<Integer> isLeafList;

	public CategoriesitemAdapter(Context context, ArrayList<String> names,
			ArrayList<Integer> isLeafList) {
		inflater = LayoutInflater.from(context);
		if (names != null) {
			this.names = names;
		} else {
			this.names = new ArrayList<String>();
		}
		this.isLeafList = isLeafList;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_category, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.item_category_name);
			holder.arrow = (TextView) convertView.findViewById(R.id.item_category_arrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(names.get(position));
		boolean leaf = isLeafList != null && position < isLeafList.size()
				&& isLeafList.get(position) != null && isLeafList.get(position) == 1;
		holder.arrow.setVisibility(leaf ? View.GONE : View.VISIBLE);
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		TextView arrow;
	}
}
