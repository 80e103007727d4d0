package com.lorvaro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvaro.R;
import com.selvolio.mybid.bo.Category;
import com.selvolio.mybid.util.lazy.LazyAdapter;

import java.util.LinkedList;

/**
 * Category names for SellCategoryActivity's dialog. The list holds Category objects and is
 * refilled in place by each level.
 * <p>
 * getItem returns the row's index (an Integer) into the list, not the Category: the activity
 * reads the Category with categoryList.get((Integer) adapter.getItem(position)).
 */
public class SellCategoryAdapter extends LazyAdapter {

	public SellCategoryAdapter(Context context, LinkedList<Object> categoryList) {
		super(context, categoryList);
	}

	@Override
	public Object getItem(int position) {
		return Integer.valueOf(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_sell_category, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.item_sell_category_name);
			holder.arrow = (TextView) convertView.findViewById(R.id.item_sell_category_arrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Object item = data.get(position);
		if (item instanceof Category) {
			Category category = (Category) item;
			holder.name.setText(category.getName());
			// Only second-level rows carry is_leaf; a 1 there can be chosen directly.
			holder.arrow.setVisibility(category.getIs_leaf() == 1 ? View.GONE : View.VISIBLE);
		} else {
			holder.name.setText(String.valueOf(item));
			holder.arrow.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		TextView arrow;
	}
}
